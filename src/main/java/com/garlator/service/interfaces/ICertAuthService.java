package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.sp.AuthResponse;
import com.garlator.vo.sp.CertRequest;

/**
 * Certificate authentication. transType is boxed and can be null, while appId is a primitive and
 * cannot be.
 */
public interface ICertAuthService {

	/**
	 * 证书认证
	 * @param certRequest
	 * @param appId
	 * @param transType
	 * @return
	 * @throws ServiceException
	 */
	public AuthResponse certAuth(CertRequest certRequest, int appId, Integer transType) throws ServiceException;

}
