/*
 * Defines the SDK callback set as an abstract class whose methods all have empty bodies, so a
 * subclass overrides only the events it needs. Most operations have a success method and an error
 * method. Successes pass a Bundle, a JSON string or nothing, and errors pass a CaldetraError.
 * onRechargeError also hands back a callback URL, and onError takes a java.lang.Error.
 */
package cn.caldetra.sdk;

import android.os.Bundle;

public abstract class CallBackListener {

    public void onLoginSuccess(Bundle data) {
    }

    public void onLoginError(CaldetraError caldetraError) {
    }

    public void onLogOutSuccess() {
    }

    public void onLogOutError(CaldetraError caldetraError) {
    }

    public void onInfoSuccess(Bundle data) {

    }

    public void onInfoError(CaldetraError caldetraError) {
    }

    public void onMemberCenterBack() {
    }

    public void onMemberCenterError(CaldetraError caldetraError) {
    }

    public void onRechargeSuccess(String json) {
    }

    public void onRechargeError(CaldetraError caldetraError, String rechargeCallbackUrl) {
    }

    public void onPaymentSuccess(String json) {
    }

    public void onPaymentError(CaldetraError caldetraError) {
    }

    public void onError(Error result) {
    }

    public void onGuestLoginSuccess(Bundle data) {
    }
    
    public void onGuestLoginError(CaldetraError caldetraError) {
    }
    
    public void onAccountSecuritySettingsSuccess(Bundle data) {
    }
    
    public void onAccountSecuritySettingsError(CaldetraError caldetraError) {
    }
    
    public void onSwitchAccountAndRestart(){

    }
    
}
