package com.zensavia.bean;

/**
 * [类名]：PayHistoryBean <br/>
 * [功能]：充值记录的一条（由Gson按字段名解析 /orderlist 的 data）。
 */
public class PayHistoryBean {
    private String order_sn = "";//订单号
    private String pay_time = "";//时间
    private String amount = "";//金额
    private int status;//0 取消订单，1 发货中，2 交易成功，3 支付失败

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }
}
