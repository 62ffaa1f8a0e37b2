/*
 * Builds an Excel (.xls) file of audit records and streams it as a download in the HTTP response.
 * Request parameters bound to the fields are copied into a fresh local query object with paging
 * switched off. The query's view permission comes from the privileges of the operator stored in
 * the session. Each returned row has its codes turned into display names using application-scope
 * dictionaries and a per-row operator lookup, then is written below a merged banner and a header
 * row. Any exception is logged and the method returns null instead of a result name.
 */
package com.garlator.controller.mp.faceaudit;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.util.ParameterValidate;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAuthAuditInfoService;
import com.garlator.service.interfaces.IOperatorInfoService;
import com.garlator.vo.infovo.AuthAuditInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.PrivilegeInfoVO;
import com.garlator.vo.qryvo.AuthAuditInfoQryVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 导出人脸识别审核记录查询
 */
public class ExportFaceAuditAction extends BaseAction {

	/**
	 * 日志
	 */
	private Logger logger = Logger.getLogger(ExportFaceAuditAction.class);

	private AuthAuditInfoQryVO qryvo = new AuthAuditInfoQryVO();// 查询条件
	/**
	 * Filled from the "list" entry of the map the service returns; if that map is null, it keeps
	 * whatever value it already had.
	 */
	private List<AuthAuditInfoVO> statlist;// 查询列表显示

	/**
	 * Overwritten once per exported row by the operator lookup, so after execute it holds the
	 * operator of the last row that had one.
	 */
	private OperatorInfoVO operatorInfoVO;

	private String userName;// 姓名
	private String paperNo;// 身份证号
	private String beginTime;// 开始时间
	private String endTime;// 结束时间
	private String ownBizsn;// 平台流水号
	private Integer authType;// 认证方式
	private IAuthAuditInfoService AuthAuditInfoService;
	private IOperatorInfoService operatorInfoService;
	private Integer appId;// 所属APP
	private String auditStatus;// 审核状态
	private String operatorId;// 审核操作员
	private String unauditReason;// 审核原因
	private int limit = 0; // 每页查询记录数
	/**
	 * Read only together with flag: the query is marked as first only when page is exactly 1 and
	 * flag is "1".
	 */
	private int page = 0; // 当前查询页
	private String flag;// 首次查询标志

	/**
	 * One formatter shared by every instance; SimpleDateFormat keeps mutable state, so the use
	 * below is wrapped in synchronized on it.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into execute of ExportFaceAuditAction");
		try {
			AuthAuditInfoQryVO qryVO = new AuthAuditInfoQryVO();
			// Paging is turned off so the export covers the whole result rather than one page of
			// limit rows.
			qryVO.setIsNeedPage(false); // 不分页
			// 查询条件
			if (ParameterValidate.validateNull(userName)) {
				// 解码 URL 编码的姓名
				userName = URLDecoder.decode(userName, "UTF-8");
				qryVO.setUserName(userName);
			}
			// Each optional text filter is copied only when validateNull accepts it; otherwise the
			// query field stays unset and that filter does not apply.
			if (ParameterValidate.validateNull(paperNo)) {
				qryVO.setPaperNo(paperNo);
			}
			// Numeric filters treat null, zero and negative values alike as no filter, so appId 0
			// or authType -1 is never sent.
			if (appId != null && appId.intValue() > 0) {
				qryVO.setAppId(appId);
			}
			if (authType != null && authType.intValue() > 0) {
				qryVO.setAuthType(authType);
			}

			// 审核状态是多选项查询 ，用list封装
			if (auditStatus != null && !"null".equals(auditStatus) && !"undefined".equals(auditStatus)) {
				// Quotes are stripped before splitting, so an input of "1","3" becomes the list
				// [1, 3]; the literal strings "null" and "undefined" are treated like a missing
				// value. Arrays.asList returns a fixed-size list backed by the array.
				auditStatus = auditStatus.replaceAll("\"", "");
				String[] ids = auditStatus.split(",");
				List<String> list = Arrays.asList(ids);
				qryVO.setAuditStatuss(list);

			}
			// 审核操作员也是多选项查询 ，用list封装
			if (operatorId != null && !"null".equals(operatorId) && !"undefined".equals(operatorId)) {
				// Parsed the same way as the audit status: quotes removed, then split on commas
				// into a fixed-size list.
				operatorId = operatorId.replaceAll("\"", "");
				String[] ids = operatorId.split(",");
				List<String> list = Arrays.asList(ids);
				qryVO.setOperatorIds(list);

			}
			if (ParameterValidate.validateNull(beginTime)) {
				qryVO.setBeginTime(beginTime);
			}
			if (ParameterValidate.validateNull(endTime)) {
				qryVO.setEndTime(endTime);
			}
			if (ParameterValidate.validateNull(ownBizsn)) {
				qryVO.setOwnBizsn(ownBizsn);
			}

			// Any other combination, for example flag "1" with page 2, leaves isFirst at its
			// default.
			if (flag != null && flag.equals("1") && page == 1) { // 程序进来的查询
				qryVO.setIsFirst(true);
			}

			// The AUTH_TYPE and AUDIT_STATUS dictionaries are read from application scope and used
			// later to map each row's codes to names.
			Map appMap = ActionContext.getContext().getApplication();

			// 获得认证方式
			List<DictInfoVO> authList = (List<DictInfoVO>) appMap.get("AUTH_TYPE");

			// 获得审核状态
			List<DictInfoVO> statusList = (List<DictInfoVO>) appMap.get("AUDIT_STATUS");

			// 权限
			qryVO.setViewPermissions(false);

			// The operator is read from the session key OPERATOR_SESSION into the inherited
			// operatorInfoSession field; if the key is absent, getPrivileges throws and the catch
			// returns null.
			Map sessionMapPri = ActionContext.getContext().getSession();
			// 从session中获取对象
			operatorInfoSession = (OperatorInfoVO) sessionMapPri.get("OPERATOR_SESSION");

			// View permission starts false and becomes true if any privilege's order equals
			// FACE_AUDIT_VIEW; the loop does not stop early, and a later match only sets it true
			// again.
			List operatorList = operatorInfoSession.getPrivileges();
			if (operatorList != null && operatorList.size() > 0) {
				for (int j = 0; j < operatorList.size(); j++) {
					PrivilegeInfoVO privilegeInfoVO = (PrivilegeInfoVO) operatorList.get(j);
					// 有此权限
					if (privilegeInfoVO.getPrivilegeOrder().intValue() == PrivilegeConstant.FACE_AUDIT_VIEW) {
						qryVO.setViewPermissions(true);
					}
				}
			}

			// The service receives the fully built query and returns a map; only its "list" entry
			// is read.
			Map faceAuditMap = AuthAuditInfoService.queryForPage(qryVO);

			if (faceAuditMap != null) {
				statlist = (List<AuthAuditInfoVO>) faceAuditMap.get("list");
			}

			HttpServletResponse response = ServletActionContext.getResponse();

			// The file name is a 14-digit timestamp plus ".xls" (4+2+2+2+2+2 digits), on the 24-hour
			// clock.
			String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".xls";
			// 编码
			fileName = new String(fileName.getBytes(), "iso8859-1");
			// The stream is obtained here, but nothing is written to it until wbook.write() below.
			OutputStream os = response.getOutputStream();

			// Reset has to come before the headers are set, because it also clears headers and
			// status. It throws IllegalStateException if the response is already committed.
			response.reset();// 清除缓存
			// The attachment disposition makes the client save the body under the timestamped name
			// instead of displaying it.
			response.setHeader("Content-disposition", "attachment; filename=" + fileName);
			response.setContentType("application/ms-excel");

			// The workbook buffers every cell and only sends bytes to os when write() is called.
			WritableWorkbook wbook = Workbook.createWorkbook(os); // 打开文件
			String tmptitle = "审核数据详情";

			WritableSheet wsheet = wbook.createSheet(tmptitle, 0); // 生成第一页sheet

			WritableFont wfont = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			WritableCellFormat wcfFC = new WritableCellFormat(wfont);

			wcfFC.setAlignment(Alignment.CENTRE); // 水平方向居中对齐
			wcfFC.setBorder(Border.ALL, BorderLineStyle.THIN); // 添加边框显示
			// 统计
			wfont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE,
					Colour.BLACK);
			// Every cell on the sheet, including the banner, the header and each data row, uses
			// this single 10pt bold, centred, thin-bordered format.
			wcfFC = new WritableCellFormat(wfont);
			wcfFC.setBorder(Border.ALL, BorderLineStyle.THIN);
			StringBuffer condition = new StringBuffer("统计条件：");
			wcfFC.setAlignment(Alignment.CENTRE); // 水平方向居中对齐
			wcfFC.setBorder(Border.ALL, BorderLineStyle.THIN); // 添加边框显示
			wsheet.addCell(new Label(0, 0, condition.toString(), wcfFC));
			// Merging columns 0–8 over rows 0–1 makes the banner span the nine header columns, so
			// headers sit on row 2 and data starts on row 3.
			wsheet.mergeCells(0, 0, 8, 1);// 合并单元格
			// 标题
			wsheet.addCell(new Label(0, 2, "姓名", wcfFC));
			wsheet.addCell(new Label(1, 2, "身份证号", wcfFC));
			wsheet.addCell(new Label(2, 2, "平台流水号", wcfFC));
			wsheet.addCell(new Label(3, 2, "认证方式", wcfFC));
			wsheet.addCell(new Label(4, 2, "认证时间", wcfFC));
			wsheet.addCell(new Label(5, 2, "审核状态", wcfFC));
			wsheet.addCell(new Label(6, 2, "审核时间", wcfFC));
			wsheet.addCell(new Label(7, 2, "审核人员", wcfFC));
			wsheet.addCell(new Label(8, 2, "否决原因", wcfFC));

			// The list index i maps to sheet row i + 3; for example, the first record lands on row
			// 3 and the tenth on row 12.
			int i = 0;
			if (statlist != null && statlist.size() > 0) {
				// 插入数据
				for (; i < statlist.size(); i++) {
					AuthAuditInfoVO vo = statlist.get(i);

					// Type and status names are looked up by integer code in the application
					// dictionaries; a null code leaves the name unset, so the sheet shows "null".
					if (vo.getAuthType() != null) {
						vo.setAuthTypeName(WebUtil.locateValueOfkey(authList, vo.getAuthType().intValue()));
					}
					if (vo.getAuditStatus() != null) {
						vo.setAuditStatusName(WebUtil.locateValueOfkey(statusList, vo.getAuditStatus().intValue()));

					}

					if (vo.getOperatorId() != null) {
						// The operator service is called once per row that has an operator ID, and
						// only the returned operator's name is kept.
						operatorInfoVO = operatorInfoService.getOperAndPriById(vo.getOperatorId());
						vo.setOperatorName(operatorInfoVO.getOperatorName());
					} else {
						vo.setOperatorName("");
					}
					if (vo.getAuditTime() != null) {
						// Locks the shared static formatter so concurrent exports do not
						// interleave its internal state.
						synchronized (format) {
							vo.setAuditTimeStr(format.format(vo.getAuditTime()));
						}
					} else {
						vo.setAuditTimeStr("");

					}

					// The reason is stored as JSON and only its "reason" value is exported;
					// malformed JSON or a missing key throws, and the catch ends the whole export.
					if (vo.getUnauditReason() != null && !"".equals(vo.getUnauditReason())) {
						// 解析json字符串
						JSONObject json = JSONObject.fromObject(vo.getUnauditReason());
						String reason = json.getString("reason");
						vo.setReason(reason);

					} else {
						vo.setReason("");

					}

					// Columns follow the header order. Appending "" turns a null field into the
					// text "null" and formats any other value with its toString.
					wsheet.addCell(new Label(0, i + 3, vo.getUserName(), wcfFC));
					wsheet.addCell(new Label(1, i + 3, vo.getPaperNo() + "", wcfFC));
					wsheet.addCell(new Label(2, i + 3, vo.getOwnBizsn() + "", wcfFC));
					wsheet.addCell(new Label(3, i + 3, vo.getAuthTypeName() + "", wcfFC));
					// The auth time is written through its toString, unlike the audit time, which
					// uses the yyyy-MM-dd HH:mm:ss formatter.
					wsheet.addCell(new Label(4, i + 3, vo.getAuthTime() + "", wcfFC));
					wsheet.addCell(new Label(5, i + 3, vo.getAuditStatusName() + "", wcfFC));
					wsheet.addCell(new Label(6, i + 3, vo.getAuditTimeStr() + "", wcfFC));
					wsheet.addCell(new Label(7, i + 3, vo.getOperatorName() + "", wcfFC));
					wsheet.addCell(new Label(8, i + 3, vo.getReason() + "", wcfFC));

				}

			}

			// The workbook must be written and closed before the stream is closed; write() is the
			// point where the file content reaches the response.
			wbook.write();
			wbook.close();
			os.close();

		} catch (Exception e) {
			logger.error("审核报表导出失败：", e);
			// On failure no result name is returned, and any headers already set stay on the
			// response.
			return null;
		}

		return "success";
	}

	@Override
	public int getPrivilegeCode() {
		// Privilege code this action reports through BaseAction's getPrivilegeCode contract.
		return PrivilegeConstant.FACE_AUDIT_EXPORT;
	}

	public AuthAuditInfoQryVO getQryvo() {
		return qryvo;
	}

	public void setQryvo(AuthAuditInfoQryVO qryvo) {
		this.qryvo = qryvo;
	}

	public List<AuthAuditInfoVO> getStatlist() {
		return statlist;
	}

	public void setStatlist(List<AuthAuditInfoVO> statlist) {
		this.statlist = statlist;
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

	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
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

	public void setAuthAuditInfoService(IAuthAuditInfoService authAuditInfoService) {
		AuthAuditInfoService = authAuditInfoService;
	}

	public OperatorInfoVO getOperatorInfoVO() {
		return operatorInfoVO;
	}

	public void setOperatorInfoVO(OperatorInfoVO operatorInfoVO) {
		this.operatorInfoVO = operatorInfoVO;
	}

	public IOperatorInfoService getOperatorInfoService() {
		return operatorInfoService;
	}

	public void setOperatorInfoService(IOperatorInfoService operatorInfoService) {
		this.operatorInfoService = operatorInfoService;
	}

	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getOwnBizsn() {
		return ownBizsn;
	}

	public void setOwnBizsn(String ownBizsn) {
		this.ownBizsn = ownBizsn;
	}

	public String getUnauditReason() {
		return unauditReason;
	}

	public void setUnauditReason(String unauditReason) {
		this.unauditReason = unauditReason;
	}

}
