/*
 * Holds the captcha id and private key for Geetest access as fixed constants, read only through
 * static getters.
 */
package com.geetest.sdk.java.web.demo;

/**
 * 接入极验的配置接口
 */
public class GeetestConfig {

    private static final String captcha_id = "YOUR_CAPTCHA_ID";
    private static final String private_key = "YOUR_PRIVATE_KEY";

    public static final String getCaptcha_id() {
        return captcha_id;
    }

    public static final String getPrivate_key() {
        return private_key;
    }
}
