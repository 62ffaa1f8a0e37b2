/*
 * Holds only static constants for a real-name identity authentication system, with no methods and
 * no state beyond the fields themselves. Most groups start with a String key naming a dictionary
 * category, such as "STATUS" or "AUTH_TYPE", followed by the int or String codes that belong to
 * that category. Codes restart in each group, so the same number means different things depending
 * on the key it is read under. For example, 2 is a failed result under RESULT, a stopped state
 * under STATUS and a certificate under AUTH_TYPE. The final fields with literal initializers are
 * compile-time constants that Java copies into each class that uses them, so a changed value only
 * takes effect after those classes are recompiled too.
 */
package com.garlator.common.constant;

/**
 * 字典常量
 */
public class DictionaryConstant {

	//--------------------- 返回值 ---------------------
	//json返回字段
	public static String RESULT = "RESULT";
	//成功和失败
	public static final int RESULT_SUCCESS = 1;
	/**
	 * Pairs with RESULT_SUCCESS = 1. Failure is 2, not 0, so an int field left at Java's default
	 * of 0 matches neither outcome and must not be read as a failure.
	 */
	public static final int RESULT_FAILURE = 2;

	// 发送短信次数 10次
	public static final int SEND_MSG_OVER_TEN = 200;


	//--------------------- 客户 ---------------------
	//是否通过实名认证
	public static final String IS_AUTH_PASS = "IS_AUTH_PASS";
	/**
	 * Code stored under the IS_AUTH_PASS key when real-name verification passed. As with the other
	 * two-state groups in this class, the pair uses 1 and 2 rather than 1 and 0.
	 */
	public static final int AUTH_PASS_Y = 1; //通过
	/**
	 * The failed counterpart to AUTH_PASS_Y. A check against AUTH_PASS_Y alone treats 2, 0 and any
	 * unknown value the same way, while a check against this constant matches only an explicit 2.
	 */
	public static final int AUTH_PASS_N = 2; //未通过
	
	//--------------------- 通用状态 ---------------------
	//定义状态
	public static final String STATUS = "STATUS";
	//正常
	public static final int STATUS_OK = 1;
	//停用
	public static final int STATUS_STOP = 2;
	//吊销
	public static final int STATUS_REVOKE = 3;
	//测试完成
	public static final int STATUS_TEST_ON = 4;
	//审核中
	public static final int STATUS_APPLY_ON = 5;
	//上线
	public static final int STATUS_ON = 6;
	//删除
	public static final int STATUS_DELETE = 7;

	//密钥状态
	public static final String KEY_STATUS = "KEY_STATUS";
	// 未使用
	public static final int KEY_STATUS_NOTUSE = 1;
	// 使用中
	public static final int KEY_STATUS_INUSE = 2;
	
	//--------------------- 操作类型 ---------------------
	//操作类型定义
	public static final String OP_TYPE = "OP_TYPE";
	//新注册
	public static final int OPTYPE_1 = 1;
	//开户审核通过
	public static final int OPTYPE_2 = 2;
	//修改密码
	public static final int OPTYPE_3 = 3;
	//资料维护更新基础信息
	public static final int OPTYPE_4 = 4;
	//开发者管理，新增开发者
	public static final int OPTYPE_5 = 5;
	//开发者审核通过
	public static final int OPTYPE_6 = 6;
	//开发者修改
	public static final int OPTYPE_7 = 7;
	//系统审核通过
	public static final int OPTYPE_8 = 8;
	//系统修改
	public static final int OPTYPE_9 = 9;
	//通用审核
	public static final int OPTYPE_10 = 10;

	//授权_注册接口
	public static final int OPTYPE_13 = 13;
	//授权_用户登录接口
	public static final int OPTYPE_14 = 14;
	//授权_用户注销接口
	public static final int OPTYPE_15 = 15;
	//授权_用户找回密码接口
	public static final int OPTYPE_16 = 16;
	//授权_用户修改密码接口
	public static final int OPTYPE_17 = 17;
	//授权_用户详细信息接口
	public static final int OPTYPE_18 = 18;
	//授权_修改用户详细信息接口
	public static final int OPTYPE_19 = 19;
	//授权_用户身份核查接口
	public static final int OPTYPE_20 = 20;
	//授权_电子签名接口
	public static final int OPTYPE_21 = 21;
	//授权_验签接口
	public static final int OPTYPE_22 = 22;
	//授权_电子印章制作接口
	public static final int OPTYPE_23 = 23;
	//授权_修改电子印章信息接口
	public static final int OPTYPE_25 = 25;
	//授权_删除电子印章接口
	public static final int OPTYPE_26 = 26;
	//授权_证书下载接口
	public static final int OPTYPE_27 = 27;

	//--------------------- 管理员 ---------------------
	//管理员类型
	public static final String MANAGER_TYPE = "MANAGER_TYPE";
	/**
	 * The first of three MANAGER_TYPE codes, 1 through 3. Only codes 2 and 3 carry a comment
	 * describing their duties; 1 is the type named as admin. A stored type outside 1 to 3 matches
	 * none of these constants.
	 */
	public static final int MANAGER_TYPE_ADMIN = 1;
	//客服：编辑客户信息，开户审核，通信故障
	public static final int MANAGER_TYPE_OP2 = 2;
	//运营：解析模板，更新系统信息
	public static final int MANAGER_TYPE_OP3 = 3;
	
	//--------------------- 审核状态 ---------------------
	//审核状态
	public static final String AUDIT_STATUS = "AUDIT_STATUS";
	//未审核
	public static final int AUDIT_STATUS_NOAUDIT = 1;
	//审核通过
	public static final int AUDIT_STATUS_PASS = 2;
	//审核不通过
	public static final int AUDIT_STATUS_NOPASS = 3;
	//拍照环节就不通过
	public static final int AUDIT_STATUS_WHITE_SCREEN = 4;
	
	//--------------------- 假证检测 ---------------------
	//假照片审核状态
	public static final String FAKE_STATUS = "FAKE_STATUS";
	//未审核
	public static final int FAKE_STATUS_NOAUDIT = 1;
	//审核通过
	public static final int FAKE_STATUS_PASS = 2;
	//审核不通过
	public static final int FAKE_STATUS_NOPASS = 3;

	
	//--------------------- 加密算法 ---------------------
	//密钥算法
	public static final String KEY_ALG = "KEY_ALG";
	/**
	 * Values stored under the KEY_ALG key. Each algorithm has its own length and signature groups
	 * below: RSA goes with KEY_LENGTH_RSA and SIGN_ALG_RSA, and SM2 goes with KEY_LENGTH_SM2 and
	 * SIGN_ALG_SM2. "RSA" is also the standard Java Cryptography Architecture name for the
	 * algorithm.
	 */
	public static final String KEY_ALG_RSA = "RSA";
	/**
	 * The second KEY_ALG value. Its only key length is KEY_LENGTH_SM2_256, and its signature names
	 * are under SIGN_ALG_SM2, so choosing SM2 limits the options in both of those groups.
	 */
	public static final String KEY_ALG_SM2 = "SM2";

	//密钥长度
	public static final String KEY_LENGTH_RSA = "KEY_LENGTH_RSA";
	/**
	 * Key lengths are Strings, not ints, so code that passes them to an API taking an int bit size
	 * must convert them first. For example, Integer.parseInt("1024") yields 1024.
	 */
	public static final String KEY_LENGTH_RSA_1024 = "1024";
	/**
	 * The larger of the two RSA lengths stored under KEY_LENGTH_RSA. As with 1024, the value is
	 * the decimal text "2048", and it equals the key size in bits once parsed.
	 */
	public static final String KEY_LENGTH_RSA_2048 = "2048";

	/**
	 * Category key for SM2 key lengths. It is separate from KEY_LENGTH_RSA, so each algorithm
	 * reads its allowed lengths from its own list.
	 */
	public static final String KEY_LENGTH_SM2 = "KEY_LENGTH_SM2";
	/**
	 * The only SM2 length defined here. Any SM2 length read from data that is not "256" matches no
	 * constant in this group.
	 */
	public static final String KEY_LENGTH_SM2_256 = "256";

	//加密算法
	public static final String SIGN_ALG_RSA = "SIGN_ALG_RSA";
	/**
	 * RSA signature names follow the Java "digestwithKEY" naming scheme accepted by
	 * java.security.Signature. "SHA1withRSA" hashes with SHA-1 and then signs with the RSA key.
	 */
	public static final String SIGN_ALG_SHA1withRSA = "SHA1withRSA";
	/**
	 * The SHA-256 variant stored under SIGN_ALG_RSA. It uses the same RSA key as SHA1withRSA and
	 * differs only in the digest applied before signing.
	 */
	public static final String SIGN_ALG_SHA256withRSA = "SHA256withRSA";

	/**
	 * Category key for signature names that go with an SM2 key. It parallels SIGN_ALG_RSA, so the
	 * signature name is chosen from the group that matches the KEY_ALG value.
	 */
	public static final String SIGN_ALG_SM2 = "SIGN_ALG_SM2";
	/**
	 * The first SM2 signature name. Like the RSA names, it puts the digest first and the key
	 * algorithm after "with".
	 */
	public static final String SIGN_ALG_SHA1withSM2 = "SHA1withSM2";
	/**
	 * The second SM2 signature name, with SM3 as the digest. Under the same naming scheme, it
	 * pairs with KEY_ALG_SM2 and KEY_LENGTH_SM2_256.
	 */
	public static final String SIGN_ALG_SM3withSM2 = "SM3withSM2";

	//开关状态
	public static final String SWITCH_STATUS = "SWITCH_STATUS";
	/**
	 * The open state under the SWITCH_STATUS key. Like ACCESS_STYLE_OPEN and YES_OR_NO_Y, "on" is
	 * 1.
	 */
	public static final int SWITCH_STATUS_OPEN = 1;
	/**
	 * The closed state is 2, not 0, so a switch stored as 0 or left unset equals neither
	 * SWITCH_STATUS_OPEN nor SWITCH_STATUS_CLOSE.
	 */
	public static final int SWITCH_STATUS_CLOSE = 2;
	
	//--------------------- 证件类型 ---------------------
	//证件类型 公安芯片读取的类型
	public static final String CARD_TYPE = "CARD_TYPE";
	//身份证
	public static final int CARD_TYPE_ID = 1;
	//港澳居住证
	public static final int CARD_TYPE_ID_HONG_KONG_MACAO = 2;
	//台湾居住证
	public static final int CARD_TYPE_ID_TAIWAN = 3;
	//外国人永久居留证
	public static final int CARD_TYPE_ID_FOREIGN_NATIONALS = 4;
	//军官证
	public static final int CARD_TYPE_ID_MILITARY_OFFICER = 5;
	//警察证
	public static final int CARD_TYPE_ID_POLICE_ID_CARD = 6;
	//士兵证
	public static final int CARD_TYPE_ID_SOLDIER = 7;
	//港澳通行证
	public static final int CARD_TYPE_ID_HONG_KONG_MACAO_GO_AND_BACK_OUTBACK = 8;
	//台胞证
	public static final int CARD_TYPE_ID_TAI_WAN_GO_AND_BACK_OUTBACK = 9;

	// 户口本
	public static final int CARD_TYPE_ACCOUNT_BOOK = 10;

	//社保卡
	public static final int CARD_TYPE_ID_ASSOCIATE = 11;
	//外国人护照
	public static final int CARD_TYPE_ID_FOREIGN_PASSPORT = 12;

	// 上海B证
	public static final int CARD_TYPE_SHANGHAI_ID_B = 13;
	// 外国人永久居留身份证
	public static final int CARD_TYPE_PERMANMENT_RESIDENT_IDCARD_OF_FOREGINERS = 14;

	//其他
	public static final int CARD_TYPE_ID_OTHERS = 99;

	// 进出境临时证件号类型
	// 港澳  为什么增加这个  就是range不重复
	public static final int TEMP_HONG_KONG_MACAO = 1;
	// 台湾
	public static final int TEMP_TAIWAN = 2;
	// 外国人
	public static final int TEMP_FOREIGN_NATIONALS = 3;

	//--------------------- 配置表 ---------------------
	//主键1
	public static final String CONFIG_TYPE = "CONFIG_TYPE";
	//申请中的状态 servicestatus(待校验)， authCertStatus证书
	public static final String APPLY_STATUS = "APPLY_STATUS";
	/**
	 * The first of three codes stored under APPLY_STATUS. The key's comment ties the status to a
	 * service status field and a certificate status field. The codes themselves carry no comment,
	 * so callers should compare against these names rather than the bare numbers.
	 */
	public static final int APPLY_STATUS_1 = 1;
	/**
	 * The second APPLY_STATUS code. It takes its meaning only from the APPLY_STATUS key, since 2
	 * is also used by unrelated constants such as STATUS_STOP and AUTH_TYPE_CERT.
	 */
	public static final int APPLY_STATUS_2 = 2;
	/**
	 * The last APPLY_STATUS code, so the valid range is 1 to 3. Any other stored value matches
	 * none of these constants.
	 */
	public static final int APPLY_STATUS_3 = 3;
	
	//接入方式
	public static final String ACCESS_STYLE = "ACCESS_STYLE";
	//开
	public static final int ACCESS_STYLE_OPEN = 1;
	//关
	public static final int ACCESS_STYLE_CLOSE = 2;
	
	//系统支持的鉴权类型 authtype字段
	public static final String AUTH_TYPE = "AUTH_TYPE";
	//活体
	public static final  int AUTH_TYPE_FACE = 1;
	//证书
	public static final  int AUTH_TYPE_CERT = 2;
	//短信（SMS） --到上海市区验证
	public static final  int AUTH_TYPE_SMS = 3;
	//实名认证（NAME_RZ）
	public static final  int AUTH_TYPE_REALNAME = 4;
	//证照影印(原图) （QRYIDPHOTO）
	public static final  int AUTH_TYPE_QRYIDPHOTO = 5;
	//手机三要素（N3_SIM_CHECK）
	public static final  int AUTH_TYPE_MOBILE = 6;
	//银行卡认证（N3_BANKCARD）
	public static final  int AUTH_TYPE_BANK = 7;
	//支付宝认证 （ID_CARD_AUTH）
	public static final  int AUTH_TYPE_ALIPAY = 8;
	//个人eID（GET_EID）
	public static final  int AUTH_TYPE_EID = 9;
	//证照影印(复印) （NEWIDPHOTOAUTH）
	public static final  int AUTH_TYPE_IDPHOTOAUTH = 10;//NEWIDPHOTOAUTH
	//微信认证（WEIXIN_VERIRY）
	public static final  int AUTH_TYPE_WECHAT = 11;
	//腾讯千户 活体（FACE_VERIRY）
	public static final  int AUTH_TYPE_YOUTU = 13;
	//腾讯千户 二维码（BANK_CHECK）
	public static final  int AUTH_TYPE_QRCODE = 14;
	//（ESQYIDPHOTOAUTH）headPortraitFaceAuth   ESQYIDPHOTOAUTH
	public static final  int AUTH_TYPE_ESHIMIN = 15;
	//2辅助质证照片（高清）（IDPHOTOCERT）
	public static final  int AUTH_TYPE_COMPARE_2_PHOTO = 16;
	//（ESQYIDPHOTOUPLOADAUTH）
	public static final  int AUTH_TYPE_ESHIMIN_OFFLINE = 17;
	//新二证质证（IDPHOTOCERTNEW）
	public static final  int AUTH_TYPE_TWO_PHOTO_AUTH = 18;
	//（N3_SIM_CHECK_SANQI） 验证码
	public static final int AUTH_TYPE_MOBILE_SMS = 19;
	//（N3_BANKCARD_SANQI） 验证码
	public static final int AUTH_TYPE_BANK_SMS = 20;

	// 腾讯千户简易（FACE_VERIRY_SIMPLE）
	public static final  int AUTH_TYPE_YOUTU_SIMPLE = 21;
	// 公安联盟活体（GA_FACE_VERIFY）
	public static final  int ALLIANCE_AUTH = 23;
	// 三辅质证(RVO_THREE_PHOTOS_COMPARE)
	public static final  int THREE_PHOTOS_COMPARE = 24;

	//微信识别二维码（传图）
	public static final int AUTH_TYPE_WXSCAN = 25;

	//易联支付宝认证
	public static final int AUTH_TYPE_UNION_ALIPAY = 26;
	//易联微信认证
	public static final int AUTH_TYPE_UNION_WX = 27;
	//易联qq认证
	public static final int AUTH_TYPE_UNION_QQ = 28;
	//微信快捷二维码用户扫描认证
	public static final int AUTH_TYPE_WXQUICK_QRCODE = 29;

	// QQ 新增一个
	public static final  int AUTH_TYPE_QQ = 30;

	// 运营商绑卡
	public static final  int AUTH_TYPE_MOBILE_BANKCARD = 31;

	//高清识别证件比对
	public static final int AUTH_TYPE_COMPARE2PHOTO_IDPHOTO= 32;

	//公证实名
	public static final int AUTH_TYPE_CIVIL = 33;
	//支付宝人脸认证
	public static final int AUTH_TYPE_FACE_ALIPAY = 34;

	// 腾讯eid
	public static final  int AUTH_TYPE_TENCENT_EID = 35;

	// 人脸三要素
	public static final int AUTH_TYPE_FACE_THREE_ELEMENT = 36;

	//瑞宜银行活体认证
	public static final int AUTH_TYPE_RUIYI_BANK_FACE = 37;

	//新优图异步验证
	public static final int AUTH_TYPE_ASYN_COMPARE2PHOTO = 38;

	//外国人新比对
	public static final int AUTH_TYPE_FOREIGN_PEOPLE_COMPARE = 39;

	//证照OCR识别(手工录入)
	public static final int AUTH_TYPE_IDPHOTO_OCR = 40;

	//优图AI完整版
	public static final int AUTH_TYPE_FACE_APPLET_COMPLETE = 41;

	//优图AI简单版
	public static final int AUTH_TYPE_FACE_APPLET_SIMPLE = 42;

	//出入境临时证净返回
	public static final int AUTH_TYPE_FOREIGN_CHECK = 43;

	//港澳台返回资料
	public static final int AUTH_TYPE_HONG_MA_TAI_CHECK = 44;

	// 优图普通人脸核身小程序
	public static final int AUTH_TYPE_FACE_APPLET_COMPARE = 45;

	//查询线下入库用户(RVO_QRY_OFFLINE_USER)
	public static final int AUTH_TYPE_QRY_OFFLINE_USER = 46;

	//优图普通web链路(无姿态、可闪光、可做假)
	public static final int AUTH_TYPE_YOUTU_COMMON_H5 = 47;


	//--------------------- 数据来源 ---------------------
	//实名数据来源
	public static final String DATA_SOURCE = "DATA_SOURCE";
	//接口传输
	public static final int DATA_SOURCE_INTERFACE = 1;
	//网页用户上传
	public static final int DATA_SOURCE_WEB = 2;
	//管理端用户上传
	public static final int DATA_SOURCE_MGR = 3;
	//手机端用户上传
	public static final int DATA_SOURCE_APP = 4;
	//审核修改
	public static final int DATA_SOURCE_AUDIT = 5;

	//--------------------- 二要素接口提供方 ---------------------
	//身份认证平台接口
	public static final String IDP_TYPE = "IDP_TYPE";
	//电信二要素
	public static final int IDP_TYPE_RKK = 1;
	//公安部二要素
	public static final int IDP_TYPE_NCIIC = 2;
	//中数二要素
	public static final int IDP_TYPE_CPCS = 3;
	//eID
	public static final int IDP_TYPE_EID = 4;
	//航天信息二要素
	public static final int IDP_TYPE_CHINAUMS = 5;
	//骏誉图片身份证OCR
	public static final int IDP_TYPE_JUNYU_PHOTO = 6;
	//骏誉人脸比对
	public static final int IDP_TYPE_JUNYU_CHECK = 7;
	//骏誉OCR
	public static final int IDP_TYPE_JUNYU_OCR = 8;
	//骏誉本地人脸识别
	public static final int IDP_TYPE_JUNYU_RECOGNITION = 9;
	//第三方简单接口测试
	public static final int IDP_TYPE_SMS = 10;
	//支付宝网页认证
	public static final int IDP_TYPE_ALIPAY_WEB = 11;
	//支付宝APP认证
	public static final int IDP_TYPE_ALIPAY_APP = 12;
	//微信网页认证
	public static final int IDP_TYPE_WECHAT_WEB = 13;
	//微信APP认证
	public static final int IDP_TYPE_WECHAT_APP = 14;
	//网页e身份认证
	public static final int IDP_TYPE_ESHIMIN_WEB = 15;
	//线下e身份认证
	public static final int IDP_TYPE_ESHIMIN_APP = 16;
	//腾讯优图网页认证  验证码（人脸）
	public static final int IDP_TYPE_YOUTU = 17;
	//优图普通版本核身(腾讯) 验证码（人脸）
	public static final int IDP_TYPE_YOUTU_SIMPLE = 18;
	//优图普通版本核身(腾讯) 验证码（人脸）
	public static final int IDP_TYPE_YOUTU_COMPARE = 19;
	//线下e身份认证
	public static final int IDP_TYPE_ESHIMIN_OFFLINE = 20;
	//腾讯优图APP认证  验证码（人脸）
	public static final int IDP_TYPE_YOUTU_APP = 21;
	//优图普通版本核身(腾讯) 验证码（人脸）
	public static final int IDP_TYPE_YOUTU_SIMPLE_WITH_NAME_AND_ID = 22;


	//临泽三要素
	public static final int IDP_TYPE_LongZe = 23;
	//二要素新接口
	public static final int IDP_TYPE_RKK_NEW = 24;
	//第三方简单接口测试
	public static final int IDP_TYPE_SMS_NEW = 25;
	//骏誉b区mv身份证比对
	public static final int IDP_TYPE_JUNYU_MV_ID = 26;
	//骏誉息mv人行比对
	public static final int IDP_TYPE_JUNYU_MV_NCIIC = 27;
	//QQ网页认证
	public static final int IDP_TYPE_QQ = 28;
	//临泽二要素(证件)
	public static final int IDP_TYPE_LongZe_CURRENT = 29;

	//临泽三要素
	public static final int IDP_TYPE_LONGZE_CHECK = 30;

	//骏誉MV比对
	public static final int IDP_TYPE_JUNYU_COMPARE = 31;

	//公安部接口-图像比对
	public static final int IDP_TYPE_NCIIC_COMPARE = 32;

	//公安部接口-身份证验证
	public static final int IDP_TYPE_NCIIC_CHECK = 33;

	//南信通  一卡通图片比对
	public static final int IDP_TYPE_NANJIN_ONECARD_COMPARE= 34;

	//中数手机三要素
	public static final int IDP_TYPE__CPCS_CHECK_MOBILE = 35;

	//航天手机三要素
	public static final int IDP_TYPE_CHINAUMS_CHECK_MOBILE = 36;

	//临泽二要素
	public static final int IDP_TYPE_LONGZE_CHECK2 = 37;

	//临泽三要素(主)
	public static final int IDP_TYPE_LONGZE_CHECK_MOBILE_MAIN= 38;
	//临泽三要素(备)
	public static final int IDP_TYPE_LONGZE_CHECK_MOBILE_BACKUP= 39;
	//临泽三要素(复核对)
	public static final int IDP_TYPE_LONGZE_CHECK_MOBILE_REVIEW= 40;

	//南京二要素
	public static final int IDP_TYPE_NANJING_ID_CARD_CHECK=41;

	//易所二要素
	public static final int IDP_TYPE_YI_SUO_ID_CARD_CHECK=42;
	//易所接口-图像比对
	public static final int IDP_TYPE_YI_SUO_ID_CARD_COMPARE = 43;


	//骏誉云 OCR
	public static final int IDP_TYPE_JUNYU_OCR_CLOUD = 44;

	//骏誉实名 mp4
	public static final int IDP_TYPE_JUNYU_MP4_COMPLETE = 45;
	/**
	 * Has the same value, 45, as IDP_TYPE_JUNYU_MP4_COMPLETE on the line above. A stored 45
	 * therefore compares equal to both constants, and Java rejects both as case labels in one
	 * switch, because duplicate case values do not compile.
	 */
	public static final int IDP_TYPE_JUNYU_MP4_SIMPLE = 45;
	//出入境临时证件
	public static final int IDP_TYPE_CHURUJING_FOREIGN_CHECK= 46;

	//港澳台地区
	public static final int IDP_TYPE_HONG_MA_TAI= 47;

	//高级实名
	public static final int IDP_TYPE_REALNAME_GRADE_HIGH = 48;
	//中级实名
	public static final int IDP_TYPE_REALNAME_GRADE_MIDDLE = 49;

	//子系统代理
	public static final int IDP_TYPE_SUB_SYSTEM_PROXY = 50;
	//中数手机三要素12521
	public static final int IDP_TYPE_CHINA_DATA_PAY_MOBILE = 51;

	//骏誉实名 视频
	public static final int IDP_TYPE_JUNYU_VIDEO_COMPLETE = 52;

	//优图H5 无光照-强雷达-公安验证
	public static final int IDP_TYPE_YOUTU_H5_COMMON_SIMPLE_SILENCE = 53;
	//优图H5 有光照-强雷达-公安验证
	public static final int IDP_TYPE_YOUTU_H5_COMMON_SIMPLE_READING = 54;
	//优图H5 无光照-强雷达-公安验证-正反面视频
	public static final int IDP_TYPE_YOUTU_H5_COMMON_FRONT_AND_BACK_SILENCE = 55;

	//压缩照片
	public static final int IDP_TYPE_COMPRESS_IMG = 56;

	//临泽三要素 第二套
	public static final int IDP_TYPE_LONGZE_CHECK_MOBILE_SECOND = 57;
	//骏誉MV比对 第二套
	public static final int IDP_TYPE_JUNYU_COMPARE_SECOND = 58;

	//电信外采三元素
	public static final int IDP_TYPE_TELE_MOBILE = 59;
	//优图SDK 有光照-有雷达-公安验证
	public static final int IDP_TYPE_YOUTU_SDK_READING = 60;
	//优图SDK 动作活体-强雷达-公安验证
	public static final int IDP_TYPE_YOUTU_SDK_LIVING_BODY = 61;
	//优图SDK 无光照-强雷达-公安验证
	public static final int IDP_TYPE_YOUTU_SDK_SILENCE = 62;

	//联通二要素
	public static final int IDP_TYPE_UNICOM_MOBILE = 63;

	//优图H5 有光照-浮动雷达
	public static final int IDP_TYPE_YOUTU_H5_COMMON_FLOATING = 64;
	//优图H5 有光照-浮动雷达-正反面视频
	public static final int IDP_TYPE_YOUTU_H5_COMMON_FRONT_AND_BACK_READING = 65;
	//优图H5 无光照-强雷达-人像防伪照
	public static final int IDP_TYPE_YOUTU_ANTI_FAKES = 66;

	//优图SDK新 轻量级核身
	public static final int IDP_TYPE_YOUTU_NEW_SDK_LIGHT = 67;
	//优图SDK新 活体检测(重量级)
	public static final int IDP_TYPE_YOUTU_NEW_SDK_LIVING_BODY = 68;
	//优图SDK新 活体朗读检测(重量级)
	public static final int IDP_TYPE_YOUTU_NEW_SDK_READING = 69;
	//外国人居留许可
	public static final int IDP_TYPE_FOREIGNERS_PERMIT_B = 70;
	//绿卡查找与比对接口
	public static final int GREEN_CARD_PEPOLE_FIND = 71;
 	//上唐订制1比1人像比对接口
	public static final int SHANGTANG_COMPARE_ONE_TO_ONE= 72;
	//易华录接口
	public static final int IDP_TYPE_YUN_HUI_YAN = 73;
	/**优图SAAS认证*/
	public static final int IDP_TYPE_YOUTU_SAAS_SDK = 74;

	//接入方式
	public static final String CLIENT_TYPE = "CLIENT_TYPE";
	//接入方式：android
	public static final String CLIENT_TYPE_ANDROID = "android";
	//接入方式：ios
	public static final String CLIENT_TYPE_IOS = "ios";
	//接入方式：web
	public static final String CLIENT_TYPE_WEB = "web";



	//小程序接入方式
	public static final String APPLET_CLIENT_TYPE = "CLIENT_TYPE";

	//接入方式：微信小程序wechat
	public static final String APPLET_CLIENT_TYPE_WECHAT = "wechat";

	//接入方式：支付宝小程序alipay
	public static final String APPLET_CLIENT_TYPE_ALIPAY = "alipay";
	
	//--------------------- 授权状态 ---------------------
	public static final String AUTH_STATUS = "AUTH_STATUS";
	//未授权
	public static final int AUTH_STATUS_NOT = 1;
	//已授权
	public static final int AUTH_STATUS_IS = 2;

	//----------------------是与否--------------------
	public static final String YES_OR_NO = "YES_OR_NO";
	/**
	 * Yes is 1 under the YES_OR_NO key. Turning a boolean into this code takes a ternary, for
	 * example flag ? YES_OR_NO_Y : YES_OR_NO_N, which gives 1 for true.
	 */
	public static final int YES_OR_NO_Y = 1;
	/**
	 * No is 2 rather than 0. Reading the code back as a boolean must therefore test value ==
	 * YES_OR_NO_Y: a stored 2 gives false, and so do 0 and any other unexpected value.
	 */
	public static final int YES_OR_NO_N = 2;

	//人脸库来源
	public static final String FACE_SOURCE = "FACE_SOURCE";

	//信那通
	public static final int FACE_SOURCE_RKK = 1;
	//公安部
	public static final int FACE_SOURCE_NCIIC = 2;
	//注册入库
	public static final int FACE_SOURCE_ADD = 3;
	//导入
	public static final int FACE_SOURCE_IMPORT = 4;
	//复制
	public static final int FACE_SOURCE_COPY = 5;
	//骏誉
	public static final int FACE_SOURCE_JUNYU = 6;
	//信那通新信息
	public static final int FACE_SOURCE_RKK_NEW = 7;
	//临泽
	public static final int FACE_SOURCE_LONGZE = 8;
	//芯片
	public static final int FACE_SOURCE_CHIP = 9;
	//支付宝
	public static final int FACE_SOURCE_ALIPAY = 10;
	//微信
	public static final int FACE_SOURCE_WECHAT = 11;
	//未比对
	public static final int FACE_SOURCE_NONE = 1000;

	//识别参考库来源（依次获取）
	public static final String RESULT_SOURCE = "RESULT_SOURCE";

	// 最近一次的人脸识别照片
	public static final int RESULT_SOURCE_LOCAL_RECENT = 1;
	// 辅照
	public static final int RESULT_SOURCE_LOCAL_ID = 2;
	//人脸库local
	public static final int RESULT_SOURCE_LOCAL_NCIIC = 3;
	//信那通
	public static final int RESULT_SOURCE_REMOTE_RKK = 4;
	//公安部
	public static final int RESULT_SOURCE_REMOTE_NCIIC = 5;
	//审核修改上传的照片
	public static final int RESULT_SOURCE_LOCAL_AUTH = 6;
	//算画调用人脸比对时
	public static final int RESULT_SOURCE_SUANHUA = 7;
	//支付宝照片来源
	public static final int RESULT_SOURCE_ALIPAY = 8;
	//eid
	public static final int RESULT_SOURCE_EID = 9;
	//航天信息
	public static final int RESULT_SOURCE_CHINAUMS = 10;
	//骏誉
	public static final int RESULT_SOURCE_REMOTE_JUNYU = 11;
	//一网通办
	public static final int RESULT_SOURCE_ESHIMIN = 15;
	//临泽
	public static final int RESULT_SOURCE_LONGZE = 16;
	//信那通新信息
	public static final int RESULT_SOURCE_REMOTE_RKK_NEW = 17;
	//南京
	public static final int RESULT_SOURCE_NANJING = 18;
	//腾讯eid
	public static final int RESULT_SOURCE_TENCENT_EID = 19;
	//易所
	public static final int RESULT_SOURCE_YISuo = 20;
	//出入境
	public static final int RESULT_SOURCE_ChuRuJing = 21;
	//国办
	public static final int RESULT_SOURCE_GUOBAN = 22;
	//中数
	public static final int RESULT_SOURCE_CHINA_DATA_PAY = 23;

	// 腾讯优图
	public static final int RESULT_SOURCE_YOUTU = 24;

	//微信
	public static final int RESULT_SOURCE_WECHAT = 25;

	//电信
	public static final int RESULT_SOURCE_TELECOM = 26;

	//联通二要素
	public static final int RESULT_SOURCE_UNICOM = 27;

	//腾讯公安
	public static final int RESULT_SOURCE_TX_BUSINESS = 28;

	//上海B证
	public static final int RESULT_FOREIGNERS_PERMIT_B = 29;

	//商汤
	public static final int RESULT_SOURCE_SHANGTANG = 30;





	//服务类型
	public static final String SERVICE_TYPE = "SERVICE_TYPE";
	//新增
	public static final int SERVICE_TYPE_APPLY = 1;
	//续展
	public static final int SERVICE_TYPE_RENEW = 2;
	
	// 性别
	public static final String  SEX_TYPE = "SEX_TYPE";
	// 男
	public static final int SEX_MAN = 1;
	//女
	public static final int SEX_WOMAN = 2;	

	//用户参数类型 1证书 2姓名 3身份证
	public static final String USER_ATTR = "USER_ATTR";
	//证书
	public static final int USER_ATTR_CERTIFICATE = 1;
	//姓名
	public static final int USER_ATTR_NAME = 2;
	//身份证
	public static final int USER_ATTR_P_ID = 3;
	//认证方式
	public static final int USER_ATTR_AUTH_TYPE = 4;
	//身份证
	public static final int USER_ATTR_ID_CARD = 5;
	//手机号
	public static final int USER_ATTR_MOBILE = 6;
	//邮箱
	public static final int USER_ATTR_EMAIL = 7;
	//银行账号
	public static final int USER_ATTR_BANK_NO = 8;
	//支付宝账号
	public static final int USER_ATTR_ALIPAY_ACCOUNT = 9;
	//微信账号
	public static final int USER_ATTR_WECHAT_ACCOUNT = 10;
	//照片
	public static final int USER_ATTR_ID_PHOTO = 11;
	//水印照片
	public static final int USER_ATTR_WATEERMARK_PHOTO = 12;
	//最近一次用户面部照
	public static final int USER_ATTR_RECENT_PHOTO = 13;
	// 腾讯eid
	public static final int USER_ATTR_TENCENT_EID = 14;
	// 返回照片
	public static final int USER_ATTR_RETURN_PICTURE = 15;


	//证书加密类型
	// 证书（使用证书来加密）
	public final static int ENC_TYPE_CERT=1;
	// 信封
	public final static int ENC_TYPE_ENVELOPE=2;

	// 认证地址
	public static final String OAUTH_SYSTEM_TYPE = "OAUTH_SYSTEM_TYPE";
	//系统型认证
	public static final int OAUTH_SYSTEM_TYPE_TYRZ = 1;
	//实名型认证
	public static final int OAUTH_SYSTEM_TYPE_SMRZ = 2;

	//是否需要认证（授权）
	public static final String AUTHORIZE_STATUS = "AUTHORIZE_STATUS";
	//已授权
	public static final int AUTHORIZE_STATUS_YES = 1;
	//未授权
	public static final int AUTHORIZE_STATUS_NO = 2;

	//类型(1联合认证 2组合认证)
	public static final String AUTH_TYPE_KIND = "AUTH_TYPE_KIND";
	/**
	 * Code 1 under AUTH_TYPE_KIND, matching the "1" in that key's comment. It marks a joint
	 * combination of authentication types.
	 */
	public static final int AUTH_TYPE_KIND_UNION = 1;
	/**
	 * Code 2 under AUTH_TYPE_KIND, matching the "2" in that key's comment. It marks a grouped
	 * combination of authentication types.
	 */
	public static final int AUTH_TYPE_KIND_GROUP = 2;

	//DICT_INFO
	public static final String DICT_INFO = "DICT_INFO";
	//支付方式
	public static final String PAY_METHOD = "PAY_METHOD";
	// 订单状态
	public static final String ORDER_STATUS = "ORDER_STATUS";
	// 有效期类型
	public static final String EFFECT_TYPE = "EFFECT_TYPE";
	// 流水类型
	public static final String AMOUNTLOG_TYPE = "AMOUNTLOG_TYPE";
	// 银联认证接口证件类型
	public static final String BANK_AUTH_CERT_TYPE = "CERT_TYPE";
	// 居民身份证
	public static final String BANK_AUTH_CERT_TYPE_RESIDENT= "01";
	// 军官证
	public static final String BANK_AUTH_CERT_TYPE_MILITARY_OFFICER = "02";
	// 外国护照
	public static final String BANK_AUTH_CERT_TYPE_FOREIGN_NATIONALS= "03";
	// 港澳台居住证
	public static final String BANK_AUTH_CERT_TYPE_HONG_KONG_MACAO = "04";
	// 台湾来往大陆通行证
	public static final String BANK_AUTH_CERT_TYPE_TAIWAN = "05";
	// 警官证
	public static final String BANK_AUTH_CERT_TYPE_POLICE_ID_CARD = "06";
	// 士官证
	public static final String BANK_AUTH_CERT_TYPE_SOLDIER = "07";
	// 其他
	public static final String BANK_AUTH_CERT_TYPE_OTHERS = "99";


	/** =================行业id================= */
	//带共享运营项目  行业id
	public static final String APP_INFO_INDUSTRY = "INDUSTRY_ID";
	/**
	 * Unlike the other codes, the industry IDs are boxed Integer and start at 0. Because they are
	 * Integer objects, they are not compile-time constants and are not copied into calling
	 * classes. Comparisons with another Integer should use equals(), because == compares object
	 * references.
	 */
	public static final Integer APP_INFO_INDUSTRY_ID_OTHERS = 0;
	/**
	 * Industry ID 1, stored under the "INDUSTRY_ID" key. With the default code at 0, a missing
	 * industry must be handled separately, because unboxing a null Integer throws
	 * NullPointerException.
	 */
	public static final Integer APP_INFO_INDUSTRY_ID_WEIJIWEI = 1;

	//证照信息查询用到的cardType
	public static final int ID_CARD_CHECK_ID_TYPE_FOREIGN_NATIONALS = 414;
	// 港澳来往内地通行证
	public static final int ID_CARD_CHECK_ID_TYPE_WANGLAI_HONG_MACAO = 513;
	//港澳来往内地一次有效往返签注
	public static final int ID_CARD_CHECK_ID_TYPE_COME_AND_GO_TAIWAN = 517;
	//港澳来往内地多次有效往返签注
	public static final int ID_CARD_CHECK_ID_TYPE_HONG_MACAO_COME_AND_GO_OUBACK = 516;
	//台湾来往内地一次有效往返签注
	public static final int ID_CARD_CHECK_ID_TYPE_TAI_WAI_COME_AND_GO_OUBACK = 511;


	/** 实名认证等级 */
	public static final String REAL_NAME_GRADE = "REAL_NAME_GRADE";
	// 初级
	public static final int REAL_NAME_GRADE_PRIMARY = 1;
	// 中级
	public static final int REAL_NAME_GRADE_MIDDLE = 2;
	// 高级
	public static final int REAL_NAME_GRADE_HIGH = 3;

	/** =================批量认证================= */

	/** 模板类型 */
	public static final int BATCH_AUTH_TEMPLATE_TXT = 1;

	/**
	 * Template type for batch authentication, with TXT as 1. The batch constants have no String
	 * category key, unlike most groups above. The task status codes that follow run from 1 for
	 * running to 3 for finished.
	 */
	public static final int BATCH_AUTH_TEMPLATE_EXCEL = 2;

	// 运行中
	public static final int BATCH_AUTH_TASK_STATUS_RUNNING = 1;
	// 停止
	public static final int BATCH_AUTH_TASK_STATUS_STOP = 2;
	// 完成
	public static final int BATCH_AUTH_TASK_STATUS_FINISH = 3;




}
