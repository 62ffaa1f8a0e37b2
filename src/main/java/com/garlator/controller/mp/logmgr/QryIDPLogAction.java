/*
 * Lists identity-verification logs page by page and lets an operator re-fetch the recorded
 * verification video for one business serial number. execute builds the query from request fields,
 * asks the log service for a page, and maps IDP type, auth type and result codes to display names
 * from application-scope dictionaries. It then pads the list to the page size and saves the
 * request URL as returnURL in the session. reload looks up the log by ownBizSn, takes the provider
 * parameters from the stored request or response, calls the identity-verification service, and
 * reports the outcome in resultVO; every path through it that returns gives the "reload" result.
 */
package com.garlator.controller.mp.logmgr;

import com.alibaba.fastjson.JSONObject;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.Constant;
import com.garlator.common.exception.ServiceException;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IIDPLogInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.IDPLogInfoVO;
import com.garlator.vo.qryvo.IDPLogInfoQryVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.PageUtil;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class QryIDPLogAction extends BaseAction{
	private Logger logger = Logger.getLogger(QryIDPLogAction.class);
	// 首次查询标识
	private String flag;
	// 身份核查日志服务类
	private IIDPLogInfoService iDPLogInfoService;
	// 身份核查服务类
	private IIDPAuthService iDPAuthService;
	// 列表
	private List<IDPLogInfoVO> logList;
	// 日志查询实体
	private IDPLogInfoQryVO qryvo = new IDPLogInfoQryVO();
	//身份核查类型列表
	private List<DictInfoVO> iDPTypeList;
	//认证类型列表
	private List<DictInfoVO> authTypeList;
	/**
	 * A value of -1 makes execute copy ownBizSn into the query; any other value leaves the serial
	 * number filter untouched.
	 */
	private Integer id;
	
	private String ownBizSn;				//业务流水号
	private ResultVO resultVO;				//重新拉取录像返回的信息
	
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into QryIDPLogAction");
		// flag "1" marks a first query, so the total count is taken from the service result
		// instead of the value posted by the page.
		if(flag!=null && flag.equals("1")) {
			qryvo.setIsFirst(true);
		}
		if(qryvo.getUserName()!=null) {
			qryvo.setUserName(qryvo.getUserName().trim());
		}
		if(id!=null && id==-1) {
			qryvo.setOwnBizSn(ownBizSn);	//id为-1时，按业务流水号查询记录
		}
		// Dictionaries are read before the query. The IDP and auth type lists are kept in fields
		// so the view can also use them.
		Map appMap = ActionContext.getContext().getApplication();
		iDPTypeList = (List<DictInfoVO>)appMap.get("IDP_TYPE");
		authTypeList = (List<DictInfoVO>)appMap.get("AUTH_TYPE");
		List<DictInfoVO> resultTypeList = (List<DictInfoVO>)appMap.get(DictionaryConstant.RESULT);
		qryvo.setIsNeedPage(true);
		try{
			Map map = iDPLogInfoService.queryForPage(qryvo);
			// totalNum keeps the page's posted value unless this is a first query.
			int totalNum = qryvo.getTotalNum();
			logger.debug("从页面上获取的总数为："+totalNum);
			if(map != null && map.size()>0){
				logList = (List<IDPLogInfoVO>)map.get("list");
				if(qryvo.getIsFirst()){
					totalNum = (Integer)map.get("totalNum");
					qryvo.setTotalNum(totalNum);
				}
				if(logList!=null && logList.size()>0){
					for (IDPLogInfoVO log : logList) {
						log.setIdpTypeName(WebUtil.locateValueOfkey(iDPTypeList, log.getIdpType()));
						log.setAuthTypeName(WebUtil.locateValueOfkey(authTypeList, log.getAuthType()));
						log.setResultName(WebUtil.locateValueOfkey(resultTypeList, log.getRet()));
					}
				}
				PageUtil util = new PageUtil(qryvo.getTotalNum(), qryvo.getPageSize(), qryvo.getPageNo());
				qryvo.setPageUtil(util.getTxtPageBar());
			}
			if(logList==null){
				logList = new ArrayList<IDPLogInfoVO>();
			}
			// Adds empty entries until the list holds pageSize items; for example, pageSize 10
			// with 4 rows adds 6, and nothing is added once the list is full.
			int leftrow = qryvo.getPageSize() - logList.size();
			IDPLogInfoVO tempvo = null;
			for(int i=0;i<leftrow;i++){
				tempvo = new IDPLogInfoVO();
				logList.add(logList.size(), tempvo);
			}
			return SUCCESS;
		}catch(Exception e){
			e.printStackTrace();
			logger.error("分页查询出现异常：", e);
			throw e;
		}finally{
			//置返回路径
			String returnUrl = WebUtil.getUrl(null, ServletActionContext.getRequest());
			sessionMap.put("returnURL", returnUrl);
		}
	}
	
	
	/**
	 * @Title: reload
	 * @Description: 按业务流水号重新拉取认证视频
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String reload() {
		logger.debug("enter into previewMp4 of DetailAuthLogAction");
		resultVO=new ResultVO();
		// resultVO starts as failure and only becomes success when the service reports
		// AuthErrorCode.success; every other exit sets a description explaining why.
		resultVO.setResultCode(Constant.RESULT_FAILURE);
		// A null or empty serial number returns at once with an error description and action
		// message.
		if(StringUtils.isEmpty(ownBizSn)) {
			logger.info("业务流水号异常");
			resultVO.setResultDesc("业务流水号不能为空");
			addActionMessage("业务流水号异常");
			return "reload";
		}
		try {
			// Unpaged query by serial number. Only the first matching row is used, and its full
			// record is reloaded through findById.
			qryvo.setIsNeedPage(false);			//不需要进行分页
			qryvo.setOwnBizSn(ownBizSn);
			
			Map map = iDPLogInfoService.queryForPage(qryvo);
			if(map != null && map.size()>0){
				logList = (List<IDPLogInfoVO>)map.get("list");
				IDPLogInfoVO logInfoVO=null;
				if(logList!=null && logList.size()>0) {
					logInfoVO = iDPLogInfoService.findById(logList.get(0).getId());
					
					String orderNo = "";
					String nonceStr = "";
	
					// For this IDP type the stored request is a form-encoded string. Each
					// &-separated pair containing order_no or nonce supplies the text after its
					// first =; for example, "order_no=A1&nonce=x9" gives orderNo A1 and nonceStr
					// x9.
					if(logInfoVO.getIdpType()==DictionaryConstant.IDP_TYPE_YOUTU_NEW_SDK_LIGHT) {
						String request = logInfoVO.getRequest();
						if(request==null || request.isEmpty()) {
							resultVO.setResultDesc("异常请求");
							return "reload";
						}else {
							String[] reqArr=request.split("&");
							for(int i=0;i<reqArr.length;i++) {
								if(reqArr[i].contains("order_no")) {
									orderNo=reqArr[i].split("=")[1];
								}else if(reqArr[i].contains("nonce")) {
									nonceStr=reqArr[i].split("=")[1];
								}
							}
						}
						IDPAuthResultVO authResultVO = iDPAuthService.getAuthInfo(orderNo, nonceStr,logInfoVO.getUserName(), logInfoVO.getIdNO(), logInfoVO.getAuthType(), logInfoVO.getAppInfoVO().getAppId(), logInfoVO.getOwnBizSn(), logInfoVO.getIdpType(), 5, "");
						if(authResultVO.getResult() == AuthErrorCode.success){
							resultVO.setResultCode(Constant.RESULT_SUCCESS);
							return "reload";		//成功查询到视频地址
						}else{
							resultVO.setResultDesc(authResultVO.getDesc());
							return "reload";
						}
					}else {
						// For other IDP types the stored request is JSON. BizToken and RuleId come
						// from the request; if the request has no BizToken key, RuleId still comes
						// from the request and BizToken is read from the stored response JSON.
						String bizToken="";
						String ruleId="";
						//BizToken取自请求，请求中没有时取自返回
						JSONObject jsonObject = JSONObject.parseObject(logInfoVO.getRequest()); 
						if(jsonObject==null) {
							resultVO.setResultDesc("异常请求");
							return "reload";
						}
						if(jsonObject.containsKey("BizToken")) {
							bizToken=jsonObject.getString("BizToken");
							ruleId=jsonObject.getString("RuleId");
						}else {
							ruleId=jsonObject.getString("RuleId");
							jsonObject = JSONObject.parseObject(logInfoVO.getResponse());
							if(jsonObject==null) {
								resultVO.setResultDesc("异常请求");
								return "reload";
							}
							bizToken=jsonObject.getString("BizToken"); 
						}
						IDPAuthResultVO authResultVO = iDPAuthService.wechatGetDetectInfo(bizToken, logInfoVO.getAuthType(),logInfoVO.getAppInfoVO().getAppId(),5,ownBizSn,logInfoVO.getIdpType(),"",null,null,ruleId);	
						if(authResultVO.getResult() == AuthErrorCode.success){
							resultVO.setResultCode(Constant.RESULT_SUCCESS);
							return "reload";		//成功查询到视频地址
						}else{
							// A failure description containing "BizToken过期" is replaced by a fixed
							// message saying the recording is over three days old and cannot be
							// pulled manually.
							if(authResultVO.getDesc().indexOf("BizToken过期")>=0) {
								resultVO.setResultDesc("认证录像已超过三天，无法支持手动拉取");
							}else {
								resultVO.setResultDesc(authResultVO.getDesc());
							}
							return "reload";
						}
					}
				}
			}
			// Reached when the query returned no map or no matching log row.
			resultVO.setResultDesc("未查询到BizToken，无法拉取视频");
		}catch(ServiceException e){
			logger.error("重新拉取微信视频异常：", e);
			resultVO.setResultDesc("重新拉取微信视频异常");
		}
		return "reload";
	}
	
	
	
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.LOG_IDP_MGR;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public IIDPLogInfoService getiDPLogInfoService() {
		return iDPLogInfoService;
	}
	public void setiDPLogInfoService(IIDPLogInfoService iDPLogInfoService) {
		this.iDPLogInfoService = iDPLogInfoService;
	}
	public List<IDPLogInfoVO> getLogList() {
		return logList;
	}
	public void setLogList(List<IDPLogInfoVO> logList) {
		this.logList = logList;
	}
	public IDPLogInfoQryVO getQryvo() {
		return qryvo;
	}
	public void setQryvo(IDPLogInfoQryVO qryvo) {
		this.qryvo = qryvo;
	}
	public List<DictInfoVO> getiDPTypeList() {
		return iDPTypeList;
	}
	public void setiDPTypeList(List<DictInfoVO> iDPTypeList) {
		this.iDPTypeList = iDPTypeList;
	}
	public List<DictInfoVO> getAuthTypeList() {
		return authTypeList;
	}
	public void setAuthTypeList(List<DictInfoVO> authTypeList) {
		this.authTypeList = authTypeList;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getOwnBizSn() {
		return ownBizSn;
	}
	public void setOwnBizSn(String ownBizSn) {
		this.ownBizSn = ownBizSn;
	}
	public IIDPAuthService getiDPAuthService() {
		return iDPAuthService;
	}
	public void setiDPAuthService(IIDPAuthService iDPAuthService) {
		this.iDPAuthService = iDPAuthService;
	}
	public ResultVO getResultVO() {
		return resultVO;
	}
	public void setResultVO(ResultVO resultVO) {
		this.resultVO = resultVO;
	}
	
}
