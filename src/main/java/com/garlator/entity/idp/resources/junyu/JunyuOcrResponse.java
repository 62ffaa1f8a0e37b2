package com.garlator.entity.idp.resources.junyu;

/**
 * 骏誉OCR结果（成员由使用它的 issue 补上）
 */
public class JunyuOcrResponse {
}
