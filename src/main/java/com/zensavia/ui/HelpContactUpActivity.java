/*
 * Collects a customer-service question made of text, a phone number and up to two screenshots,
 * then posts it to the server. The add-screenshot control opens a camera-or-gallery dialog. Its
 * result reaches onActivityResult and then getPhotoPath, which resolves a file path, decodes a
 * bitmap scaled to the display, saves it as a JPEG and shows it in the first free slot. The shared
 * fields imageCount and fileList keep the visible slots and the files to upload in step.
 * Submitting validates both fields, loads the stored user, and sends everything with the static
 * questionType, which this class only reads. Back returns to the help choice screen.
 */
package com.zensavia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sp.util.commonutils.AndroidUtil;
import com.sp.util.commonutils.StringUtil;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.db.SQLiteEasyHelper;
import com.sp.util.other.RegexPattern;
import com.sp.util.overwrite.OnAllClickListener;
import com.sp.util.warnview.SPPopupWarn;
import com.zensavia.bean.UserNowBean;
import com.zensavia.httphelper.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 帮助与客服 界面
 */
public class HelpContactUpActivity extends Activity {

    /**
     * Request codes for startActivityForResult. getPhotoPath only tests for
     * SELECT_PIC_BY_PICK_PHOTO, so any other successful result is read through the photoUri that
     * takePhoto stored.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

    /**
     * Static, so it outlives this activity. submitQuestion replaces it with the query result
     * whenever the UserNowBean query returns non-null.
     */
    protected static List<UserNowBean> usersList = new ArrayList<UserNowBean>();
    /**
     * Its user id is sent with the question. If the query returns null or throws, the bean from an
     * earlier submit, or this default bean, is used.
     */
    protected static UserNowBean userNowBean = new UserNowBean();
    /**
     * Sent unchanged as the question type. It stays an empty string unless code outside this class
     * assigns it.
     */
    public static String questionType = "";

    private Context context;
    private Button btn_title_back;
    private Button btn_feedback;
    private ImageView iv_title_text;
    private ImageView iv_feedback_screenshot_1;
    private ImageView iv_feedback_screenshot_2;
    private ImageView btn_feedback_screenshot_delete_1;
    private ImageView btn_feedback_screenshot_delete_2;
    private FrameLayout fl_feedback_screenshot_1;
    private FrameLayout fl_feedback_screenshot_2;
    private TextView tv_feedback_screenshot_add;
    private EditText et_feedback_content;
    private EditText et_feedback_phone_num;
    /**
     * Set by takePhoto before the camera starts, so the capture can be found again when the result
     * arrives. A gallery result overwrites it with the picked content URI.
     */
    private Uri photoUri;
    private String picPath;
    /**
     * Holds the most recently decoded picture. The first delete handler reuses it to redraw slot
     * 1.
     */
    private Bitmap myBitmap;
    /**
     * Number of screenshot slots currently shown. The switch in getPhotoPath moves it from 0 to 2,
     * and each delete handler subtracts one.
     */
    private int imageCount = 0;
    /**
     * Saved screenshot files in slot order: index 0 backs slot 1 and index 1 backs slot 2.
     * submitQuestion turns them into the upload map.
     */
    private List<File> fileList = new ArrayList<File>();
    /**
     * View ids looked up by resource name at runtime. Each index must match the cast and field
     * assigned from it below.
     */
    private int[] views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The layout is found by name through ViewUtil instead of a generated R constant, as are
        // all ids, drawables and animations here.
        this.setContentView(LayoutInflater.from(context).inflate(
                ViewUtil.getId(context, "u9gc_help_contact_up", "layout"), null));
        // findView must run first, because fillData uses iv_title_text, which findView assigns.
        findView();
        fillData();
        AndroidUtil.addActivity(this);
    }

    private void findView() {
        views = new int[]{
                ViewUtil.getId(context, "iv_title_text", "id"),
                ViewUtil.getId(context, "btn_title_back", "id"),
                ViewUtil.getId(context, "u9gc_et_feedback_content", "id"),
                ViewUtil.getId(context, "u9gc_et_feedback_phone_num", "id"),
                ViewUtil.getId(context, "u9gc_iv_feedback_screenshot_1", "id"),
                ViewUtil.getId(context, "u9gc_btn_feedback_screenshot_delete_1", "id"),
                ViewUtil.getId(context, "u9gc_iv_feedback_screenshot_2", "id"),
                ViewUtil.getId(context, "u9gc_btn_feedback_screenshot_delete_2", "id"),
                ViewUtil.getId(context, "u9gc_tv_feedback_screenshot_add", "id"),
                ViewUtil.getId(context, "u9gc_btn_feedback", "id"),
                ViewUtil.getId(context, "u9gc_fl_feedback_screenshot_1", "id"),
                ViewUtil.getId(context, "u9gc_fl_feedback_screenshot_2", "id")
        };
        iv_title_text = (ImageView) this.findViewById(views[0]);
        btn_title_back = (Button) this.findViewById(views[1]);
        et_feedback_content = (EditText) this.findViewById(views[2]);
        et_feedback_phone_num = (EditText) this.findViewById(views[3]);
        iv_feedback_screenshot_1 = (ImageView) this.findViewById(views[4]);
        btn_feedback_screenshot_delete_1 = (ImageView) this.findViewById(views[5]);
        iv_feedback_screenshot_2 = (ImageView) this.findViewById(views[6]);
        btn_feedback_screenshot_delete_2 = (ImageView) this.findViewById(views[7]);
        tv_feedback_screenshot_add = (TextView) this.findViewById(views[8]);
        btn_feedback = (Button) this.findViewById(views[9]);
        fl_feedback_screenshot_1 = (FrameLayout) this.findViewById(views[10]);
        fl_feedback_screenshot_2 = (FrameLayout) this.findViewById(views[11]);

        btn_title_back.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View v) {
                //返回上一个选择页面
                onKeyBack();
            }
        }));

        tv_feedback_screenshot_add.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View v) {
                //添加截图
                selectImageview();
            }
        }));

        // Deleting slot 1 with two pictures shown moves the second one up. Example: files [A, B]
        // with count 2 become count 1, slot 1 redrawn with myBitmap, slot 2 hidden, and fileList
        // [B] once index 0 is removed. With a single picture, slot 1 is simply hidden.
        btn_feedback_screenshot_delete_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageCount -= 1;
                if (imageCount == 0) {//隐藏布局
                    fl_feedback_screenshot_1.setVisibility(View.GONE);
                } else {
                    iv_feedback_screenshot_1.setImageBitmap(myBitmap);
                    fl_feedback_screenshot_2.setVisibility(View.GONE);
                    tv_feedback_screenshot_add.setVisibility(View.VISIBLE);
                }
                fileList.remove(0);
            }
        });

        // Deleting slot 2 hides it, shows the add control again and drops the second file at index
        // 1.
        btn_feedback_screenshot_delete_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_feedback_screenshot_2.setVisibility(View.GONE);
                tv_feedback_screenshot_add.setVisibility(View.VISIBLE);
                imageCount -= 1;
                fileList.remove(1);
            }
        });

        btn_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitQuestion();
            }
        });

    }

    /**
     * Sets the title image, looked up by drawable name.
     */
    private void fillData() {
        iv_title_text.setImageResource(
                ViewUtil.getId(context, "u9gc_ic_img_title_text_contact_custum", "drawable"));
    }

    /**
     * 问题反馈-联系客服-提交问题
     * 对应接口：u9SubmitQuestion
     */
    private void submitQuestion() {
        // Both fields must contain text after trimming. Otherwise only the warning toast below is
        // shown and nothing is sent.
        if (!StringUtil.isBlank(et_feedback_content.getText().toString().trim())
                && !StringUtil.isBlank(et_feedback_phone_num.getText().toString().trim())) {
            // The 1000-character filter is attached at submit time, so it governs later edits of
            // the content field.
            et_feedback_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
            // The phone number is checked and sent without surrounding spaces.
            if (!RegexPattern.isPhone(et_feedback_phone_num.getText().toString().trim())) {
                // Focuses the phone field and shows the error on it. The request is not sent.
                et_feedback_phone_num.requestFocus();
                et_feedback_phone_num.setError("手机号格式不正确");
            } else {
                // Keys are image1 and image2 in fileList order. With no screenshots the map is
                // empty and only text fields are sent.
                Map<String, File> files = new HashMap<String, File>();
                if (fileList.size() > 0) {
                    if (fileList.size() == 1) {
                        files.put("image1", fileList.get(0));
                    } else {
                        files.put("image1", fileList.get(0));
                        files.put("image2", fileList.get(1));
                    }
                }
                try {
                // Queries the stored users twice and keeps the first row of the second result. The
                // reflection exceptions are printed, and userNowBean then keeps its previous
                // value.
                if (SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null) != null) {
                    usersList = (List<UserNowBean>) SQLiteEasyHelper.getInstance()
                            .queryListEDB(UserNowBean.class, null, null);
                    userNowBean = usersList.get(0);
                }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
                try {
                // The content is sent as typed, while the phone number is trimmed. An
                // UnsupportedEncodingException is printed and nothing else is shown to the user.
                HttpHelper.getInstance().u9SubmitQuestion(
                        context, questionType, userNowBean.getUserId(),
                        et_feedback_content.getText().toString(),
                        et_feedback_phone_num.getText().toString().trim(), files,
                        new HttpHelper.U9HttpCallback() {
                            @Override
                            public void onBack(JSONObject jsonObject) {
                                // A failed submit shows the server's or network's message and
                                // keeps the question on this screen.
                                if (jsonObject.optInt("code", -1) != 0) {
                                    SPPopupWarn.showSPToast(context, jsonObject.optString("message"), Toast.LENGTH_LONG);
                                    return;
                                }
                                SPPopupWarn.showSPToast(context, "提交问题成功，请耐心等待客服反馈!", Toast.LENGTH_LONG);
                                // On success, opens the user center and finishes this screen with
                                // the same named enter and exit animations used by back
                                // navigation.
                                startActivity(new Intent(HelpContactUpActivity.this, UserCenterActivity.class));
                                finish();
                                overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"), ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
                            }
                        });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            SPPopupWarn.showSPToast(context, "反馈内容和联系手机不能为空，请填写正确后提交", Toast.LENGTH_LONG);
        }
    }

    /**
     * Builds a two-button chooser from a custom layout that replaces the dialog window's content
     * after show(). The title is hidden. The left button starts the camera and the right one
     * starts the gallery, and each dismisses the dialog first.
     */
    private void selectImageview() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(ViewUtil.getId(context, "sp_alert_dialog_layout", "layout"));
        TextView tv_sp_alert_title = (TextView) window.findViewById(ViewUtil.getId(context, "tv_sp_alert_title", "id"));
        tv_sp_alert_title.setVisibility(View.GONE);
        TextView tv_sp_alert_message = (TextView) window.findViewById(ViewUtil.getId(context, "tv_sp_alert_message", "id"));
        tv_sp_alert_message.setText("选择照片获取方式");
        LinearLayout ll_sp_alert_left_btn = (LinearLayout) window.findViewById(ViewUtil.getId(context, "ll_sp_alert_left_btn", "id"));
        TextView tv_sp_alert_left_btn = (TextView) window.findViewById(ViewUtil.getId(context, "tv_sp_alert_left_tx", "id"));
        tv_sp_alert_left_btn.setText("相机拍照");
        LinearLayout ll_sp_alert_right_btn = (LinearLayout) window.findViewById(ViewUtil.getId(context, "ll_sp_alert_right_btn", "id"));
        TextView tv_sp_alert_right_btn = (TextView) window.findViewById(ViewUtil.getId(context, "tv_sp_alert_right_tx", "id"));
        tv_sp_alert_right_btn.setText("相册选取");

        ll_sp_alert_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                takePhoto();

            }
        });
        ll_sp_alert_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                pickPhoto();
            }
        });
    }

    /**
     * Needs external storage mounted. Inserting an empty MediaStore row yields a URI, which is
     * passed as EXTRA_OUTPUT so the camera writes the full image there and getPhotoPath can query
     * it through photoUri.
     */
    private void takePhoto() {
        // 判断SD卡是否已挂载
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            photoUri = this.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
        } else {
            SPPopupWarn.showSPToast(context, "内存卡不存在", Toast.LENGTH_LONG);
        }
    }

    /**
     * Lets the user pick any image content. The chosen URI comes back in the result intent's data.
     */
    private void pickPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancelled pick, shows the error toast and
        // adds nothing.
        if (resultCode == RESULT_OK) {
            getPhotoPath(requestCode, data);
        } else {
            SPPopupWarn.showSPToast(context, "选择图片异常", Toast.LENGTH_LONG);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For a gallery pick, both the result intent and its URI are required. For a camera result,
     * the photoUri saved before the capture is queried.
     */
    private void getPhotoPath(int requestCode, Intent data) {
        if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
            //相册选择
            if (data == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }
            photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Resolves the content URI to a file path through the DATA column, taking the first row;
        // no cursor, no such column or no row leaves no path.
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        Cursor cursor = managedQuery(photoUri, projection, null, null,null);
        this.getContentResolver();
        picPath = null;
        if (cursor != null) {
            int colunm_index = cursor.getColumnIndex(projection[0]);
            if (colunm_index >= 0 && cursor.moveToFirst()) {
                picPath = cursor.getString(colunm_index);
            }
        }

        // The target bounds are the display size and replace the 400×800 defaults. For example, a
        // 1080×1920 display gives maxWidth 1080 and maxHeight 1920.
        CompressOptions mCompressoptions = new CompressOptions();
        /** 指定压缩后的大小 */
        mCompressoptions.maxWidth = getWindowManager().getDefaultDisplay().getWidth();
        mCompressoptions.maxHeight = getWindowManager().getDefaultDisplay().getHeight();
        // 只接受png和jpg图片
        if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG")
                || picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {
            myBitmap = compressFromPath(context,mCompressoptions ,picPath);
            if (myBitmap == null) {// 图片无法读取或解码
                Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
                return;
            }

            // Keeps the whole path in the name, e.g. "/x/DCIM/IMG_1.jpg" gives "_x_DCIM_IMG_1.jpg",
            // so pictures of one name from two folders are saved apart.
            String filename = picPath.replace('/', '_');
            // saveMyBitmap returns null when writing fails; the picture is then not added.
            mCompressoptions.destSaveFile = saveMyBitmap(filename, myBitmap);
            if (mCompressoptions.destSaveFile == null) {
                SPPopupWarn.showSPToast(context, "选择图片异常", Toast.LENGTH_LONG);
                return;
            }

            // Puts the picture in the first free slot. Filling slot 2 hides the add control, so
            // normally no third pick starts.
            switch (imageCount) {
                case 0:
                    fl_feedback_screenshot_1.setVisibility(View.VISIBLE);
                    iv_feedback_screenshot_1.setImageBitmap(myBitmap);
                    imageCount += 1;
                    break;
                case 1:
                    fl_feedback_screenshot_2.setVisibility(View.VISIBLE);
                    iv_feedback_screenshot_2.setImageBitmap(myBitmap);
                    tv_feedback_screenshot_add.setVisibility(View.GONE);
                    imageCount += 1;
                    break;

                default:
                    break;
            }

            // The saved file is appended after the switch, so its index matches the slot just
            // filled.
            fileList.add(mCompressoptions.destSaveFile);
        } else {
            Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 压缩参数类
     */
    public class CompressOptions {

        /** 默认宽 */
        public static final int DEFAULT_WIDTH = 400;
        /** 默认高 */
        public static final int DEFAULT_HEIGHT = 800;
        public int maxWidth = DEFAULT_WIDTH; // 默认最大宽度400
        public int maxHeight = DEFAULT_HEIGHT; // 默认最大高度800
        public Bitmap.CompressFormat imgFormat = Bitmap.CompressFormat.JPEG; // 默认图片格式为JPEG
        /**
         * Filled by getPhotoPath with saveMyBitmap's result. Null means the write failed.
         */
        public File destSaveFile;

        public CompressOptions() {

        }
    }

    /**
     * Decodes in two passes. The first reads only the size, then the aspect-kept target and a
     * power-of-two sample size are computed, and the second decodes and scales exactly. Example: a
     * 4000×3000 photo with 1080×1920 bounds targets 1080×810, decodes with sample 2 to 2000×1500,
     * then scales to 1080×810.
     */
    public Bitmap compressFromPath(Context ctx, CompressOptions mCompressoptions, String imagePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 只读取图片尺寸
        BitmapFactory.decodeFile(imagePath, options);
        final int actualWidth = options.outWidth;
        final int actualHeight = options.outHeight;
        final int desiredWidth = getResizedDimension(mCompressoptions.maxWidth, mCompressoptions.maxHeight, actualWidth, actualHeight);
        final int desiredHeight = getResizedDimension(mCompressoptions.maxHeight, mCompressoptions.maxWidth, actualHeight, actualWidth);

        options.inJustDecodeBounds = false;
        options.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);

        Bitmap destBitmap = null;
        Bitmap tempBitmap = BitmapFactory.decodeFile(imagePath, options);
        // Only scales down. An image already within the bounds is returned as decoded, and the
        // larger temporary bitmap is recycled after scaling. A file that cannot be decoded gives
        // null.
        if (tempBitmap != null && (tempBitmap.getWidth() > desiredWidth || tempBitmap.getHeight() > desiredHeight)) {
            destBitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
            tempBitmap.recycle();
        } else {
            destBitmap = tempBitmap;
        }

        return destBitmap;
    }

    /**
     * Returns the largest power of two not above the smaller of the two size ratios, so the
     * decoded image stays at least as large as the target in both directions. Example: ratios 3.70
     * and 3.70 give 2, and any ratio below 2 gives 1.
     */
    private int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }
        return (int) n;
    }

    /**
     * Fits the primary side within maxPrimary while keeping the aspect ratio, so the secondary
     * side stays within maxSecondary. A zero maximum means unbounded. Example: primary 3000 and
     * secondary 4000 with limits 1920 and 1080 give ratio 1.333. Since 1920×1.333 = 2560 exceeds
     * 1080, the result is 1080/1.333 = 810.
     */
    private int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
        // If no dominant value at all, just return the actual.
        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            return actualPrimary;
        }

        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (maxPrimary == 0) {
            double ratio = (double) maxSecondary / (double) actualSecondary;
            return (int) (actualPrimary * ratio);
        }

        if (maxSecondary == 0) {
            return maxPrimary;
        }

        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        if (resized * ratio > maxSecondary) {
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }

    /**
     * Writes under the fixed U9SDK folder, which mkdir creates only as its last level. An existing
     * file of the same name is overwritten. Output is always JPEG at quality 50, even for PNG
     * sources. The stream closes in finally, and an IOException returns null.
     */
    public File saveMyBitmap(String bitName, Bitmap mBitmap) {
        File f = new File("/sdcard/U9SDK/");
        if (!f.exists()) {
            f.mkdir();
        }
        File mCurrentPhotoFile = new File("/sdcard/U9SDK/" + bitName);
        try {
            mCurrentPhotoFile.createNewFile();
            FileOutputStream fOut = new FileOutputStream(mCurrentPhotoFile);
            try {
                // 以50%的质量压缩为JPEG写入文件
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
        } catch (IOException e) {
            mCurrentPhotoFile = null;
            e.printStackTrace();
        }
        return mCurrentPhotoFile;
    }

    /**
     * Opens the help choice screen and finishes this one, so the typed text and screenshots are
     * dropped.
     */
    private void onKeyBack() {
        startActivity(new Intent(this, HelpContactChoiceActivity.class));
        finish();
        overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
                ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onKeyBack, and the event is still passed to the superclass
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onKeyBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Closes any SPPopupWarn loading dialog so it does not stay shown after this activity is
        // destroyed.
        SPPopupWarn.dismissSPLoadingDialog();
        super.onDestroy();
    }
}
