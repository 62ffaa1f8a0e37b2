/*
 * Holds one X500Name, either parsed from a DN string or built from non-blank fields in a fixed
 * order, and reads single attributes back out. Every getter goes through get, which returns only
 * the first value of that attribute type.
 */
package com.garlator.security.common.util;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;

/**
 * X.509 DN 的拼装与拆分
 */
public class X509NameUtil {

	private X500Name x509Name;

	/**
	 * 解析DN字符串，如 "C=CN,ST=SH,O=SHECA,CN=SM2 ROOT CA"
	 */
	public X509NameUtil(String dn) {
		// Parsing uses BouncyCastle's default style; a malformed DN throws from this constructor.
		x509Name = new X500Name(dn);
	}

	/**
	 * 由各项拼装DN，次序为 C、ST、L、O、OU、CN、E，空项略去
	 */
	public X509NameUtil(String cn, String c, String st, String l, String o, String ou, String email) {
		// Fields are added in the order C, ST, L, O, OU, CN, E regardless of the parameter order,
		// in which cn comes first.
		X500NameBuilder builder = new X500NameBuilder(BCStyle.INSTANCE);
		add(builder, BCStyle.C, c);
		add(builder, BCStyle.ST, st);
		add(builder, BCStyle.L, l);
		add(builder, BCStyle.O, o);
		add(builder, BCStyle.OU, ou);
		add(builder, BCStyle.CN, cn);
		add(builder, BCStyle.E, email);
		x509Name = builder.build();
	}

	private void add(X500NameBuilder builder, ASN1ObjectIdentifier oid, String value) {
		// Values are trimmed; null, empty or whitespace-only values add nothing, e.g. ou = "  "
		// adds no OU.
		if (value != null && !"".equals(value.trim())) {
			builder.addRDN(oid, value.trim());
		}
	}

	public X500Name getX509Name() {
		return x509Name;
	}

	/**
	 * 取某项的（第一个）值，没有时为null
	 */
	private String get(ASN1ObjectIdentifier oid) {
		// getRDNs returns every RDN that contains the type; an empty array means the name has no
		// such attribute.
		RDN[] rdns = x509Name.getRDNs(oid);
		if (rdns == null || rdns.length == 0) {
			return null;
		}
		ASN1Encodable value = rdns[0].getFirst().getValue();
		if (value instanceof ASN1String) {
			return ((ASN1String) value).getString();
		}
		// Non-string values are rendered by IETFUtils as '#' followed by the hex of their
		// encoding.
		return IETFUtils.valueToString(value);
	}

	public String getCn() {
		return get(BCStyle.CN);
	}

	public String getC() {
		return get(BCStyle.C);
	}

	public String getSt() {
		return get(BCStyle.ST);
	}

	public String getL() {
		return get(BCStyle.L);
	}

	public String getO() {
		return get(BCStyle.O);
	}

	public String getOu() {
		return get(BCStyle.OU);
	}

	public String getEmail() {
		return get(BCStyle.E);
	}
}
