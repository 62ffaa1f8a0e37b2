/*
 * Abstract base for charging statistics: handleChargeData copies log rows, which a subclass
 * supplies page by page, into statistics records. It looks up the two services and takes the id of
 * the first row of a one-row log page as the upper bound. It then calls init with the
 * chargeElement and idpType fields and repeatedly calls getChargeIdp. chargeElement and idpType
 * must be set before handleChargeData runs, since init receives them.
 */
package com.garlator.entity.idpstat;

import com.garlator.service.interfaces.IIDPLogInfoService;
import com.garlator.service.interfaces.IIdpChargingStatisticsInfoService;
import com.garlator.vo.infovo.IDPLogInfoVO;
import com.garlator.vo.infovo.IdpChargingStatisticsInfoVO;
import com.garlator.vo.qryvo.IDPLogInfoQryVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 第三方接口统计抽象类
 *
 */
public abstract class IIdpStat {
	
	private Logger logger = Logger.getLogger(IIdpStat.class);
	public IIdpChargingStatisticsInfoService idpChargingStatisticsInfoService;
	public IIDPLogInfoService iidpLogInfoService;
	public int lastId;
	public String[] chargeElement;
	public Integer idpType;
	
	/**
	 * 传入参数初始化当前接口参数
	 * @param params
	 * @param idpType
	 */
	public abstract void init(String[]params,Integer idpType);
	
	/**
	 * 获取要统计的接口参数
	 * @return
	 */
	public abstract List<IDPLogInfoVO> getChargeIdp(int from,int pagesize);
	
	
	/***
	 * 有中心统计
	 */
	public void handleChargeData() {
		idpChargingStatisticsInfoService = (IIdpChargingStatisticsInfoService)ServiceBeanUtil.getBean("idpChargingStatisticsInfoService");
		iidpLogInfoService = (IIDPLogInfoService)ServiceBeanUtil.getBean("iidpLogInfoService");
		try {
			IDPLogInfoQryVO qryvo = new IDPLogInfoQryVO();
			qryvo.setPageSize(1);
			Map map = iidpLogInfoService.queryForPage(qryvo);
			List<IDPLogInfoVO> logInfoVOs = (List<IDPLogInfoVO>)map.get("list");
			// An empty first page makes get(0) throw, which the catch below logs, so nothing is
			// recorded.
			lastId = logInfoVOs.get(0).getId();
			init(chargeElement,idpType);
			// i steps by the page size up to lastId inclusive; with lastId 5 the pages start at 0,
			// 2 and 4, and the loop ends when i reaches 6.
			for(int i=0;i<=lastId;){
				int pageSize = 2;
				List<IDPLogInfoVO> chargeIdps = getChargeIdp(i,pageSize);
				i=i+pageSize;
				if(chargeIdps !=null && chargeIdps.size()>0){
					for (int j = 0; j < chargeIdps.size(); j++) {
						IDPLogInfoVO idpLogInfoVO = chargeIdps.get(j);
						IdpChargingStatisticsInfoVO idpChargingStatisticsInfoVO = new IdpChargingStatisticsInfoVO();
						idpChargingStatisticsInfoVO.setAppInfoVO(idpLogInfoVO.getAppInfoVO());
						idpChargingStatisticsInfoVO.setAuthType(idpLogInfoVO.getAuthType());
						idpChargingStatisticsInfoVO.setCreateTime(new Date());
						idpChargingStatisticsInfoVO.setIdpReturnCode(idpLogInfoVO.getIdpReturnCode());
						idpChargingStatisticsInfoVO.setIdpReturnDesc(idpLogInfoVO.getIdpReturnDesc());
						idpChargingStatisticsInfoVO.setIsCharging(idpLogInfoVO.getIsCharging());
						idpChargingStatisticsInfoVO.setStatisticsCounts(idpLogInfoVO.getCount());
						idpChargingStatisticsInfoVO.setStatisticsTime(idpLogInfoVO.getInsertTime());
						idpChargingStatisticsInfoVO.setUpdateTime(null);
						// Every record from one page gets the id of that page's last row, so all
						// records of a page share one statistics log id.
						idpChargingStatisticsInfoVO.setStatisticsLogId(chargeIdps.get(chargeIdps.size()-1).getId()+"");
						idpChargingStatisticsInfoService.add(idpChargingStatisticsInfoVO);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including one mid-loop, ends the run and keeps the records already
			// added; it is logged at info level.
			logger.info("statistics idpCharge fail",e);
		}
	}
	
}
