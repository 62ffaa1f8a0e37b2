package com.garlator.entity.idp.resources.nanjinOneCard;

public class NanJinOneCardCompareApi {
}
