/*
 * Defines the numeric privilege codes as public static int fields, one per managed page or action,
 * for other code to compare against. The seven-digit values are grouped: a code ending in 00 heads
 * a group, and actions in that group share its first five digits, as APP_MGR 1010200 with
 * APP_MGR_ADD 1010201 up to SUB_APP_MGR 1010208. The leading three digits, 101 to 109, gather
 * related groups. No two fields hold the same value.
 */
package com.garlator.common.constant;

public class PrivilegeConstant {
    /**
     * The fields are not final, so they are not compile-time constants; callers read the field at
     * run time instead of having the value inlined into their own class files.
     */
    public static int APP_MGR = 1010200;
    public static int APP_MGR_ADD = 1010201;
    public static int APP_MGR_DETAIL = 1010202;
    /**
     * The two-digit suffix is not a fixed action across groups: here MOD is 03 and UPDATE is 04,
     * while under ADMIN_MGR UPDATE is 1030202 and MOD is 1030203, so look a code up by its name,
     * not by its suffix.
     */
    public static int APP_MGR_MOD = 1010203;
    public static int APP_MGR_UPDATE = 1010204;
    public static int APP_MGR_IP = 1010205;
    public static int APP_MGR_OAUTH = 1010206;
    public static int APP_MGR_FILE = 1010207;
    public static int SUB_APP_MGR = 1010208;
    public static int LOG_AUTH_MGR = 1010300;
    public static int AUDIT_AUTH_MGR = 1010400;
    public static int AUDIT_AUTH_DETAIL = 1010401;
    public static int AUDIT_AUTH_AUDIT = 1010402;
    public static int AUTH_TYPE = 1010700;
    public static int AUTH_TYPE_ADD = 1010701;
    
    public static int LOG_MUL_AUTH_MGR = 1010800;
    public static int APP_MGR_AUTH_LIST = 1010900;
    
    /**
     * Fields are not listed in numeric order: the 10105xx and 10106xx groups follow 1010900, and
     * IDP_MGR's 10704xx group sits here rather than beside KEY_MGR 1070100, so search the whole
     * class for a value before adding one.
     */
    public static int PRODUCT_TYPE_INFO_MGR = 1010500;
    public static int PRODUCT_TYPE_INFO_ADD = 1010501;
    public static int PRODUCT_TYPE_INFO_UPD = 1010502;
    public static int PRODUCT_TYPE_INFO_DETAIL = 1010503;
    public static int PRODUCT_INFO_MGR = 1010600;
    public static int PRODUCT_INFO_ADD = 1010601;
    public static int PRODUCT_INFO_UPD = 1010602;
    public static int PRODUCT_INFO_DETAIL = 1010603;
    public static int IDP_MGR = 1070400;
    public static int IDP_MGR_ADD = 1070401;
    public static int IDP_MGR_DETAIL = 1070402;
    public static int IDP_MGR_MOD = 1070403;
    public static int IDP_MGR_UPDATE = 1070404;
    public static int PERSONAL_USER_MGR = 1020100;
    public static int PERSONAL_USER_ADD = 1020101;
    public static int PERSONAL_USER_BATCHADD = 1020102;
    public static int PERSONAL_USER_DETAIL = 1020103;
    public static int PERSONAL_USER_UPDATE = 1020104;
    public static int PERSONAL_USER_MOD = 1020105;
    public static int PERSONAL_USER_REVOKE = 1020106;

    /**
     * PERSONAL_USER codes run without a gap from 1020100 to 1020127, leaving 1020128 as the first
     * unused value in this group.
     */
    public static int PERSONAL_USER_FACE = 1020107;
    public static int PERSONAL_USER_CERT = 1020108;
    public static int PERSONAL_USER_SMS = 1020109;
    public static int PERSONAL_USER_REALNAME = 1020110;
    public static int PERSONAL_USER_QRYIDPHOTO = 1020111;
    public static int PERSONAL_USER_MOBILE = 1020112;
    public static int PERSONAL_USER_BANK = 1020113;
    public static int PERSONAL_USER_ALIPAY = 1020114;
    public static int PERSONAL_USER_EID = 1020115;
    public static int PERSONAL_USER_IDPHOTOAUTH = 1020116;
    public static int PERSONAL_USER_WECHAT = 1020117;
    public static int PERSONAL_USER_YOUTU = 1020118;
    public static int PERSONAL_USER_QRCODE = 1020119;
    public static int PERSONAL_USER_ESHIMIN = 1020120;
    public static int PERSONAL_USER_IDCARD = 1020121;
    public static int PERSONAL_USER_YOUTU_SIMPLE = 1020122;
    public static int PERSONAL_USER_COMPARE_2_PHOTO = 1020123;
    public static int PERSONAL_USER_ESHIMIN_OFFLINE = 1020124;
    public static int PERSONAL_USER_TWO_PHOTO_AUTH = 1020125;
    public static int PERSONAL_USER_MOBILE_SMS = 1020126;
    public static int PERSONAL_USER_BANK_SMS = 1020127;


    public static int PERSON_USER_AUTH_INFO_MGR = 1020300;
    public static int DEVELOPER_MGR = 1020200;
    public static int CIVILUSER_MGR = 1020400;
    public static int CIVILUSER_DETAIL = 1020401;
    public static int CIVILUSER_UPDATE = 1020402;
    public static int ORGANIZATION_MGR = 1030100;
    public static int ORGANIZATION_MGR_ADD = 1030101;
    public static int ORGANIZATION_MGR_DETAIL = 1030102;
    public static int ORGANIZATION_MGR_MOD = 1030103;
    public static int ORGANIZATION_MGR_UPDATE = 1030104;
    public static int ADMIN_MGR = 1030200;
    public static int ADMIN_MGR_ADD = 1030201;
    public static int ADMIN_MGR_UPDATE = 1030202;
    public static int ADMIN_MGR_MOD = 1030203;
    public static int ADMIN_MGR_DETAIL = 1030204;
    public static int OPERATOR_MGR = 1030300;
    public static int OPERATOR_MGR_ADD = 1030301;
    public static int OPERATOR_MGR_DETAIL = 1030302;
    public static int OPERATOR_MGR_MOD = 1030303;
    public static int OPERATOR_MGR_UPDATE = 1030304;
    public static int CONFIG_INFO_MGR = 1030400;
    public static int DICT_INFO_MGR = 1030500;
    /**
     * STATISTIC_INFO_MGR ends in 0000 and heads the whole 104 range, one level above the 1040100
     * to 1040400 groups listed after it.
     */
    public static int STATISTIC_INFO_MGR = 1040000;
    public static int STATISTICS_AUTH = 1040100;
    public static int STATISTICS_AUTH_EXPORT = 1040101;
    public static int STATISTICS_AUTH_RES = 1040200;
    public static int STATISTIC_INFO_USER = 1040300;
    public static int STATISTIC_INFO_USER_EXPORT = 1040301;
    public static int STATISTIC_INFO_IDP = 1040400;
    public static int BILL_ACCOUNT_MGR = 1050100;
    public static int BILL_ACCOUNT_MOD = 1050101;
    public static int BILL_ACCOUNT_RECHARGE = 1050102;
    public static int BILL_ACCOUNT_LOG = 1050103;
    public static int BILL_ACCOUNT_ADD = 1050104;
    public static int BILL_ACCOUNT_UPDATE = 1050105;
    /**
     * The billing groups jump from 10502xx to 10504xx; no field here uses 1050300.
     */
    public static int BILL_POLICY_MGR = 1050200;
    public static int BILL_POLICY_CONFIG = 1050201;
    public static int BILL_POLICY_ADD = 1050202;
    public static int DISCOUNT_POLICY_MGR = 1050400;
    public static int DISCOUNT_POLICY_ADD = 1050401;
    public static int DISCOUNT_POLICY_DETAIL = 1050402;
    public static int DISCOUNT_POLICY_MOD = 1050403;
    public static int DISCOUNT_POLICY_UPDATE = 1050404;
    public static int PRODUCT_ORDER_MGR = 1050500;
    public static int PRODUCT_ORDER_ADD = 1050501;
    public static int PRODUCT_ORDER_DETAIL = 1050502;
    public static int PRODUCT_ORDER_MOD = 1050503;
    public static int PRODUCT_ORDER_UPDATE = 1050504;
    public static int PRODUCT_ORDER_WITHHOLD = 1050505;
    /**
     * The BILLS_RECORDS group skips 1050601, and BILLS_FAILED_MGR 1050603 is an action-level value
     * inside that group even though its name ends in MGR.
     */
    public static int BILLS_RECORDS_MGR = 1050600;
    public static int BILLS_RECORDS_LIST = 1050602;
    public static int BILLS_FAILED_MGR = 1050603;
    public static int BILLS_STATISTICS_ALL = 1050700;
    public static int BALANCE_MGR = 1050800;
    public static int BALANCE_DETAIL = 1050801;
    public static int BALANCE_BILLS_DETAIL = 1050802;
    public static int BALANCE_MOD = 1050803;
    public static int LOG_OPERATOR_MGR = 1060100;
    public static int LOG_IDP_MGR = 1060200;
    public static int KEY_MGR = 1070100;
    public static int CERTCHAIN_MGR = 1070200;
    public static int SERVERCERT_MGR = 1070300;
    public static int BATCH_IDCARD = 1080100;
    public static int BATCH_IDCARD_DETAIL = 1080101;
    public static int BATCH_IDCARD_EXPORT = 1080102;
    public static int FACE_AUDIT = 1090100;
    public static int FACE_AUDIT_DETAIL = 1090101;
    public static int FACE_AUDIT_EXPORT = 1090102;
    public static int FACE_AUDIT_VIEW = 1090103;
}
