/*
 * Serializable holder for SDK initialization values: an app id and secret, parameters for two
 * payment providers, and five flags for what the login screen shows. Values arrive either all at
 * once through the eleven-argument constructor, or one by one through setters after the
 * no-argument constructor, and getters return them as stored. Every string except dwSecret starts
 * empty and every flag starts false, so a bean that is built and never set reads as empty text
 * rather than null.
 */
package com.zensavia.bean;

import java.io.Serializable;

/**
 * [类名]：InitParamsBean <br/>
 * [功能]：存放U9SDK初始化方法所提供的相关参数的Bean对象。
 */
public class InitParamsBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization from deriving one from the class shape, so
     * streams written before a compatible field change can still be read back.
     */
    private static final long serialVersionUID = 7748185532242229618L;
    private String appId = "";// U9游戏在U9开发者后台注册的 appId
    private String appSecret = "";// U9游戏在U9开发者后台注册的 appSecret.
    /**
     * No constructor argument or setter writes this field, so every instance keeps its initializer
     * value and getDwSecret returns it unchanged.
     */
    private String dwSecret = "DW_SECRET_PLACEHOLDER";//道旺支付secret
    private String dwSource = "";//道旺支付所需参数
    private String dwChannelId = "";//道旺支付所需参数

    //艾普支付所需参数
    private String fenteNixAppId = "";
    private String fenteNixAppKey = "";

    //以下是一些SDK提供的可用于控制登录界面上的第三方登录，是否显示，以及活动功能等的参数。

    private boolean isShowAllThirdLogin = false;// 显示所有第三方登录渠道

    /**
     * The "just show" flags are independent booleans; nothing in this class stops several of them,
     * or isShowAllThirdLogin, from being true together.
     */
    private boolean isJustShowWeiboLogin = false;// 仅显示微博登录
    private boolean isShowFaceBookLogin = false;// 显示FaceBook登录
    private boolean isJustShowQQLogin = false;//仅显示QQ登录
    private boolean isJustShowGetGift = false;// 仅显示领取礼包接口

    public InitParamsBean() {
    }

    /**
     * Assigns every field except dwSecret exactly as passed; a null string argument replaces the
     * empty default with null, and later getters return that null.
     */
    public InitParamsBean(String appId, String appSecret, String dwSource, String dwChannelId, String fenteNixAppId, String fenteNixAppKey, boolean isShowAllThirdLogin, boolean isJustShowWeiboLogin, boolean isShowFaceBookLogin, boolean isJustShowQQLogin, boolean isJustShowGetGift) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.dwSource = dwSource;
        this.dwChannelId = dwChannelId;
        this.fenteNixAppId = fenteNixAppId;
        this.fenteNixAppKey = fenteNixAppKey;
        this.isShowAllThirdLogin = isShowAllThirdLogin;
        this.isJustShowWeiboLogin = isJustShowWeiboLogin;
        this.isShowFaceBookLogin = isShowFaceBookLogin;
        this.isJustShowQQLogin = isJustShowQQLogin;
        this.isJustShowGetGift = isJustShowGetGift;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDwSecret() {
        return dwSecret;
    }

    public String getDwSource() {
        return dwSource;
    }

    public void setDwSource(String dwSource) {
        this.dwSource = dwSource;
    }

    public String getDwChannelId() {
        return dwChannelId;
    }

    public void setDwChannelId(String dwChannelId) {
        this.dwChannelId = dwChannelId;
    }

    public String getFenteNixAppId() {
        return fenteNixAppId;
    }

    public void setFenteNixAppId(String fenteNixAppId) {
        this.fenteNixAppId = fenteNixAppId;
    }

    public String getFenteNixAppKey() {
        return fenteNixAppKey;
    }

    public void setFenteNixAppKey(String fenteNixAppKey) {
        this.fenteNixAppKey = fenteNixAppKey;
    }

    public boolean isShowAllThirdLogin() {
        return isShowAllThirdLogin;
    }

    /**
     * Flag setters drop the "is" of the field name, e.g. setShowAllThirdLogin(true) makes
     * isShowAllThirdLogin() return true.
     */
    public void setShowAllThirdLogin(boolean isShowAllThirdLogin) {
        this.isShowAllThirdLogin = isShowAllThirdLogin;
    }

    public boolean isJustShowWeiboLogin() {
        return isJustShowWeiboLogin;
    }

    public void setJustShowWeiboLogin(boolean isJustShowWeiboLogin) {
        this.isJustShowWeiboLogin = isJustShowWeiboLogin;
    }

    public boolean isShowFaceBookLogin() {
        return isShowFaceBookLogin;
    }

    public void setShowFaceBookLogin(boolean isShowFaceBookLogin) {
        this.isShowFaceBookLogin = isShowFaceBookLogin;
    }

    public boolean isJustShowQQLogin() {
        return isJustShowQQLogin;
    }

    public void setJustShowQQLogin(boolean justShowQQLogin) {
        isJustShowQQLogin = justShowQQLogin;
    }

    public boolean isJustShowGetGift() {
        return isJustShowGetGift;
    }

    public void setJustShowGetGift(boolean isJustShowGetGift) {
        this.isJustShowGetGift = isJustShowGetGift;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
