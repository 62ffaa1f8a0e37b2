/*
 * Bundles an application record, an authorization-log record and an OAuth client record with an
 * operation code into one sync payload. Each part is set on its own and may stay null.
 */
package com.garlator.vo.sync;

import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.OauthClientDetailsVO;

public class SubSysSyncParam {
	private AppInfoVO appInfoVO;
	private AuthLogVO authLogVO;
	private OauthClientDetailsVO oauthClientDetailsVO;
	/**
	 * Integer rather than int, so a code that was never set reads as null and unboxing it throws
	 * NullPointerException.
	 */
	private Integer syncType;
	
	public AppInfoVO getAppInfoVO() {
		return appInfoVO;
	}
	public void setAppInfoVO(AppInfoVO appInfoVO) {
		this.appInfoVO = appInfoVO;
	}
	public Integer getSyncType() {
		return syncType;
	}
	public void setSyncType(Integer syncType) {
		this.syncType = syncType;
	}
	public AuthLogVO getAuthLogVO() {
		return authLogVO;
	}
	public void setAuthLogVO(AuthLogVO authLogVO) {
		this.authLogVO = authLogVO;
	}
	public OauthClientDetailsVO getOauthClientDetailsVO() {
		return oauthClientDetailsVO;
	}
	public void setOauthClientDetailsVO(OauthClientDetailsVO oauthClientDetailsVO) {
		this.oauthClientDetailsVO = oauthClientDetailsVO;
	}
}
