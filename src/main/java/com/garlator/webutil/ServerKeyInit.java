/*
 * Loads the server's RSA private key at servlet start-up and imports it into the internal key
 * store under the key number of the configured server certificate. init calls the static load,
 * which can also be called directly. load fetches the certificate config through the service bean,
 * reads the PEM file, pairs the private key with the certificate's public key and imports the
 * pair. Every exception is caught and logged, so start-up continues without the key.
 */
package com.garlator.webutil;

import com.garlator.security.algorithm.imple.soft.SoftKeyImport;
import com.garlator.security.algorithm.imple.soft.SoftKeyStore;
import com.garlator.security.common.util.KeyFromDER;
import com.garlator.service.interfaces.IServerCertService;
import com.garlator.vo.infovo.KeyInfoVO;
import com.garlator.vo.infovo.ServerCertConfigVO;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

/**
 * 启动时把服务器私钥（PKCS#8 PEM 文件，路径取设置 security.properties 的 server_key_path，
 * 同名系统属性 security.server_key_path 优先；不随程序发布）存入内部密钥库，
 * 密钥编号取自服务器证书配置（SERVER_CERT_CONFIG 与 KEY_INFO，种子数据）。
 * SecurityUtil 用它签名返回结果、解密应用上送的参数；应用用 stubs/app/server-cert.pem 加密。
 */
public class ServerKeyInit extends HttpServlet {

	private static final Logger logger = Logger.getLogger(ServerKeyInit.class);

	@Override
	public void init() throws ServletException {
		super.init();
		load();
	}

	/**
	 * 私钥与服务器证书的公钥不符或读取失败时只记日志
	 */
	public static void load() {
		try {
			IServerCertService serverCertService = (IServerCertService) ServiceBeanUtil.getBean("serverCertService");
			ServerCertConfigVO config = serverCertService.qryServerCertInfoJdbc();
			File keyFile = new File(SoftKeyStore.setting("server_key_path"));
			// Both are required. A missing config or key file ends the load with an info message,
			// not an error.
			if (config == null || !keyFile.isFile()) {
				logger.info("no server certificate or server key to load");
				return;
			}
			KeyInfoVO keyInfo = config.getKeyInfoVO();
			// Strips the BEGIN/END armour lines and all whitespace, leaving one continuous Base64
			// string.
			String pem = new String(Files.readAllBytes(keyFile.toPath()), "US-ASCII").replaceAll("-----[^-]+-----", "").replaceAll("\\s", "");
			// The decoded bytes must be a PKCS#8 RSA key. Other encodings throw here and are
			// logged.
			PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(pem)));
			KeyPair keyPair = new KeyPair(KeyFromDER.getPublicKeyFromCert(keyInfo.getCert()), privateKey);
			// keyNum is parsed as a decimal int, so a non-numeric value throws and is logged.
			SoftKeyImport.importRsa(Integer.parseInt(keyInfo.getKeyNum()), keyPair);
			logger.info("server key loaded as internal key " + keyInfo.getKeyNum());
		} catch (Exception e) {
			logger.error("load server key failed", e);
		}
	}
}
