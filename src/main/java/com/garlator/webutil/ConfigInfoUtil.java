/*
 * Provides a lazily created single instance that reads configuration values from the database by
 * numeric item code through the configInfoService bean. It also defines the int constants that
 * callers pass as those codes. The codes are grouped by hundreds or thousands, such as 1xx, 2xx
 * and 10xx. A lookup returns the stored string value, or null when no row exists or any error
 * occurs.
 */
package com.garlator.webutil;

import com.garlator.service.interfaces.IConfigInfoService;
import com.garlator.vo.infovo.ConfigInfoVO;

import org.apache.log4j.Logger;

/**
 * 参数信息读取工具，以单实例方式进行管理。
 * 
 */
public class ConfigInfoUtil {
	/**
	 * Used only to log failures in getValueFromData.
	 */
	private Logger logger = Logger.getLogger(ConfigInfoUtil.class);
	private ConfigInfoUtil() {

	}

	private static ConfigInfoUtil singleton = null;

	/**
	 * Created on the first call and reused afterwards. The only instance state is the logger, so
	 * any instance behaves the same.
	 */
	public static ConfigInfoUtil getInstance() {

		if (singleton == null) {
			singleton = new ConfigInfoUtil();
		}
		return singleton;
	}

	/**
	 * These constants are public static but not final, so getValueFromData receives whatever value
	 * the field holds at call time.
	 */
	public static int SMS_SLEEP_TIME = 101;
	public static int SMS_TIMEOUT_TIME = 102;
	public static int SMS_LENGTH = 103;
	public static int SMS_CONTENT = 104;
	public static int SMS_CONTENT_TEMPLATE = 105;
	public static int SMS_NOTICE_CONTENT_TEMPLATE = 106;
	public static int SMS_COUNT = 107;
	public static int SMS_NOTICE_CONTENT_TEMPLATE_SXCA = 108;
	//人脸识别，CA证书申请服务的产品代码
	public static int PRODUCT_CODE_FACE = 201;
	public static int PRODUCT_CODE_CERT = 202;
	// 短信服务产品代码
	public static int PRODUCT_CODE_SMS = 203;
	// 实名认证产品代码
	public static int PRODUCT_CODE_REALNAME = 204;
	// 查询证件照片
	public static int PRODUCT_CODE_QRYIDPHOTO = 205;

	// 移动实名认证
	public static int PRODUCT_CODE_MOBILE = 206;
	//银行卡实名认证
	public static int PRODUCT_CODE_BANK = 207;
	//支付宝实名认证
	public static int PRODUCT_CODE_ALIPAY = 208;
	//金融实名认证
	public static int PRODUCT_CODE_EID = 209;

	//照片认证接口
	public static int PRODUCT_CODE_PHOTOAUTH = 210;

	//人脸核身接口
	public static int PRODUCT_CODE_WECHAT = 211;

	//人脸核身接口 --》第二次调用FaceVerify接口
	public static int PRODUCT_CODE_WECHAT_YOUTU = 212;

	//电子身份接口
	public static int PRODUCT_CODE_ESHIMIN = 215;

	//照片比对接口
	public static int PRODUCT_CODE_COMPARE_2_PHOTO = 216;

	public static int PRODUCT_CODE_WECHAT_YOUTU_SIMPLE = 217;
	//离线认证
	public static int PRODUCT_CODE_ESHIMIN_OFFLINE = 218;
	public static int PRODUCT_CODE_TWO_PHOTO_AUTH = 219;
	//中交兴路手机号认证接口
	public static int PRODUCT_CODE_MOBILE_SMS = 220;
	//通道信行银行卡认证接口
	public static int PRODUCT_CODE_BANK_SMS = 221;
	//中盈恒信征信联盟认证接口
	public static int PRODUCT_CODE_ALLIANCE_AUTH = 222;
	//中国移动三要素照片比对
	public static int PRODUCT_CODE_THREE_PHOTOS_COMPARE = 223;
	//中国移动二要素 活体比对二要素
	public static int PRODUCT_CODE_MOBILE_BANK_AUTH = 230;
	//招商银行::活体比对二要素
	public static int PRODUCT_CODE_COMPARE2PHOTO_AUTH = 231;
	//互联网+民政：实名认证
	public static int PRODUCT_CODE_CIVIL_AUTH = 232;
	//支付宝刷脸服务
	public static int PRODUCT_CODE__FACE_ALIPAY_AUTH = 233;
	//腾讯电子身份
	public static int PRODUCT_CODE_TENCENT_EID = 235;
	public static int PRODUCT_CODE_FACE_THREE_ELEMENT = 236;
	//	锐宇：人脸核身（7种）
	public static int PRODUCT_CODE_RUIYI_BANK_FACE = 237;
	//	活体比对2要素（异步）
	public static int PRODUCT_CODE_ASYN_COMPARE2PHOTO_AUTH = 238;
	//人脸核身（外国人）
	public static int PRODUCT_CODE_FOREIGN_PEOPLE = 239;
	//  公安部证照OCR + 人像比对
	public static int PRODUCT_CODE_OCR_IDPHOTO_AUTH = 240;
	//	视频完整版
	public static int PRODUCT_CODE_MP4_COMPLETE = 241;
	//	视频简洁版
	public static int PRODUCT_CODE_MP4_SIMPLE = 242;
	//	外籍华人身份验证
	public static int PRODUCT_CODE_FOREIGN_CHECK = 243;
	//	腾讯云小程序人脸核身接口
	public static int PRODUCT_CODE_FACE_APPLET_COMPARE = 245;
	//查询离线认证可用次数
	public static int PRODUCT_CODE_QRY_OFFLINE_AUTH = 246;
	public static int SHECA_BOSS_SERVICE = 301;
	public static int SHECA_BOSS_APPCODES = 302;

	// 账单平台
	public static int BILL_APPID = 401;
	public static int BILL_URL = 402;
	public static int BILL_CERT = 403;

	// 公众号文件目录
	public static int WECHAT_FILE_PATH = 501;

	//记录实名认证日志
	public static int AUTH_LOG_FILE_PATH = 502;
	//未同步的实名认证日志文件存放目录
	public static int RECORD_UN_SYNC_AUTH_LOG_FILE_PATH = 503;
	//未同步的实名认证日志文件存放时间
	public static int RECORD_UN_SYNC_AUTH_LOG_FILE_SAVE_TIME = 504;

	//身份证有效天数
	public static int IDP_VALID_DAY = 601;
	//照片有效天数
	public static int PHOTO_VALID_DAY = 602;
	//照片压缩目标大小
	public static int PHOTO_COMPRESS_SIZE = 603;
	//照片压缩后质量
	public static int PHOTO_COMPRESS_QUALITY = 604;

	//人脸相似度比对阀值
	public static int SIMILARITY_THRESHOLD = 701;
	//Bitzone webservice地址
	public static int BITZONE_WEBSERVICE_URL = 801;
	//已备案主体查关联关系的地址
	public static int ASSOCIATE_WEBSERVICE_URL = 802;
	//天宇威视身份验证接口地址
	public static int FOREIGN_WEBSERVICE_URL = 803;

	//service appid private
	public static int APP_PRIVATEKEYHEX_STR = 901;
	public static int APP_RE_CHECK_CODE = 902;
	//山西
	public static int APP_RE_CHECK_SHANXI_CODE = 903;
	//离线认证appCode
	public static int OFFLINE_APP_CODE = 904;
	//离线认证类型
	public static int OFFLINE_AUTH_TYPE = 905;
	//港澳台证件核验
	public static int PRODUCT_CODE_HongMaTai_CHECK = 906;
	//外国人居留许可核验
	public static int FOREIGNERS_PERMIT_B_CHECK = 907;

	public static int GreenCard = 908;

	//不同的地方自定义业务分公司
	public static int Oversea_Office = 909;
	/**
	 * This has the same value as Oversea_Office, so both names read the same configuration row.
	 */
	public static int OVERSEA_CODE = 909;

	//一天允许的认证次数
	public static int VERIFY_APP_AUTHTYPE_COUNT = 1001;

	//出入境到期查询周期
	public static int CHURUJING_QUERY_CYCLE = 1002;
	//出入境到期查询上限
	public static int CHURUJING_QUERY_UPPER_LIMIT = 1003;
	//小程序腾讯二次认证开关
	public static int APPLET_SECOND_AUTH_OPEN = 1004;
	//抓拍现场照片的有效时间，用于单笔认证
	public static int APPLET_AUTH_SAVE_PHOTO_TIME = 1005;
	//OAuth认证的URL地址
	public static int GERENDUOYUAN_DOMAIN_OAUTH = 1201;
	//OAuth认证的URL地址
	public static int ZWDT_DOMAIN_OAUTH = 1202;
	//webservice相关超时设置
	public static int RERUEST_TIME_OUT = 1301;
	public static int RESPONSE_TIME_OUT = 1302;

	/**
	 * 从db中读取参数值
	 * 
	 * @param item_code
	 * @return
	 */
	public String getValueFromData(int item_code) {
		try {
			// The bean is looked up on every call rather than stored in the singleton.
			IConfigInfoService configInfoService = (IConfigInfoService)ServiceBeanUtil.getBean("configInfoService");
			ConfigInfoVO ConfigInfoVO = configInfoService.getConfigInfo(item_code);
			// A missing row gives null, the same result as a failure, so callers must handle null
			// either way.
			if (ConfigInfoVO == null)
				return null;
			return ConfigInfoVO.getConfigValue();
		} catch (Exception e) {
			// Any exception, including a failed bean lookup, is logged here and then falls through
			// to the null return.
			logger.error("System config read error:", e);
		}
		return null;
	}

}
