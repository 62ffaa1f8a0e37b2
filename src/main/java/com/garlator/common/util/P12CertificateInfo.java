/*
 * Loads a PKCS#12 key store from a file and keeps the private key of the first alias that holds a
 * key entry. A null password is treated as an empty one. The same password opens both the store
 * and the key. If no alias holds a key entry, getPrikey returns null.
 */
package com.garlator.common.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Enumeration;

/**
 * PKCS#12证书文件中的私钥
 */
public class P12CertificateInfo {

	private PrivateKey prikey;

	/**
	 * @param p12Path PKCS#12文件路径
	 * @param password 文件口令
	 */
	public P12CertificateInfo(String p12Path, String password) throws Exception {
		char[] pwd = password == null ? new char[0] : password.toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(p12Path);
		try {
			store.load(in, pwd);
		} finally {
			in.close();
		}
		Enumeration<String> aliases = store.aliases();
		// The prikey == null condition stops the loop at the first key entry, so later key entries
		// in the store are ignored.
		while (aliases.hasMoreElements() && prikey == null) {
			String alias = aliases.nextElement();
			if (store.isKeyEntry(alias)) {
				prikey = (PrivateKey) store.getKey(alias, pwd);
			}
		}
	}

	public PrivateKey getPrikey() {
		return prikey;
	}
}
