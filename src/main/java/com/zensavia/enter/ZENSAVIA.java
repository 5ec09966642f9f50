/*
 * The entry point of a game SDK is a lazily created singleton that routes login, phone binding,
 * payment, user center, logout, role reports and update checks. ZENSAVIAInit stores the host
 * Activity and init parameters and sets up the local database, statistics, payment and image
 * loading. Most later calls read the first UserNowBean row from SQLiteEasyHelper, choose a screen
 * by whether its token is empty, and start that screen from the stored activity. Game callbacks go
 * into the shared Listeners holder so the launched screens can report back. Server calls go
 * through HttpHelper and answer through U9HttpCallback.onBack.
 */
package com.zensavia.enter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentenix.mpay.ifmgr.SDKApi;
import com.sp.util.commonutils.LogUtil;
import com.sp.util.commonutils.NetUtils;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.db.SQLiteEasyHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sp.util.jsona.JsonUtil;
import com.sp.util.warnview.SPPopupWarn;
import com.zensavia.bean.InitParamsBean;
import com.zensavia.bean.PayParamsBean;
import com.zensavia.bean.RoleInfoBean;
import com.zensavia.bean.UserBean;
import com.zensavia.bean.UserNowBean;
import com.zensavia.httphelper.HttpHelper;
import com.zensavia.listener.Listeners;
import com.zensavia.listener.U9GCAllListener;
import com.zensavia.ui.BindMobilePhoneActivity;
import com.zensavia.ui.LoginActivity;
import com.zensavia.ui.LoginNoticeActivity;
import com.zensavia.ui.RechargeListActivity;
import com.zensavia.ui.StartActivity;
import com.zensavia.ui.UnBindMobilePhoneActivity;
import com.zensavia.ui.UserCenterActivity;
import com.youlongteng.channelstatistics.ChannelStatistics;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single entry point for the game. The Activity passed to ZENSAVIAInit is stored and used by every
 * later call, so init must run first.
 */
public class ZENSAVIA {
    /**
     * Set by ZENSAVIAInit and used for every screen launch, toast and database setup in this
     * class, so it stays null until init has run.
     */
    private Activity activity;
    private static final String DB_NAME = "u9timegc01.db";//本地数据库名称u9timegc开头
    /**
     * Holds the instance that getInstance creates on its first call; it is public and static, so
     * callers can also read it directly.
     */
    public static ZENSAVIA zensavia = null;
    /**
     * Copied from initParamsBean.getAppId() during init and stays an empty string before that.
     */
    public static String APPID = "";
    /**
     * Changed only by setGameCenterIsOpenTest, which also passes the same flag to HttpHelper.
     */
    public static boolean ISDEBUG = false;//是否是测试模式
    public InitParamsBean initParamsBean = null;//初始化参数缓存
    private U9GCAllListener.U9GCOnLoginListener mOnLoginListener;
    /**
     * Set only by U9GCSetInitCallback; if it is still null when init finishes, init writes a log
     * line and no callback runs.
     */
    private U9GCAllListener.U9GCInitListener mU9GCInitListener;
    private U9GCAllListener.U9GCPayListener mPayListener;
    /**
     * ZENSAVIALogout calls its onLogout only after the logged-out user row has been saved.
     */
    private U9GCAllListener.U9GCUserCenterListener mU9GCUserCenterListener;
    /**
     * Set true by the login, bind phone, pay, user center and logout calls; in this class only
     * setIsRunning can set it back to false.
     */
    public boolean IsRunning = false;
    public boolean getIsIsRunning(){
        return IsRunning;
    }

    public void setIsRunning(boolean isRunning){
        this.IsRunning = isRunning;
    }

    /**
     * The private constructor means instances come only from getInstance. It builds the empty
     * login and pay listeners that ZENSAVIAInit later puts into Listeners.
     */
    private ZENSAVIA() {
        mOnLoginListener = new U9GCAllListener.U9GCOnLoginListener() {
            @Override
            public void onSuccess(String token, String uid) {

            }

            @Override
            public void onFailure(String msg) {

            }
        };
        mPayListener = new U9GCAllListener.U9GCPayListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        };
    }

    /**
     * The first call creates the instance and every later call returns that same object, so all
     * callers share one activity and one set of listeners.
     */
    public static ZENSAVIA getInstance() {
        if (zensavia == null) {
            zensavia = new ZENSAVIA();
        }
        return zensavia;
    }

    //SDK初始化
    public void ZENSAVIAInit(Activity activity, InitParamsBean initParamsBean) {
        // The activity and params are stored before anything else, because the database setup
        // further down and every later entry point use this.activity.
        this.activity = activity;
        this.initParamsBean = initParamsBean;
            HttpHelper.getInstance().u9Init(activity, initParamsBean);//向服务器发送初始化信息
            ZENSAVIA.APPID = initParamsBean.getAppId();
            // The statistics client is set up with the secret, app id, source and channel id from
            // the params, then launch() reports the start.
            ChannelStatistics.getInstance().init(activity, initParamsBean.getDwSecret(), initParamsBean.getAppId(), initParamsBean.getDwSource(), initParamsBean.getDwChannelId());
            ChannelStatistics.getInstance().launch();

            // Default no-op listeners are registered so callbacks always have a target.
            // ZENSAVIALogin and ZENSAVIAPay replace them with the game's own.
            Listeners.getInstance().u9OnLoginListener = mOnLoginListener;
            Listeners.getInstance().u9GCPayListener = mPayListener;
            //支付初始化
            SDKApi.init(activity, 0, initParamsBean.getFenteNixAppId());
            SDKApi.preGettingData(activity);
            // 本地数据库初始化
            Class[] beanClasses= new Class[]{UserBean.class,UserNowBean.class};
            // Registers the UserBean and UserNowBean tables in the database named by DB_NAME.
            // Every queryListEDB, insertEDB and updateEDB call in this class relies on this having
            // run.
            SQLiteEasyHelper.getInstance().initEDB(this.activity,DB_NAME,beanClasses);
            // 图片加载架构初始化
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading() //设置图片在下载前是否重置为空。 如果图片已缓存在内存中，则不设置的话，则没有效果。
                    .cacheOnDisc().cacheInMemory()//开启本地缓存和内存缓存
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//根据图片View的大小调整图片的大小
                    .bitmapConfig(Bitmap.Config.RGB_565)//设置最低配置,用16位保存颜色信息
                    .displayer(new SimpleBitmapDisplayer()) // 不进行动画显示
                    .build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration
                    .Builder(activity)//使用构造者模式初始化参数
                    .threadPriority(3)//线程优先级
                    .denyCacheImageMultipleSizesInMemory()//从不在内存中缓存多种尺寸的图片
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())//用URI的MD5值作为缓存文件名
                    .defaultDisplayImageOptions(options)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)//设置异步图片的加载顺序是后进先出
                    .build();
            // The image loader gets its global config here, once, so screens can display images
            // with ImageLoader.getInstance().
            ImageLoader.getInstance().init(config);

            // A per-device UUID is passed to the init callback together with the source, the
            // channel id and the fixed platform string "android".
            String uuid = new NetUtils.DeviceUuidFactory(activity).getDeviceUuid().toString();
            // The callback is read only at this point, so U9GCSetInitCallback has to be called
            // before ZENSAVIAInit for the game to be told that init finished.
            if (mU9GCInitListener != null) {
                LogUtil.log("mU9GCInitListener.onFinished=>uuid=", uuid);
                mU9GCInitListener.onFinished(initParamsBean.getDwSource(), initParamsBean.getDwChannelId(), "android", uuid);//初始化完成回调
            } else {
                LogUtil.log("zensaViaInit=>", "初始化回调未设置！");
            }

    }
    //SDK登录接口
    public void ZENSAVIALogin(U9GCAllListener.U9GCOnLoginListener onLoginListener) {
        // The activity field is dereferenced on every path below, so ZENSAVIAInit must have run
        // first.
        this.IsRunning = true;
        List<UserNowBean> userNowBeans=null;
        UserNowBean userNowBean = null;
        // The game's listener replaces the default before any screen opens, so the login screens
        // report to the game through Listeners.
        Listeners.getInstance().u9OnLoginListener = onLoginListener;
        try {
            // The first row of the UserNowBean table is taken as the current user. A null list
            // leaves userNowBean null, and so do the reflection exceptions, which are only
            // printed; either way the plain login screen opens.
            userNowBeans= (List<UserNowBean>) SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null);
            if(userNowBeans!=null)
                userNowBean= userNowBeans.get(0);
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
        // A non-empty token means logged in. With a token, the notice screen opens only for
        // remembered, IMEI or third-party logins; otherwise the login screen opens.
        if (userNowBean != null && !userNowBean.getToken().isEmpty()) {
            if (userNowBean.isRemember()||userNowBean.isIMEILogin()||userNowBean.isThirdLogin()) {
                activity.startActivity(new Intent(activity, LoginNoticeActivity.class));
            } else {
                activity.startActivity(new Intent(activity, LoginActivity.class)); //登录界面
            }
        }else if (userNowBean != null) {
            activity.startActivity(new Intent(activity, StartActivity.class)); //已注销的用户：开始界面（快速登录）
        }else {
            activity.startActivity(new Intent(activity, LoginActivity.class)); //登录界面
        }
        // The enter and exit animations are looked up by resource name in the "anim" type. The
        // call follows startActivity so that it applies to the screen just started.
        activity.overridePendingTransition(ViewUtil.getId(activity, "u9gc_ac_enter", "anim"), ViewUtil.getId(activity, "u9gc_ac_exit", "anim"));//开启关闭动画

    }

    //SDK绑定手机号接口
    public void ZENSAVIABindPhone() {
        this.IsRunning = true;
        List<UserNowBean> userNowBeans=null;
        UserNowBean userNowBean = null;
        try {
            // The current-user row is read the same way as in ZENSAVIALogin; a failed query leaves
            // userNowBean null and leads to the not-logged-in branch.
            userNowBeans=(List<UserNowBean>) SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null);
            if(userNowBeans!=null)
                userNowBean= userNowBeans.get(0);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // TextUtils.isEmpty treats both a null and an empty token as not logged in.
        if (userNowBean != null && !TextUtils.isEmpty(userNowBean.getToken())) {//用户已登录
            // A locally stored phone number opens the unbind screen with that number and the user
            // name, and no server call is made.
            if (userNowBeans != null && !userNowBeans.get(0).getPhoneNumber().equals("")) {  //证明手机号已经绑定，需要去解绑页面
                Intent unBindInten = new Intent();
                unBindInten.putExtra("UnBindphonenum",userNowBeans.get(0).getPhoneNumber());
                unBindInten.putExtra("UnBindusername",userNowBeans.get(0).getUserName());
                unBindInten.putExtra("isNeedBack",false);
                unBindInten.setClass(activity, UnBindMobilePhoneActivity.class);
                activity.startActivity(unBindInten);
            }

            // This test is the opposite of the one above, so exactly one of the two paths runs for
            // a logged-in user.
            if (userNowBeans != null && userNowBeans.get(0).getPhoneNumber().equals("")){//本地无手机号，向服务器查询
                try {
                    // The server is asked with the current token. The screen is chosen inside
                    // onBack, from the server's copy of the user rather than the local row.
                    HttpHelper.getInstance().u9GetUserInfo(activity, userNowBean.getToken(), new HttpHelper.U9HttpCallback() {
                        @Override
                        public void onBack(JSONObject json) {
                            int code = 0;
                            try {
                                code = json.getInt("code");
                                // Only a response code of 0 opens a screen; any other code, or a
                                // JSONException while parsing, leaves the user on the current
                                // screen.
                                if (code == 0) {//用户信息获取成功
                                    JsonUtil jsonUtil = new JsonUtil();
                                    UserBean userBean = jsonUtil.parserJson(json.getJSONObject("data"), UserBean.class);
                                    // A non-empty phone number from the server opens the unbind
                                    // screen; an empty one opens the bind screen.
                                    if(!userBean.getPhoneNumber().equals("")){//代表原来是绑定
                                            Intent unBindInten = new Intent();
                                            unBindInten.putExtra("UnBindphonenum",userBean.getPhoneNumber());
                                            unBindInten.putExtra("UnBindusername",userBean.getUserName());
                                            unBindInten.putExtra("isNeedBack",false);
                                            unBindInten.setClass(activity, UnBindMobilePhoneActivity.class);
                                            activity.startActivity(unBindInten);
                                    }else{//代表原来没有绑定，需要去绑定页面
                                            Intent bindInten = new Intent();
                                            bindInten.putExtra("isNeedBack",false);
                                            bindInten.setClass(activity, BindMobilePhoneActivity.class);
                                            activity.startActivity(bindInten);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }else{
            SPPopupWarn.showSPToast(activity, "您还未登录账户，请先登录！", Toast.LENGTH_LONG);
            activity.startActivity(new Intent(activity, LoginActivity.class)); //登录界面
        }
        activity.overridePendingTransition(ViewUtil.getId(activity, "u9gc_ac_enter", "anim"), ViewUtil.getId(activity, "u9gc_ac_exit", "anim"));//开启关闭动画
    }

    //SDK充值接口
    public void ZENSAVIAPay(PayParamsBean payParams,U9GCAllListener.U9GCPayListener u9GCPayListener) {//充值接口
        // Marks the SDK as running before the params are checked, so the flag is set even when no
        // payment screen opens.
        this.IsRunning = true;
        // The game's pay listener is installed before the check, so it replaces the previous
        // listener even when the params are rejected.
        Listeners.getInstance().u9GCPayListener = u9GCPayListener;
       // payParams.paramsCheck() decides whether to pay. On failure only a warning toast is shown,
       // and the pay listener is not called here.
       if(payParams!=null&&payParams.paramsCheck()){
                Intent intentPay = new Intent();
                intentPay.setClass(activity, RechargeListActivity.class);
                // The whole PayParamsBean travels in the Intent under "payParams", so
                // RechargeListActivity has to read it from that key.
                intentPay.putExtra("payParams", payParams);
                activity.startActivity(intentPay);
        }else{
            SPPopupWarn.showSPToast(activity, "支付参数有误!无法支付!", Toast.LENGTH_LONG);
        }
    }

    //SDK用户中心接口
    public void ZENSAVIAUserCenter(){
        this.IsRunning = true;
        // This placeholder is replaced by the stored row whenever the query returns a list.
        UserNowBean userNowBean = new UserNowBean();
         Intent intentUserCenter = new Intent();
        try {
            // The table is queried twice, once to test for null and once to fetch the first row.
            if(SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null)!=null){
                userNowBean= (UserNowBean) SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null).get(0);
                // A stored row with an empty token means logged out, as after ZENSAVIALogout, and
                // leads to the login screen with a toast.
                if(userNowBean.getToken().isEmpty()){//证明用户未登录
                    Toast.makeText(activity,"您还未登录账户，请先登录！",Toast.LENGTH_LONG).show();
                    intentUserCenter.setClass(activity, LoginActivity.class);
                    activity.startActivity(intentUserCenter);
                }else{ //证明用户已登录
                    intentUserCenter.setClass(activity, UserCenterActivity.class);
                    activity.startActivity(intentUserCenter);
                }
            }else{
                Toast.makeText(activity,"您还未登录账户，请先登录！",Toast.LENGTH_LONG).show();
                intentUserCenter.setClass(activity, LoginActivity.class);
                activity.startActivity(intentUserCenter);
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
    };

    public void ZENSAVIALogout(){
        this.IsRunning = true;
        Intent intentUserCenter = new Intent();
        try {
            if(SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class,null,null)!=null){
                // Declared final so the logout callback below can read it and clear its token.
                final UserNowBean userNowBean= (UserNowBean) SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class,null,null).get(0);
                if(userNowBean.getToken().isEmpty()){//证明用户未登录
                    Toast.makeText(activity,"您还未登录账户，请先登录！",Toast.LENGTH_LONG).show();
                    intentUserCenter.setClass(activity,LoginActivity.class);
                    activity.startActivity(intentUserCenter);

                }else{ //证明用户已登录
                    try {
                        // The server logout is asynchronous. onBack does not look at the response
                        // JSON, so the local logout below runs whenever onBack is called.
                        HttpHelper.getInstance().u9Logout(activity, userNowBean.getToken(), new HttpHelper.U9HttpCallback() {
                            @Override
                            public void onBack(JSONObject json) {
                                // The token is cleared first, so the UserBean copied below also
                                // gets an empty token.
                                userNowBean.setToken("");
                                // Every field of the current-user row is copied into a UserBean,
                                // so the saved account record matches the logged-out row.
                                UserBean userBean = new UserBean();
                                userBean.setUserId(userNowBean.getUserId());
                                userBean.setToken(userNowBean.getToken());
                                userBean.setUserName(userNowBean.getUserName());
                                userBean.setPhoneNumber(userNowBean.getPhoneNumber());
                                userBean.setIMEILogin(userNowBean.isIMEILogin());
                                userBean.setIsBind(userNowBean.getIsBind());
                                userBean.setLongToken(userNowBean.getLongToken());
                                userBean.setRemember(userNowBean.isRemember());
                                userBean.setThirdLogin(userNowBean.isThirdLogin());
                                userBean.setThirdPartName(userNowBean.getThirdPartName());
                                userBean.setNickname(userNowBean.getNickname());
                                userBean.setSpareStr01(userNowBean.getSpareStr01());
                                try {
                                    // The current-user table is rebuilt: all rows are deleted, the
                                    // row with the cleared token is inserted, then the UserBean
                                    // row with the same userId is updated. A later ZENSAVIALogin
                                    // then finds a row with an empty token and opens
                                    // StartActivity.
                                    SQLiteEasyHelper.getInstance().deleteEDB(UserNowBean.class, null, null);
                                    SQLiteEasyHelper.getInstance().insertEDB(userNowBean);
                                    SQLiteEasyHelper.getInstance().updateEDB(userBean, "userId", userBean.getUserId());

                                    SPPopupWarn.showSPToast(activity, "注销成功", Toast.LENGTH_LONG);
                                    // The success toast is shown either way; the game hears about
                                    // the logout only if U9GCSetUserCenterCallback was called.
                                    if (mU9GCUserCenterListener != null) {
                                        mU9GCUserCenterListener.onLogout();
                                    }
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            }else{
                Toast.makeText(activity,"您还未登录账户，请先登录！",Toast.LENGTH_LONG).show();
                intentUserCenter.setClass(activity, LoginActivity.class);
                activity.startActivity(intentUserCenter);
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
    };

    //初始化和注销回调
    public void U9GCSetInitCallback(U9GCAllListener.U9GCInitListener u9GCInitListener) {
        // The listener must be set before ZENSAVIAInit, which reads it once at its end.
        this.mU9GCInitListener = u9GCInitListener;
    }

    public void U9GCSetUserCenterCallback(U9GCAllListener.U9GCUserCenterListener u9GCUserCenterListener){
        this.mU9GCUserCenterListener = u9GCUserCenterListener;
        // The listener is kept both here, for ZENSAVIALogout, and in Listeners, where the SDK's
        // screens can reach it.
        Listeners.getInstance().u9GCUserCenterListener = u9GCUserCenterListener;
    }

    public void setGameCenterIsOpenTest(boolean isTest) {
        ZENSAVIA.ISDEBUG=isTest;
        // The same flag is passed to HttpHelper so its server calls follow the same test setting.
        HttpHelper.getInstance().isOpenTest(isTest);//服务器接口测试状态
    }

    /*
    游戏更新检查，通过ChannelStatistics.Callback的doBack()回调接收结果。
     */
    public void U9GCGameUpdate() {
            // The check is non-blocking and this method returns at once; the result arrives later
            // through doBack.
            ChannelStatistics.getInstance().gameUpdate(new ChannelStatistics.Callback() {
                /*
                    gameUpdate()的非阻塞回调接口，回调参数为String类型："0"表示无更新，否则为游戏更新下载URL
                     */
                @Override
                public void doBack(String data) {
                    LogUtil.log("U9GCGameUpdate()", "---DragonSDK ChannelStatistics.getInstance().gameUpdate() doBack ---[data]:" + data);
                    // Any value other than "0" is treated as a download URL. It is parsed with
                    // Uri.parse and opened with ACTION_VIEW from the stored activity.
                    if (data.equals("0")) {
                        //无更新
                    } else {
                        //发现更新，直接打开下载URL
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(data);
                        intent.setData(content_url);
                        // ZENSAVIA.this reaches the outer instance's activity from inside the
                        // anonymous callback.
                        ZENSAVIA.this.activity.startActivity(intent);
                    }
                }
            });
    }

    /**
     * The role info is accepted but nothing is reported or stored.
     */
    public void U9GCEnterGame(RoleInfoBean roleInfo){
    }

    /*
    创建角色，上报用户id、服务器id、角色id和角色名称。
     */
    public void U9GCCreateRole(final RoleInfoBean roleInfo){

        // This empty bean stays in use if the query throws, so createRole then gets whatever user
        // id a new UserNowBean holds.
        UserNowBean userNowBean= new UserNowBean();
        try {
            // The user id comes from the first current-user row; the server id, role id and role
            // name come from the roleInfo passed in.
            userNowBean= (UserNowBean) SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class,null,null).get(0);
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
        LogUtil.log("U9GCCreateRole","UserId="+userNowBean.getUserId()+"ServerId="+roleInfo.getServerId()+"RoleId="+roleInfo.getRoleId()+"RoleName="+roleInfo.getRoleName());
        // The same four values that are logged above are reported through
        // ChannelStatistics.createRole.
        ChannelStatistics.getInstance().createRole(userNowBean.getUserId(),roleInfo.getServerId(),roleInfo.getRoleId(),roleInfo.getRoleName());
    }

    //角色等级上升
    public void U9GCLevelUp(RoleInfoBean roleInfo){
        // Only the role id is logged; no level change is reported anywhere.
        LogUtil.log("U9GCLevelUp","roleInfo.getRoleId()="+roleInfo.getRoleId());
    };

    public void U9GCGameQuit(Context context,U9GCAllListener.U9GCGameQuitListener u9GCGameQuitListener){
        LogUtil.log("U9GCGameQuit","u9GCGameQuitListener.onSuccess(0)");
        // The game is told at once that quitting succeeded, with the value 0; no dialog is shown
        // and the context is not used.
        u9GCGameQuitListener.onSuccess(0);
    };

    /**
     * These lifecycle hooks do nothing. Initialization happens only in ZENSAVIAInit.
     */
    public void initTrueOnCreate(Context context,InitParamsBean initParam) {

    }

    public void initTrueOnStart(Context context) {

    }

    public void initTrueOnResume(Context context) {
    }

    public void initTrueOnPause(Context context) {

    }

    public void initTrueOnStop(Context context) {

    }

    public void initTrueOnRestart(Context context) {

    }

    public void initTrueOnDestroy(Context context) {

    }

    public void initTrueOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void initTrueOnNewIntent(Intent intent) {

    }

}
