package com.garlator.common.constant;

/**
 * 全局错误码定义
 */
public class IDPErrorCode {

	/** 两个人脸相同 */
	public static final int EQUAL = 1;
	
	/** 两个人脸不同 */
	public static final int NOT_EQUAL = 2;
	
	/** 两个人脸比对未产生结果，报错 比如：图片张数不对、base64解析错误、图片大小不对需要重新上传等 */
	public static final int ERROR = 3;
}
