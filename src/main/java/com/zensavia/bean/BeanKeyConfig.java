/*
 * String constants naming the keys for user, current-user, init-parameter and payment-parameter
 * entries, so callers share one spelling.
 */
package com.zensavia.bean;

/**
 * [类名]：BeanKeyConfig <br/>
 * [功能]：存储bean的key的配置。
 */
public class BeanKeyConfig {
    public static final String USER_BEAN = "UserBean";
    public static final String INIT_PARAMS_BEAN = "InitParamsBean";
    public static final String PAY_PARAMS = "payParams";
    public static final String USER_NOW_BEAN = "UserNowBean";
}
