package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.sp.AuthResponse;
import com.garlator.vo.sp.Person;

/**
 * Local face handling. createPerson takes isIdPhoto as an int, not a boolean. recognitionVerify
 * takes the user photo and the certificate photo as Strings.
 */
public interface IFaceAuthLocalService {

	/**
	 * 人员信息入库
	 * 
	 * @param person
	 * @param appCode
	 * @param isIdPhoto
	 * @return
	 */
	public ResultVO createPerson(Person person, String appCode, int isIdPhoto) throws ServiceException;

	/**
	 * 人脸识别验证
	 * 
	 * @param userID
	 * @param userPhoto
	 * @param certPhoto
	 * @return
	 */
	public AuthResponse recognitionVerify(String userID, String userPhoto, String certPhoto) throws ServiceException;
}
