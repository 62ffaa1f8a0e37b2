/*
 * Returns details for several multi-authentication log records as JSON written straight to the
 * response. execute splits the comma-separated ids and loads each record from the detail log
 * service. It adds display names for result and auth type from application-scope dictionaries,
 * plus a formatted auth time, then prints an object holding result and data. It returns null, so
 * no view is rendered.
 */
package com.garlator.controller.mp.logmgr;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.util.DateFormater;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IMulDetailAuthLogService;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.MulDetailAuthLogVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class QryMulAuthDetailLogAction extends BaseAction{
	private Logger logger = Logger.getLogger(QryMulAuthDetailLogAction.class);
	// 认证详情日志服务类
	private IMulDetailAuthLogService mulDetailAuthLogService;
	// 认证详情日志id串，逗号分隔
	private String ids;
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into QryMulAuthDetailLogAction");
		JSONObject obj = new JSONObject();
		// result stays "error" unless every id is processed. A null or empty ids string produces
		// an error object with a message instead of data.
		obj.put("result", "error");
		if(ids==null || ids.equals("")){
			logger.info("查询参数错误");
			obj.put("message", "查询参数错误！");
			WebUtil.printOut(obj.toString(),null,null);
			return null;
		}
		try{
			String[] mulIds = ids.trim().split(",");
			Map appMap = ActionContext.getContext().getApplication();
			List<DictInfoVO> resultList = (List<DictInfoVO>)appMap.get(DictionaryConstant.RESULT);
			List<DictInfoVO> authList = (List<DictInfoVO>)appMap.get("AUTH_TYPE");
			JSONArray array = new JSONArray();
			// Empty segments are skipped, so "3,,7" loads records 3 and 7. A non-numeric segment
			// makes parseInt throw, which is logged and rethrown with nothing printed.
			for (int i = 0; i < mulIds.length; i++) {
				if(mulIds[i]==null || mulIds[i].equals("")){
					continue;
				}else{
					MulDetailAuthLogVO logVO = mulDetailAuthLogService.findById(Integer.parseInt(mulIds[i]));
					logVO.setResultName(WebUtil.locateValueOfkey(resultList, logVO.getResult()));
					logVO.setAuthTypeName(WebUtil.locateValueOfkey(authList, logVO.getAuthType()));
					// authTimeString is set, in yyyy-MM-dd HH:mm:ss form, only when an auth time
					// is present.
					if(logVO.getAuthTime()!=null){
						logVO.setAuthTimeString(DateFormater.dateToString("yyyy-MM-dd HH:mm:ss", logVO.getAuthTime()));
					}
					// Each record is converted bean-style into a JSON object and appended, keeping
					// the order of the ids.
					JSONObject temp = JSONObject.fromObject(logVO);
					array.add(temp);
				}				
			}
			obj.put("data", array);
			obj.put("result", "success");
		}catch(Exception e){
			e.printStackTrace();
			logger.error("查询出现异常：", e);
			throw e;
		}
		WebUtil.printOut(obj.toString(),null,null);
		return null;
	}
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.LOG_MUL_AUTH_MGR;
	}
	public IMulDetailAuthLogService getMulDetailAuthLogService() {
		return mulDetailAuthLogService;
	}
	public void setMulDetailAuthLogService(
			IMulDetailAuthLogService mulDetailAuthLogService) {
		this.mulDetailAuthLogService = mulDetailAuthLogService;
	}
	public String getIds() {
		return ids;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}
	
}
