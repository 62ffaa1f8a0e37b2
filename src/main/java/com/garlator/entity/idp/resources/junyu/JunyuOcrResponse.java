package com.garlator.entity.idp.resources.junyu;

public class JunyuOcrResponse {
}
