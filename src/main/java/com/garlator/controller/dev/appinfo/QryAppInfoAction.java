/*
 * Lists the current developer's applications one page at a time. It fills the query object with
 * the developer id and paging switches, asks the developer-app service for a page, and resolves
 * each application's status code to a display name from the STATUS dictionary in application
 * scope. It then builds a text page bar and pads the list with blank rows to a full page. On every
 * outcome the current request URL is saved in the session as returnURL.
 */
package com.garlator.controller.dev.appinfo;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.qryvo.DeveloperAppInfoQryVO;
import com.garlator.webutil.PageUtil;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class QryAppInfoAction extends BaseAction {

	private static final long serialVersionUID = -5869355168107485306L;
	private Logger logger = Logger.getLogger(QryAppInfoAction.class) ;
	private IDeveloperAppInfoService developerAppInfoService;
	private DeveloperAppInfoQryVO qryvo = new DeveloperAppInfoQryVO();
	private String flag;
	private Integer StatusTestOn = DictionaryConstant.STATUS_TEST_ON;

	private List<AppInfoVO> appInfoVOs;
	@SuppressWarnings("rawtypes")
	@Override
	public String execute(Map sessionMap) throws Exception {
		qryvo.setDeveloperId(developerInfoSession.getDeveloperId());
		
		// A flag of "1" marks a first query; for that query the total count is taken from the
		// service result instead of the value posted back by the page.
		if(flag!=null && flag.equals("1"))
			qryvo.setIsFirst(true);
		//设置查询参数
		qryvo.setIsNeedPage(true);
		
		//查询分页信息并处理
		try{
			Map map = developerAppInfoService.qryForPage(qryvo);
			int totalNum = qryvo.getTotalNum();
			logger.debug("从页面上获取的总数为："+totalNum);
			// A null or empty map skips the status names and the page bar, leaving appInfoVOs null
			// until the padding step below.
			if(map != null && map.size() > 0){
				appInfoVOs = (List) map.get("list");
				if(qryvo.getIsFirst()){
					totalNum = (Integer) map.get("totalNum");
					qryvo.setTotalNum(totalNum);
				}
				if(appInfoVOs != null && appInfoVOs.size() > 0){
					Map appMap = ActionContext.getContext().getApplication();
					List<DictInfoVO> statusList = (List<DictInfoVO>) appMap.get("STATUS");
					for (AppInfoVO bizSys :appInfoVOs) {
						bizSys.setStatusName(WebUtil.locateValueOfkey(statusList,bizSys.getStatus()));
					}
				}
				PageUtil util = new PageUtil(qryvo.getTotalNum(), qryvo.getPageSize(), qryvo.getPageNo());
				qryvo.setPageUtil(util.getTxtPageBar());
			}
			
			if(appInfoVOs==null)
				appInfoVOs = new ArrayList<AppInfoVO>();
			// Pads with empty VOs so the table always shows pageSize rows; pageSize 10 with 3
			// results adds 7 blanks, and if results exceed pageSize, leftrow is negative and
			// nothing is added.
			int leftrow = qryvo.getPageSize()-appInfoVOs.size();
			AppInfoVO tempvo = null;
			for(int i=0;i<leftrow;i++){
				tempvo = new AppInfoVO();
				appInfoVOs.add(appInfoVOs.size(), tempvo);
			}
			
			return SUCCESS;
		}catch(Exception e){
			e.printStackTrace();
			addActionMessage("查询应用失败: "+e.getMessage());
			return ERROR;
		}finally{
			// Runs on success and on error alike, so the session always holds this listing URL as
			// returnURL.
			String returnUrl = WebUtil.getUrl(null,ServletActionContext.getRequest()); 
			sessionMap.put("returnURL", returnUrl);
		}
	}
	
	public IDeveloperAppInfoService getDeveloperAppInfoService() {
		return developerAppInfoService;
	}
	public void setDeveloperAppInfoService(
			IDeveloperAppInfoService developerAppInfoService) {
		this.developerAppInfoService = developerAppInfoService;
	}
	public DeveloperAppInfoQryVO getQryvo() {
		return qryvo;
	}
	public void setQryvo(DeveloperAppInfoQryVO qryvo) {
		this.qryvo = qryvo;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}

	public List<AppInfoVO> getAppInfoVOs() {
		return appInfoVOs;
	}

	public void setAppInfoVOs(List<AppInfoVO> appInfoVOs) {
		this.appInfoVOs = appInfoVOs;
	}
	
	/**
	 * Exposes the STATUS_TEST_ON constant to the view; it is set at construction and has no
	 * setter.
	 */
	public Integer getStatusTestOn()
	{
		return StatusTestOn;
	}
}
