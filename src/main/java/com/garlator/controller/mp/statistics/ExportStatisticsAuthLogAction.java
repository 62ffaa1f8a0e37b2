/*
 * Builds an authentication-count report as an .xls file and streams it straight into the HTTP
 * response as a download. execute first scopes the query. An admin operator loads the active
 * organization list, used later to turn org ids into names, while any other operator is pinned to
 * their own organization, and the app filter is narrowed to the apps the operator may see. It then
 * runs the statistics query and writes a title row, a filter-description row, a header row, one
 * row per result and a total row. When an export type is set, the same query is rerun without it
 * and a second user-coverage table is appended below.
 */
package com.garlator.controller.mp.statistics;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class ExportStatisticsAuthLogAction extends BaseAction{
	private Logger logger=Logger.getLogger(ExportStatisticsAuthLogAction.class);
	private IOrganizationInfoService organizationInfoService;//机构查询部分
	/**
	 * Created up front so execute can read and change it without a null check; it carries the
	 * filters in and is changed in place (organization id, app id, app id list, export type).
	 */
	private AuthLogQryVO qryvo=new AuthLogQryVO();
	/**
	 * Holds the first query's rows after execute; getStatlist exposes them.
	 */
	private List<AuthLogVO> statlist;//统计列表
	/**
	 * Set only for admin operators whose organization query returns a non-empty map; otherwise it
	 * stays null, which switches name lookup to the operator's own organization.
	 */
	private List<OrganizationInfoVO> organizationInfos;//机构列表
	private IAuthLogService authLogService;//service
	private int export;
    private IAppInfoService appInfoService;



	/**
	 * Returns SUCCESS after the workbook has been written and the stream closed, or ERROR with an
	 * action message when any step throws.
	 */
	@Override
    public String execute(@SuppressWarnings("rawtypes") Map sessionMap) throws Exception {
		logger.debug("enter into StatisticsAuthLogAction");
		try{
			//如果为管理员账号
			if(operatorInfoSession.getManagerType()==DictionaryConstant.MANAGER_TYPE_ADMIN){
				OrganizationInfoQryVO qryVO=new OrganizationInfoQryVO();
				qryVO.setIsNeedPage(false);//设置机构查询全部
				qryVO.setStatus(DictionaryConstant.STATUS_OK);//设置可用
				// The admin's organization query is scoped by the admin's own organization id, and
				// the result list is read from the map's "list" entry.
				qryVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
				@SuppressWarnings({"unused", "rawtypes"})
				Map map=organizationInfoService.qryForPage(qryVO);
				if(map!=null&&map.size()>0){
					organizationInfos=(List<OrganizationInfoVO>) map.get("list");
					// The admin's own organization is put first so that its rows also get a name
					// during lookup.
					organizationInfos.add(0, operatorInfoSession.getOrganizationInfoVO());
				}
			}else{
				// Non-admins only see their own organization, whatever organization filter was
				// submitted.
				qryvo.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
			}
			@SuppressWarnings("rawtypes")
			Map appMap=ActionContext.getContext().getApplication();
			@SuppressWarnings({ "null", "unchecked" })

			List<DictInfoVO> authList=(List<DictInfoVO>) appMap.get("AUTH_TYPE");
			@SuppressWarnings({"unchecked", "unused" })
			List<DictInfoVO> resultList=(List<DictInfoVO>) appMap.get(DictionaryConstant.RESULT);
			// Collects the ids of the apps this operator may see; the list stays empty when the
			// service returns none.
			List<Integer> appIds=new ArrayList();
			int oId=operatorInfoSession.getOperatorId();
			int orgId=operatorInfoSession.getOrganizationInfoVO().getOrganizationId();
			List<AppInfoVO> apps=appInfoService.findAppsByArea(oId,orgId,1);
			if(apps!=null&&apps.size()>0){
				for(AppInfoVO appInfoVO:apps){
					appIds.add(appInfoVO.getAppId());
				}
			}
			// A requested app narrows the list to itself when it is permitted or when nothing is
			// permitted; otherwise the request is dropped (app id 0) and all permitted apps stay.
			// Example: permitted [3,5] with request 5 gives [5]; request 7 gives app id 0 and
			// [3,5].
			if(qryvo.getAppId()!=null && qryvo.getAppId()!=0){
				if(appIds.isEmpty() || appIds.contains(qryvo.getAppId())){
					appIds.clear();
					appIds.add(qryvo.getAppId());
				}else{
					qryvo.setAppId(0);
				}
			}
			qryvo.setAppIds(appIds);
			statlist=authLogService.statAuthLog(qryvo);
			HttpServletResponse response = ServletActionContext.getResponse();

			// The file name is the current time as yyyyMMddHHmmss plus .xls, so two exports in the
			// same second get the same name.
			String fileName=new StringBuilder(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())).append(".xls").toString();
			fileName = new String(fileName.getBytes(), "iso8859-1");

			//生成excel
			// 输出到客户端
			OutputStream os = response.getOutputStream();
			// reset clears any buffered output and headers before the download headers are set.
			response.reset();
			response.setHeader("Content-disposition", new StringBuilder("attachment; filename=").append(fileName).toString());
			response.setContentType("application/ms-excel");

			// The workbook writes into the response stream, so the sheet only reaches the client
			// at wbook.write().
			WritableWorkbook wbook = Workbook.createWorkbook(os); // 建立excel文件
			String tmptitle = "认证次数统计"; // 标题
			WritableSheet wsheet = wbook.createSheet(tmptitle, 0); // sheet名称
			// 设置excel标题
			WritableFont wfont = new WritableFont(WritableFont.ARIAL, 12,
					WritableFont.BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			WritableCellFormat wcfFC = new WritableCellFormat(wfont);
			wcfFC.setAlignment(Alignment.CENTRE);
			wcfFC.setBorder(Border.ALL,BorderLineStyle.THIN);
			// Row 0 holds the title, merged across columns 0 to 5 to match the six report columns.
			wsheet.addCell(new Label(0, 0, tmptitle, wcfFC));
			wsheet.mergeCells(0, 0, 5, 0);
			// A second, smaller bold format is shared by every following cell, data rows included.
			wfont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD,
					false, UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			wcfFC = new WritableCellFormat(wfont);
			wcfFC.setBorder(Border.ALL,BorderLineStyle.THIN);
			//增加导出的信息
			StringBuffer condition=new StringBuffer("统计条件：");
			if(qryvo.getAuthType()!=null&&!"".equals(qryvo.getAuthType())){
				condition.append(new StringBuilder("认证方式").append("(").append(qryvo.getAuthType()).toString()).append(")");
			}
			if(qryvo.getOrganizationId()!=null&&!"".equals(qryvo.getOrganizationId())){
				condition.append(new StringBuilder(";所属机构").append("(").append(qryvo.getOrganizationId()).toString()).append(")");
			}
			if(qryvo.getAppId()!=null&&!"".equals(qryvo.getAppId())){
				condition.append(new StringBuilder(";应用系统").append("(").append(qryvo.getAppId()).toString()).append(")");
			}
			if(qryvo.getBeginTime()!=null&&!"".equals(qryvo.getBeginTime())){
				condition.append(new StringBuilder(";认证时间从").append("(").append(qryvo.getBeginTime()).toString()).append(")");
			}
			if(qryvo.getEndTime()!=null&&!"".equals(qryvo.getEndTime())){
				condition.append(new StringBuilder(";认证时间截止").append("(").append(qryvo.getEndTime()).toString()).append(")");
			}
			wcfFC.setAlignment(Alignment.CENTRE);
			wcfFC.setBorder(Border.ALL,BorderLineStyle.THIN);
			wsheet.addCell(new Label(0, 1, condition.toString(), wcfFC));
			wsheet.mergeCells(0, 1, 5, 1);
			//excel title
			wsheet.addCell(new Label(0, 2, "所属机构", wcfFC));
			wsheet.addCell(new Label(1, 2, "应用系统", wcfFC));
			wsheet.addCell(new Label(2, 2, "认证方式", wcfFC));
			wsheet.addCell(new Label(3, 2, "认证结果", wcfFC));
			wsheet.addCell(new Label(4, 2, "认证次数", wcfFC));
			// Column 5 shows per-app user coverage when no export type is given and the statistics
			// period otherwise; the data rows below follow the same choice.
			if(qryvo.getExportType()==null){
				wsheet.addCell(new Label(5, 2, "应用覆盖用户数", wcfFC));
			}else{
				wsheet.addCell(new Label(5, 2, "统计周期", wcfFC));
			}
			// i is declared outside the loop so that afterwards it equals the number of data rows
			// and positions the total row and the second table.
			int i=0;
			int allcount = 0;

			if(statlist!=null&&statlist.size()>0){
				for(;i<statlist.size();i++){
					AuthLogVO vo=statlist.get(i);
					//转译名称				
					if(organizationInfos!=null){
						for(int j=0;j<organizationInfos.size();j++){
							// Org names are matched by the int values of the ids; a row with no
							// org id or no match keeps the name the service gave it.
							if(vo.getOrgId()!=null&&vo.getOrgId().intValue()==organizationInfos.get(j).getOrganizationId().intValue()){
								vo.setOrganizationName(organizationInfos.get(j).getOrganizationName());
							}
						}
					}else{
						vo.setOrganizationName(operatorInfoSession.getOrganizationInfoVO().getOrganizationName());
					}
					if(vo.getAuthType()!=null){
						vo.setAuthTypeName(WebUtil.locateValueOfkey(authList, vo.getAuthType()));
					}
					if(vo.getResult()!=null){
						vo.setResultName(WebUtil.locateValueOfkey(resultList, vo.getResult()));
					}
					// Each row looks up its app by id to get the app name, one service call per
					// row.
					int appId=vo.getAppInfoVO().getAppId();
					AppInfoVO appInfoVO=appInfoService.findById(appId);
					if(appInfoVO!=null){
						vo.setAppName(appInfoVO.getAppName());
					}
					// Data rows start at row 3, below the title, filter and header rows; in
					// columns 1 to 3, String.valueOf writes a missing name as the text null.
					wsheet.addCell(new Label(0,i+3,vo.getOrganizationName(),wcfFC));
					wsheet.addCell(new Label(1,i+3,new StringBuilder(String.valueOf(vo.getAppName())).toString(),wcfFC));
					wsheet.addCell(new Label(2,i+3,new StringBuilder(String.valueOf(vo.getAuthTypeName())).toString(),wcfFC));
					wsheet.addCell(new Label(3,i+3,new StringBuilder(String.valueOf(vo.getResultName())).toString(),wcfFC));
					wsheet.addCell(new Label(4,i+3,new StringBuilder(vo.getSum()+"").toString(),wcfFC));
					
					if(qryvo.getExportType()==null){
						wsheet.addCell(new Label(5,i+3,new StringBuilder(vo.getAppCount()+"").toString(),wcfFC));
					}else{
						wsheet.addCell(new Label(5,i+3,new StringBuilder(vo.getExportTime()+"").toString(),wcfFC));
					}
					allcount += vo.getSum();
				}
				
			}
			// A total row is written only when there are two or more data rows, with one blank row
			// left above it; for example, 4 rows fill rows 3 to 6 and the total goes to row 8,
			// column 4.
			if(i > 1){
				wsheet.addCell(new Label(0,i+4,"总和",wcfFC));
				wsheet.addCell(new Label(4,i+4,new StringBuilder(allcount+"").toString(),wcfFC));
			}
			
			// With an export type set, the query is rerun without it to get per-app coverage
			// counts, and a second table starts three rows below the total row's position.
			if(qryvo.getExportType()!=null){
				// Clearing the export type changes qryvo itself, so after execute the bound query
				// no longer carries it.
				qryvo.setExportType(null);
				List<AuthLogVO> authLogVOs = authLogService.statAuthLog(qryvo);
				// Continuing the 4-row example, this title lands on row 11 merged over columns 0
				// to 4, the headers on row 12 and the data from row 13.
				wsheet.addCell(new Label(0, i+7, "用户覆盖情况", wcfFC));
				wsheet.mergeCells(0, i+7, 4, i+7);
				wsheet.addCell(new Label(0, i+8, "所属机构", wcfFC));
				wsheet.addCell(new Label(1, i+8, "应用系统", wcfFC));
				wsheet.addCell(new Label(2, i+8, "认证方式", wcfFC));
				wsheet.addCell(new Label(3, i+8, "认证结果", wcfFC));
				wsheet.addCell(new Label(4, i+8, "应用覆盖用户数", wcfFC));
				if(authLogVOs!=null&&authLogVOs.size()>0){
					int k=0;
					for(;k<authLogVOs.size();k++){
						AuthLogVO vo=authLogVOs.get(k);
						//转译名称				
						if(organizationInfos!=null){
							for(int j=0;j<organizationInfos.size();j++){
								if(vo.getOrgId()!=null&&vo.getOrgId().intValue()==organizationInfos.get(j).getOrganizationId().intValue()){
									vo.setOrganizationName(organizationInfos.get(j).getOrganizationName());
								}
							}
						}else{
							vo.setOrganizationName(operatorInfoSession.getOrganizationInfoVO().getOrganizationName());
						}
						if(vo.getAuthType()!=null){
							vo.setAuthTypeName(WebUtil.locateValueOfkey(authList, vo.getAuthType()));
						}
						if(vo.getResult()!=null){	
							vo.setResultName(WebUtil.locateValueOfkey(resultList, vo.getResult()));
						}
						int appId=vo.getAppInfoVO().getAppId();
						AppInfoVO appInfoVO=appInfoService.findById(appId);
						if(appInfoVO!=null){
							vo.setAppName(appInfoVO.getAppName());
						}
						wsheet.addCell(new Label(0,i+9,vo.getOrganizationName(),wcfFC));
						wsheet.addCell(new Label(1,i+9,new StringBuilder(String.valueOf(vo.getAppName())).toString(),wcfFC));
						wsheet.addCell(new Label(2,i+9,new StringBuilder(String.valueOf(vo.getAuthTypeName())).toString(),wcfFC));
						wsheet.addCell(new Label(3,i+9,new StringBuilder(String.valueOf(vo.getResultName())).toString(),wcfFC));
						wsheet.addCell(new Label(4,i+9,new StringBuilder(vo.getAppCount()+"").toString(),wcfFC));
						// Incrementing i moves each coverage row one below the previous one, since
						// rows are placed at i+9.
						i++;
					}
				}
			}
			// write must come before close; closing the workbook and then the stream ends the
			// download.
			wbook.write(); // 写入文件
			wbook.close();
			os.close(); // 关闭流

			return SUCCESS;
		}catch(Exception e){
			// Logs the full stack trace and reports the failure through an action message.
			logger.error("",e);
			addActionMessage(new StringBuilder("用户认证计次统计导出报表失败: ").append(e.getMessage()).toString());
			return ERROR;
		}
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.STATISTICS_AUTH_EXPORT;
	}


	public IOrganizationInfoService getOrganizationInfoService() {
		return organizationInfoService;
	}

	public void setOrganizationInfoService(
			IOrganizationInfoService organizationInfoService) {
		this.organizationInfoService = organizationInfoService;
	}

	public List<OrganizationInfoVO> getOrganizationInfos() {
		return organizationInfos;
	}

	public void setOrganizationInfos(List<OrganizationInfoVO> organizationInfos) {
		this.organizationInfos = organizationInfos;
	}

	public int getExport() {
		return export;
	}

	public void setExport(int export) {
		this.export = export;
	}

	public AuthLogQryVO getQryvo() {
		return qryvo;
	}

	public void setQryvo(AuthLogQryVO qryvo) {
		this.qryvo = qryvo;
	}

	public List<AuthLogVO> getStatlist() {
		return statlist;
	}

	/**
	 * @param authLogService the authLogService to set
	 */
	public void setAuthLogService(IAuthLogService authLogService) {
		this.authLogService = authLogService;
	}
	/**
	 * @param appInfoService the appInfoService to set
	 */
	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}

}
