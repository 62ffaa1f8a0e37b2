package com.garlator.service.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.FaceProxyException;
import com.garlator.common.exception.RkkProxyException;
import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.FaceInfoVO;
import com.garlator.vo.sp.AuthResponse;
import com.garlator.vo.sp.FaceRequest;
import com.garlator.vo.sp.QryIDPhotoRequest;
import com.garlator.vo.sp.QryIDPhotoResponse;
import com.garlator.vo.sp.RealNameRequest;
import com.garlator.vo.sp.RealNameResponse;

/**
 * Face, real-name and ID photo authentication. faceAuth, idPhotoAuth and h5FaceAuth also declare
 * RkkProxyException and FaceProxyException, which callers must handle besides ServiceException.
 * The app id is boxed in those three methods but a primitive int in realNameAuth and qryIDPhoto,
 * so only the former accept null.
 */
public interface IFaceAuthService {

	/**
	 * 人脸认证
	 * @param request
	 * @return
	 * @throws ServiceException
	 */
	public AuthResponse faceAuth(FaceRequest request, Integer appId, String appName, Integer transType,
	                             Integer[] businessTypeList) throws ServiceException, RkkProxyException, FaceProxyException;
	
	/**
	 * 根据用户查询人脸信息
	 * @param userId
	 * @return
	 * @throws ServiceException
	 */
	public FaceInfoVO findFaceByUser(int userId) throws ServiceException;

	/**
	 * 实名认证
	 * @param request
	 * @param appId
	 * @param appName
	 * @param transType
	 * @param businessTypeList
	 * @return
	 * @throws ServiceException
	 */
	public RealNameResponse realNameAuth(RealNameRequest request, int appId, String appName, Integer transType,
	                                     Integer[] businessTypeList) throws ServiceException;

	/**
	 * 查询证件照并保存
	 * @param request
	 * @param appId
	 * @param appName
	 * @param transType
	 * @param businessTypeList
	 * @return
	 * @throws ServiceException
	 */
	public QryIDPhotoResponse qryIDPhoto(QryIDPhotoRequest request, int appId, String appName, Integer transType,
	                                     Integer[] businessTypeList) throws ServiceException;

	/**
	 * 照片人像对比
	 * @param request
	 * @param appCode
	 * @param appName
	 * @param transType
	 * @param businessTypeList
	 * @return
	 */
	public AuthResponse idPhotoAuth(FaceRequest request, Integer appCode, String appName, Integer transType, Integer[] businessTypeList)
			throws ServiceException, RkkProxyException, FaceProxyException ;

	/**
	 * 人脸人证验证
	 * @param request
	 * @param appId
	 * @param appName
	 * @param transType
	 * @param idpIds
	 * @param redirectUrl
	 * @return
	 * @throws ServiceException
	 * @throws RkkProxyException
	 * @throws FaceProxyException
	 */
	public AuthResponse h5FaceAuth(FaceRequest request, Integer appId, String appName, Integer transType, Integer[] idpIds,
	                               String redirectUrl) throws ServiceException, RkkProxyException, FaceProxyException;

	/**
	 * Declares DAOException instead of ServiceException, so its callers catch a different checked
	 * type than for the rest of this interface.
	 */
	public ResultVO updateFaceInfoImg(FaceInfoVO face) throws DAOException;
}
