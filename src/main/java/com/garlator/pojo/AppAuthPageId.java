/*
 * Embeddable composite key pairing a client id with an auth type. Value equality over both parts
 * lets the persistence layer and hash-based collections treat two instances holding the same pair
 * as one key.
 */
package com.garlator.pojo;

import java.io.Serializable;

import javax.persistence.Embeddable;

/**
 * AppAuthPage 的联合主键: 客户端ID 和认证方式. The columns are set by AppAuthPage.
 */
@Embeddable
public class AppAuthPageId implements Serializable {

	private String clientId; // 客户端ID
	private String authType; // 认证方式

	/**
	 * The persistence provider needs a no-argument constructor to instantiate the key.
	 */
	public AppAuthPageId() {
	}

	public AppAuthPageId(String clientId, String authType) {
		this.clientId = clientId;
		this.authType = authType;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		// instanceof is false for null, so comparing with null returns false without a separate
		// check.
		if (!(other instanceof AppAuthPageId)) {
			return false;
		}
		AppAuthPageId that = (AppAuthPageId) other;
		// Equality is null-aware per part, so two keys with both parts null are equal. The fields
		// are mutable, and changing one after the key is stored in a hash set or map breaks
		// lookup.
		return eq(this.clientId, that.clientId)
				&& eq(this.authType, that.authType);
	}

	@Override
	public int hashCode() {
		// Each null part contributes 0, which keeps hashCode consistent with equals. With both
		// parts null the result is 31 * (31 * 17) = 16337.
		int result = 17;
		result = 31 * result + (this.clientId == null ? 0 : this.clientId.hashCode());
		result = 31 * result + (this.authType == null ? 0 : this.authType.hashCode());
		return result;
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
