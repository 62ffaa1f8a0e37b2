/*
 * Defines numeric result codes for identity checks and, next to almost every code, a Chinese
 * message string ending in _desc (or _DESC) that carries its text. The class holds only public
 * static final constants with constant initializers and has no methods or state. Java therefore
 * copies each value into every class that reads it at compile time, so a changed number or text
 * reaches a caller only once that caller is recompiled. Codes come in blocks, one per kind of
 * check or upstream source, each block using its own numeric range. Zero means success, most
 * failures are negative, but several blocks use positive numbers for pass, fail or error results.
 */
package com.garlator.common.constant;

/**
 * 错误码
 **/
public class AuthErrorCode {
    //base
    public static final int     success = 0; //前后台-成功
    /**
     * None of the success strings on this and the next lines has an int of its own, so code 0 is
     * the one code with several message texts: general success, face recognition passed, SMS sent,
     * SMS verified, certificate verified, billing done, mobile number matched and real-name
     * matched.
     */
    public static final String  success_common = "成功"; //中文-成功
    public static final String  success_face_anth_desc = "人脸识别成功，用户身份信息审核已通过"; //中文-成功//人脸识别成功
    public static final String  success_send_sms_desc = "短信发送成功";
    public static final String  success_sms_auth_desc = "短信验证成功";
    public static final String  success_cert_auth_desc = "证书认证成功";//成功
    public static final String  success_bill_perform_desc = "计费成功";
    public static final String  success_mobile_desc = "手机号比对成功";//成功
    public static final String  success_idcard_desc = "实名比对成功";


    //老库
    public static final int not_judged = -1;//-1无法判定	公安认证后的结果,0,1,2,3
    public static final String not_judged_desc = "无法判定，用户身份信息审核结果未定";
    /**
     * Same value, -3, as FACE_RECOGNITION_EX_PHOTO_WORSE below; both messages say the photo
     * quality check failed, so the two constants are interchangeable as numbers.
     */
    public static final int photo_disqualify = -3;//-3照片质量不合格	人脸识别时图片质量不合格,系统驳回
    public static final String photo_disqualify_desc = "未通过，照片质量不合格";

    /**
     * -12 lies apart from every other block; no other constant in the class uses it, so it can be
     * tested without clashing with another group.
     */
    public static final int name_notsame_error = -12;//未通过，姓名不一致
    public static final String name_notsame_error_desc = "未通过，姓名不一致";

    //----------------------------------------------------------通用错误码
    public static final int client_type_error = -18; //不合法的客户端类型
    public static final String client_type_error_desc = "无效的客户端类型";
    public static final int client_type_not_match = -19; //照片文件与客户端类型无法匹配
    public static final String client_type_not_match_desc = "照片与客户端类型不匹配";
    public static final int id_null=-20; //参数校验身份证为空
    public static final String id_null_desc = "身份证号码为必填项";
    public static final int id_error=-21;//参数校验身份证格式错误
    public static final String id_error_desc = "身份证号码格式不正确";
    public static final int name_null=-22; //参数校验姓名为空
    public static final String name_null_desc = "姓名为必填项";
    /**
     * The message states the limit the name check uses: at most 50 characters. A code that changes
     * that limit needs this text changed with it, since the text is what the user reads.
     */
    public static final int name_error=-23;//参数校验姓名长度
    public static final String name_error_desc = "姓名长度在50字以内";
    public static final int photo_null=-24; //参数校验照片为空
    public static final String photo_null_desc = "照片为必填项";
    public static final int photo_error=-25; //参数校验照片格式错误
    public static final String photo_error_desc = "照片格式不正确";
    /**
     * -26 is also the value of JUNYU_COMPARE_DETECTION_FACE_RECOGNITION and
     * FACE_RECOGNITION_EX_FACEPHOTO_FAILURE, and cloud_error's -27 matches the two multiple-face
     * constants, so a bare -26 or -27 can mean a field-format error or a face-detection result.
     */
    public static final int sex_error = -26; //性别格式错误
    /**
     * Both this message and cloud_error_desc say the only accepted values are 1 or 2; any other
     * input, including 0 or an empty field, falls under these codes.
     */
    public static final String sex_error_desc = "性别格式错误，只能为1或2";
    public static final int cloud_error = -27; //市民云格式错误
    public static final String cloud_error_desc = "市民云格式错误，只能为1或2";
    /**
     * The message says a person older than 18 should choose ID-card authentication, so despite the
     * certificate-type name, this code reports an age rule; certpye_expired next to it reports an
     * expired ID card.
     */
    public static final int certpye_error = -28; //认证错误
    public static final String certpye_error_desc = "年龄超过18周岁，请选择使用身份证认证";
    public static final int certpye_expired = -29; //认证错误
    public static final String certpye_expired_desc = "身份证有效期过期";
    public static final int checkNum_error = -30;//B证审批编号错误
    public static final String checkNum_error_desc = "B证审批编号错误";
    /**
     * -89 sits just before the -90 block and marks a status value that is not valid, not a missing
     * parameter; parameter_null is the code for an empty value.
     */
    public static final int status_invalid = -89;//状态无效
    public static final String status_invalid_desc = "状态无效";

    /**
     * The block from -90 to -98 covers problems common to every request: empty parameters, bad
     * JSON, how the calling application authenticates, network failures on the two proxies, and a
     * general system error at -98.
     */
    public static final int parameter_null = -90; //参数校验为空
    public static final String parameter_null_desc = "参数为空";
    public static final int json_error = -91; //json格式错误
    public static final String json_error_desc = "数据格式错误";

    public static final int app_cert_null = -92; //接入应用未配置身份证书
    public static final String app_cert_null_desc = "接入应用未配置身份证书";
    /**
     * One code, -93, has two message strings, one for a bad signature and one for a bad password;
     * the number alone does not tell which check failed, only the chosen text does.
     */
    public static final int app_verify_error = -93; //接入应用鉴权失败，验证签名或密码错误
    public static final String app_verify_sign_error_desc = "接入应用鉴权失败，验证签名错误";
    public static final String app_verify_pwd_error_desc = "接入应用鉴权失败，验证密码错误";
    public static final int app_auth_error = -94; //接入应用鉴权失败，无权访问该服务
    public static final String app_auth_error_desc = "接入应用鉴权失败，无认证服务权限";
    /**
     * -95 reports that the caller's IP address is not on the allowed list, separate from -94,
     * which covers an application without permission for the authentication service.
     */
    public static final int app_ip_error = -95; //接入应用鉴权失败，校验IP白名单错误
    public static final String app_ip_error_desc = "接入应用鉴权失败，校验IP白名单错误";

    /**
     * rkk_proxy_error (-96) and face_proxy_error (-97) carry the same text, a system network
     * error, so a user sees one message while the numbers still tell the population-database proxy
     * apart from the face proxy.
     */
    public static final int rkk_proxy_error = -96;//网络超时
    public static final String rkk_proxy_error_desc = "系统网络异常";
    public static final int face_proxy_error = -97;//网络超时
    public static final String face_proxy_error_desc = "系统网络异常";
    public static final int system_error = -98;
    public static final String system_error_desc = "系统异常";

    //----------------------------------------------------------人口库查询错误
    public static final int rkk_proxy_pwd_error = -99; //用户名密码错误
    public static final String rkk_proxy_pwd_error_desc = "查询出错";
    public static final int rkk_proxy_param_error = -100; //参数错误
    public static final String rkk_proxy_param_error_desc = "姓名或证件号码为空";
    /**
     * -101 means the population database returned no record for the person, unlike -102, where the
     * query itself failed, and -103, where the reply could not be parsed.
     */
    public static final int rkk_proxy_not_find_error = -101; //人口库查无此人
    public static final String rkk_proxy_not_find_error_desc = "人口库查无此人";
    public static final int rkk_proxy_interface_error = -102; //人口库查询出错
    public static final String rkk_proxy_interface_error_desc = "人口库查询出错";
    public static final int rkk_proxy_res_error = -103; //人口库返回数据解析失败
    public static final String rkk_proxy_res_error_desc = "人口库返回数据格式错误";
    public static final int rkk_proxy_sign_error = -104; //签名失败
    public static final String rkk_proxy_sign_error_desc = "通信证书签名失败";

    //----------------------------------------------------------人脸服务错误
    public static final int face_proxy_res_error = -105; //返回数据解析失败
    public static final String face_proxy_res_error_desc = "返回数据格式错误";
    public static final int face_proxy_verify_sign_error = -106; //返回数据验证签名失败
    public static final String face_proxy_verify_sign_error_desc = "返回数据验证签名失败";

    /**
     * Though it sits after the face-service codes, -107 uses the rkk_proxy prefix and reports that
     * name and ID number do not match each other.
     */
    public static final int rkk_proxy_disagree_error = -107; //姓名和证件号码比对不一致
    public static final String rkk_proxy_disagree_error_desc = "姓名和证件号码比对不一致";

    //----------------------------------------------------------短信验证错误
    public static final int sms_null = -110; //无短信验证
    public static final String sms_null_desc = "无短信验证信息";
    public static final int sms_timeout = -111; //已失效
    public static final String sms_timeout_desc = "短信验证码已经失效";
    public static final int sms_not_equal = -112; //验证码不匹配
    public static final String sms_not_equal_desc = "短信验证码错误";

    //----------------------------------------------------------证书验证错误
    public static final int cert_not_yet_valid = -120; //证书尚未生效
    public static final String cert_not_yet_valid_desc = "证书尚未生效";
    public static final int cert_expired = -121; //证书已经过期
    public static final String cert_expired_desc = "证书已经过期";
    public static final int cert_invalid_key = -122; //不合法的密钥
    public static final String cert_invalid_key_desc = "证书包含了无效的密钥";
    public static final int cert_error = -123; //证书解析错误
    public static final String cert_error_desc = "证书解析错误";
    public static final int cert_no_such_alg = -124; //不支持的算法
    public static final String cert_no_such_alg_desc = "证书包含不支持的算法";
    public static final int cert_no_such_provide = -125; //不支持的算法提供者
    public static final String cert_no_such_provide_desc = "不支持算法提供者";
    public static final int cert_signature_provide = -126; //无效的签名信息
    public static final String cert_signature_provide_desc = "证书包含了无效的签名信息";
    public static final int cert_chain_provide = -127; //证书无效
    public static final String cert_chain_provide_desc = "证书链验证失败";
    public static final int alg_type_not_correspond = -128; //算法与密钥不对应
    public static final String alg_type_not_correspond_desc = "算法与密钥类型不匹配";

    /**
     * -129 is a signature check that failed on its own, separate from cert_signature_provide
     * (-126), which reports a certificate holding invalid signature data.
     */
    public static final int verify_sign_error = -129; //签名验证失败
    public static final String verify_sign_error_desc = "签名验证失败";

    //----------------------------------------------------------接口通用验证错误
    public static final int audit_apply_no_log = -130; //无认证失败的日志
    public static final String audit_apply_no_log_desc = "无认证失败的日志";

    public static final int audit_apply_exist = -131; //重复提交人工审核申请
    public static final String audit_apply_exist_desc = "不能重复提交人工审核申请";

    /**
     * -133 rejects a time range whose start is not before its end; -134 rejects a time string that
     * does not follow the pattern given in its message, year-month-day then hour:minute:second, as
     * SimpleDateFormat writes it.
     */
    public static final int starttime_befor_entime = -133; //开始时间应该小于结束时间
    public static final String starttime_befor_entime_desc = "开始时间应当小于结束时间";
    public static final int date_format_error = -134; //时间格式错误
    public static final String date_format_error_desc = "时间格式错误(应为yyyy-MM-dd HH:mm:ss)";

    //----------------------------------------------------------分布式服务调用错误
    //户政
    public static final int residents_auth_repeat = -201; //户政重复处理
    public static final String residents_auth_repeat_desc = "不能重复处理认证请求";
    public static final int residents_auth_notapply = -202; //未收到请求
    public static final String residents_auth_notapply_desc = "还未接收到市民信箱的认证请求";

    //计费
    public static final int billing_auth_failed = -203; //计费授权失败
    public static final String billing_auth_failed_desc = "计费授权失败";


    //----------------------------------------------------------公安认证服务调用错误
    public static final int nciic_query_error = -301; //身份信息查询失败
    public static final String nciic_query_error_desc = "身份信息查询失败";
    public static final int nciic_query_param = -302; //姓名，身份证号或照片为空
    public static final String nciic_query_param_desc = "身份信息查询条件不足";
    public static final int nciic_query_id_error = -303; //身份证号核查不一致
    public static final String nciic_query_id_error_desc = "身份证号核查不一致";
    public static final int nciic_query_name_error = -304; //姓名核查不一致
    public static final String nciic_query_name_error_desc = "姓名核查不一致";
    public static final int nciic_query_nophoto_error = -305; //库中无照片
    public static final String nciic_query_nophoto_error_desc = "库中无照片";
    public static final int nciic_query_nciic_error = -306; //公安部接口调用异常
    public static final String nciic_query_nciic_error_desc = "公安部接口调用异常";

    public static final int nciic_compare_not_macth_error = -307; //比对不一致
    public static final String nciic_compare_not_macth_error_desc = "比对不一致";

    public static final int nciic_compare_other_error = -308; //公安部接口其他错误
    public static final String nciic_compare_other_error_desc = "接口返回错误";

    public static final int nciic_compare_error = -309; //公安部接口调用异常
    public static final String nciic_compare_error_desc = "接口调用异常";

    public static final int nciic_compare_not_find_data = -310; //库中无此号
    public static final String nciic_compare_not_find_data_desc = "库中无此号";

    //计费
    public static final int billing_product_disabled = -401; //产品不可用
    public static final String billing_product_disabled_desc = "产品不可用";
    public static final int billing_account_disabled = -402; //账户不可用
    public static final String billing_account_disabled_desc = "账户不可用";
    public static final int billing_no_ok_order = -403; //无有效的产品订购关系
    public static final String billing_no_ok_order_desc = "无有效的产品订购关系";
    public static final int billing_availamount_lack = -404; //账户余额不足
    public static final String billing_availamount_lack_desc = "账户余额不足";
    public static final int billing_credit_exceed = -405; //超出账户信用额度
    public static final String billing_credit_exceed_desc = "超出账户信用额度";
    public static final int billing_account_unexits = -406; //计费账户不存在
    public static final String billing_account_unexits_desc = "计费账户不存在";
    public static final int billing_product_unexits = -407; //产品不存在
    public static final String billing_product_unexits_desc = "产品不存在";
    public static final int billing_perform_failed = -408; //计费失败
    public static final String billing_perform_failed_desc = "计费失败";
    public static final int billing_withhold_permission = -409; //无计费代扣权限
    public static final String billing_withhold_permission_desc = "无计费代扣权限";
    public static final int billing_policyconfig_unexits = -410; //未配置有效计费策略
    public static final String billing_policyconfig_unexits_desc = "未配置有效计费策略";

    //----------------------------------------------------------公安部接口调用错误
    public static final int junyu_query_error = -500; //公安部接口调用错误
    public static final String junyu_query_error_desc = "接口查询失败";
    public static final int junyu_query_empty_error = -501; //公安部接口调用错误
    public static final String junyu_query_empty_error_desc = "库中无此号，请核实";
    public static final int junyu_query_not_match_error = -502; //公安部接口调用错误
    public static final String junyu_query_not_match_error_desc = "姓名与身份证号不匹配";
    public static final int junyu_query_nophoto_error = -503; //公安部接口调用错误
    public static final String junyu_query_nophoto_error_desc = "库中无照片";
    public static final int junyu_ocr_error = -504; //公安部接口调用失败
    public static final String junyu_ocr_error_desc = "接口调用失败";
    public static final int junyu_ocr_photo_error = -505; //公安部接口调用失败
    public static final String junyu_ocr_photo_error_desc = "上传照片文件太大";
    public static final int junyu_ocr_recognition_error = -506; //公安部接口调用失败
    public static final String junyu_ocr_recognition_error_desc = "OCR识别失败";
    public static final int junyu_compare_error = -507; //公安部接口调用失败
    public static final String junyu_compare_error_desc = "接口调用失败";
    public static final int junyu_compare_not_equals_error = -508; //公安部接口调用失败
    public static final String junyu_compare_not_equals_error_desc = "比对失败";
    public static final int junyu_compare_other_error = -509; //公安部接口其他错误
    public static final String junyu_compare_other_error_desc = "接口返回错误";
    public static final int junyu_compare_name_wrong_format = -510; //姓名格式不正确
    public static final String junyu_compare_name_wrong_format_desc = "姓名格式不正确";
    public static final int junyu_compare_idcard_wrong_format = -511; //身份证格式不正确
    public static final String junyu_compare_idcard_wrong_format_desc = "身份证格式不正确";
    public static final int junyu_compare_photo_wrong_format = -512; //照片格式不正确
    public static final String junyu_compare_photo_wrong_format_desc = "照片格式不正确";
    /**
     * The message names the size limit, 600 kb, while PICTURE_COMPRESS_SIZE below reports images
     * under 10k, so an upload passes both checks only when it is between those two sizes.
     */
    public static final int junyu_compare_photo_too_size = -513; //照片文件过大
    public static final String junyu_compare_photo_too_size_desc = "照片文件过大，大于600kb";
    public static final int junyu_compare_not_find_data = -514; //库中无此人
    public static final String junyu_compare_not_find_data_desc = "库中无此人";
    public static final int junyu_compare_face_detection_failed = -515; //检测人脸失败
    public static final String junyu_compare_face_detection_failed_desc = "检测人脸识别";
    public static final int junyu_compare_detect_multiple_faces = -516; //检测到多张人脸
    public static final String junyu_compare_detect_multiple_faces_desc = "检测到多张人脸";

    //----------------------------------------------------------银联接口戳遇到的错误
    public static final int chinaums_error = -510;
    public static final String chinaums_error_desc = "接口调用失败";
    /**
     * The message string paired with this -511 code is named chinaums_ocr_photo_error_desc, not
     * after the card error, so a search by the code's own name does not find its text.
     */
    public static final int chinaums_invalid_card_error = -511;
    public static final String chinaums_ocr_photo_error_desc = "无效卡";
    public static final int chinaums_invalid_id_error = -512;
    public static final String chinaums_invalid_id_error_desc = "无效证件号";
    public static final int chinaums_invalid_mobile_error = -513;
    public static final String chinaums_invalid_mobile_error_desc = "无效手机号";
    public static final int chinaums_invalid_name_error = -514;
    public static final String chinaums_invalid_name_error_desc = "无效姓名";
    public static final int chinaums_not_match_error = -515;
    public static final String chinaums_not_match_error_desc = "验证不一致";
    /**
     * -516 to -519 split a three-field check of mobile, ID number and name: all three differ, only
     * the mobile matches, mobile and ID match but not the name, or mobile and name match but not
     * the ID.
     */
    public static final int chinaums_3_not_match_error = -516;
    public static final String chinaums_3_not_match_error_desc = "手机号、证件号、姓名不一致";
    public static final int chinaums_3_1002_error = -517;
    public static final String chinaums_3_1002_error_desc = "手机号一致，证件号和姓名不一致";
    public static final int chinaums_3_1003_error = -518;
    public static final String chinaums_3_1003_error_desc = "手机号和证件号一致，姓名不一致";
    public static final int chinaums_3_1004_error = -519;
    public static final String chinaums_3_1004_error_desc = "手机号和姓名一致，证件号不一致";
    //----------------------------------------------------------支付宝接口戳遇到的错误
    public static final int alipay_error = -520;
    public static final String alipay_error_desc = "接口调用失败";
    public static final int alipay_not_real_error = -521;
    public static final String alipay_not_real_error_desc = "未实名";

    //----------------------------------------------------------腾讯eid接口戳遇到的错误
    public static final int eid_error = -530;
    public static final String eid_error_desc = "接口调用失败";
    public static final int eid_param_error = -531;
    public static final String eid_param_error_desc = "参数错误";
    public static final int eid_request_error = -532;
    public static final String eid_request_error_desc = "请求错误";
    public static final int eid_identified_error = -533;
    public static final String eid_identified_error_desc = "认证错误";

    //----------------------------------------------------------运营商算话接口戳遇到的错误
    public static final int suanhua_error = -540;
    public static final String suanhua_error_desc = "接口调用失败";
    public static final int suanhua_not_equal = -541;
    public static final String suanhua_not_equal_desc = "比对不一致";
    public static final int suanhua_query_null = -542;
    public static final String suanhua_query_null＿desc = "未查询到数据";
    public static final int suanhua_not_support = -543;
    public static final String suanhua_not_support＿desc = "此号码暂不支持核查";
    public static final int suanhua_no_valid_arrangement = -544;
    public static final String suanhua_no_valid_arrangement＿desc = "无有效合约";
    public static final int suanhua_param_error = -545;
    public static final String suanhua_param_error＿desc = "请求参数错误";
    public static final int suanhua_photo_error = -546;
    public static final String suanhua_photo_error＿desc = "获取照片失败";

    //----------------------------------------------------------微信接口戳遇到的错误
    public static final int wechat_error = -550;
    public static final String wechat_error_desc = "接口调用失败";

    //----------------------------------------------------------qq接口戳遇到的错误
    public static final int qq_error = -560;
    public static final String qq_error_desc = "接口调用失败";


    //----------------------------------------------------------优图接口戳遇到的错误
    public static final int youtu_compare_error = 821;
    public static final String youtu_compare_error_desc = "调用引擎接口出错";

    public static final int youtu_error = 827;
    public static final String youtu_error_desc = "未找到与身份信息匹配的照片或照片匹配错误，请通过其他方式进行实名认证";
    public static final int youtu_user_verify_error = 826;
    public static final String youtu_user_verify_error_desc = "身份验证没有通过";
    //optimal result parse error
    public static final int youtu_data_resolve_error = 828;
    public static final String youtu_data_resolve_error_desc = "数据解析出错";

    /**
     * 829 reports a face video judged to be forged and 830 a fault in the engine service; 831 and
     * 832 below report errors returned by the cloud SDK and by the SaaS service.
     */
    public static final int YOUTU_FACE_ANTI_FAKE_ERROR = 829;
    public static final String YOUTU_FACE_ANTI_FAKE_ERROR_DESC = "伪造人脸视频";

    public static final int YOUTU_FACE_ANTI_SYSYTEM_ERROR = 830;
    public static final String YOUTU_FACE_ANTI_SYSYTEM_ERROR_DESC = "引擎服务异常";

    public static final int YOUTU_SDK_API_ERROR = 831;//优图sdk校验返回
    public static final String YOUTU_SDK_API_ERROR_DESC = "腾讯云服务接口异常";

    public static final int YOUTU_SAAS_SDK_ERROR = 832;//优图saas服务校验返回
    public static final String YOUTU_SAAS_SDK_ERROR_DESC = "调用腾讯云服务异常";


    /**
     * -950 is a single generic call-failure code, with nothing else in its range.
     */
    public static final int eshimin_error = -950;
    public static final String eshimin_error_desc = "接口调用失败";


    //保留错误码
    public static final int youtu_no_data_error = -12000;
    public static final String youtu_no_data_error_desc = "未找到与身份信息匹配的照片或照片匹配错误";

    //----------------------------------------------------------地理位置接口
    public static final int location_no_data_error = -1000;
    public static final String location_no_data_error_desc = "无数据";
    
    public static final int location_data_not_match_error = -1001;
    public static final String location_data_not_match_error_desc = "比对不一致";
    
    public static final int location_data_error_detail = -1002;
    public static final String location_data_error_detail_desc = "国籍比对不一致";

    /**
     * Its paired message string is spelled location_date_not_offline_realname_desc, with "date"
     * where the code has "data".
     */
    public static final int location_data_not_offline_realname = -1003;
    public static final String location_date_not_offline_realname_desc = "用户未进行高级实名认证";

    public static final int location_data_id_card_expiry = -1004;
    public static final String location_data_id_card_expiry_desc = "证件已过期";

    //----------------------------------------------------------电信历史轨迹接口
    public static final int longze_not_equal = 2;
    public static final String longze_not_equal_desc = "比对不一致";

    public static final int longze_cannot_valid = 3;
    public static final String longze_cannot_valid_desc = "无法验证";

    public static final int longze_query_error = -1100;
    public static final String longze_query_error_desc = "接口查询失败";

    public static final int longze_query_nophoto_error = -1101;
    public static final String longze_query_nophoto_error_desc = "库中无照片";

    public static final int longze_query_idno_error = -1102;
    public static final String longze_query_idno_error_desc = "身份证格式不正确";

    public static final int longze_not_found = -1103;
    public static final String longze_not_found_desc = "未查到数据";

    public static final int longze_check_not_found = -1104;
    public static final String longze_check_not_found_desc = "查无此记录";

    /**
     * -1105 means the number belongs to the person and -1106 that it does not, so a positive check
     * result here is still a negative number.
     */
    public static final int longze_check_self = -1105;
    public static final String longze_check_self_desc = "本人";

    public static final int longze_check_non_self = -1106;
    public static final String longze_check_non_self_desc = "非本人";

    public static final int longze_check_non_checkresult = -1107;
    public static final String longze_check_non_checkresult_desc = "未查到返回结果";

    public static final int longze_check_send_request_exception = -1108;
    public static final String longze_check_send_request_exception_desc = "发送请求异常";

    public static final int longze_check_no_permission = -1109;
    public static final String longze_check_no_permission_desc = "无对应接口权限";

    public static final int longze_check_param_empty = -1110;
    public static final String longze_check_param_empty_desc = "参数为空";

    public static final int longze_check_information_does_not_match = -1111;
    public static final String longze_check_information_does_not_match_desc = "需求方信息不匹配";

    public static final int longze_check_unable_to_decrypt = -1112;
    public static final String longze_check_unable_to_decrypt_desc = "无法正常解密参数";

    public static final int longze_check_param_error = -1113;
    public static final String longze_check_param_error_desc = "参数错误";

    public static final int longze_check_system_error = -1114;
    public static final String longze_check_system_error_desc = "系统错误";

    /**
     * A message string with no int beside it, meaning the request succeeded; it is the only text
     * in the civil group that reports success.
     */
    public static final String civil_request_success = "请求成功";
    //----------------------------------------------------------电信用户状态接口
    public static final int civilUser_already_exist_error = -1200;
    public static final String civilUser_already_exist_error_desc = "用户已存在";

    public static final int civilUser_not_error = -1201;
    public static final String civilUser_not_error_desc = "用户不存在";

    public static final int time_not_user_error = -1202;
    public static final String time_not_user_error_desc = "该时间段没有查询到用户";

    public static final int civil_auth_error = -1203;
    public static final String civil_auth_error_desc = "未实名认证";

    public static final int civil_mobile_error = -1204;
    public static final String civil_mobile_error_desc = "手机号比对不一致";

    public static final int civil_system_error = 9999;
    public static final String civil_system_error_desc = "系统异常";


    //----------------------------------------------------------南京一卡通
    public static final int nanjinOneCard_compare_name_idno_not_equal = -1301;
    public static final String nanjinOneCard_compare_name_idno_not_equal_desc = "身份证号码姓名不一致";

    public static final int nanjinOneCard_compare_no_idno = -1302;
    public static final String nanjinOneCard_compare_not_equals_error_desc = "库中无此号";

    public static final int nanjinOneCard_compare_other_error = -1304;
    public static final String nanjinOneCard_compare_other_error_desc = "数据非法";

    public static final int nanjinOneCard_compare_idCard_success_data_error = -1303;
    public static final String nanjinOneCard_compare_idCard_success_data_error_desc = "系统判断为不同人";

    public static final int nanjinOneCard_compare_face_find_system_error = -1306;
    public static final String nanjinOneCard_compare_face_find_system_error_desc = "人脸识别系统异常";

    /**
     * The int name has a double underscore before "error" and its text name a single one, so the
     * pair cannot be found by swapping one suffix for the other.
     */
    public static final int nanjinOneCard_compare_face_find__error = -1307;
    public static final String nanjinOneCard_compare_face_find_error_desc = "认证失败";
    public static final int nanjinOneCard_compare_send_request_error = -1308;
    public static final String nanjinOneCard_compare_send_request_error_desc = "调用接口异常";

    public static final int nanjinOneCard_query_nophoto_error = -1309;
    public static final String nanjinOneCard_query_nophoto_error_desc = "库中无照片";
    //----------------------------------------------------------腾讯全球版本 eid
    public static final int tencent_eid_save_user_info_error = -1401;
    public static final String tencent_eid_save_user_info_error_desc = "保存用户信息失败";
    // 易索 成都电子证照系统请求校验返回异常

    public static final int yisuo_check_equal_success_0000000 = 0;
    public static final String yisuo_check_equal_success_desc = "验证成功";

    public static final int yisuo_check_biz_sequence_id_null_0101112 = -1501;
    public static final String yisuo_check_biz_sequence_id_null_0101112_desc = "报文签名数据为空";

    public static final int yisuo_check_image_size_error_0102117 = -1502;
    public static final String yisuo_check_image_size_error_0102117_desc = "图片格式错误或超大";

    public static final int yisuo_check_sign_error_0201103 = -1503;
    public static final String yisuo_check_sign_error_0201103_desc = "报文参数签名值校验不通过";

    public static final int yisuo_check_app_no_register_0201101 = -1504;
    public static final String yisuo_check_app_no_register_0201101_desc = "应用没有注册";

    public static final int yisuo_check_biz_time_expiration_0201102 = -1505;
    public static final String yisuo_check_biz_time_expiration_0201102_desc = "业务时间已经过期";

    public static final int yisuo_check_permission_denied_0201104 = -1506;
    public static final String yisuo_check_permission_denied_0201104_desc = "应用没有权限访问";

    public static final int yisuo_check_backend_error_0202001 = -1507;
    public static final String yisuo_check_backend_error_0202001_desc = "请求后端服务错误";

    public static final int yisuo_check_name_idno_not_equal_0202007 = -1508;
    public static final String yisuo_check_name_idno_not_equal_0202007_desc = "姓名和证件号码认证不通过";

    public static final int yisuo_check_face_not_equal_idno_0202008 = -1509;
    public static final String yisuo_check_face_not_equal_idno_0202008_desc = "人脸和证件信息不是同一人";

    public static final int yisuo_check_blurred_image_0202009 = -1510;
    public static final String yisuo_check_blurred_image_0202009_desc = "照片模糊";

    public static final int yisuo_check_not_equal_image_0202010 = -1511;
    public static final String yisuo_check_not_equal_image_0202010_desc = "非同一人；照片角度、光线过暗、脸部区域有亮斑；照片尺寸太小";

    public static final int yisuo_check_parse_image_error_0202015 = -1512;
    public static final String yisuo_check_parse_image_error_0202015_desc = "照片解析失败";

    public static final int yisuo_check_identity_error_0202022 = -1513;
    public static final String yisuo_check_identity_error_0202022_desc = "身份信息错误";

    public static final int yisuo_check_idno_loss_0202024 = -1514;
    public static final String yisuo_check_idno_loss_0202024_desc = "该身份证已挂失";

    public static final int yisuo_check_idno_expiration_0202025 = -1515;
    public static final String yisuo_check_idno_expiration_0202025_desc = "身份证已过期";

    public static final int yisuo_check_idno_failed_0202027 = -1516;
    public static final String yisuo_check_idno_failed_0202027_desc = "身份证验失败";

    public static final int yisuo_check_idno_not_equal_0202028 = -1517;
    public static final String yisuo_check_idno_not_equal_0202028_desc = "认证不通过";

    public static final int yisuo_check_unknown_error_0202029 = -1518;
    public static final String yisuo_check_unknown_error_0202029_desc = "未知错误";

    public static final int yisuo_check_system_error_0401001 = -1519;
    public static final String yisuo_check_system_error_0401001_desc = "系统异常";

    /**
     * The last two codes, -1520 and -1521, have no seven-digit suffix and cover a failed query
     * call and no photo on record.
     */
    public static final int yisuo_check_query_error = -1520;
    public static final String yisuo_check_query_error_desc = "接口查询异常";

    public static final int yisuo_check_query_nophoto_error = -1521;
    public static final String yisuo_check_query_nophoto_error_desc = "库中无照片";

    // 出入境

    public static final int churujing_check_query_error = -1601;
    public static final String churujing_check_query_error_desc = "接口查询异常";

    public static final int churujing_check_timeout_error = -1602;
    public static final String churujing_check_timeout_error_desc = "接口查询超时";

    public static final int churujing_check_not_find_error_10 = -1603;
    public static final String churujing_check_not_find_error_10_desc = "查无此人";

    public static final int churujing_check_idcard_name_not_equal_error_11 = -1604;
    public static final String churujing_check_idcard_name_not_equal_error_11_desc = "人证不一致";

    public static final int churujing_check_idcard_format_error_12 = -1605;
    public static final String churujing_check_idcard_format_error_12_desc = "证件格式错误";

    public static final int churujing_check_idcard_expiry_error_13 = -1606;
    public static final String churujing_check_idcard_expiry_error_13_desc = "证件失效";

    public static final int churujing_check_idcard_query_error_99 = -1607;
    public static final String churujing_check_idcard_query_error_99_desc = "查询失败";

    /**
     * -1608 means no result is available yet, unlike -1603, where the query found no such person.
     */
    public static final int churujing_check_no_results_error = -1608;
    public static final String churujing_check_no_results_error_desc = "暂未查询到结果";

    /**
     * These two codes are positive, 1701 for a mismatch and 1702 for a query failure, so a check
     * based on a negative sign treats both as non-failures.
     */
    public static final int GuoBan_check_idcard_not_equal = 1701;
    public static final String GuoBan_check_idcard_not_equal_desc = "对比不一致";

    public static final int GuoBan_check_idcard_query_error = 1702;
    public static final String GuoBan_check_idcard_query_error_desc = "接口查询异常";


    // 云测软控的错误码
    public static final int JUNYU_COMPARE_2_PHOTO_NOT_EQUAL = -2;
    public static final String JUNYU_COMPARE_NOT_EQUAL_DESC = "系统判断为不同人";
    public static final int JUNYU_COMPARE_SIMILARITY_LOW = -2;
    public static final String JUNYU_COMPARE_SIMILARITY_LOW_DESC = "相似度太低";
    public static final int JUNYU_COMPARE_DETECTION_FACE_RECOGNITION = -26;
    public static final String JUNYU_COMPARE_DETECTION_FACE_RECOGNITION_DESC = "检测人脸失败";
    public static final int JUNYU_COMPARE_MORE_THAN_A_FACE = -27;
    public static final String JUNYU_COMPARE_MORE_THAN_A_FACE_DESC = "检测到多张人脸";

    // 云测静态比对的错误码，与上面的对应
    public static final int FACE_RECOGNITION_EX_RESULT_FAIL = -1;
    public static final String FACE_RECOGNITION_EX_RESULT_FAIL_DESC = "用户身份信息审核结果未定";

    public static final int FACE_RECOGNITION_EX_SIMILARITY_LOW = -2;
    public static final String FACE_RECOGNITION_EX_SIMILARITY_LOW_DESC = "相似度太低";

    public static final int FACE_RECOGNITION_EX_PHOTO_WORSE = -3;
    public static final String FACE_RECOGNITION_EX_PHOTO_WORSE_DESC = "照片质量检测不合格";

    public static final int FACE_RECOGNITION_EX_BIOPSY_FAILURE = -4;
    public static final String FACE_RECOGNITION_EX_BIOPSY_FAILURE_DESC = "活体检测失败";


    public static final int FACE_RECOGNITION_EX_FACEPHOTO_FAILURE = -26;
    public static final String FACE_RECOGNITION_EX_FACEPHOTO_FAILURE_DESC = "检测人脸失败";

    public static final int FACE_RECOGNITION_EX_MORE_FACEPHOTO_FAILURE = -27;
    public static final String FACE_RECOGNITION_EX_MORE_FACEPHOTO_FAILURE_DESC = "检测到多张人脸";

    //更换高清照的错误码
    //错误码
    public static final int FACE_GET_FACE_PHTOT_NOT_PHTOT = -1801;
    public static final String FACE_GET_FACE_PHTOT_NOT_PHTOT_DESC = "未获取到高清照";

    //银联数据源接口错误码
    public static final int CHINA_DATA_PAY_SUCCESS_10000 = 0;
    public static final String CHINA_DATA_PAY_SUCCESS_10000_desc = "成功";
    public static final int CHINA_DATA_PAY_QUERY_NO_RESULT_10001 = -1901;
    public static final String CHINA_DATA_PAY_QUERY_NO_RESULT_10001_desc = "查询无结果";
    public static final int CHINA_DATA_PAY_PARSE_REQUEST_ERROR_10002 = -1902;
    public static final String CHINA_DATA_PAY_PARSE_REQUEST_ERROR_10002_desc = "请求报文解析出错";
    public static final int CHINA_DATA_PAY_REQUEST_ERROR_10003 = -1903;
    public static final String CHINA_DATA_PAY_REQUEST_ERROR_10003_desc = "请求报文错误";
    public static final int CHINA_DATA_PAY_REQUEST_MESSAGE_FORMAT_ERROR_10004 = -1904;
    public static final String CHINA_DATA_PAY_REQUEST_MESSAGE_FORMAT_ERROR_10004_desc = "请求报文格式有误";
    public static final int CHINA_DATA_PAY_USER_VERIFY_ERROR_10005 = -1905;
    public static final String CHINA_DATA_PAY_USER_VERIFY_ERROR_10005_desc = "用户验证失败";
    public static final int CHINA_DATA_PAY_INSUFFICIENT_PERMISSIONS_ERROR_10006 = -1906;
    public static final String CHINA_DATA_PAY_INSUFFICIENT_PERMISSIONS_ERROR_10006_desc = "权限不足";
    public static final int CHINA_DATA_PAY_MOBILE_NUM_ERROR_10007 = -1907;
    public static final String CHINA_DATA_PAY_MOBILE_NUM_ERROR_10007_desc = "手机号码错误";
    public static final int CHINA_DATA_PAY_INSUFFICIENT_BALANCE_ERROR_10009 = -1909;
    public static final String CHINA_DATA_PAY_INSUFFICIENT_BALANCE_ERROR_10009_desc = "余额不足，请充值";
    public static final int CHINA_DATA_PAY_REQUEST_COUNT_INSUFFICIENT_ERROR_10010 = -1910;
    public static final String CHINA_DATA_PAY_REQUEST_COUNT_INSUFFICIENT_ERROR_10010_desc = "调用次数不足";
    public static final int CHINA_DATA_PAY_LIMITED_ACCESS_ERROR_10011 = -1911;
    public static final String CHINA_DATA_PAY_LIMITED_ACCESS_ERROR_10011_desc = "访问受限";
    public static final int CHINA_DATA_PAY_CONNECTION_TIMED_OUT_ERROR_10012 = -1912;
    public static final String CHINA_DATA_PAY_CONNECTION_TIMED_OUT_ERROR_10012_desc = "连接超时";
    public static final int CHINA_DATA_PAY_INTERFACE_DISABLED_ERROR_10013 = -1913;
    public static final String CHINA_DATA_PAY_INTERFACE_DISABLED_ERROR_10013_desc = "该接口已停用";
    public static final int CHINA_DATA_PAY_USER_DISABLED_ERROR_10014 = -1914;
    public static final String CHINA_DATA_PAY_USER_DISABLED_ERROR_10014_desc = "该用户已停用";
    public static final int CHINA_DATA_PAY_SYSTEM_ERROR_10015 = -1915;
    public static final String CHINA_DATA_PAY_SYSTEM_ERROR_10015_desc = "系统错误";
    public static final int CHINA_DATA_PAY_SYSTEM_EXCEPTION_10016 = -1916;
    public static final String CHINA_DATA_PAY_SYSTEM_EXCEPTION_10016_desc = "系统异常";
    public static final int CHINA_DATA_PAY_THE_SYSTEM_IS_BUSY_10017 = -1917;
    public static final String CHINA_DATA_PAY_THE_SYSTEM_IS_BUSY_10017_desc = "系统繁忙";
    public static final int CHINA_DATA_PAY_other_exception_10018 = -1918;
    public static final String CHINA_DATA_PAY_other_exception_10018_desc = "其他异常";
    public static final int CHINA_DATA_PAY_SAME_DATA_REQUEST_FREQUENTLY_10019 = -1919;
    public static final String CHINA_DATA_PAY_SAME_DATA_REQUEST_FREQUENTLY_10019_desc = "同一参数请求次数超限";
    public static final int CHINA_DATA_PAY_INTERFACE_REQUEST_FALI_10020 = -1920;
    public static final String CHINA_DATA_PAY_INTERFACE_REQUEST_FALI_10020_desc = "接口调用失败";
    /**
     * -1921 has no suffix and reports a mismatch, not a failed call; interface call failure is
     * -1920.
     */
    public static final int CHINA_DATA_PAY_NOT_EQUAL = -1921;
    public static final String CHINA_DATA_PAY_NOT_EQUAL_DESC = "验证不一致";

    /**
     * -2001 rejects an input image under 10k, according to its message; -2002 is the general image
     * error.
     */
    public static final int PICTURE_COMPRESS_SIZE = -2001;
    public static final String PICTURE_COMPRESS_SIZE_DESC = "传入图片小于10k";
    public static final int PICTURE_COMPRESS_FAILURE = -2002;
    public static final String PICTURE_COMPRESS_FAILURE_DESC = "图片异常";

    //电信手机号拆机验证 码值：1为电信手机，0为非电信手机，异常时返回-1
    public static final int CHINA_TELECOM_MOBILE = 1;
    public static final int CHINA_TELECOM_MOBILE_FAIL = -2101;
    public static final String CHINA_TELECOM_MOBILE_FAIL_DESC = "接口调用失败";
    /**
     * Its message string is named CHINA_TELECOM_MOBILE_FAIL__IP_DESC, with two underscores before
     * IP where the code has one.
     */
    public static final int CHINA_TELECOM_MOBILE_FAIL_IP = -2102;
    public static final String CHINA_TELECOM_MOBILE_FAIL__IP_DESC = "非法ip";
    public static final int CHINA_TELECOM_MOBILE_REQUEST = -2103;
    public static final String CHINA_TELECOM_MOBILE_REQUEST_DESC = "请求过多";
    public static final int CHINA_TELECOM_MOBILE_Illegal_traffic = -2104;
    public static final String CHINA_TELECOM_MOBILE_Illegal_traffic_DESC = "非法流量";
    public static final int CHINA_TELECOM_MOBILE_MESSAGE_ERROR = -2105;
    public static final String CHINA_TELECOM_MOBILE_MESSAGE_ERROR_DESC = "报文错误";
    public static final int CHINA_TELECOM_MOBILE_NOT_EQUIT = -2106;
    public static final String CHINA_TELECOM_MOBILE_NOT_EQUIT_DESC = "Sign不一致";
    public static final int CHINA_TELECOM_MOBILE_NOT_API = -2107;
    public static final String CHINA_TELECOM_MOBILE_NOT_API_DESC = "API/渠道不存在";
    public static final int CHINA_TELECOM_MOBILE_SERAIL_ERROR = -2108;
    public static final String CHINA_TELECOM_MOBILE_SERAIL_ERROR_DESC = "流水号错误";
    public static final int CHINA_TELECOM_MOBILE_VERSION_ERROR = -2109;
    public static final String CHINA_TELECOM_MOBILE_VERSION_ERROR_DESC = "版本不支持";
    public static final int CHINA_TELECOM_MOBILE_TIME_OUT = -2110;
    public static final String CHINA_TELECOM_MOBILE_TIME_OUT_DESC = "超时请求";
    public static final int CHINA_TELECOM_MOBILE_SYSTEM_ERROR = -2111;
    public static final String CHINA_TELECOM_MOBILE_SYSTEM_ERROR_DESC = "版本不支持";

    //联通手机在网时长
    public static final int CHINA_UNICOM_MOBILE_FAIL = -2201;
    public static final String CHINA_UNICOM_MOBILE_FAIL_DESC = "请求参数错误";
    public static final int CHINA_UNICOM_SERVER_ERROR = -2202;
    public static final String CHINA_UNICOM_SERVER_ERROR_DESC = "服务端程序错误";
    public static final int CHINA_UNICOM_TOKEN_ILLEGAL = -2203;
    public static final String CHINA_UNICOM_TOKEN_ILLEGAL_DESC = "token验证为非法";
    public static final int CHINA_UNICOM_TOKEN_INVALID = -2204;
    public static final String CHINA_UNICOM_TOKEN_INVALID_DESC = "token失效";
    public static final int CHINA_UNICOM_USER_NO_PERMISSION = -2205;
    public static final String CHINA_UNICOM_USER_NO_PERMISSION_DESC = "用户没有访问该接口的权限";
    public static final int CHINA_UNICOM_PASSWORD_INCORRECT = -2206;
    public static final String CHINA_UNICOM_PASSWORD_INCORRECT_DESC = "账号和密码不正确";
    public static final int CHINA_UNICOM_IP_NO_PERMISSION = -2207;
    public static final String CHINA_UNICOM_IP_NO_PERMISSION_DESC = "ip无权限访问本接口";
    public static final int CHINA_UNICOM_NOT_FIND_DATA = -2208;
    public static final String CHINA_UNICOM_NOT_FIND_DATA_DESC = "未查询到信息";
    public static final int CHINA_UNICOM_NAME_NOT_EQUALS = -2209;
    public static final String CHINA_UNICOM_NAME_NOT_EQUALS_DESC = "姓名不匹配";
    public static final int CHINA_UNICOM_IDCARD_NOT_EQUALS = -2210;
    public static final String CHINA_UNICOM_IDCARD_NOT_EQUALS_DESC = "身份证不匹配";
    public static final int CHINA_UNICOM_NAME_IDCARD_NOT_EQUALS = -2211;
    public static final String CHINA_UNICOM_NAME_IDCARD_NOT_EQUALS_DESC = "姓名和身份证均不匹配";
    public static final int CHINA_UNICOM_MOBILE_ERROR = -2299;
    public static final String CHINA_UNICOM_MOBILE_ERROR_DESC = "查询异常";
    //    FOREIGNERS_PERMIT_B
    public static final int FOREIGNERS_PERMIT_B_EQUALS = -2301;
    public static final String FOREIGNERS_PERMIT_B_EQUALS_DESC = "认证通过";
    public static final int FOREIGNERS_PERMIT_B_NOTEQUALS = -2302;
    public static final String FOREIGNERS_PERMIT_B_NOTEQUALS_DESC = "认证未通过";
    public static final int FOREIGNERS_PERMIT_B_NOTEQUALS_FAIL = -2303;
    public static final String FOREIGNERS_PERMIT_B_NOTEQUALS_FAIL_DESC = "接口调用失败";
    public static final int FOREIGNERS_PERMIT_B = -2399;
    public static final String FOREIGNERS_PERMIT_B_DESC = "http请求异常";

    //   GREEN_CARD_FIND
    public static final int GREEN_CARD_EQUALS = 2401;
    public static final String GREEN_CARD_EQUALS_DESC = "认证通过";
    public static final int GREEN_CARD_NOTEQUALS = 2402;
    public static final String GREEN_CARD_NOTEQUALS_DESC = "认证未通过";
    public static final int GREEN_CARD_NOTEQUALS_FAIL = -2403;
    public static final String GREEN_CARD_NOTEQUALS_FAIL_DESC = "接口调用失败";
    public static final int GREEN_CARD_FIND_HTTP = -2499;
    public static final String GREEN_CARD_FIND_HTTP_DESC = "http请求异常";
    
        //PASSPORT_IDENTIFY  商汤接口
    public static final int SHANG_TANG_EQUALS = 2501;
    public static final String SHANG_TANG_EQUALS_DESC = "比对通过";
    public static final int SHANG_TANG_NOTEQUALS = 2502;
    public static final String SHANG_TANG_NOTEQUALS_DESC = "比对不通过";
    public static final int SHANG_TANG_ERROR = 2503;
    public static final String SHANG_TANG_ERROR_DESC = "调用商汤接口异常";
    public static final int SHANG_TANG_NOT_FACE = 2504;
    public static final String SHANG_TANG_NOT_FACE_DESC = "照片无人脸";
    public static final int SHANG_TANG_FORMAT_ERROR = 2505;
    public static final String SHANG_TANG_FORMAT_ERROR_DESC = "图片格式错误";
}
