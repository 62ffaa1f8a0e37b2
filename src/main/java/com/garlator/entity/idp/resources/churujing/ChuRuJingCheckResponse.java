package com.garlator.entity.idp.resources.churujing;

public class ChuRuJingCheckResponse {
}
