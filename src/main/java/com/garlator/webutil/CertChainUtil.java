/*
 * Parses a Base64 PKCS#7 (p7b) SignedData blob into Base64 DER certificate strings and reorders
 * them root first by matching issuer to subject names. It can also render an ordered list as an
 * HTML issuer path. getCertficates and getLastCertficate both go through reload, and both log or
 * print failures and return null instead of throwing.
 */
package com.garlator.webutil;

import java.io.ByteArrayInputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Logger;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.util.encoders.Base64;
import org.springframework.web.util.HtmlUtils;

public class CertChainUtil {
	private static Logger logger = Logger.getLogger(CertChainUtil.class);
	
	public static List<String> getCertficates(String certChain){
		List<String> certs = new ArrayList<String>();
		try{

			// Expects the decoded bytes to be a ContentInfo wrapping SignedData; anything else
			// throws inside the try and ends as a logged null.
			ASN1Sequence seq = ASN1Sequence.getInstance(new ASN1InputStream(new ByteArrayInputStream(Base64.decode(certChain))).readObject());
			ContentInfo contentInfo = ContentInfo.getInstance(seq);
			SignedData signedData = SignedData.getInstance(contentInfo.getContent());

			ASN1Set set = signedData.getCertificates();
			Enumeration e = set.getObjects();

			if (e == null) {
				return null; 
			}else {
				while (e.hasMoreElements()) {
					ASN1Sequence der = DERSequence.getInstance(e.nextElement());
					ByteArrayInputStream bais = new ByteArrayInputStream(der.getEncoded());
					ASN1InputStream is = new ASN1InputStream(bais);
					ASN1Sequence cert_seq = ASN1Sequence.getInstance(is.readObject());
					Certificate certificate = Certificate.getInstance(cert_seq);           
					X509Certificate cert = new X509CertificateObject(certificate);   
					bais.close();

					// Each certificate is re-encoded to DER and Base64 so that reload and
					// CertificateInfo receive the same string form.
					certs.add(new String(Base64.encode(cert.getEncoded())));   
				}   
				// Certificates that reload cannot place on the chain stay in the old list and are
				// dropped by this reassignment. For root R, intermediate A issued by R and leaf L
				// issued by A, the result is [R, A, L].
				certs = reload(certs);
				return certs;
			}   
		}catch(Exception e){
			logger.error("解析p7b格式文件错误："+e.getMessage());
			return null; 
		}   
	} 
	
	public static String getLastCertficate(List<String> certs){
		try{
			
			// reload removes the entries it places from the caller's list. An empty result makes
			// get(-1) throw, which is caught and returned as null.
			certs = reload(certs);
			return certs.get(certs.size()-1);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	// 按根证书、二级、三级及以下各级的顺序重新排列证书，并从传入的列表中移除已排列的证书
	public static List<String> reload(List<String> certs) throws Exception{
		List<String> list = new ArrayList<String>();
		String level1 = "";
		String level2 = "";
		for(int i=0;i<certs.size();i++){
			CertificateInfo certInfo = new CertificateInfo(certs.get(i).getBytes(), false);
			// Self-signed certificates count as roots; if there are several, all are added but
			// level1 keeps only the last subject.
			if(certInfo.getSubject().equals(certInfo.getIssuer())){
				level1 = certInfo.getSubject();
				list.add(certs.get(i));				
				// Decrementing i offsets the index shift caused by the removal, so the next
				// element is not skipped.
				certs.remove(i--);
			}
		}
		for(int i=0;i<certs.size();i++){
			CertificateInfo certInfo = new CertificateInfo(certs.get(i).getBytes(), false);
			// If several certificates share the root as issuer, all are added, but only the last
			// one's subject continues the chain.
			if(level1.equals(certInfo.getIssuer())){
				level2 = certInfo.getSubject();
				list.add(certs.get(i));				
				certs.remove(i--);
			}
		}
		for(int i=0;i<certs.size();i++){
			CertificateInfo certInfo = new CertificateInfo(certs.get(i).getBytes(), false);
			// Each certificate found here becomes the issuer the scan looks for next, from the
			// start, so the chain is followed to its deepest level.
			if(level2.equals(certInfo.getIssuer())){
				level2 = certInfo.getSubject();
				list.add(certs.get(i));				
				certs.remove(i);
				// The scan stops only after a full pass finds no match.
				i = -1;
			}
		}
		
		return list;		
	}
	
	public static String getChainPathDesc(List<String> certs) throws Exception{
		String path = "";
		for(int i=0;i<certs.size();i++){
			CertificateInfo certInfo = new CertificateInfo(certs.get(i).getBytes(), false);
			// The subject is HTML-escaped because the entries are joined with <br/> markup.
			path += (i+1) + "级颁发机构："+HtmlUtils.htmlEscape(certInfo.getSubject()) + "<br/>";
		}
		logger.debug(path);
		return path;
	}
}
