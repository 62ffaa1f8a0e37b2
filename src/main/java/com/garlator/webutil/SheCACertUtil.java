/*
 * Reads a string from a nested certificate extension. The extension under the extend_oid prefix is
 * parsed as its own Extensions structure, and the inner extension with the requested OID returns
 * its raw octets as a platform-charset string.
 */
package com.garlator.webutil;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class SheCACertUtil {

	private static String extend_oid = "1.2.156.1.8888";
    
    public static String getCertExtInfo(String oid,org.bouncycastle.asn1.x509.Certificate certificate)throws CertificateEncodingException, IOException{
        String value = null;
        org.bouncycastle.asn1.x509.Extensions extensions = certificate.getTBSCertificate().getExtensions();
        // The prefix test is plain text; null is returned when the certificate has no extensions
        // or the OID lacks the prefix.
        if(extensions != null && oid.startsWith(extend_oid)){
            ASN1Encodable obj = extensions.getExtensionParsedValue(new ASN1ObjectIdentifier(extend_oid));
            if(obj != null){
                org.bouncycastle.asn1.x509.Extensions exts = org.bouncycastle.asn1.x509.Extensions.getInstance(obj);
                org.bouncycastle.asn1.x509.Extension ext = exts.getExtension(new ASN1ObjectIdentifier(oid));
                // Null when the outer extension or the inner OID is absent.
                if(ext != null){
                    value = new String(ext.getExtnValue().getOctets());
                }
            }
        }
        return value;
    }
}
