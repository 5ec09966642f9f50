package examples;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.zensavia.ui.HelpContactUpActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's gallery answering the question screen's "相册选取" (HelpContactUpActivity): it puts a small picture on the
 * device's storage, lists it in the media store, and returns it to the screen: `run PickScreenshot`.
 */
public class PickScreenshot {
	private static int count;

	public static void run(Activity activity) throws Exception {
		File dir = new File("/sdcard/DCIM");
		dir.mkdirs();
		File file = new File(dir, "shot" + (++count) + ".png");
		Bitmap picture = Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(count % 2 == 1 ? Color.rgb(255, 152, 0) : Color.rgb(0, 150, 136));
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = file.getPath();
		if (count == 1) Robolectric.setupContentProvider(Gallery.class, "media");
		Intent data = new Intent().setData(Uri.parse("content://media/external/images/media/" + count));
		shadowOf(activity).callOnActivityResult(HelpContactUpActivity.SELECT_PIC_BY_PICK_PHOTO, Activity.RESULT_OK, data);
	}

	/** The media store: any image uri names the picture last put on the device. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
