package com.garlator.entity.idp.resources.alipay;

/**
 * 支付宝认证结果（成员由使用它的 issue 补上）
 */
public class AlipayResponse {
}
