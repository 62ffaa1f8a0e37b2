package gov.zwfw.iam.comm;

/**
 * 替身（stand-in）：国办SDK的常量。
 */
public class Constants {

	public static class ReqestUrl {
		/** 核验服务地址，由调用方设置（IDP_INFO 中 idpType 47 的地址） */
		public static String AGENT_URL;
	}
}
