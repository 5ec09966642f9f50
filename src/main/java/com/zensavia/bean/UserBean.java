/*
 * Serializable record of a logged-in user: id, tokens, expiry, phone binding, login-method flags,
 * nickname and spare slots. Most data fields carry @JsonAlias short names from the jsona library,
 * the login-state flags, thirdPartName and all spare slots carry @IgnoreValue, and lastLoginTime
 * carries neither. Strings default to empty, flags to false and isBind to 0, while lastLoginTime
 * takes the construction time. UserNowBean.setAll reads this class through its getters, so a field
 * added here is copied there only if setAll is extended too.
 */
package com.zensavia.bean;

import com.sp.util.jsona.anotation.IgnoreValue;
import com.sp.util.jsona.anotation.JsonAlias;

import java.io.Serializable;

/**
 * [类名]：UserBean <br/>
 * [功能]：存储用户信息，序列化时字段使用短别名。
 */
public class UserBean implements Serializable {
    /**
     * UserNowBean declares the same serialVersionUID; the two still serialize as different types
     * because Java serialization also matches the class name.
     */
    private static final long serialVersionUID = -5533559702289532582L;
    @JsonAlias(name = "id")
    String userId = "";              //用户Id
    @JsonAlias(name = "t")
    String token = "";               //游戏Token
    @JsonAlias(name = "lt")
    String longToken = "";           //游戏long Token
    @JsonAlias(name = "l")
    String expiry = "";              //游戏id过期时间
    /**
     * An int rather than a boolean; it starts at 0 and setIsBind stores any value without checking
     * it.
     */
    @JsonAlias(name = "b")
    int isBind;             //是否绑定手机号

    @JsonAlias(name = "u")
    String userName = "";            //用户名
    @JsonAlias(name = "mp")
    String phoneNumber = "";         //手机号

    /**
     * Filled once, when the object is constructed, with System.currentTimeMillis() as decimal
     * text, e.g. "1700000000000"; only setLastLoginTime changes it afterwards.
     */
    String lastLoginTime = String.valueOf(System.currentTimeMillis());

    /**
     * The login-state flags below default to false and change only through setThirdLogin,
     * setIMEILogin and setRemember.
     */
    @IgnoreValue
    boolean isThirdLogin;                //是否是第三方登录,默认false
    @IgnoreValue
    boolean isIMEILogin;                //是否已IMEI登录,默认false
    @IgnoreValue
    boolean isRemember;                //是否记住密码,默认false
    @IgnoreValue
    String thirdPartName = "";     //第三方登录渠道 weixin weibo,qq等

    @JsonAlias(name = "u2")
    String nickname = "";            //第三方登录用的的昵称

    //以下是预留字段，可用于添加其它功能进行保存信息时使用。
    @IgnoreValue
    String spareStr01 = "";
    @IgnoreValue
    String spareStr02 = "";
    @IgnoreValue
    String spareStr03 = "";
    @IgnoreValue
    String spareStr04 = "";

    /**
     * Spare booleans default to false; like the spare strings they only change through their own
     * setters.
     */
    @IgnoreValue
    boolean spareBool01;
    @IgnoreValue
    boolean spareBool02;
    @IgnoreValue
    boolean spareBool03;

    public UserBean() {
        super();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(final String token) {
        this.token = token;
    }

    public String getLongToken() {
        return longToken;
    }

    public void setLongToken(final String longToken) {
        this.longToken = longToken;
    }

    public String getExpiry() {
        return expiry;
    }

    /**
     * Appends three zeros to the given text, which multiplies a decimal number by 1000:
     * setExpiry("1500") stores "1500000". Calling it twice appends twice ("1500000000"), and a
     * null argument throws NullPointerException because concat is called on it.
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
     * Overwrites the construction-time timestamp with whatever text is given, unchecked.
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
        // Prints every field, token and longToken included, with lastLoginTime placed after
        // isRemember rather than in declaration order.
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
