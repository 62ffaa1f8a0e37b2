/*
 * Lists one page of user authorization records for an app. execute trims the user-name filter and
 * asks the authorization service for a paged list. It stamps each row with the appName request
 * value and converts status and auth-type codes to labels from the application-scope dictionaries
 * "AUTHORIZE_STATUS" and "AUTH_TYPE". It builds a page bar, pads the list with blank rows up to
 * the page size, and in its finally block saves the current URL to the session as returnURL.
 */
package com.garlator.controller.mp.appmgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IUserAppAuthInfoService;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.UserAppAuthInfoVO;
import com.garlator.vo.qryvo.UserAppAuthInfoQryVO;
import com.garlator.webutil.PageUtil;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class QryAppUserAuthAction extends BaseAction {
	private Logger logger = Logger.getLogger(QryAppUserAuthAction.class);
	private IUserAppAuthInfoService userAppAuthInfoService;
	
	private String flag;
	
	private UserAppAuthInfoQryVO qryVO = new UserAppAuthInfoQryVO();
	
	private List<UserAppAuthInfoVO> appAuthInfoVOs;
	
	/**
	 * Display name supplied with the request and copied onto every returned row; it is not part of
	 * the query sent to the service.
	 */
	private String appName;
	
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into QryAppInfoAction");
		// "1" marks the first query of a search, so the total count is taken from the service
		// rather than from the page.
		if(flag!=null&&flag.equals("1")){
			qryVO.setIsFirst(true);
		}
		if(qryVO.getUserName()!=null){
			qryVO.setUserName(qryVO.getUserName().trim());
		}
		qryVO.setIsNeedPage(true);
		try{
			Map map = userAppAuthInfoService.qryList(qryVO);
			// Starts as the count sent back by the page; it is replaced by the service's
			// "totalNum" only when isFirst is set.
			int totalNum = qryVO.getTotalNum();
			logger.debug("从页面上获取的总数为："+totalNum);
			if(map!=null && map.size()>0){
				appAuthInfoVOs = (List<UserAppAuthInfoVO>)map.get("list");
				if(qryVO.getIsFirst()){
					totalNum = (Integer)map.get("totalNum");
					qryVO.setTotalNum(totalNum);
				}
				if(appAuthInfoVOs!=null && appAuthInfoVOs.size()>0){	
					Map appMap = ActionContext.getContext().getApplication();
					List<DictInfoVO> authList = (List<DictInfoVO>)appMap.get("AUTHORIZE_STATUS");
					List<DictInfoVO> typeList = (List<DictInfoVO>)appMap.get("AUTH_TYPE");
					for(UserAppAuthInfoVO vo:appAuthInfoVOs){
						// Every row gets the same app name because the service rows are displayed
						// for the single app named in the request.
						vo.setAppName(appName);
						if(vo.getStatus()!=null){
							vo.setStatusName(WebUtil.locateValueOfkey(authList, vo.getStatus()));
						}
						if(vo.getAuthType()!=null){
							vo.setAuthTypeName(WebUtil.locateValueOfkey(typeList, vo.getAuthType()));
						}
					}
				}
				// The page bar is rendered only when the service returned a non-empty map.
				PageUtil util = new PageUtil(qryVO.getTotalNum(),qryVO.getPageSize(),qryVO.getPageNo());
				qryVO.setPageUtil(util.getTxtPageBar());
			}
			if(appAuthInfoVOs==null){
				appAuthInfoVOs = new ArrayList<UserAppAuthInfoVO>();
			}
			
			// 补齐要显示的行
			int leftrow = qryVO.getPageSize() - appAuthInfoVOs.size();
			// Pad with empty records up to pageSize: pageSize 10 and 4 rows adds 6 blanks; more
			// rows than pageSize adds none.
			UserAppAuthInfoVO tempvo = null;
			for (int i = 0; i < leftrow; i++) {
				tempvo = new UserAppAuthInfoVO();
				appAuthInfoVOs.add(appAuthInfoVOs.size(), tempvo);
			}
			
			return SUCCESS;
		}catch(Exception ex){
			logger.error("Exception in QryAppInfoAction:",ex);
			throw ex;
		}
		finally{
			//设置当前地址栏URL到会话中
			String returnUrl=WebUtil.getUrl(null, ServletActionContext.getRequest());
			// Set in finally so the return URL is saved whether the query succeeded or threw.
			sessionMap.put("returnURL", returnUrl);
		}
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.APP_MGR_AUTH_LIST;
	}

	public IUserAppAuthInfoService getUserAppAuthInfoService() {
		return userAppAuthInfoService;
	}

	public void setUserAppAuthInfoService(
			IUserAppAuthInfoService userAppAuthInfoService) {
		this.userAppAuthInfoService = userAppAuthInfoService;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public UserAppAuthInfoQryVO getQryVO() {
		return qryVO;
	}

	public void setQryVO(UserAppAuthInfoQryVO qryVO) {
		this.qryVO = qryVO;
	}

	public List<UserAppAuthInfoVO> getAppAuthInfoVOs() {
		return appAuthInfoVOs;
	}

	public void setAppAuthInfoVOs(List<UserAppAuthInfoVO> appAuthInfoVOs) {
		this.appAuthInfoVOs = appAuthInfoVOs;
	}

	/**
	 * @return the appName
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * @param appName the appName to set
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}
}
