/*
 * Backs the face-audit query screen in two steps. execute prepares the page: it limits the
 * organization filter to the operator's own unit unless the operator is a super administrator, who
 * gets the list of enabled units instead, and it records the current URL in the session as
 * returnURL. qryfaceaudit then answers the grid's data request. It turns the request fields,
 * filled through the setters, into an AuthAuditInfoQryVO and asks the audit service for one page.
 * It labels each row from dictionaries cached in application scope and leaves the outcome in
 * resultVO.
 */
package com.garlator.controller.mp.faceaudit;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.ParameterValidate;
import com.garlator.controller.mp.BaseAction;
import com.garlator.controller.mp.logmgr.PreQryAuthLogAction;
import com.garlator.service.interfaces.IAuthAuditInfoService;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuthAuditInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.infovo.PrivilegeInfoVO;
import com.garlator.vo.qryvo.AuthAuditInfoQryVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

@SuppressWarnings("all")
public class PreQryFaceAuditAction extends BaseAction{
	private Logger logger = Logger.getLogger(PreQryAuthLogAction.class);
	private IOrganizationInfoService organizationInfoService;
    /**
     * 操作员管理接口
     */
    private IOperatorInfoService operatorInfoService;
    //查询参数
    private String userName;
    private String paperNo;
    private String beginTime;
    private String endTime;
    /**
     * Used as a filter only when greater than zero, so null or 0 means every type.
     */
    private Integer authType;
    /**
     * Arrives as a bracketed, quoted list string such as ["1","2"], and qryfaceaudit rewrites it
     * in place into plain comma-separated ids.
     */
    private String auditStatus;
    /**
     * Same bracketed, quoted list format as auditStatus, parsed the same way into the operator id
     * filter.
     */
    private String operatorId;
    /**
     * Used as a filter only when greater than zero.
     */
    private Integer appId;
    private String ownBizsn;
	private List<OrganizationInfoVO> organizationInfos;
	/**
	 * execute sets only its organization id here, to pin a non-administrator's query to the own
	 * unit.
	 */
	private AuthLogQryVO qryvo = new AuthLogQryVO();
    private OperatorInfoVO operatorInfoVO;
	/**
	 * Replaced on each qryfaceaudit call. It starts with the failure code and becomes success,
	 * carrying the service map as pk, only when the service returns a map that contains a list.
	 */
	private ResultVO resultVO;
	/**
     * 人脸认证审核业务处理接口
     */
	private IAuthAuditInfoService AuthAuditInfoService;
    /**
     *  自定义 返回信息时间格式
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Passed straight to the service as page size and page number, and both stay 0 unless the
	 * request supplies them.
	 */
	private int limit = 0;
	private int page = 0;
	/**
	 * Value "1" together with page 1 marks a first load and sets isFirst on the query.
	 */
	private String flag;

	/**
	 * Non-administrators get their own organization id as a fixed filter. A super administrator
	 * instead gets organizationInfos, the enabled units from the organization service, with the
	 * own unit inserted at index 0. If that lookup returns an empty or null map, the administrator
	 * is also limited to the own unit. Any exception is logged and rethrown after the finally
	 * block stores returnURL.
	 */
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into PreQryAuthLogAction");
		//如若不是超级管理员，只能查询本单位的
		if(operatorInfoSession.getManagerType() != DictionaryConstant.MANAGER_TYPE_ADMIN){//1-超级管理员，2-普通
			qryvo.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
		}
		try {
			/*
			 * 如果登录人员是系统管理员，则显示查询条件，可以查询所有单位的数据
			 */
			if(operatorInfoSession.getManagerType() == DictionaryConstant.MANAGER_TYPE_ADMIN){//1-超级管理员，2-普通 
				OrganizationInfoQryVO orgVO = new OrganizationInfoQryVO();
 				orgVO.setIsNeedPage(false);
 				//只查询启用状态的单位
 				orgVO.setStatus(DictionaryConstant.STATUS_OK);
 				// The own organization id goes to the service as the organization value of the
 				// query, and the own unit is then added in front of the returned list by hand.
 				orgVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
 				Map map = organizationInfoService.qryForPage(orgVO);
 				if(map != null && map.size() > 0){
 					// The list under key "list" is changed in place by the add below, so the
 					// service must return a mutable list there.
 					organizationInfos = (List<OrganizationInfoVO>)map.get("list");
 					//把登录人的单位加到列表最前面
 					organizationInfos.add(0, operatorInfoSession.getOrganizationInfoVO());
 				}else{
 					qryvo.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
 				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("\u5206\u9875\u67e5\u8be2\u51fa\u73b0\u5f02\u5e38\uff1a", e);
			throw e;
		}finally{
			//组装当前的url，供在查看日志页面的时候做跳转用
			String returnUrl = WebUtil.getUrl(null, ServletActionContext.getRequest());
			// Runs in finally, so returnURL is refreshed even when the organization lookup throws.
			sessionMap.put("returnURL",returnUrl);
		}
		return SUCCESS;
	}

	
	/**
	 * Returns "qryfaceaudit" for every outcome except a ServiceException, which gives ERROR, so
	 * the page has to read resultVO's result code to tell a filled page from an empty or failed
	 * one. Other runtime exceptions propagate.
	 */
	public String qryfaceaudit() {
		logger.debug("enter into qrysubapp in PreQryFaceAuditAction");
		try {
			resultVO = new ResultVO();
		
			// Failure is the default, so the early return on a missing list and the fall-through
			// after a null map both leave this code in place.
			resultVO.setResultCode(Constant.RESULT_FAILURE);

			//从application中获取缓存字典
			Map appMap = ActionContext.getContext().getApplication();
			// These three dictionary lists must already be loaded into application scope under
			// these keys before any request reaches this method.
			List<DictInfoVO> statusList = (List<DictInfoVO>)appMap.get("AUDIT_STATUS");
			List<DictInfoVO> autyTyprsList = (List<DictInfoVO>)appMap.get("AUTH_TYPE");
			List<DictInfoVO> fakeStatusList = (List<DictInfoVO>)appMap.get("FAKE_STATUS");
			AuthAuditInfoQryVO qryVO = new AuthAuditInfoQryVO();
			qryVO.setIsNeedPage(true);
			qryVO.setPageSize(limit);
			qryVO.setPageNo(page);
			/**先将first置为false**/
			qryVO.setIsFirst(false);
			if(ParameterValidate.validateNull(userName)) {
				qryVO.setUserName(userName);
			}
            if(ParameterValidate.validateNull(paperNo)) {
            	qryVO.setPaperNo(paperNo);
            }	
           // Drops the two leading and two trailing characters, removes the quotes and splits on
           // commas. For ["1","2"] (length 9), substring(2,7) gives 1","2, then 1,2, then the list
           // [1, 2]. Values shorter than 4 characters and the literal text "null" are ignored.
           // Arrays.asList returns a fixed-size list.
           if(auditStatus!=null&&!"null".equals(auditStatus)&&auditStatus.length()>=4){
        	   auditStatus = auditStatus.substring(2,auditStatus.length()-2);
        	   auditStatus = auditStatus.replaceAll("\"","");
        	   String []ids = auditStatus.split(",");
        	   List<String> list = Arrays.asList(ids);
        	   qryVO.setAuditStatuss(list);
           }
           // Uses the same bracket and quote stripping as auditStatus to build the operator id
           // list.
           if(operatorId!=null&&!"null".equals(operatorId)&&operatorId.length()>=4){
        	   operatorId = operatorId.substring(2,operatorId.length()-2);
        	   operatorId = operatorId.replaceAll("\"","");
        	   String[] ids = operatorId.split(",");
        	   List<String> list1 = Arrays.asList(ids);
               qryVO.setOperatorIds(list1);
           }
           if(appId!=null && appId>0){
        	   qryVO.setAppId(appId);
           }
           if(authType!=null && authType>0){
        	   qryVO.setAuthType(authType);
           }
           if(ParameterValidate.validateNull(paperNo)) {
        	   qryVO.setPaperNo(paperNo);
           }
             // The begin and end times are passed on as the raw request strings, without parsing.
             if(ParameterValidate.validateNull(beginTime)){
        	   qryVO.setBeginTime(beginTime);
             }
              if(ParameterValidate.validateNull(endTime)){
        	   qryVO.setEndTime(endTime);
              }
              if(ParameterValidate.validateNull(ownBizsn)){
        	   qryVO.setOwnBizsn(ownBizsn);
              }
           // View permission defaults to false and turns true if any privilege of the session
           // operator has the order FACE_AUDIT_VIEW.
           qryVO.setViewPermissions(false);
            Map sessionMap = ActionContext.getContext().getSession();
			// Re-reads the operator from the session and overwrites operatorInfoSession, so the
			// request needs OPERATOR_SESSION to be present.
			operatorInfoSession = (OperatorInfoVO) sessionMap.get("OPERATOR_SESSION");
			List operatorList = operatorInfoSession.getPrivileges();
			if(operatorList!=null&&operatorList.size()>0){
	    		for(int j=0; j<operatorList.size(); j++ ){
	    			PrivilegeInfoVO privilegeInfoVO =  (PrivilegeInfoVO)operatorList.get(j);
	    			if(privilegeInfoVO.getPrivilegeOrder()==PrivilegeConstant.FACE_AUDIT_VIEW){
	    				qryVO.setViewPermissions(true);
	    			}
	    		}
			}
			// isFirst is requested only for flag "1" on page 1, so flag "1" with page 2 leaves it
			// false.
			if((flag!=null) && (flag.equals("1") && page==1)){
				qryVO.setIsFirst(true);
			}
			//根据自定义查询参数，查询符合条件的 查询结果
			Map faceAuditMap = AuthAuditInfoService.queryForPage(qryVO);
			if(faceAuditMap !=null ){
				List<AuthAuditInfoVO> authAuditInfoVOS = (List<AuthAuditInfoVO>)faceAuditMap.get("list");
				// A map without a list returns early, and resultVO keeps the failure code.
				if(authAuditInfoVOS == null){
					return "qryfaceaudit";
				}
				String statusName = "";
				String authTypeName = "";
				AuthAuditInfoVO authAuditInfoVO = null;
				for ( int i = 0; i < authAuditInfoVOS.size(); i++) {
					authAuditInfoVO = authAuditInfoVOS.get(i);
					statusName = WebUtil.locateValueOfkey(statusList, authAuditInfoVO.getAuditStatus());
					authTypeName = WebUtil.locateValueOfkey(autyTyprsList,authAuditInfoVO.getAuthType());
					// Rows whose fake status is null get the dictionary name for
					// FAKE_STATUS_NOAUDIT rather than an empty label.
					if(authAuditInfoVO.getFakeStatus() != null){
						authAuditInfoVO.setFakeStatusName(WebUtil.locateValueOfkey(fakeStatusList,authAuditInfoVO.getFakeStatus()));
					}else{
						authAuditInfoVO.setFakeStatusName(WebUtil.locateValueOfkey(fakeStatusList,DictionaryConstant.FAKE_STATUS_NOAUDIT));//没做活体检测
					}
					// Auth time is formatted with no null check, so each returned row must carry
					// one. authTimeStamp holds the String.valueOf form of the same value, and
					// audit time is formatted only when present.
					authAuditInfoVO.setAuthTimeStr(format.format(authAuditInfoVO.getAuthTime()));
					String str=String.valueOf(authAuditInfoVO.getAuthTime());
					authAuditInfoVO.setAuthTimeStamp(str);
					if(authAuditInfoVO.getAuditTime()!=null){
						authAuditInfoVO.setAuditTimeStr(format.format(authAuditInfoVO.getAuditTime()));
					}
					// Makes one operator lookup per row that has an operator id, and the service
					// must return a non-null VO. The operatorInfoVO field is left holding the last
					// looked-up operator.
					if(authAuditInfoVO.getOperatorId() != null){
						/**
						 * 设置操作员名称
						 */
					     operatorInfoVO= operatorInfoService.getOperAndPriById(authAuditInfoVO.getOperatorId());
					     authAuditInfoVO.setOperatorName(operatorInfoVO.getOperatorName());
					}
					/** 设置审核状态名称和认证类型名称 **/
					authAuditInfoVO.setAuditStatusName(statusName);
					authAuditInfoVO.setAuthTypeName(authTypeName);
				}
				resultVO.setResultCode(Constant.RESULT_SUCCESS);
				// The whole service map, the list plus whatever other entries it holds, goes to
				// the page as pk.
				resultVO.setPk(faceAuditMap);
				return "qryfaceaudit";
			}
		} catch (ServiceException e) {
			logger.error("Exception in qryfaceaudit of PreQryFaceAuditAction:", e);
			return ERROR;
		}
		return "qryfaceaudit";
	}	
	
	// 获取菜单对应的权限code
	public int getPrivilegeCode() {
		return PrivilegeConstant.FACE_AUDIT;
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

	public AuthLogQryVO getQryvo() {
		return qryvo;
	}

	public void setQryvo(AuthLogQryVO qryvo) {
		this.qryvo = qryvo;
	}

	public ResultVO getResultVO() {
		return resultVO;
	}

	public void setResultVO(ResultVO resultVO) {
		this.resultVO = resultVO;
	}


	public int getLimit() {
		return limit;
	}


	public void setLimit(int limit) {
		this.limit = limit;
	}


	public int getPage() {
		return page;
	}


	public void setPage(int page) {
		this.page = page;
	}


	public String getFlag() {
		return flag;
	}


	public void setFlag(String flag) {
		this.flag = flag;
	}


	public IAuthAuditInfoService getAuthAuditInfoService() {
		return AuthAuditInfoService;
	}


	/**
	 * Assigns the capitalized AuthAuditInfoService field that qryfaceaudit calls for its page
	 * query.
	 */
	public void setAuthAuditInfoService(IAuthAuditInfoService authAuditInfoService) {
		AuthAuditInfoService = authAuditInfoService;
	}


	public IOperatorInfoService getOperatorInfoService() {
		return operatorInfoService;
	}


	public void setOperatorInfoService(IOperatorInfoService operatorInfoService) {
		this.operatorInfoService = operatorInfoService;
	}


	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String getPaperNo() {
		return paperNo;
	}


	public void setPaperNo(String paperNo) {
		this.paperNo = paperNo;
	}






	public String getBeginTime() {
		return beginTime;
	}


	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}


	public String getEndTime() {
		return endTime;
	}


	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}


	public Integer getAuthType() {
		return authType;
	}


	public void setAuthType(Integer authType) {
		this.authType = authType;
	}


	public String getAuditStatus() {
		return auditStatus;
	}


	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}


	public Integer getAppId() {
		return appId;
	}


	public void setAppId(Integer appId) {
		this.appId = appId;
	}


	public String getOperatorId() {
		return operatorId;
	}


	/**
	 * Expects the bracketed, quoted list form that qryfaceaudit strips and splits.
	 */
	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}


	public String getOwnBizsn() {
		return ownBizsn;
	}


	public void setOwnBizsn(String ownBizsn) {
		this.ownBizsn = ownBizsn;
	}
	
}
