/*
 * Holds the fixed reply codes of the open interface and the Chinese message for each, as public
 * static string constants, with no methods and no state that changes. Replies come in pairs: a
 * code field and a companion message field named the same with a _desc suffix. Apart from SUCCESS,
 * every code value starts with SHECA or SHOP. No lookup joins a code to its message, so a caller
 * picks both fields by name. Being compile-time constants, these values are inlined into classes
 * that read them, so a changed value reaches those classes only when they are recompiled.
 */
package com.garlator.controller.sp.openapi.common.constant;

/**
 * 接口返回编码常量
 *
 */
public class OpenapiErrorCode {
	/**
	 * The success code and its message hold the same text, so a client sees "success" in both
	 * places.
	 */
	public static final String SUCCESS = "success"; // 成功
	public static final String SUCCESS_desc = "success"; // 成功
	/**
	 * SHECA codes join the prefix and the reason with a dot; this one reports a failed IP check
	 * for the main application, and the sub-application variant comes later in the class.
	 */
	public static final String SHECA_authentication_fail = "SHECA.authentication_fail"; //ip鉴权失败
	public static final String SHECA_authentication_fail_desc = "IP鉴权失败"; //ip鉴权失败
	/**
	 * A transaction number that is wrong and one that has expired get separate codes, here and a
	 * few fields below.
	 */
	public static final String SHECA_invalid_transaction_id = "SHECA.invalid_transaction_id"; //业务流水号不正确
	public static final String SHECA_invalid_transaction_id_desc = "业务流水号不正确"; //业务流水号不正确
	public static final String SHECA_no_valid_arrangement = "SHECA.no_valid_arrangement"; //无有效合约
	public static final String SHECA_no_valid_arrangement_desc = "无有效合约"; //无有效合约
	public static final String SHECA_openid_parameter_invalid = "SHECA.openid_parameter_invalid"; //open_id参数错误
	public static final String SHECA_openid_parameter_invalid_desc = "open_id参数错误"; //open_id参数错误
	public static final String SHECA_parameter_invalid = "SHECA.parameter_invalid"; //参数错误
	public static final String SHECA_parameter_invalid_desc = "参数错误"; //参数错误
	public static final String SHECA_system_error = "SHECA.system_error"; //系统错误
	public static final String SHECA_system_error_desc = "系统错误"; //系统错误
	public static final String SHECA_transaction_id_expired = "SHECA.transaction_id_expired"; //业务流水号已过期
	public static final String SHECA_transaction_id_expired_desc = "业务流水号已过期"; //业务流水号已过期
	/**
	 * Both an expired code and an expired token have their own code, and a token that has become
	 * invalid is a separate SHOP code further down.
	 */
	public static final String SHECA_code_expired = "SHECA.code_expired"; //code已过期
	public static final String SHECA_code_expired_desc = "code已过期"; //code已过期
	public static final String SHECA_token_expired = "SHECA.token_expired"; //token已过期
	public static final String SHECA_token_expired_desc = "token已过期"; //token已过期
	/**
	 * The next group covers the verification steps that can fail: bank card, real name, face, SMS
	 * and ID card expiry.
	 */
	public static final String SHECA_bank_auth_fail = "SHECA.bank_auth_fail"; //银联卡认证失败
	public static final String SHECA_bank_auth_fail_desc = "银联卡认证失败"; //银联卡认证失败
	public static final String SHECA_realname_auth_fail = "SHECA.realname_auth_fail"; //实名认证失败
	public static final String SHECA_realname_auth_fail_desc = "实名认证失败"; //实名认证失败
	/**
	 * The value reads fac_auth_fail rather than face_auth_fail as in the field name, so a
	 * comparison with the literal has to use the string held here.
	 */
	public static final String SHECA_face_auth_fail = "SHECA.fac_auth_fail"; //人脸认证失败
	public static final String SHECA_face_auth_fail_desc = "人脸认证失败"; //人脸认证失败
	/**
	 * This SMS code covers a failed phone check by verification code, while the next one carries
	 * the message that the verification code itself is wrong.
	 */
	public static final String SHECA_sms_auth_fail = "SHECA.sms_auth_fail"; //手机认证失败（验证码）
	public static final String SHECA_sms_auth_fail_desc = "手机认证失败（验证码）"; //手机认证失败（验证码）
	public static final String SHECA_sms_mobile_fail = "SHECA.sms_mobile_fail"; //手机验证码错误
	public static final String SHECA_sms_mobile_fail_desc = "手机验证码错误"; //手机验证码错误
	public static final String SHECA_id_card_expired = "SHECA.id_card_expired"; //身份证号已过期
	public static final String SHECA_id_card_expired_desc = "身份证号已过期"; //身份证号已过期
	/**
	 * SHOP codes start here and cover request parameters, keys, application state and limits.
	 */
	public static final String SHOP_missing_authtemplate_param = "SHOP.missing_authtemplate_param"; //缺少授权模板参数
	public static final String SHOP_missing_authtemplate_param_desc = "缺少授权模板参数"; //缺少授权模板参数
	public static final String SHOP_app_invoke_excess_limitation = "SHOP.app_invoke_excess_limitation"; //应用调用服务次数超限
	public static final String SHOP_app_invoke_excess_limitation_desc = "应用调用服务次数超限"; //应用调用服务次数超限
	public static final String SHOP_invoke_isp_error = "SHOP.invoke_isp_error"; //调用服务接口错误
	public static final String SHOP_invoke_isp_error_desc = "调用服务接口错误"; //调用服务接口错误
	public static final String SHOP_invalid_openid_param = "SHOP.invalid_openid_param"; //无效的open_id参数
	public static final String SHOP_invalid_openid_param_desc = "无效的open_id参数"; //无效的open_id参数
	public static final String SHOP_cache_page_param_error = "SHOP.cache_page_param_error"; //缓存签名参数错误
	public static final String SHOP_cache_page_param_error_desc = "缓存签名参数错误"; //缓存签名参数错误
	/**
	 * Signing with the platform private key has two codes, one for returned results and one for
	 * page parameters.
	 */
	public static final String SHOP_sign_system_param_error = "SHOP.sign_system_param_error"; //用认证平台私钥加签返回结果错误
	public static final String SHOP_sign_system_param_error_desc = "用认证平台私钥加签返回结果错误"; //用认证平台私钥加签返回结果错误
	public static final String SHOP_sign_page_param_error = "SHOP.sign_page_param_error"; //用认证平台私钥加签页面参数错误
	public static final String SHOP_sign_page_param_error_desc = "用认证平台私钥加签页面参数错误"; //用认证平台私钥加签页面参数错误
	/**
	 * The merchant public key is used both to verify signatures and to encrypt, and each has its
	 * own code.
	 */
	public static final String SHOP_verify_sign_app_public_key_error = "SHOP.verify_sign_app_public_key_error"; //用商户公钥验签错误
	public static final String SHOP_verify_sign_app_public_key_error_desc = "用商户公钥验签错误"; //用商户公钥验签错误
	/**
	 * This value joins SHOP and the reason with an underscore instead of a dot, so it does not
	 * share the "SHOP." prefix of its neighbours.
	 */
	public static final String SHOP_encode_public_key_error  = "SHOP_encode_public_key_error"; //用商户公钥加密错误
	public static final String SHOP_encode_public_key_error_desc = "用商户公钥加密错误"; //用商户公钥加密错误
	public static final String SHOP_decode_private_key_error = "SHOP.decode_private_key_error"; //用认证平台私钥解密错误
	public static final String SHOP_decode_private_key_error_desc = "用认证平台私钥解密错误"; //用认证平台私钥解密错误
	/**
	 * Each required request field (method, charset, sign, params) has its own missing-parameter
	 * code, and charset also has an invalid-value code.
	 */
	public static final String SHOP_missing_method_param = "SHOP.missing_method_param"; //缺少method参数
	public static final String SHOP_missing_method_param_desc = "缺少method参数"; //缺少method参数
	public static final String SHOP_invalid_charset_param = "SHOP.invalid_charset_param"; //无效charset参数
	public static final String SHOP_invalid_charset_param_desc = "无效charset参数"; //无效charset参数
	public static final String SHOP_missing_charset_param = "SHOP.missing_charset_param"; //缺少charset参数
	public static final String SHOP_missing_charset_param_desc = "缺少charset参数"; //缺少charset参数
	public static final String SHOP_missing_sign_param = "SHOP.missing_sign_param"; //缺少sign参数
	public static final String SHOP_missing_sign_param_desc = "缺少sign参数"; //缺少sign参数
	public static final String SHOP_missing_params_param = "SHOP.missing_params_param"; //缺少params参数
	public static final String SHOP_missing_params_param_desc = "缺少params参数"; //缺少params参数
	public static final String SHOP_invalid_channel_param = "SHOP.invalid_channel_param"; //无效的channel参数
	public static final String SHOP_invalid_channel_param_desc = "无效的channel参数"; //无效的channel参数
	/**
	 * Application state has two codes: one for the lifecycle status and one for the running state.
	 */
	public static final String SHOP_invalid_app_status = "SHOP.invalid_app_status"; //应用生命周期状态错误
	public static final String SHOP_invalid_app_status_desc = "应用生命周期状态错误"; //应用生命周期状态错误
	public static final String SHOP_invalid_appruntime_state = "SHOP.invalid_appruntime_state"; //应用运行状态错误
	public static final String SHOP_invalid_appruntime_state_desc = "应用运行状态错误"; //应用运行状态错误
	/**
	 * Channel-provider app_id codes are separate from the application app_id codes further down,
	 * so the two ids are reported apart.
	 */
	public static final String SHOP_invalid_platform_appid_param = "SHOP.invalid_platform_appid_param"; //无效的渠道商app_id参数
	public static final String SHOP_invalid_platform_appid_param_desc = "无效的渠道商app_id参数"; //无效的渠道商app_id参数
	public static final String SHOP_missing_platform_appid_param = "SHOP.missing_platform_appid_param"; //缺少渠道商的app_id参数
	public static final String SHOP_missing_platform_appid_param_desc = "缺少渠道商的app_id参数"; //缺少渠道商的app_id参数
	/**
	 * This is the general unknown-error code for the SHOP group.
	 */
	public static final String SHOP_unknow_error = "SHOP.unknow_error"; //未知错误
	public static final String SHOP_unknow_error_desc = "未知错误"; //未知错误
	public static final String SHOP_invalid_appid_param = "SHOP.invalid_appid_param"; //无效的app_id参数
	public static final String SHOP_invalid_appid_param_desc = "无效的app_id参数"; //无效的app_id参数
	public static final String SHOP_missing_appid_param = "SHOP.missing_appid_param"; //缺少app_id参数
	public static final String SHOP_missing_appid_param_desc = "缺少app_id参数"; //缺少app_id参数
	public static final String SHOP_token_invalid = "SHOP.token_invalid"; //token已经失效
	public static final String SHOP_token_invalid_desc = "token已经失效"; //token已经失效
	public static final String SHOP_user_not_regist = "SHOP.user_not_regist"; //用户未注册
	public static final String SHOP_user_not_regist_desc = "用户未注册"; //用户未注册
	/**
	 * This code is for a failed check of the billing policy.
	 */
	public static final String SHOP_bill_auth_fail = "SHOP.bill_auth_fail"; //计费策略校验失败
	public static final String SHOP_bill_auth_fail_desc = "计费策略校验失败"; //计费策略校验失败
	/**
	 * From here on most SHOP values use an underscore after the prefix, so any matching by prefix
	 * has to allow both forms.
	 */
	public static final String SHOP_rate_limit_auth_fail = "SHOP_rate_limit_auth_fail"; //超过最大并发限制
	public static final String SHOP_rate_limit_auth_fail_desc = "超过最大并发限制"; //超过最大并发限制
	public static final String SHOP_rate_authtype_count_fail = "SHOP_rate_authtype_count_fail"; //超过测试账号认证次数上限
	/**
	 * Unlike the other message fields, this one ends in _dec rather than _desc.
	 */
	public static final String SHOP_rate_authtype_count_fail_dec = "超过测试账号认证次数上限"; //超过测试账号认证次数上限
	/**
	 * Redirect-address checks separate an application with no registered address from one whose
	 * address does not match.
	 */
	public static final String SHOP_redirect_uri_not_register = "SHOP_redirect_uri_not_register"; //应用未注册回调地址
	public static final String SHOP_redirect_uri_not_register_desc = "应用未注册回调地址"; //应用未注册回调地址
	public static final String SHOP_redirect_uri_not_match = "SHOP_redirect_uri_not_match"; //应用回调地址不匹配
	public static final String SHOP_redirect_uri_not_match_desc = "应用回调地址不匹配"; //应用回调地址不匹配
	/**
	 * Both length messages end with a colon and hold no limit number, so the text is incomplete
	 * unless something is appended to it.
	 */
	public static final String SHOP_sub_app_id_too_long = "SHOP_sub_app_id_too_long"; //二级应用appid过长，不能超过:
	public static final String SHOP_sub_app_id_too_long_desc = "二级应用appid过长，不能超过:"; //二级应用appid过长，不能超过:
	public static final String SHOP_sub_app_name_too_long = "SHOP_sub_app_name_too_long"; //二级应用appname过长，不能超过:
	public static final String SHOP_sub_app_name_too_long_desc = "二级应用appname过长，不能超过:"; //二级应用appname过长，不能超过:
	/**
	 * A sub-application name that is empty and a sub-application that already exists each have
	 * their own code.
	 */
	public static final String SHOP_sub_app_name_not_null = "SHOP_sub_app_name_not_null"; //二级应用appname不能为空
	public static final String SHOP_sub_app_name_not_null_desc = "二级应用appname不能为空"; //二级应用appname不能为空
	public static final String SHOP_sub_app_is_exist = "SHOP_sub_app_is_exist"; //二级应用已存在,请重新生成！
	public static final String SHOP_sub_app_is_exist_desc = "二级应用已存在,请重新生成！"; //二级应用已存在,请重新生成！
	/**
	 * The sub-application IP-check code keeps the SHECA prefix with a dot, while the other
	 * sub-application codes use SHOP with an underscore.
	 */
	public static final String SHECA_authentication_fail_subapp = "SHECA.authentication_fail_subapp"; //二级应用IP鉴权失败
	public static final String SHECA_authentication_fail_subapp_desc = "二级应用IP鉴权失败"; //二级应用IP鉴权失败
	/**
	 * The message asks the user to contact an administrator when the sub-application cannot be
	 * found.
	 */
	public static final String SHOP_sub_app_not_exist = "SHOP_sub_app_not_exist"; //二级应用不存在，请联系管理员
	public static final String SHOP_sub_app_not_exist_desc = "二级应用不存在，请联系管理员"; //二级应用不存在，请联系管理员
}
