/*
 * Its init does nothing and its getChargeIdp returns null, so handleChargeData walks every page
 * but records no rows.
 */
package com.garlator.entity.idpstat.impl;

import com.garlator.entity.idpstat.IIdpStat;
import com.garlator.vo.infovo.IDPLogInfoVO;

import java.util.List;

public class CpcsIIdpStatImpl extends IIdpStat{

	@Override
	public void init(String[] params,Integer idpType) {
	}
	
	@Override
	public List<IDPLogInfoVO> getChargeIdp(int from,int pagesize){

		return null;
	}

}
