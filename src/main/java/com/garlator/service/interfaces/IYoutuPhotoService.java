/*
 * Declares storing a YoutuPhotoVO and finding one by a YoutuPhotoQryVO; find returns one VO, not a
 * list.
 */
package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.YoutuPhotoVO;
import com.garlator.vo.qryvo.YoutuPhotoQryVO;

public interface IYoutuPhotoService {
	
	ResultVO add(YoutuPhotoVO vo) throws ServiceException;
	
	YoutuPhotoVO find(YoutuPhotoQryVO qryVO) throws ServiceException;
	
}
