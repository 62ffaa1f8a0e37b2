package com.garlator.entity.idp.resources.alipay;

public class AlipayResponse {
}
