/*
 * Runs a paged search for administrators and prepares the rows for a fixed-height table. execute
 * trims the name and telephone filters and restricts the query to the session operator's id and
 * the admin manager type. It then calls qryOpForPage, which returns a map holding "list" and
 * "totalNum". Each row's status code is turned into a display name from the application-scope
 * "STATUS" dictionary. The list is then padded with empty rows to the page size. The current URL
 * is always saved in the session under "returnURL", which gives later pages a way back to this
 * search.
 */
package com.garlator.controller.mp.administrator;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.qryvo.OperatorQryVO;
import com.garlator.webutil.PageUtil;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class QryAdministratorAction extends BaseAction {
	private static Logger logger = Logger
			.getLogger(QryAdministratorAction.class);
	private IOperatorInfoService operatorInfoService;
	private String flag;

	/**
	 * 查询对象
	 */
	private OperatorQryVO operatorQryVO=new OperatorQryVO();

	private List<OperatorInfoVO> operatorInfos;

	public String execute(Map sessionMap) throws Exception {
		logger.debug("进入 QryOperatorAction");
		// A flag of "1" marks the first query. Only then is the total count taken from the
		// service. Later pages reuse the totalNum sent back inside operatorQryVO.
		if (flag != null && flag.equals("1")) {
			operatorQryVO.setIsFirst(true);
		}
		if (operatorQryVO.getOperatorName() != null) {
			operatorQryVO.setOperatorName(operatorQryVO.getOperatorName().trim());
		}
		if (operatorQryVO.getTelephone() != null) {
			operatorQryVO.setTelephone(operatorQryVO.getTelephone().trim());
		}
		// The operator id held in operatorInfoSession is passed to the service as part of the
		// query.
		operatorQryVO.setOperatorId(operatorInfoSession.getOperatorId());
		operatorQryVO.setIsNeedPage(true);
		operatorQryVO.setFlag(DictionaryConstant.MANAGER_TYPE_ADMIN);
		try {
			Map map=operatorInfoService.qryOpForPage(operatorQryVO);
			// This value only reaches the log unless this is the first query, in which case it is
			// replaced below.
			int totalNum=operatorQryVO.getTotalNum();
			logger.debug("从页面上获取的总数为："+totalNum);
			// A null or empty map skips the row list, status names and page bar. operatorInfos is
			// then left null on a fresh action and replaced by an empty list below.
			if (map != null &&map.size() > 0) {
				operatorInfos=(List<OperatorInfoVO>)map.get("list");
				if(operatorQryVO.getIsFirst()){
					// The total is unboxed from the map, so a first query with no "totalNum" entry
					// throws a NullPointerException into the catch below.
					totalNum=(Integer)map.get("totalNum");
					operatorQryVO.setTotalNum(totalNum);
				}
				if(operatorInfos!=null&&operatorInfos.size()>0){
					//设置操作员状态中文描述
					Map appMap = ActionContext.getContext().getApplication();
					List<DictInfoVO> statusList = (List<DictInfoVO>) appMap
							.get("STATUS");
					for (OperatorInfoVO operator : operatorInfos) {
						// Each row's status code is looked up in the STATUS dictionary list to get
						// the text shown in the table.
						operator.setStatusName(WebUtil.locateValueOfkey(
								statusList, operator.getStatus()));
					}
				}
				//生成分页信息
				PageUtil util = new PageUtil(operatorQryVO.getTotalNum(),
						operatorQryVO.getPageSize(), operatorQryVO.getPageNo());
				operatorQryVO.setPageUtil(util.getTxtPageBar());
			}
			if (operatorInfos == null) {
				operatorInfos = new ArrayList<OperatorInfoVO>();
			}
			// With a page size of 10 and 7 rows returned, leftrow is 3 and three blank
			// OperatorInfoVO objects are appended, giving 10 rows. If there are more rows than the
			// page size, leftrow is negative and nothing is added.
			int leftrow = operatorQryVO.getPageSize() - operatorInfos.size();
			OperatorInfoVO tempvo = null;
			for (int i = 0; i < leftrow; i++) {
				tempvo = new OperatorInfoVO();
				operatorInfos.add(operatorInfos.size(), tempvo);
			}
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("分页查询出现异常：", e);
			// The exception is logged and rethrown, so the caller still sees the failure after the
			// finally block runs.
			throw e;
		} finally {
			// This runs in finally, so the return URL is saved after both a successful query and a
			// failed one.
			String returnUrl = WebUtil.getUrl(null,
					ServletActionContext.getRequest());
			sessionMap.put("returnURL", returnUrl);
		}
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.ADMIN_MGR;
	}

	public List<OperatorInfoVO> getOperatorInfos() {
		return operatorInfos;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setOperatorQryVO(OperatorQryVO operatorQryVO) {
		this.operatorQryVO = operatorQryVO;
	}

	public OperatorQryVO getOperatorQryVO() {
		return operatorQryVO;
	}

	public void setOperatorInfoService(IOperatorInfoService operatorInfoService) {
		this.operatorInfoService = operatorInfoService;
	}

	
}
