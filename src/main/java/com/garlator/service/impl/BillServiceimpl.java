/*
 * Forwards billing authorisation and billing execution requests to a new BillInterfaceImpl on each
 * call. It copies the response's result code and description into a ResultVO. Any exception from
 * the billing call is caught and turned into a failure ResultVO with code -408, including one
 * raised by a null response when its getters are called. So although both methods declare
 * ServiceException, they report failure through the return value. The class holds no injected
 * state and declares no transaction.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.ServiceException;
import com.garlator.entity.sheca.bill.BillInterfaceImpl;
import com.garlator.entity.sheca.bill.BillResponse;
import com.garlator.entity.sheca.bill.IBillInterface;
import com.garlator.service.interfaces.IBillService;
import com.garlator.vo.ResultVO;

import org.apache.log4j.Logger;

public class BillServiceimpl implements IBillService{
	
	private static Logger logger = Logger.getLogger(BillServiceimpl.class);
	
	@Override
	public ResultVO billAuth(String productCode,
			String paidAppId, String exprise) throws ServiceException {
		ResultVO resultVO=new ResultVO();
		// A fresh client is created for each call, so nothing is shared between calls.
		IBillInterface bill=new BillInterfaceImpl(); 
		try {
			BillResponse billResponse=bill.billAuth(productCode, paidAppId, exprise);
			resultVO.setResultCode(billResponse.getResultCode());
			resultVO.setResultDesc(billResponse.getResultDesc());
		} catch (Exception e) {
			logger.error("",e);
			resultVO.setResultCode(-408);
			resultVO.setResultDesc("计费失败");
		}
		return resultVO;
	}

	@Override
	public ResultVO billPerform(String productCode, String paidAppId,
			String personName, String personID, String mobilephone,String exprise)
			throws ServiceException {
		ResultVO resultVO=new ResultVO();
		IBillInterface bill=new BillInterfaceImpl(); 
		try {
			BillResponse billResponse=bill.billPerform(productCode, paidAppId, personName, personID, mobilephone,exprise);
			resultVO.setResultCode(billResponse.getResultCode());
			resultVO.setResultDesc(billResponse.getResultDesc());
		} catch (Exception e) {
			logger.error("",e);
			resultVO.setResultCode(-408);
			resultVO.setResultDesc("计费失败");
		}
		return resultVO;
	}
	
	

}
