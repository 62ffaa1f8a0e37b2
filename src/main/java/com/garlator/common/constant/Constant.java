/*
 * Holds the program's shared constants: session attribute names, result codes, page image paths,
 * status and file-type codes, sync type codes, message queue names, log file names and Redis
 * database indexes. The final String and int fields are compile-time constants that get inlined
 * into the classes reading them, so changing one means recompiling those classes too. The
 * REDIS_INDEX_* fields are plain public static ints, read at run time and assignable from
 * anywhere. OfflineBeanCacheManager and TokenCacheManager both use REDIS_INDEX_SP_CODE_TOEKN (1),
 * so their keys share one index and must not collide. The parent-to-child and child-to-parent sync
 * types reuse the numbers 1 to 3 with different meanings, so a value is only meaningful together
 * with its direction.
 */
package com.garlator.common.constant;

/**
 * CACHE_TIME_20_MIN is in milliseconds (1000*60*20 = 1,200,000), while TokenCacheManager keeps its
 * own CACHE_TIME of 20 and passes CACHE_TIME*60 = 1200 to Redis, so the two values are not
 * interchangeable.
 */
public class Constant {
	/**
	 * 字符集UTF8
	 */
	public final static String UTF8 = "UTF-8";
	/**
	 * 字符集GBK
	 */
	public final static String GBK = "GBK";
	/**
	 * session returnUrl
	 */
	public final static String RETURN_URL = "returnURL";
	/**
	 * session menu
	 */
	public final static String MENU_LIST = "MENU_OF_LIST";
	/**
	 * session name
	 */
	public final static String SESSION_NAME = "OPERATOR_SESSION";

	/**
	 * 成功
	 */
	public final static int RESULT_SUCCESS = 1;
	/**
	 * 失败
	 */
	public final static int RESULT_FAILURE = 2;// ---------------分页
	/**
	 * The page size of 10 rows is inlined wherever it is read, so callers compiled against an
	 * older value keep it until rebuilt.
	 */
	public final static int PAGE_SIZE = 10;// --------------证书管理
	/**
	 * Session attribute name for a certificate chain; the Javadoc at the end of this line belongs
	 * to ORGANIZATIONID on the next line.
	 */
	public final static String CERT_CHAIN = "CERT_CHAIN_SESSION";/** 机构编号 */
	/**
	 * An int, unlike the string codes used by most other groups here, so it compares with == and
	 * not equals.
	 */
	public final static int ORGANIZATIONID = 1;
	/** 开发者SESSION */
	public final static String DEVELOPER_SESSION = "DEVELOPER_SESSION";

	/**
	 * 是否请求测试开发证书参数
	 */
	public final static String IS_OPEN_TESTDATA_Y = "0";
	/**
	 * The test-data flags are string codes with "0" meaning yes and "1" meaning no, so compare
	 * them with equals against these constants rather than reading them as a boolean or a number.
	 */
	public final static String IS_OPEN_TESTDATA_N = "1";

	/**
	 * oauth2.0默认客户名称
	 */
	public final static String COMMON_ORG_NAME = "中心平台";
	/**
	 * oauth2.0通用风格,发送验证码图片
	 */
	public final static String APP_OAUTH_PAGE_IMAGES_PATH_1 = "/resources/images/ico_04.png";
	/**
	 * Constant suffixes do not follow the icon file numbers: PATH_2 is ico_06 and PATH_4 is
	 * ico_01, so look each one up instead of deriving the file from the suffix.
	 */
	public final static String APP_OAUTH_PAGE_IMAGES_PATH_2 = "/resources/images/ico_06.png";
	/**
	 * Several paths are duplicated by value: PATH_6 and PATH_19 are both ico_03, PATH_7 and
	 * PATH_20 are both ico_02, and PATH_15 and PATH_17 are both ico_10, so editing one leaves its
	 * twin unchanged.
	 */
	public final static String APP_OAUTH_PAGE_IMAGES_PATH_4 = "/resources/images/ico_01.png";
	/**
	 * oauth2.0微信风格,登陆按钮
	 */
	public final static String APP_OAUTH_PAGE_IMAGES_PATH_6 = "/resources/images/ico_03.png";
	/**
	 * oauth2.0微信风格,用户名框
	 */
	public final static String APP_OAUTH_PAGE_IMAGES_PATH_7 = "/resources/images/ico_02.png";

	/**
	 * oauth2.0通用风格
	 */
	public final static String APP_OAUTH_PAGE_IMAGES_PATH_8 = "/resources/images/ico_07.png";

	/**
	 * oauth2.0通用风格,发送短信验证码验证码密码修改没用
	 */

	public final static String APP_OAUTH_PAGE_IMAGES_PATH_11 = "/resources/images/ico_08.png";

	/**
	 * oauth2.0通用风格,切换验证方式
	 */

	public final static String APP_OAUTH_PAGE_IMAGES_PATH_14 = "/resources/images/ico_05.png";

	/**
	 * oauth2.0通用风格,加载验证码
	 */

	public final static String APP_OAUTH_PAGE_IMAGES_PATH_15 = "/resources/images/ico_10.png";

	/**
	 * oauth2.0通用风格,加载验证码
	 */

	public final static String APP_OAUTH_PAGE_IMAGES_PATH_17 = "/resources/images/ico_10.png";

	/**
	 * oauth2.0微信风格
	 */

	public final static String APP_OAUTH_PAGE_IMAGES_PATH_19 = "/resources/images/ico_03.png";
	/**
	 * oauth2.0微信风格
	 */

	public final static String APP_OAUTH_PAGE_IMAGES_PATH_20 = "/resources/images/ico_02.png";

	/**
	 * 状态标识:待审核
	 */

	public final static String CustomizationFile_STATE1 = "1";
	/**
	 * 状态标识:审核成功
	 */
	public final static String CustomizationFile_STATE2 = "2";
	/**
	 * 文件格式标识：jsp [上海通用]
	 */
	public final static String FILE_TYPE_JSP = "1";
	/**
	 * 文件格式标识：css[上海通用]
	 */
	public final static String FILE_TYPE_CSS = "2";

	/**
	 * 文件格式标识：images[标准页面folder+上海通用]
	 */
	public final static String FILE_TYPE_IMAGES = "3";

	/**
	 * 证件类型 1：身份证
	 */
	public final static String PAPER_TYPE_1 = "1";

	/**
	 * 本地idp
	 */
	public final static int LOCAL_IDP = 0;
	/**
	 * Paired with LOCAL_IDP = 0 only by position; nothing in this class links the name to the
	 * number. The OVERSEAOFFICE_* codes that follow equal the CIVIL_* codes pair by pair, so those
	 * values alone cannot tell the two groups apart.
	 */
	public final static String LOCAL_IDP_NAME = "禁用缓存";

	/**
	 * 系统同步参数(海外)
	 */

	public final static String OVERSEAOFFICE_SC = "JX0002SMRZ";
	// 公安部账号校验
	public final static String OVERSEAOFFICE_ACCOUNT_CHECK = "TXSYS007";
	// 人证核验
	public final static String OVERSEAOFFICE_VERIFY = "TXSYS008";
	// 多次核验
	public final static String OVERSEAOFFICE_RE_PUSH = "REPUSH";

	/**
	 * 系统同步参数（国内）
	 */

	public final static String CIVIL_SC = "JX0002SMRZ";
	// 公安部账号校验
	public final static String CIVIL_ACCOUNT_CHECK = "TXSYS007";
	// 人证核验
	public final static String CIVIL_VERIFY = "TXSYS008";
	// 多次核验
	public final static String CIVIL_RE_PUSH = "REPUSH";

	/**
	 * 1：同步返回的认证源包含照片返回
	 */
	public final static String ISPHOTO_TRUE = "1";
	/**
	 * 2：同步返回的认证源不包含照片返回
	 */
	public final static String ISPHOTO_FALSE = "2";

	/**
	 * 认证成功返回认证源数据文件NAME
	 */
	public final static String AUTH_LOG_AUTH_DATA_FILENAME = "auth_data.txt";
	/**
	 * 认证成功图片对比失败时候，记录用户提交的照片base64Str文件NAME
	 */
	public final static String AUTH_LOG_COPY_PHOTO_FILENAME = "copy_photo.txt";

	/**
	 * idp请求参数
	 */
	public final static String IDP_LOG_INFO_REQUEST_FILENAME = "request.txt";

	/**
	 * idp返回参数
	 */
	public final static String IDP_LOG_INFO_RESPONSE_FILENAME = "response.txt";

	/**
	 * 认证源存储PHOTO_BASE64
	 */

	public final static String AUTH_LOG_AUTH_DATA_PHOTO_FILENAME = "auth_photo_data.txt";

	/**
	 * 请求响应原始签名信息
	 */
	public final static String IDP_LOG_INFO_REQUEST_RESPONSE_FILENAME = "request_response.txt";

	/**
	 * 备份数据分隔符
	 */
	public final static String INTERVAL = "########";

	/**
	 * activemq queue name prefix
	 */
	public final static String QUEUE_NAME_PREFIX = "queue://";
	/**
	 * activemq topic name prefix
	 */
	public final static String TOPIC_NAME_PREFIX = "topic://";
	/**
	 * 认证信息MQ队列NAME
	 */
	public final static String AUTHLOG_QUEUE_NAME = "authlogqueue";

	/**
	 * Idp信息MQ队列Name
	 */
	public final static String IDPLOG_QUEUE_NAME = "idplogqueue";

	/**
	 * 相似度比对MQ队列
	 */
	public final static String COMPARE_PHOTO_QUEUE_NAME = "comparephotoqueue";
	/**
	 * 系统同步加载参数MQ队列
	 */
	public final static String SYS_SYNC_PARAM_QUEUE_NAME = "syssyncparamqueue";

	/**
	 * 用戶信息MQ队列
	 */
	public final static String USER_INFO_QUEUE_NAME = "userinfoqueue";
	/**
	 * 失败回调MQ队列
	 */
	public final static String FAIL_REDIRECT_QUEUE_NAME = "failredirectqueue";

	/**
	 * 用户信息关联个人policeArea表，civil表
	 */
	public final static String CIVIL_ASSOCIATE_QUEUE_NAME = "civilassociatequeue";

	/**
	 * 用户信息关联个人市民云表
	 */
	public final static String CIVIL_SHIMINYUN_QUEUE_NAME = "civilshiminyunequeue";

	/**
	 * 审核日志消息队列NAME
	 */
	public final static String AUTH_AUDIT_LOG_QUEUE_NAME = "authauditlogqueuename";

	/**
	 * ForeignWorker 任务队列
	 */
	public final static String FOREIGN_TASK_SET_NAME = "foreign_task";

	/**
	 * oauth2.0 session存储index
	 */
	public static int REDIS_INDEX_OAUTH_SESSION = 0;
	/**
	 * oauth2.0 sp code存储index
	 */
	public static int REDIS_INDEX_SP_CODE_TOEKN = 1;
	/**
	 * 存储app通过ocr获取的身份信息
	 */
	public static int REDIS_INDEX_SP_OCR_IDPHOTO = 2;
	/**
	 * 存储app通过人脸对比获取的认证结果信息
	 */
	public static int REDIS_INDEX_SP_FACE_PHOTO = 3;
	/**
	 * foreign async service
	 */
	public static int REDIS_INDEX_SP_FOREIGN_TASK = 4;
	/**
	 * 健康云 bean
	 */
	public static int REDIS_INDEX_SP_HEALTH_BEAN = 5;

	/**
	 * 存储审核相关的数据
	 */
	public static int REDIS_INDEX_MP_AUDIT = 6;

	/** 同步类型 */
	public static final String APP_INFO_SYNC_TYPE = "APP_INFO_SYNC_TYPE";

	/*********************************** 父应用同步子应用 **************************************/
	/**
	 * 同步审核状态信息
	 */
	public static final int PARENT_APP_TO_SUB_APP_SYNC_TYPE_AUDIT = 1;
	/**
	 * 同步中心平台应用信息，主要出子应用认证日志
	 */
	public static final int PARENT_APP_TO_SUB_APP_SYNC_TYPE_UPDATE = 2;

	/**
	 * 同步客户应用基础信息：如出收证日志设置，认证方式设置，认证日志设置
	 */
	public static final int PARENT_APP_TO_SUB_APP_SYNC_TYPE_BASIC = 3;

	/**
	 * 同步认证日志
	 */
	public static final int PARENT_APP_TO_SUB_APP_SYNC_TYPE_AUTH_LOG = 4;

	/**
	 * 授权信息更新
	 */
	public static final int PARENT_APP_TO_SUB_APP_SYNC_TYPE_OAUTH_UPDATE = 5;

	/**
	 * 新增认证方式
	 */
	public static final int PARENT_APP_TO_SUB_APP_SYNC_TYPE_ADD_AUTH_TYPE = 6;

	/*********************************** 子应用同步父应用 **************************************/
	/**
	 * 同步中心平台新增独立应用
	 */
	public static final int SUB_APP_TO_PARENT_APP_SYNC_TYPE_ADD = 1;

	/**
	 * 同步中心平台应用信息，主要出子应用认证日志
	 */
	public static final int SUB_APP_TO_PARENT_APP_SYNC_TYPE_UPDADE = 2;

	/**
	 * 子应用向中心平台更新authType
	 */
	public static final int SUB_APP_TO_PARENT_APP_SYNC_TYPE_OAUTH_UPDATE = 3;

	/**
	 * 同步应用ID长度
	 */
	public static final Integer SUB_APP_ID_LEN = 64;
	/**
	 * 同步应用NAME长度
	 */
	public static final Integer SUB_APP_NAME_LEN = 256;

	/**
	 * 拍照比对
	 */
	public static final String FACE_RECOGNITION_TYPE_COMPARE = "compare";
	/**
	 * 健康云拍照识别
	 */
	public static final String FACE_RECOGNITION_TYPE_RECOGNITION = "recognition";

	/**
	 * redirect_uri对接
	 */
	public static final String REDIRECT_URI_JOINT = "REDIRECT_URI_JOINT";

	/**
	 * 对接外部核验系统
	 */
	public static final String REDIRECT_URI_JOINT_FOREIGNCHECK = "foreignCheck";

	/**
	 * 对接子系统
	 */
	public static final String REDIRECT_URI_JOINT_SUBSYSTEM = "subSystem";

	/**
	 * 子系统同步认证日志接口
	 */
	public static final String SUB_SYSTEM_SYNC_AUTH_LOG_INTERFACES = "/sub/sync/authlog";

	/**
	 * 子系统同步应用INFO
	 */
	public static final String SUB_SYSTEM_SYNC_APP_INFO_INTERFACES = "/sub/sync/appinfo";

	/**
	 * 未同步到日志文件名称
	 */
	public static final String RECORD_UN_SYNC_AUTH_LOG_FILE_NAME = "unsync_log.txt";

	/**
	 * 识别码默认长度
	 */
	public static final Integer TRANSACTION_ID_LENGTH = 64;

	/**
	 * 上海身份证特征码
	 */
	public static final String ID_CARD_SHANGHAI_PREFIX = "310";

	/**
	 * 缓存时间：20分钟
	 */
	public static final int CACHE_TIME_20_MIN = 1000 * 60 * 20;

}
