package com.garlator.controller.sp.openapi.common.constant;

/**
 * 认证状态详解
 * PHOTO：照片检测
 *
 */
public class AuthStatusConstant {
    /**
     * 认证成功 （身份证号，姓名，照片均通过）
     */
    public static final int EQUAL = 1;
    /**
     * 认证不成功（PHOTO情况下，照片检测不通过）
     */
    public static final int NOT_EQUAL = 2;
    /**
     * 认证不成功（身份证号与姓名不一致）
     */
    public static final int IDNO_NAME_NOT_EQUAL = 3;
    /**
     * 未找到对应身份信息
     *
     */
    public static final int NO_FIND_DATA = 4;
    /**
     * 照片异常（身份证号，姓名检测正常，照片检测不通过）
     */
    public static final int EQUAL_AND_NO_PHOTO = 5;

    /**
     * 银行卡认证通过，手机号认证不通过
     */
    public static final int BANK_EQUAL_AND_MOBILE_NOT = 6;
    /**
     * 银行卡无效
     */
    public static final int INVALID_BANK_CARD = 7;
    /**
     * 手机号无效
     */
    public static final int INVALID_MOBILE = 8;
    /**
     * 人脸识别-非本人
     *
     */
    public static final int FACE_RECOGNITION_NOT_EQUAL = 9;
    /**
     * 未知失败，未定义的错误码
     *
     */
    public static final int UNKNOWN_REAL_NAME = 10;
    /**
     * 存储用户失败
     *
     */
    public static final int SAVE_USER_INFO_FAILURE = 11;
    /**
     * 无法验证,识别结果与图片匹配，但是返回的身份证照片质量验证结果失败
     *
     */
    public static final int CANNOT_VALID = 12;
    /**
     * 身份证号校验失败
     *
     */
    public static final int ID_CARD_FORMAT_ERROR = 13;
    /**
     * 过期的证件信息
     *
     */
    public static final int ID_CARD_EXPIRY = 14;
    /**
     * 异步方式无结果
     *
     */
    public static final int NO_RESULTS_ASYN = 15;
    /**
     * 人脸识别失败:人脸识别相似度较低
     *
     */
    public static final int FACE_RECOGNITION_SIMILARITY_LOW = 16;
    /**
     * 人脸识别失败:人脸检测失败
     *
     */
    public static final int FACE_RECOGNITION_DETECTION_FAILED = 17;
    /**
     * 人脸识别失败:待检测图片中含有多张人脸
     *
     */
    public static final int FACE_RECOGNITION_MORE_THAN_A_FACE = 18;
    /**
     * 非线下实名
     */
    public static final int NOT_OFFLINE_REALNAME = 19;
    /**
     * 活检失败
     */
    public static final int BIOPSY_FAILED = 20;
    /**
     * 照片格式异常
     */
    public static final int ABNORMAL_PICTUER_FORMAT = 21;
    /**
     * 图片太小
     */
    public static final int PICTUER_TOO_SMALL = 22;
    /**
     * IDP异常
     */
    public static final int IDP_ERROR = 100;

}
