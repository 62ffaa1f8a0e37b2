/*
 * Loads one civil aviation internal user by id for the detail page and turns its coded fields into
 * display names using dictionary lists from application scope. The user's photo reaches the page
 * through the session map as a Base64 string and is removed from the map when the user has none.
 * It also offers a privilege check against the operator stored in the session, where
 * administrators pass every check.
 */
package com.garlator.controller.mp.usermgr.civiluser;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.controller.mp.usermgr.personal.DetailPersonalAction;
import com.garlator.service.interfaces.ICivilUserInfoService;
import com.garlator.vo.infovo.CivilUserInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.PrivilegeInfoVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.ActionContext;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

/**
 * 民航内部用户详细信息action
 */
public class DetailCiviuserAction extends BaseAction{

	/**
	 * 日志记录
	 */
	private Logger logger = Logger.getLogger(DetailCiviuserAction.class);

	/**
	 * 民航内部用户服务
	 */
	private ICivilUserInfoService civilUserInfoService;

	/**
	 * 民航内部用户ID
	 */
	private int  id;

	/**
	 *民航内部用户对象
	 */
	private CivilUserInfoVO civilUserInfoVO;

	/**
	 * 显示民航内部用户详细信息
	 * @param sessionMap
	 * @return
	 * @throws Exception
	 */
	public String execute(Map sessionMap) throws Exception {
		logger.debug("进入 DetailCiviuserAction");
		// Ids of zero or less are rejected before any lookup, with an action message and the error
		// result.
		if(id<=0)
		{
			logger.info("查询参数错误");
			addActionMessage("查询参数错误");
			return Action.ERROR;
		}
		civilUserInfoVO = civilUserInfoService.queryById(id);
		if(civilUserInfoVO==null)
		{
			logger.info("查询的个人用户详细信息不存在");
			addActionMessage("查询的个人用户详细信息不存在");
			return Action.ERROR;
		}else{
			// The same YES_OR_NO list serves both the zone flag and the sync status.
			Map appMap = com.opensymphony.xwork2.ActionContext.getContext().getApplication();
			List<DictInfoVO> cardTypeList = (List<DictInfoVO>)appMap.get("CARD_TYPE");
			List<DictInfoVO> sexTypeList = (List<DictInfoVO>)appMap.get("SEX_TYPE");
			List<DictInfoVO> isFlaseList = (List<DictInfoVO>)appMap.get("YES_OR_NO");
			List<DictInfoVO> isPassList = (List<DictInfoVO>)appMap.get("IS_AUTH_PASS");
			if (civilUserInfoVO.getCertType()!=null&&!"".equals(civilUserInfoVO.getCertType()))
			{
				civilUserInfoVO.setCertTypeName(WebUtil.locateValueOfkey(cardTypeList, civilUserInfoVO.getCertType()));
			}
			// A code of 0 or null is left untranslated, so its name field stays unset; the same
			// rule applies to the pass, zone and sync checks below.
			if(civilUserInfoVO.getSex()!=null&&civilUserInfoVO.getSex()>0)
			{
				civilUserInfoVO.setSexName(WebUtil.locateValueOfkey(sexTypeList, civilUserInfoVO.getSex()));
			}
			if(civilUserInfoVO.getIsAuthPass()!=null&&civilUserInfoVO.getIsAuthPass()>0)
			{
				civilUserInfoVO.setIsAuthPassName(WebUtil.locateValueOfkey(isPassList, civilUserInfoVO.getIsAuthPass()));
			}
			if (civilUserInfoVO.getBitZonel()!=null&&civilUserInfoVO.getBitZonel()>0)
			{
				civilUserInfoVO.setBitZonelName(WebUtil.locateValueOfkey(isFlaseList, civilUserInfoVO.getBitZonel()));
			}
			//同步状态isFlaseList
			if (civilUserInfoVO.getSynStatus()!=null&&civilUserInfoVO.getSynStatus()>0){
				civilUserInfoVO.setSynStatusName(WebUtil.locateValueOfkey(isFlaseList, civilUserInfoVO.getSynStatus()));
			}

			// Also keeps the certificate type code as a string, only when it is positive.
			if (civilUserInfoVO.getCertType()!=null&&civilUserInfoVO.getCertType()>0)
			{
				civilUserInfoVO.setCertTypeStr(String.valueOf(civilUserInfoVO.getCertType()));
			}
			//将照片Base64编码后放入会话
			if(civilUserInfoVO!=null&&civilUserInfoVO.getPhoto()!=null)
			{
				String photo = new String(Base64.encode(civilUserInfoVO.getPhoto()));
				if(!"".equals(photo)&&photo!=null)
					sessionMap.put("civil_photo", new String[]{photo});
			}
			else
				sessionMap.remove("civil_photo");
		}
		return Action.SUCCESS;
	}
	/**
	 * 判断操作者是否有此操作权限
	 * @param privilegeID 所用到的权限ID
	 * @return true表示有权限,否则表示没有对应权限
	 */
	public boolean haveOperatorPrivilege(int privilegeID) {
		Map session = ActionContext.getContext().getSession();
		// With no operator in the session the check fails, and an administrator manager type
		// passes without the privilege list being read.
		OperatorInfoVO vo = (OperatorInfoVO) session.get("OPERATOR_SESSION");
		if(vo==null)
			return false;
		if (vo!=null && vo.getManagerType()==DictionaryConstant.MANAGER_TYPE_ADMIN) {
			return true;
		}
		List privis = vo.getPrivileges();
		return checkPrivilege(privis, privilegeID);
	}

	/**
	 * Scans the privileges in order and returns true at the first whose id equals the code; a null
	 * or empty list gives false. Each element is cast to PrivilegeInfoVO.
	 */
	private boolean checkPrivilege(List privilegeList, int privilegecode) {
		if (privilegeList == null || privilegeList.size() <= 0) {
			return false;
		}

		for (Iterator iterator = privilegeList.iterator(); iterator.hasNext();) {
			PrivilegeInfoVO privilege = (PrivilegeInfoVO) iterator.next();
			if (privilege.getPrivilegeId() == privilegecode) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int  getPrivilegeCode() {
		return PrivilegeConstant.CIVILUSER_DETAIL;
	}
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public CivilUserInfoVO getCivilUserInfoVO() {
		return civilUserInfoVO;
	}

	public void setCivilUserInfoVO(CivilUserInfoVO civilUserInfoVO) {
		this.civilUserInfoVO = civilUserInfoVO;
	}

	public ICivilUserInfoService getCivilUserInfoService() {
		return civilUserInfoService;
	}

	public void setCivilUserInfoService(
			ICivilUserInfoService civilUserInfoService) {
		this.civilUserInfoService = civilUserInfoService;
	}

}
