package gov.zwfw.iam.client;

/**
 * 替身（stand-in）：国办SDK的接入凭据（进程内共用的静态字段）。
 */
public class TacsHttpClient {
	public static String licenseSn;
	public static String issuerSno;
	public static String issuerDate;
	public static String licenseExpire;
	public static String accessId;
	public static String accessKey;
	public static String accessSecret;
}
