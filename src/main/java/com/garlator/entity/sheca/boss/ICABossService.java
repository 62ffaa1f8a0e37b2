/*
 * Declares the single operation for fetching the list of application systems from BOSS.
 */
package com.garlator.entity.sheca.boss;

import com.garlator.common.exception.CABossServiceException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.qryvo.AppInfoQryVO;

public interface ICABossService {

	/*
	 * 接口名称 获取应用系统列表接口
	 */
	ResultVO getTPAs(AppInfoQryVO qryvo) throws CABossServiceException;
}
