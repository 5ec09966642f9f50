/*
 * Serializable holder of the current user's data, with the same fields, defaults and accessors as
 * UserBean but no serialization annotations. setAll refreshes it from a UserBean by reading that
 * bean's getters and writing fields directly, so each value passes through exactly as the source
 * stores it. Only the fields up to spareStr01 are copied; spareStr02 to spareStr04 and the three
 * spare booleans keep whatever this instance already held. The other accessors behave like
 * UserBean's, including setExpiry appending three zeros.
 */
package com.zensavia.bean;

import java.io.Serializable;

/**
 * [类名]：UserNowBean <br/>
 * [功能]：存储当前的用户信息。
 */
public class UserNowBean implements Serializable {
    /**
     * Same value as UserBean's serialVersionUID; Java serialization still treats the two as
     * separate types because it also compares class names.
     */
    private static final long serialVersionUID = -5533559702289532582L;
    String userId = "";              //用户Id
    String token = "";               //游戏Token
    String longToken = "";           //游戏long Token
    String expiry = "";              //游戏id过期时间
    /**
     * Starts at 0; setIsBind and setAll store any int without checking it.
     */
    int isBind;             //是否绑定手机号

    String userName = "";            //用户名
    String phoneNumber = "";         //手机号

    /**
     * Set to the construction time in milliseconds as text, e.g. "1700000000000", until setAll or
     * setLastLoginTime replaces it.
     */
    String lastLoginTime = String.valueOf(System.currentTimeMillis());

    boolean isThirdLogin;                //是否是第三方登录,默认false
    boolean isIMEILogin;                //是否已IMEI登录,默认false
    boolean isRemember;                //是否记住密码,默认false
    String thirdPartName = "";     //第三方登录渠道 weixin weibo,qq等

    String nickname = "";            //第三方登录用的的昵称

    //以下是预留字段，可用于添加其它功能进行保存信息时使用。

    String spareStr01 = "";

    String spareStr02 = "";

    String spareStr03 = "";

    String spareStr04 = "";

    /**
     * The spare booleans are never written by setAll, so they keep their default false or an
     * earlier setter value.
     */
    boolean spareBool01;

    boolean spareBool02;

    boolean spareBool03;


    /**
     * A null bean throws NullPointerException on the first getter call before any field changes.
     * Expiry is assigned directly rather than through setExpiry, so it is not scaled twice: a
     * UserBean given setExpiry("1500") holds "1500000", and that exact text is copied here.
     * Calling setExpiry would have produced "1500000000". lastLoginTime is also overwritten with
     * the source's value.
     */
    public void setAll(UserBean bean) {
        this.userId = bean.getUserId();
        this.token = bean.getToken();
        this.longToken = bean.getLongToken();
        this.expiry = bean.getExpiry();
        this.isBind = bean.getIsBind();

        this.lastLoginTime = bean.getLastLoginTime();

        this.userName = bean.getUserName();
        this.phoneNumber = bean.getPhoneNumber();

        this.isThirdLogin = bean.isThirdLogin();
        this.isIMEILogin = bean.isIMEILogin();
        this.isRemember = bean.isRemember();
        this.thirdPartName = bean.getThirdPartName();

        this.nickname = bean.getNickname();

        // spareStr01 is the last field copied; the spare strings after it are left as they were.
        this.spareStr01 = bean.getSpareStr01();

    }

    public UserNowBean() {
        super();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLongToken() {
        return longToken;
    }

    public void setLongToken(String longToken) {
        this.longToken = longToken;
    }

    public String getExpiry() {
        return expiry;
    }

    /**
     * Appends "000" to the given text, e.g. "1500" becomes "1500000"; a second call appends again,
     * and a null argument throws NullPointerException.
     */
    public void setExpiry(String expiry) {
        this.expiry = expiry.concat("000");
    }

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    /**
     * Replaces the construction-time timestamp with the given text, unchecked; setAll also
     * overwrites it.
     */
    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isThirdLogin() {
        return isThirdLogin;
    }

    public void setThirdLogin(boolean isThirdLogin) {
        this.isThirdLogin = isThirdLogin;
    }

    public boolean isIMEILogin() {
        return isIMEILogin;
    }

    public void setIMEILogin(boolean isIMEILogin) {
        this.isIMEILogin = isIMEILogin;
    }

    public boolean isRemember() {
        return isRemember;
    }

    public void setRemember(boolean isRemember) {
        this.isRemember = isRemember;
    }

    public String getThirdPartName() {
        return thirdPartName;
    }

    public void setThirdPartName(String thirdPartName) {
        this.thirdPartName = thirdPartName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSpareStr01() {
        return spareStr01;
    }

    public void setSpareStr01(String spareStr01) {
        this.spareStr01 = spareStr01;
    }

    public String getSpareStr02() {
        return spareStr02;
    }

    public void setSpareStr02(String spareStr02) {
        this.spareStr02 = spareStr02;
    }

    public String getSpareStr03() {
        return spareStr03;
    }

    public void setSpareStr03(String spareStr03) {
        this.spareStr03 = spareStr03;
    }

    public String getSpareStr04() {
        return spareStr04;
    }

    public void setSpareStr04(String spareStr04) {
        this.spareStr04 = spareStr04;
    }

    public boolean isSpareBool01() {
        return spareBool01;
    }

    public void setSpareBool01(boolean spareBool01) {
        this.spareBool01 = spareBool01;
    }

    public boolean isSpareBool02() {
        return spareBool02;
    }

    public void setSpareBool02(boolean spareBool02) {
        this.spareBool02 = spareBool02;
    }

    public boolean isSpareBool03() {
        return spareBool03;
    }

    public void setSpareBool03(boolean spareBool03) {
        this.spareBool03 = spareBool03;
    }

    @Override
    public String toString() {
        // The text starts with "UserBean [", so log lines from this class and from UserBean look
        // the same; the token and longToken are printed in full.
        return "UserBean [userId=" + userId + ", "
                + "token=" + token + ", longToken=" + longToken
                + ", expiry=" + expiry + ", isBind="
                + isBind + ", userName="
                + userName + ", phoneNumber="
                + phoneNumber + ", isThirdLogin="
                + isThirdLogin + ", isIMEILogin="
                + isIMEILogin + ", isRemember="
                + isRemember + ", lastLoginTime="
                + lastLoginTime + ", thirdPartName="
                + thirdPartName + ", nickname="
                + nickname + ", spareStr01="
                + spareStr01 + ", spareStr02="
                + spareStr02 + ", spareStr03="
                + spareStr03 + ", spareStr04="
                + spareStr04 + ", spareBool01="
                + spareBool01 + ", spareBool02="
                + spareBool02 + ", spareBool03="
                + spareBool03 + "]";
    }
}
