/*
 * Carries a game's payment request as strings, all empty by default, and checks the required ones
 * before paying.
 */
package com.zensavia.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * [类名]：PayParamsBean <br/>
 * [功能]：游戏调用支付时传入的支付参数。
 */
public class PayParamsBean implements Serializable {
    /**
     * Fixed, so serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 3164285749301254871L;
    private String amount = "";//金额（元）
    private String productId = "";//商品id
    private String productName = "";//商品名称
    private String serverId = "";//区服id
    /**
     * extra, currency and realQuantity are optional: paramsCheck ignores them.
     */
    private String extra = "";//透传参数
    private String currency = "";//币种
    private String realQuantity = "";//购买实际数量

    public PayParamsBean() {
    }

    /**
     * 支付参数检查：金额须为大于0的数，商品id、商品名称与区服id不能为空
     */
    public boolean paramsCheck() {
        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(productName) || TextUtils.isEmpty(serverId)) {
            return false;
        }
        try {
            // "6.00" passes, while "0" and "-1" fail. "NaN" fails because NaN > 0 is false. "abc"
            // throws NumberFormatException and null throws NullPointerException; both are caught
            // as RuntimeException.
            return Double.parseDouble(amount) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRealQuantity() {
        return realQuantity;
    }

    public void setRealQuantity(String realQuantity) {
        this.realQuantity = realQuantity;
    }
}
