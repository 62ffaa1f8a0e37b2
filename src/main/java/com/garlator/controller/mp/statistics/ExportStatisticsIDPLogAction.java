/*
 * Exports authentication-source log statistics to an Excel file on the server, reports the outcome
 * through resultVO, and can delete such files on request. exportStatisIDPLog checks that an
 * authentication source type is given and copies the request fields into a query. It then fetches
 * the list of return descriptions and the per-period counts and hands both to sortExportLogs,
 * which builds the header list and pivots the counts into one row per period with a total.
 * ExportUtil then writes the workbook and returns its path, which becomes the result description
 * on success. deleteOldFile deletes a named file only when its resolved path lies under the web
 * root's temp directory.
 */
package com.garlator.controller.mp.statistics;

import com.garlator.common.constant.Constant;
import com.garlator.service.interfaces.IIDPLogInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.IDPExportVO;
import com.garlator.vo.infovo.IDPLogInfoVO;
import com.garlator.vo.qryvo.IDPLogInfoQryVO;
import com.garlator.webutil.ExportUtil;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 *
 * 统计分析区excel导出
 * 
 *
 */
public class ExportStatisticsIDPLogAction extends ActionSupport {

	/**
	 * logger
	 */
	private Logger logger = Logger.getLogger(ExportStatisticsIDPLogAction.class);
	/**
	 * 认证源
	 */
	private Integer idpType;
	/**
	 * 开始时间
	 */
	private String startTime;
	/**
	 * 结束时间
	 */
	private String endTime;
	/**
	 * 应用id
	 */
	private Integer appId;
	/**
	 * 导出类型
	 */
	private Integer exportType;
	/**
	 * 结果集
	 */
	private ResultVO resultVO;
	/**
	 * 认证源集合
	 */
	private List<DictInfoVO> iDPTypes;

	/**
	 * 文件名称
	 */
	private String fileName;
	/**
	 * iDPLogInfoService
	 */
	private IIDPLogInfoService iDPLogInfoService;

	/**
	 * 获取认证源导出数据
	 * 
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public String exportStatisIDPLog() {
		try {
			this.resultVO = new ResultVO();
			// 参数校验
			if (idpType == null) {
				// A missing authentication source stops the export with a failure result and the
				// error view.
				this.resultVO.setResultCode(Constant.RESULT_FAILURE);
				this.resultVO.setResultDesc("认证源为空");

				return "error";
			}

			// 封装查询对象
			IDPLogInfoQryVO qryvo = new IDPLogInfoQryVO();
			// Start time, end time, app and export type are passed through unchecked; null values
			// reach the service as they are.
			qryvo.setIdpType(idpType);
			qryvo.setBeginTime(startTime);
			qryvo.setEndTime(endTime);
			qryvo.setAppId(appId);
			qryvo.setExportType(exportType);
			// 获取数据字典中认证源集合
			Map appMap = ActionContext.getContext().getApplication();
			this.iDPTypes = (List<DictInfoVO>) appMap.get("IDP_TYPE");
			// 获取认证源名称
			WebUtil.locateValueOfkey(this.iDPTypes, idpType);

			// 存储表头数据
			List<String> exportTitle = new LinkedList<String>();
			// 读取原始数据
			List<IDPLogInfoVO> idpLogInfoVOS = this.iDPLogInfoService.queryIDPReturnCode(qryvo);
			// 读取处理后统计数据
			List<IDPLogInfoVO> idpLogExportVOS = this.iDPLogInfoService.countLogByReturnDesc(qryvo);
			// A null count list becomes empty, so the pivot produces headers but no data rows.
			if (idpLogExportVOS == null) {
				idpLogExportVOS = new ArrayList<IDPLogInfoVO>();
			}
			// 导出数据处理
			List<IDPExportVO> exportVOList = sortExportLogs(idpLogInfoVOS, idpLogExportVOS, exportTitle);
			// 生成excel
			HttpServletRequest request = ServletActionContext.getRequest();
			String filePath = ExportUtil.exportIDPExcel(exportTitle, exportVOList, "认证次数统计", request);
			// 设置结果
			if (filePath != null && !filePath.isEmpty()) {
				this.resultVO.setResultCode(Constant.RESULT_SUCCESS);
				this.resultVO.setResultDesc(filePath);
			} else {
				this.resultVO.setResultCode(Constant.RESULT_FAILURE);
				this.resultVO.setResultDesc("导出失败");
			}
		} catch (Exception e) {
			// Any exception gives a failure result; success and failure return the same result
			// name, so callers must read resultVO.
			logger.error("Exception in exportStatisIDPLog of ExportStatisticsIDPLogAction:" + e);
			this.resultVO.setResultCode(Constant.RESULT_FAILURE);
			this.resultVO.setResultDesc("导出失败");
		}
		return "exportStatisIDPLog";
	}

	/**
	 * 删除旧有的文件
	 * 
	 * @return
	 */
	public String deleteOldFile() {
		try {
			// 数据初始化
			this.resultVO = new ResultVO();
			// A missing name yields a failure result; a completed delete or a skipped file sets no
			// result code.
			if (this.fileName == null || this.fileName.isEmpty()) {
				this.resultVO.setResultCode(Constant.RESULT_FAILURE);
				this.resultVO.setResultDesc("删除失败");
				return "deleteOldFile";

			}

			// 删除历史文件
			HttpServletRequest request = ServletActionContext.getRequest();
			String rootPath = request.getSession().getServletContext().getRealPath("");
			// The requested name is appended directly to the web root's real path.
			String path = rootPath + this.fileName;
			// 删除旧文件，仅限导出目录temp之内
			File file = new File(path);
			// Both paths are canonicalised, which resolves '..' segments, so a name that climbs
			// out of temp fails the prefix test; the added separator keeps a sibling such as temp2
			// from passing. Files that are absent or outside temp are left alone without a result
			// change.
			String rootCanonical = new File(String.valueOf(rootPath), "temp").getCanonicalPath();
			if (file.exists() && file.getCanonicalPath().startsWith(rootCanonical + File.separator)) {
				file.delete();
			}
		} catch (Exception e) {
			logger.error("Exception in deleteOldFile of ExportStatisticsIDPLogAction:" + e);
		}

		return "deleteOldFile";
	}

	/**
	 * 整理导出数据
	 * 
	 * @param idpLogInfoVOS
	 * @param idpLogExportVOS
	 * @param exportTitle
	 * @return
	 */
	private List<IDPExportVO> sortExportLogs(List<IDPLogInfoVO> idpLogInfoVOS, List<IDPLogInfoVO> idpLogExportVOS,
			List<String> exportTitle) {
		List<IDPExportVO> exportVOList = new LinkedList<IDPExportVO>();

		try {
			// The headers are the date column, then one column per return description in the order
			// the service returned them, then the total column.
			exportTitle.add("日期");
			if (idpLogInfoVOS == null) {
				idpLogInfoVOS = new ArrayList<IDPLogInfoVO>();
			}
			// 生成表头
			IDPLogInfoVO logInfoVO = null;
			for (int i = 0; i < idpLogInfoVOS.size(); i++) {
				logInfoVO = idpLogInfoVOS.get(i);
				if (logInfoVO != null) {
					exportTitle.add(logInfoVO.getIdpReturnDesc());
				}
			}

			exportTitle.add("合计");
			// 封装数据
			Map<String, IDPExportVO> exportVOMap = new HashMap<String, IDPExportVO>();
			String exportTime = "";
			IDPExportVO idpExportVO = null;
			Map<String, Integer> idpDescMap = null;
			// Counts for the same period and description are summed. Example:
			// (d1,A,3),(d1,B,2),(d2,A,4),(d1,A,1) gives d1 {A:4,B:2} and d2 {A:4}.
			for (int i = 0; i < idpLogExportVOS.size(); i++) {
				// 读取统计数据
				logInfoVO = idpLogExportVOS.get(i);
				if (logInfoVO != null) {
					// 读取统计时间
					exportTime = logInfoVO.getExportTime();
					// 读取结果map
					if (exportVOMap.get(exportTime) == null) {
						// 封装统计数据
						idpExportVO = new IDPExportVO();
						// 结果数据map
						idpDescMap = new HashMap<String, Integer>();
						idpDescMap.put(logInfoVO.getIdpReturnDesc(), logInfoVO.getCount());

						// 封装导出对象
						idpExportVO.setStatisTime(exportTime);
						idpExportVO.setIdpDescMap(idpDescMap);
						exportVOMap.put(exportTime, idpExportVO);
						exportVOList.add(idpExportVO);

						// 变量置空
						idpDescMap = null;
						idpExportVO = null;
					} else {// 已存在数据时
						idpExportVO = exportVOMap.get(exportTime);
						Map<String, Integer> map = idpExportVO.getIdpDescMap();

						// 判断map中是否已经存在该数据
						if (map.get(logInfoVO.getIdpReturnDesc()) == null) {
							map.put(logInfoVO.getIdpReturnDesc(), logInfoVO.getCount());
						} else {// 已存在
							map.put(logInfoVO.getIdpReturnDesc(),
									(map.get(logInfoVO.getIdpReturnDesc()) + logInfoVO.getCount()));
						}
					}
				}

			}
			
			//计算每一条时间段的合计
			Iterator<IDPExportVO> it = exportVOList.iterator();
			IDPExportVO exportVO = null;
			while(it.hasNext()){
				// Each row's total is the sum of its description counts and is reset per row; in
				// the example, d1 totals 6 and d2 totals 4.
				int count = 0;
				exportVO = it.next();
				
				//map合法性校验
				Map<String,Integer> map = exportVO.getIdpDescMap();
				if (map == null) {
					continue;
				}
				
				//整合合计数据
				for (Map.Entry<String, Integer> entry : map.entrySet()) {
					count += entry.getValue();
				}
				
				//存储合计数据
				exportVO.setCount(count);
			}
		} catch (Exception e) {
			// On error, the headers and rows built so far are returned as they are.
			logger.error("Exception in sortExportLogs of ExportStatisticsIDPLogAction:" + e.getMessage(), e);
		}

		return exportVOList;
	}

	public Integer getIdpType() {
		return idpType;
	}

	public void setIdpType(Integer idpType) {
		this.idpType = idpType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	public Integer getExportType() {
		return exportType;
	}

	public void setExportType(Integer exportType) {
		this.exportType = exportType;
	}

	public ResultVO getResultVO() {
		return resultVO;
	}

	public void setResultVO(ResultVO resultVO) {
		this.resultVO = resultVO;
	}

	public IIDPLogInfoService getiDPLogInfoService() {
		return iDPLogInfoService;
	}

	public void setiDPLogInfoService(IIDPLogInfoService iDPLogInfoService) {
		this.iDPLogInfoService = iDPLogInfoService;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
