/*
 * Serves the access-authentication management page with two operations that fill resultVO for the
 * view: a combined query and a delete by authId. The query first fetches all matching users
 * without paging. It then queries each user's authentication records with the one
 * userAuthInfoQryVO, changing only its id per user, merges those lists, and pages the merged list
 * itself using page and limit. Request values and services arrive through the setters. Each
 * operation returns a result name equal to its own method name.
 */
package com.garlator.controller.mp.usermgr.authinfo;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.service.interfaces.IUserAuthInfoService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.UserAuthInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.qryvo.UserAuthInfoQryVO;
import com.garlator.vo.qryvo.UserQryVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 准入认证管理
 */
public class UserAuthInfoAction extends BaseAction {

	/**
	 * 日志记录
	 */
	private Logger logger = Logger.getLogger(UserAuthInfoAction.class);


	/**
	 * 用户认证信息管理服务
	 */
	private IUserAuthInfoService userAuthInfoService;


	/**
	 * 机构信息管理服务
	 */
	private IOrganizationInfoService organizationInfoService;


	/**
	 * 用户信息管理服务
	 */
	private IUserInfoService userInfoService;


	/**
	 * 用户信息查询条件vo
	 */
	private UserQryVO qryvo = new UserQryVO();


	/**
	 * 用户认证信息查询条件vo
	 */
	private UserAuthInfoQryVO userAuthInfoQryVO = new UserAuthInfoQryVO();


	/**
	 * 返回结果集
	 */
	private ResultVO resultVO;


	/**
	 * 请求页面页签，true时不查询直接返回
	 */
	private String initTab;


	/**
	 * 查询标识，为1且请求首页时按首次查询处理
	 */
	private String flag;


	private String paperType;


	private String paperNo;


	private Integer status;


	private String name;


	private Integer authType;


	private Integer pageSize;


	private int beginIndex;


	private Integer authId;


	/**
	 * 每页显示数
	 */
	private int limit = 0;


	/**
	 * 请求页数
	 */
	private int page = 0;


	/**
	 * 根据条件查询用户认证信息列表
	 * @return
	 */
	public String qryUserAuthInfo() {

		// The result starts as a failure, so any early return or exception below leaves that code.
		// Success is set only on the tab-init path and after a completed query.
		try {
			resultVO = new ResultVO();
			resultVO.setResultCode(Constant.RESULT_FAILURE);

			//页签第一次进来，不查询，直接跳转到查询界面
			if (initTab != null && "true".equals(initTab)) {
				resultVO.setResultCode(Constant.RESULT_SUCCESS);
				resultVO.setPk(null);
				return "qryUserAuthInfo";
			}

			//设置查询参数，不分页查询用户
			qryvo.setIsFirst(false);
			userAuthInfoQryVO.setIsFirst(false);
			// Only flag "1" together with page 1 marks the authentication query as a first query;
			// every other request sets it to false.
			if (flag != null && flag.equals("1") && page == 1)
			{
				userAuthInfoQryVO.setIsFirst(true);
			}
			//设置用户查询条件
			qryvo.setPaperType(paperType);
			qryvo.setPaperNo(paperNo);
			qryvo.setUserName(name);
			// Users are fetched in full so that all their authentication records can be merged
			// before paging.
			qryvo.setIsNeedPage(false);

			//设置认证信息查询条件，不分页查询，合并后统一分页
			userAuthInfoQryVO.setAuthType(authType);
			userAuthInfoQryVO.setIsNeedPage(false);
			userAuthInfoQryVO.setPageNo(page);
			userAuthInfoQryVO.setPageSize(limit);

			//查询符合条件的用户信息
			Map userMap = userInfoService.qryList(qryvo);
			// A missing user map or user list ends the query with the failure code and a not-found
			// message.
			if (userMap == null || userMap.get("list") == null)
			{
				resultVO.setResultDesc("未查到指定用户信息");
				return "qryUserAuthInfo";
			}

			// Collects the merged result under the keys "totalNum" and "list", the same keys read
			// from the service maps.
			Map map = new HashMap();
			if (userMap.get("list") != null)
			{

				List<UserInfoVO> userInfoVOS = (List<UserInfoVO>)userMap.get("list");
				if (userInfoVOS.size() > 0) {
					for (UserInfoVO infoVO : userInfoVOS) {
						//查询用户的认证信息
						userAuthInfoQryVO.setId(infoVO.getUserId()+"");
						Map authInfoMap = userAuthInfoService.qryList(userAuthInfoQryVO);

						//封装查询结果
						//封装总行数
						if (authInfoMap != null && authInfoMap.get("totalNum") != null)
						{
							if (map.get("totalNum") != null)
							{
								int totalNum = (int)map.get("totalNum");
								map.put("totalNum"
										, totalNum + (int)authInfoMap.get("totalNum"));
							}
							else
							{
								map.put("totalNum"
										, authInfoMap.get("totalNum"));
							}

						}

						//认证信息列表
						if (authInfoMap != null && authInfoMap.get("list") != null)
						{
							if (map.get("list") != null)
							{
								// The first user's list is stored as it is, and later users'
								// records are appended to that same list object.
								List<UserAuthInfoVO> userAuthList = (List)map.get("list");
								userAuthList.addAll((List)authInfoMap.get("list"));
							}
							else
							{
								map.put("list", authInfoMap.get("list"));
							}
						}
					}
				}
			}

			//对合并后的认证信息统一分页
			if (map.get("list") != null)
			{
				List<UserAuthInfoVO> allList = (List<UserAuthInfoVO>)map.get("list");
				map.put("totalNum", allList.size());
				if (limit > 0)
				{
					int fromIndex = Math.min(Math.max(page - 1, 0) * limit, allList.size());
					int toIndex = Math.min(fromIndex + limit, allList.size());
					// The page is copied into a new ArrayList so the stored list is not a view
					// over the full merged list.
					map.put("list", new ArrayList<UserAuthInfoVO>(allList.subList(fromIndex, toIndex)));
				}
			}

			// Dictionary lists kept in application scope translate codes into display names, only
			// for the records of the current page.
			Map appMap = ActionContext.getContext().getApplication();
			List<DictInfoVO> authTypes = (List<DictInfoVO>)appMap.get("AUTH_TYPE");
			List<DictInfoVO> cardTypeList = (List<DictInfoVO>)appMap.get("CARD_TYPE");
			if(map.get("list") != null){
				List<UserAuthInfoVO> list = (List<UserAuthInfoVO>)map.get("list");
				for(UserAuthInfoVO authInfoVO : list){

					authInfoVO.setAuthTypeName(WebUtil.locateValueOfkey(authTypes, authInfoVO.getAuthType()));
					// The paper type name is filled only when the record carries a user object.
					if(authInfoVO.getUserInfoVO() != null){
						authInfoVO.getUserInfoVO().setPaperTypeName
								(WebUtil.locateValueOfkey(cardTypeList, authInfoVO.getUserInfoVO().getPaperType()));
					}
				}
			}
			else{
				// An empty merge still ends with the success code below, carrying this message and
				// a map without a list.
				resultVO.setResultDesc("分页查询数据为空");
			}

			resultVO.setResultCode(Constant.RESULT_SUCCESS);
			resultVO.setPk(map);
		} catch (Exception e) {
			resultVO.setResultDesc("系统异常，请稍后重试");
			logger.error("qryUserAuthInfo", e);
		}


		return "qryUserAuthInfo";
	}


	/**
	 * Deletes one authentication record by authId. A missing id or a null service result leaves
	 * the failure code; otherwise only the service's result code is copied, not its description.
	 */
	public String delUserAuthInfoById() {

		try {
			resultVO = new ResultVO();
			resultVO.setResultCode(Constant.RESULT_FAILURE);

			if (authId == null) {
				resultVO.setResultDesc("参数不能为空");
				return "delUserAuthInfoById";
			}

			ResultVO delVO = userAuthInfoService.delById(authId);
			if (delVO != null) {

				resultVO.setResultCode(delVO.getResultCode());
			}
		} catch (Exception e) {

			resultVO.setResultDesc("系统异常，请稍后重试");
			logger.error("delUserAuthInfoById", e);
		}


		return "delUserAuthInfoById";
	}

	@Override
	public String execute(Map sessionMap) throws Exception {
		return null;
	}


	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.PERSON_USER_AUTH_INFO_MGR;
	}

	public IUserAuthInfoService getUserAuthInfoService() {
		return userAuthInfoService;
	}

	public void setUserAuthInfoService(IUserAuthInfoService userAuthInfoService) {
		this.userAuthInfoService = userAuthInfoService;
	}

	public IOrganizationInfoService getOrganizationInfoService() {
		return organizationInfoService;
	}

	public void setOrganizationInfoService(
			IOrganizationInfoService organizationInfoService) {
		this.organizationInfoService = organizationInfoService;
	}

	public UserQryVO getQryvo() {
		return qryvo;
	}

	public void setQryvo(UserQryVO qryvo) {
		this.qryvo = qryvo;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public ResultVO getResultVO() {
		return resultVO;
	}

	public void setResultVO(ResultVO resultVO) {
		this.resultVO = resultVO;
	}

	public IUserInfoService getUserInfoService() {
		return userInfoService;
	}

	public void setUserInfoService(IUserInfoService userInfoService) {
		this.userInfoService = userInfoService;
	}

	public UserAuthInfoQryVO getUserAuthInfoQryVO() {
		return userAuthInfoQryVO;
	}

	public void setUserAuthInfoQryVO(UserAuthInfoQryVO userAuthInfoQryVO) {
		this.userAuthInfoQryVO = userAuthInfoQryVO;
	}

	public String getPaperType() {
		return paperType;
	}

	public void setPaperType(String paperType) {
		this.paperType = paperType;
	}

	public String getPaperNo() {
		return paperNo;
	}

	public void setPaperNo(String paperNo) {
		this.paperNo = paperNo;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public String getInitTab() {
		return initTab;
	}

	public void setInitTab(String initTab) {
		this.initTab = initTab;
	}

	public int getBeginIndex() {
		return beginIndex;
	}

	public void setBeginIndex(int beginIndex) {
		this.beginIndex = beginIndex;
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

	public Integer getAuthId() {
		return authId;
	}

	public void setAuthId(Integer authId) {
		this.authId = authId;
	}
}
