/*
 * Runs a paged developer search. execute marks the query as paged, and as a first query when flag
 * is "1". It asks the service for a map holding the page rows and, on a first query, the total
 * count. From the total, page size and page number it builds a text page bar, then pads the rows
 * to a full page. Whatever the outcome, the current request URL is stored in the session under
 * returnURL.
 */
package com.garlator.controller.dev.developerinfo;

import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IDeveloperInfoService;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.vo.qryvo.DeveloperInfoQryVO;
import com.garlator.webutil.PageUtil;
import com.garlator.webutil.WebUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class QryDeveloperInfoAction extends BaseAction {
	
	private Logger logger = Logger.getLogger(QryDeveloperInfoAction.class);
	
	private IDeveloperInfoService DeveloperInfoService;
	
	private DeveloperInfoQryVO qryvo = new DeveloperInfoQryVO();
	
	private String flag;
	
	private List<DeveloperInfoVO> DeveloperInfoVOs;

	@Override
	public String execute(Map sessionMap) throws Exception {

		if (flag != null && flag.equals("1")) {
			this.qryvo.setIsFirst(true);
		}
		
		this.qryvo.setIsNeedPage(true);
		
    	try {
			Map map = this.DeveloperInfoService.qryForPage(qryvo);
			int totalNum = this.qryvo.getTotalNum();
			logger.debug("从页面上获取的总数为："+totalNum);
			
			if (map != null && map.size() > 0) {
				this.DeveloperInfoVOs = (List<DeveloperInfoVO>) map.get("list");						
				// Only a first query takes totalNum from the service result; later pages keep the
				// total already carried in qryvo from the request.
				if (this.qryvo.getIsFirst()) {
					totalNum = (Integer) map.get("totalNum");
					this.qryvo.setTotalNum(totalNum);
				}
				PageUtil util = new PageUtil(this.qryvo.getTotalNum(),this.qryvo.getPageSize(), this.qryvo.getPageNo());
				this.qryvo.setPageUtil(util.getTxtPageBar());
			}
			
			if (DeveloperInfoVOs == null) {
				DeveloperInfoVOs = new ArrayList<DeveloperInfoVO>();
			} 

			// pad the list with empty rows up to a full page
			int leftrow = this.qryvo.getPageSize()- DeveloperInfoVOs.size();
			DeveloperInfoVO tempvo = null;
			// With page size 10 and 7 rows, leftrow is 3, so three blank DeveloperInfoVO objects
			// are appended; when rows exceed the page size, leftrow is negative and the loop adds
			// nothing.
			for (int i = 0; i < leftrow; i++) {
				tempvo = new DeveloperInfoVO();
				DeveloperInfoVOs.add(DeveloperInfoVOs.size(), tempvo);
			}
                
            return "success";
            
        } catch (Exception e) {
            e.printStackTrace();
            this.addActionMessage("查询应用失败: " + e.getMessage());
            return "error";
        } finally {
            // This runs in finally, so success, error and exception paths all record the URL.
            String returnUrl = WebUtil.getUrl(null,ServletActionContext.getRequest());
            sessionMap.put("returnURL", returnUrl);
        }
	}

	
	public IDeveloperInfoService getDeveloperInfoService() {
		return DeveloperInfoService;
	}

	public void setDeveloperInfoService(
			IDeveloperInfoService developerInfoService) {
		DeveloperInfoService = developerInfoService;
	}

	public DeveloperInfoQryVO getQryvo() {
		return qryvo;
	}

	public void setQryvo(DeveloperInfoQryVO qryvo) {
		this.qryvo = qryvo;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public List<DeveloperInfoVO> getDeveloperInfoVOs() {
		return DeveloperInfoVOs;
	}

	public void setDeveloperInfoVOs(List<DeveloperInfoVO> developerInfoVOs) {
		DeveloperInfoVOs = developerInfoVOs;
	}

}
