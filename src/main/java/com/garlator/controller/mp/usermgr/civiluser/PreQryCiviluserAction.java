/*
 * Readies the civil aviation internal user page before any search. Execute makes sure the
 * civilUserInfoVO list exists, then tops it up with empty CivilUserInfoVO entries until it holds
 * as many rows as qryvo's page size.
 */
package com.garlator.controller.mp.usermgr.civiluser;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.vo.infovo.CivilUserInfoVO;
import com.garlator.vo.qryvo.CivilUserInfoQryVO;
import com.opensymphony.xwork2.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 民航内部用户action
 */
public class PreQryCiviluserAction extends BaseAction{

	private Logger logger = Logger.getLogger(PreQryCiviluserAction.class);
	
	private CivilUserInfoQryVO qryvo = new CivilUserInfoQryVO();
	
	private List<CivilUserInfoVO> civilUserInfoVO;

	@Override
	public int  getPrivilegeCode() { 
		return PrivilegeConstant.CIVILUSER_MGR;
	}	
	
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into PreQryCiviluserAction"); 
		if(civilUserInfoVO==null)
			civilUserInfoVO = new ArrayList<CivilUserInfoVO>();
		
		// This is the count of blank rows to add. A page size of 15 with 4 bound rows appends 11
		// at the end. With 15 or more rows the count is zero or less and the loop appends nothing.
		int leftrow = qryvo.getPageSize()- civilUserInfoVO.size();
		CivilUserInfoVO tempvo = null;
		for(int i=0; i< leftrow;i++)
		{
			tempvo = new CivilUserInfoVO();
			civilUserInfoVO.add(civilUserInfoVO.size(), tempvo);
		}		
		return Action.SUCCESS;
	}

	public CivilUserInfoQryVO getQryvo() {
		return qryvo;
	}

	public void setQryvo(CivilUserInfoQryVO qryvo) {
		this.qryvo = qryvo;
	}

	public List<CivilUserInfoVO> getCivilUserInfoVO() {
		return civilUserInfoVO;
	}

	public void setCivilUserInfoVO(List<CivilUserInfoVO> civilUserInfoVO) {
		this.civilUserInfoVO = civilUserInfoVO;
	}

}
