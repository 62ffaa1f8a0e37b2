package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppAuthPageVO;

import java.util.List;

/**
 * Page grants per app. Lookups and deletes take string IDs, while add takes a whole VO. del
 * removes one app and page pair only.
 */
public interface IAppAuthPageService {
	
	/**
	 * 根据app查询页面
	 * @param clientID
	 * @param appID
	 * @return
	 */
	public List<AppAuthPageVO> queryByClientID(String clientID, String appID) throws ServiceException;
	
	/**
	 * 添加app授权页面
	 * @param authPageVO
	 * @return
	 */
	public ResultVO add(AppAuthPageVO authPageVO) throws ServiceException;
	
	/**
	 * 删除app某个页面授权
	 * @param appID
	 * @param pageID
	 * @return
	 */
	public ResultVO del(String appID, String pageID) throws ServiceException;
}
