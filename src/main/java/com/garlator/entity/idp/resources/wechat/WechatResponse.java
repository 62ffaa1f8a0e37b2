package com.garlator.entity.idp.resources.wechat;

public class WechatResponse {
}
