package com.garlator.common.util;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 支持HTTPS的HttpClient（使用JVM的信任证书）
 */
@SuppressWarnings("deprecation")
public class SSLClient extends DefaultHttpClient {
}
