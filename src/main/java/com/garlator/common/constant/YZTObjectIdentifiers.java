/*
 * Holds object identifier strings in dotted-decimal form as public static final constants for
 * lookup by name. Most sit under two arcs, 1.2.156.10260.4.1 and 1.2.156.112570.11; the last two
 * stand apart, and rbUUID is not a prefix of any other value here.
 */
package com.garlator.common.constant;

public class YZTObjectIdentifiers {
    public static final String socialSecurity = "1.2.156.10260.4.1.2";

    public static final String businessCode = "1.2.156.10260.4.1.3";

    public static final String organizationCode = "1.2.156.10260.4.1.4";

    public static final String taxCode = "1.2.156.10260.4.1.5";

    public static final String housingFundAccount = "1.2.156.112570.11.201";

    public static final String institutionLegalCode = "1.2.156.112570.11.202";

    public static final String organizationLegalCode = "1.2.156.112570.11.203";

    public static final String governmentLegalCode = "1.2.156.112570.11.204";

    public static final String commonCode = "1.2.156.112570.11.205";

    public static final String certType = "1.2.156.112570.11.206";

    public static final String specialCode = "1.2.156.112570.11.300";


    //根OID
    public static final String rbUUID = "1.2.156.2316";

    //网上办OID
    public static final String wsbUUID = "1.2.156.112570.148";
}
