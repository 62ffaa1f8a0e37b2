/*
 * Loads one application and one page of its IP entries for a view, then returns SUCCESS. execute
 * looks up the application by id and copies id into qryvo as the filter. It asks appIpService for
 * a paged result map holding "list" and, on a first query, "totalNum". It then builds the page bar
 * text from qryvo's total, page size and page number, and pads ipList with blank entries to fill
 * the page. The view reads qryvo, ipList and appInfoVO through their getters.
 */
package com.garlator.controller.mp.appip;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAppIpService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AppIpVO;
import com.garlator.vo.qryvo.AppIpQryVO;
import com.garlator.webutil.PageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 查询应用系统的IP列表，支持分页
 *
 */
public class QryAppIpAction extends BaseAction{
	
	private Logger logger = Logger.getLogger(QryAppIpAction.class);
	
	private IAppIpService appIpService;
	private AppIpQryVO qryvo = new AppIpQryVO();
	private List<AppIpVO> ipList;
	private int id;
	private String flag;
	
	private IAppInfoService appInfoService;
	private AppInfoVO appInfoVO;
	
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into QryAppIpAction");
		
		//根据id，查询出对应的应用系统信息
		appInfoVO = appInfoService.findById(id);
		
		//将当前id放入查询条件中
		qryvo.setAppId(id);
		
		// Only the exact string "1" sets isFirst; any other flag leaves isFirst as qryvo already
		// holds it.
		if(flag != null && flag.equals("1")){
			qryvo.setIsFirst(true);
		}
		
		//启动分页查询
		qryvo.setIsNeedPage(true);
		
		try{
			Map map = appIpService.queryForPage(qryvo);
			// On later pages the total is not counted again, and the value already in qryvo is
			// used.
			int totalNum = qryvo.getTotalNum();
			logger.debug("从页面上获取的总数为：" + totalNum);
			if(map != null && map.size() > 0){
				ipList = (List<AppIpVO>)map.get("list");
				if(qryvo.getIsFirst()){
					// The cast expects the map to hold an Integer under "totalNum" whenever
					// isFirst is true.
					totalNum = (Integer)map.get("totalNum");
					qryvo.setTotalNum(totalNum);
				}
				// The page bar is built only when the map is non-null and non-empty, so an empty
				// result leaves the page bar unset.
				PageUtil util = new PageUtil(qryvo.getTotalNum(), qryvo.getPageSize(), qryvo.getPageNo());
				qryvo.setPageUtil(util.getTxtPageBar());
			}
			
			if(ipList == null){
				ipList = new ArrayList<AppIpVO>();
			}
			//用空记录补满当前页
			int leftrow = qryvo.getPageSize() - ipList.size();
			AppIpVO tempvo = null;
			for(int i = 0; i < leftrow; i++){
				tempvo = new AppIpVO();
				ipList.add(ipList.size(), tempvo);
			}
			
		}catch(Exception e){
			e.printStackTrace();
			logger.error("分页查询出现异常：", e);
			
			//这里将异常抛出
			throw e;
		}
		return SUCCESS;
	}
	
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.APP_MGR_IP;
	}

	public IAppIpService getAppIpService() {
		return appIpService;
	}

	public void setAppIpService(IAppIpService appIpService) {
		this.appIpService = appIpService;
	}

	public AppIpQryVO getQryvo() {
		return qryvo;
	}

	public void setQryvo(AppIpQryVO qryvo) {
		this.qryvo = qryvo;
	}

	public List<AppIpVO> getIpList() {
		return ipList;
	}

	public void setIpList(List<AppIpVO> ipList) {
		this.ipList = ipList;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}

	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}

	public AppInfoVO getAppInfoVO() {
		return appInfoVO;
	}

	public void setAppInfoVO(AppInfoVO appInfoVO) {
		this.appInfoVO = appInfoVO;
	}
}
