/*
 * Loads one page of authentication log rows for the log query screen. execute limits
 * non-administrators to their own organization and gives super administrators the enabled-unit
 * list. It normalizes the name and sort parameters and restricts the query to one app or to the
 * operator's apps before calling the face log service. It labels rows from application-scope
 * dictionaries, builds a text page bar and pads the list with blank rows up to the page size. The
 * current URL is stored in the session as returnURL even when the query fails.
 */
package com.garlator.controller.mp.faceaudit;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.controller.mp.logmgr.QryAuthLogAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IFaceLogService;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;
import com.garlator.webutil.PageUtil;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

@SuppressWarnings("all")
public class QryFaceAuditAction extends BaseAction{
	private Logger logger = Logger.getLogger(QryAuthLogAction.class);
	// 人脸认证日志处理接口类
	private IFaceLogService faceLogService;
	private IOrganizationInfoService organizationInfoService;
	private IAppInfoService appInfoService;
	private List<OrganizationInfoVO> organizationInfos;
	private List<AuthLogVO> logList;
	private AuthLogQryVO qryvo = new AuthLogQryVO();
    private String flag;

	/**
	 * Organization handling follows the same rules as the face-audit preparation action. The
	 * administrator's own unit goes first in organizationInfos, and an empty lookup falls back to
	 * filtering by the own unit.
	 */
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into QryAuthLogAction");
		//如若不是超级管理员，只能查询本单位的
		if(operatorInfoSession.getManagerType() != DictionaryConstant.MANAGER_TYPE_ADMIN){//1-超级管理员，2-普通
			qryvo.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
		}
		/*
		 * 如果登录人员是系统管理员，则显示查询条件，可以查询所有单位的数据
		 */
		if(operatorInfoSession.getManagerType() == DictionaryConstant.MANAGER_TYPE_ADMIN){//1-超级管理员，2-普通 
			OrganizationInfoQryVO orgVO = new OrganizationInfoQryVO();
			orgVO.setIsNeedPage(false);
			//只查询启用状态的单位
			orgVO.setStatus(DictionaryConstant.STATUS_OK);
			orgVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
			Map map = organizationInfoService.qryForPage(orgVO);
			if(map != null && map.size() > 0){
				organizationInfos = (List<OrganizationInfoVO>)map.get("list");
				//把登录人的单位加到列表最前面
				organizationInfos.add(0, operatorInfoSession.getOrganizationInfoVO());
			}else{
				qryvo.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
			}
		}
		
		//判断是否是跳转如该页面的 首次跳转,还是刷新页面
		if((flag!=null) && (flag.equals("1"))){
			// Only flag "1" changes isFirst here; any other flag leaves the value qryvo already
			// held.
			qryvo.setIsFirst(true);
		}
		if(qryvo.getUserName() != null){
			qryvo.setUserName(qryvo.getUserName().trim());//屏蔽前后空格
		}
		// Sorting by user name is kept only for an exact "asc" or "desc". Any other or missing
		// sort type clears both column and type, so "ASC" in capitals turns sorting off.
		qryvo.setSortColumn("userInfo.userName");
		if(qryvo.getSortType() != null && qryvo.getSortType().equals("asc")){
			qryvo.setSortType("asc");
		}else if(qryvo.getSortType() != null && qryvo.getSortType().equals("desc")){
			qryvo.setSortType("desc");
		}else{
			qryvo.setSortColumn(null);
			qryvo.setSortType(null);
		}
		qryvo.setIsNeedPage(true);
		// A nonzero appId limits the query to that single app. A null or 0 appId uses every app
		// found for the operator and unit, and if none is found the query gets an empty list
		// rather than null.
		try {
			/*********************** 根据应用查询  ***********************/
			List<Integer> appIds = new ArrayList<Integer>();
			//根据APPID查询
			if(qryvo.getAppId() != null && qryvo.getAppId() != 0){
				appIds.add(qryvo.getAppId());
				qryvo.setAppIds(appIds);
			}else{
				int oId=operatorInfoSession.getOperatorId();
				int orgId = operatorInfoSession.getOrganizationInfoVO().getOrganizationId();
				//查询本单位下的所有应用列表
				List<AppInfoVO> apps = appInfoService.findAppsByArea(oId, orgId, 1);
				if(apps != null && apps.size() > 0){
					for (AppInfoVO appInfoVO : apps) {
						appIds.add(appInfoVO.getAppId());
					}
				}
				qryvo.setAppIds(appIds);
			}
			Map map = faceLogService.queryAuthLog(qryvo);
			// totalNum starts from the value the page sent back. On a first load it is replaced by
			// the service's count under key totalNum, which must then be present.
			int totalNum = qryvo.getTotalNum();
			logger.debug("\u4ece\u9875\u9762\u4e0a\u83b7\u53d6\u7684\u603b\u6570\u4e3a\uff1a"+totalNum);
			if(map != null && map.size() > 0){
				logList = (List<AuthLogVO>)map.get("list");
				if(qryvo.getIsFirst()){
					//总数重新赋值
					totalNum = (Integer) map.get("totalNum");
					qryvo.setTotalNum(totalNum);
				}
				if(logList != null && logList.size() > 0){
					//从application中获取缓存字典
					Map appMap = ActionContext.getContext().getApplication();
					List<DictInfoVO> resultList = (List<DictInfoVO>)appMap.get(DictionaryConstant.RESULT);
					List<DictInfoVO> authList = (List<DictInfoVO>)appMap.get("AUTH_TYPE");
					for (AuthLogVO log : logList) {
						log.setResultName(WebUtil.locateValueOfkey(resultList, log.getResult()));//获取结果
						log.setAuthTypeName(WebUtil.locateValueOfkey(authList, log.getAuthType()));//获取认证类型
					}
				}
				// The page bar is built only when the service returned a non-empty map.
				PageUtil util = new PageUtil(qryvo.getTotalNum(), qryvo.getPageSize(), qryvo.getPageNo());
				qryvo.setPageUtil(util.getTxtPageBar());
			}
			if(logList == null){
				logList = new ArrayList<AuthLogVO>();
			}
			// Pads with empty AuthLogVO rows so the table always shows pageSize rows. A page size
			// of 10 with 3 results adds 7 blanks, a missing result adds 10, and a full page adds
			// none. The list returned by the service is changed in place.
			int leftrow = qryvo.getPageSize() - logList.size();
			AuthLogVO tempvo = null;
			for (int i = 0; i < leftrow; i++) {
				tempvo = new AuthLogVO();
				logList.add(logList.size(),tempvo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("\u5206\u9875\u67e5\u8be2\u51fa\u73b0\u5f02\u5e38\uff1a", e);
			throw e;
		}finally{
			//组装当前的url，供在查看日志页面的时候做跳转用
			String returnUrl = WebUtil.getUrl(null, ServletActionContext.getRequest());
			// Set in finally, so the link back is saved even when the query throws.
			sessionMap.put("returnURL",returnUrl);
		}
		return SUCCESS;
	}
	
	// 获取菜单对应的权限code
	public int getPrivilegeCode() {
		return PrivilegeConstant.LOG_AUTH_MGR;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public IOrganizationInfoService getOrganizationInfoService() {
		return organizationInfoService;
	}

	public void setOrganizationInfoService(IOrganizationInfoService organizationInfoService) {
		this.organizationInfoService = organizationInfoService;
	}

	public List<OrganizationInfoVO> getOrganizationInfos() {
		return organizationInfos;
	}

	public void setOrganizationInfos(List<OrganizationInfoVO> organizationInfos) {
		this.organizationInfos = organizationInfos;
	}

	public IFaceLogService getFaceLogService() {
		return faceLogService;
	}

	public void setFaceLogService(IFaceLogService faceLogService) {
		this.faceLogService = faceLogService;
	}

	public List<AuthLogVO> getLogList() {
		return logList;
	}

	public void setLogList(List<AuthLogVO> logList) {
		this.logList = logList;
	}

	public AuthLogQryVO getQryvo() {
		return qryvo;
	}

	public void setQryvo(AuthLogQryVO qryvo) {
		this.qryvo = qryvo;
	}

	/**
	 * execute needs this service whenever no appId is given, to list the operator's apps.
	 */
	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}

}
