/*
 * Exports the authentication records of one batch task, together with the lines of that task's
 * error file, as an Excel workbook written straight into the HTTP response. execute narrows the
 * AuthLogQryVO by organization and application and fetches every record of the task without
 * paging. It then loads the task, checks the operator's organization against the task's
 * application, and reads the error file whose location comes from the task's JSON parameters.
 * Sheet 0 holds a title, a condition row, headers and one row per record. Sheet 1 holds one row
 * per error line, and any exception becomes an action message with ERROR.
 */
package com.garlator.controller.mp.batchuserauth;

import com.alibaba.fastjson.JSONObject;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.util.FileUtil;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IBatchTaskService;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.BatchTaskVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.io.File;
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

/**
 * 批量认证信息导出
 */
public class ExportStatisticsBatchDetailAction extends BaseAction {

    private Logger logger = Logger.getLogger(ExportStatisticsBatchDetailAction.class);

    private AuthLogQryVO qryvo = new AuthLogQryVO();
    /**
     * 机构信息服务类
     */
    private IOrganizationInfoService organizationInfoService;

    /***
     * 机构列表展示
     */
    private List<OrganizationInfoVO> organizationInfos;
    /**
     * Records returned for the task; null when the service returns a null map.
     */
    private List<AuthLogVO> statlist;
    /**
     * 实名认证服务
     */
    private IAuthLogService authLogService;

    /**
     * appinfoService
     */
    private IAppInfoService appInfoService;

    /**
     * Selects both the records queried and the task whose error file is read.
     */
    private Integer taskId;
    /**
     * 批量数据接口
     */
    private IBatchTaskService batchTaskService;

    /**
     * 将批量任务的认证结果和错误数据导出为Excel文件
     */
    @SuppressWarnings("unchecked")
    @Override
    public String execute(Map sessionMap) throws Exception {
        try {
            // Admins load their organization list with their own organization first, later used to
            // name each record's organization. Non-admins are limited to their own organization
            // and leave organizationInfos null.
            if (operatorInfoSession.getManagerType()==DictionaryConstant.MANAGER_TYPE_ADMIN){
                OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
                qryVO.setIsNeedPage(false);
                qryVO.setStatus(DictionaryConstant.STATUS_OK);
                qryVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
                Map map = organizationInfoService.qryForPage(qryVO);
                if (map != null && map.size() > 0) {
                    organizationInfos = (List) map.get("list");
                    organizationInfos.add(0, operatorInfoSession.getOrganizationInfoVO());
                }
            }else{
                qryvo.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
            }

            Map appMap = ActionContext.getContext().getApplication();
            //读取认证类型
            List<DictInfoVO> authList = (List<DictInfoVO>) appMap.get("AUTH_TYPE");
            //读取结果类型
            List<DictInfoVO> resultList = (List<DictInfoVO>) appMap.get(DictionaryConstant.RESULT);

            // A chosen appId narrows the query to that app; otherwise the ids come from
            // findAppsByArea, with an empty list when it finds none.
            List<Integer> appIds = new ArrayList<Integer>();
            if (qryvo.getAppId()!=null && qryvo.getAppId()!=0){
                appIds.add(qryvo.getAppId());
                qryvo.setAppIds(appIds);
            }else{
                int oId = operatorInfoSession.getOperatorId();
                int orgId = operatorInfoSession.getOrganizationInfoVO().getOrganizationId();
                List<AppInfoVO> apps = appInfoService.findAppsByArea(oId, orgId, 1);
                if (apps!=null && apps.size()>0){
                    for (AppInfoVO appInfoVO : apps) {
                        appIds.add(appInfoVO.getAppId());
                    }
                }
                qryvo.setAppIds(appIds);
            }

            // With a task id, paging is switched off so all of the task's records are exported,
            // not one page.
            if (taskId!=null){
                qryvo.setTaskId(taskId);
                qryvo.setIsNeedPage(false);
            }
            Map map = authLogService.queryAuthLog(qryvo);
            if (map != null)
                statlist = (List<AuthLogVO>) map.get("list");


            //通过taskId，获取到文件路径，再获取到失败路径
            BatchTaskVO batchTaskVO = batchTaskService.findById(taskId);
            // The check runs before the response is touched, so a refused export returns ERROR
            // with no file. It receives null when the task's app is not found.
            AppInfoVO taskApp = appInfoService.findById(batchTaskVO.getAppId());
            if (!inOperatorOrganization(taskApp == null ? null : taskApp.getOrganizationInfoVO())) {
                this.addActionMessage("批量认证导出失败: 无权导出该任务");
                return ERROR;
            }
            // The error file sits beside the data file: for a dataPath of dir/upload.csv and a
            // fileName of abc, filePath1 becomes dir/batch_error_abc.txt, using the platform
            // separator.
            JSONObject jsonObject = JSONObject.parseObject(batchTaskVO.getTaskParam());
            String fileName1 = jsonObject.getString("fileName");
            String filePath = jsonObject.getString("dataPath").substring(0, jsonObject.getString("dataPath")
                    .lastIndexOf(File.separator));
            String filePath1 = filePath + File.separator+"batch_error_" + fileName1 +".txt" ;
            // The whole file is read as one string and split on CRLF; a file without CRLF line
            // ends yields a single row holding all its text.
            String authData = FileUtil.file2String(filePath1);
            //将字符串按照换行符进行分割
            String[] arr = authData.split("\r\n");


            HttpServletResponse response = ServletActionContext.getResponse();
            // The name is a 14-digit timestamp plus .xls, all ASCII, so re-reading its bytes as
            // ISO-8859-1 leaves it unchanged in the header.
            String fileName = new SimpleDateFormat("yyyyMMddHHmmss")
                    .format(new Date()) + ".xls";
            fileName = new String(fileName.getBytes(), "iso8859-1");
            OutputStream os = response.getOutputStream();
            // reset clears any headers and buffered content, so the attachment header and content
            // type set right after it are the ones sent. The workbook still writes to the stream
            // taken before the reset.
            response.reset();
            response.setHeader("Content-disposition",
                    "attachment; filename=" + fileName);
            response.setContentType("application/ms-excel");
            // Nothing is sent until write is called at the end.
            WritableWorkbook wbook = Workbook.createWorkbook(os);
            String tmptitle = "批量认证详情";
            String tmptitle1 = "错误数据";
            WritableSheet wsheet = wbook.createSheet(tmptitle, 0);
            WritableSheet wsheet1 = wbook.createSheet(tmptitle1, 1);
            // title of the Excel sheet
            WritableFont wfont = new WritableFont(WritableFont.ARIAL, 12,
                    WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE,
                    Colour.BLACK);
            // Bold 12 point Arial, centered with thin borders, for the sheet titles.
            WritableCellFormat wcfFC = new WritableCellFormat(wfont);
            wcfFC.setAlignment(Alignment.CENTRE);
            wcfFC.setBorder(Border.ALL, BorderLineStyle.THIN);

            wsheet.addCell(new Label(0, 0, tmptitle, wcfFC));
            wsheet.mergeCells(0, 0, 2, 0); // The title cell merges cells 3
            wsheet1.addCell(new Label(0, 0, tmptitle1, wcfFC));
            wsheet1.mergeCells(0, 0, 0, 0);
            // conditions cell
            wfont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD,
                    false, UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
            // From here on one bold 10 point format is shared by the condition row, headers, data
            // and error lines.
            wcfFC = new WritableCellFormat(wfont);
            wcfFC.setBorder(Border.ALL, BorderLineStyle.THIN);
            // Only the prefix is ever shown, since nothing is appended.
            StringBuffer condition = new StringBuffer("统计条件：");

            wcfFC.setAlignment(Alignment.CENTRE);
            wcfFC.setBorder(Border.ALL, BorderLineStyle.THIN);
            wsheet.addCell(new Label(0, 1, condition.toString(), wcfFC));
            wsheet.mergeCells(0, 1, 2, 1); // The condition cell
            wsheet1.addCell(new Label(0, 1, condition.toString(), wcfFC));
            wsheet1.mergeCells(0, 1, 0, 1);
            // table title
            wsheet.addCell(new Label(0, 2, "姓名", wcfFC));
            wsheet.addCell(new Label(1, 2, "身份证号", wcfFC));
            wsheet.addCell(new Label(2, 2, "认证结果", wcfFC));

            // Row 0 of the error sheet is the same cell as its title, so this label replaces it.
            wsheet1.addCell(new Label(0, 0, "错误数据",wcfFC));

            // Record i lands in row i + 3, below the title, condition and header rows, so the
            // first record fills row 3.
            if (statlist != null && statlist.size() > 0) {
                for (int i = 0; i < statlist.size(); i++) {
                    AuthLogVO vo = statlist.get(i);
                    // Each record takes the name of the organization whose id matches its orgId,
                    // and the last match wins. Without an organization list, the operator's own
                    // organization name is used.
                    if (organizationInfos != null) {
                        for (int j = 0; j < organizationInfos.size(); j++) {
                            if (vo.getOrgId() != null && vo.getOrgId().intValue() == organizationInfos.get(j).getOrganizationId().intValue()) {
                                vo.setOrganizationName(organizationInfos.get(j).getOrganizationName());
                            }
                        }
                    } else {
                        vo.setOrganizationName(operatorInfoSession.getOrganizationInfoVO().getOrganizationName());
                    }
                    // Codes are mapped only when present. A null paper number or result name is
                    // written as the text null, because it is joined to an empty string.
                    if (vo.getAuthType() != null) {
                        vo.setAuthTypeName(WebUtil.locateValueOfkey(authList, vo.getAuthType()));
                    }
                    if (vo.getResult() != null) {
                        vo.setResultName(WebUtil.locateValueOfkey(resultList, vo.getResult()));
                    }
                    wsheet.addCell(new Label(0, i + 3, vo.getUserName(), wcfFC));
                    wsheet.addCell(new Label(1, i + 3, vo.getPaperNo()+"", wcfFC));
                    wsheet.addCell(new Label(2, i + 3, vo.getResultName()+"", wcfFC));

                }
            }

            //将错误数据导出到sheet中
            if (arr!=null && !"".equals(arr)){
                // Error line i goes to row i + 2 of the second sheet, so two lines fill rows 2 and
                // 3.
                for (int i=0;i<arr.length;i++){
                    wsheet1.addCell(new Label(0+0, i+2, arr[i],wcfFC));
                }
            }

            // write sends the workbook before it and the stream are closed. Returning null tells
            // Struts the response is complete, so no result is rendered.
            wbook.write();
            wbook.close();
            os.close();
            return null;
        } catch (Exception e) {
            // Failures from the services, the file read or the workbook all end here as a message
            // with the exception text.
            logger.error("", e);
            this.addActionMessage(new StringBuilder("批量认证导出失败: ")
                    .append(e.getMessage()).toString());
            return ERROR;
        }

    }

    @Override
    public int getPrivilegeCode() {
        return PrivilegeConstant.BATCH_IDCARD_EXPORT;
    }

    //Getter and Setter Methods
    public IOrganizationInfoService getOrganizationInfoService() {
        return organizationInfoService;
    }

    public void setOrganizationInfoService(
            IOrganizationInfoService organizationInfoService) {
        this.organizationInfoService = organizationInfoService;
    }

    public IAppInfoService getAppInfoService() {
        return appInfoService;
    }

    public void setAppInfoService(IAppInfoService appInfoService) {
        this.appInfoService = appInfoService;
    }

    public IAuthLogService getAuthLogService() {
        return authLogService;
    }

    public void setAuthLogService(IAuthLogService authLogService) {
        this.authLogService = authLogService;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public IBatchTaskService getBatchTaskService() {
        return batchTaskService;
    }

    public void setBatchTaskService(IBatchTaskService batchTaskService) {
        this.batchTaskService = batchTaskService;
    }
}
