package com.garlator.entity.idp.resources.yisuo;

public class YiSuoCompareApi {
}
