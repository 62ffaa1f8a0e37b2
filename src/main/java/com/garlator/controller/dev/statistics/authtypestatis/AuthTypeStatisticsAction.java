/*
 * Builds authentication-type statistics for the logged-in developer's apps, either as chart XML or
 * as an Excel download. Both entry points, execute and getTargetFile, load the developer's apps
 * through developerAppInfoService. They then set qryvo's app ids to all of those apps or to one
 * requested app that must belong to the developer, and ask authLogService for per-type counts.
 * execute turns the rows into XML in xmlData through getAllData (or the empty getAllNULL), while
 * getTargetFile writes them to a one-sheet workbook through getExcelInputStream and putData. In
 * both paths each row's numeric type code is mapped to a display name from the authentication type
 * list, which is also stored in the application scope under AUTH_TYPE.
 */
package com.garlator.controller.dev.statistics.authtypestatis;

import com.garlator.common.exception.ServiceException;
import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IAuthTypeInfoService;
import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.AuthTypeInfoVO;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.log4j.Logger;

/**
 * Request values (flag, appId, qryvo, axis names) arrive through the setters below, and results
 * are exposed through getXmlData, getListappName and getTargetFile.
 */
public class AuthTypeStatisticsAction extends BaseAction {
    private Logger logger = Logger.getLogger(AuthTypeStatisticsAction.class);

    private IAuthLogService authLogService;
    /**
     * Must be non-null before execute or getTargetFile runs: its app ids are overwritten there,
     * and its begin and end times feed the chart subtitle.
     */
    private AuthLogQryVO qryvo;
    /**
     * Set only when flag is "1"; in every other case it keeps whatever value it already had.
     */
    private String xmlData;
    /**
     * Only the exact string "1" triggers a query; null or any other value just returns "success".
     */
    private String flag;
    private String st;
    private String appId;
    private IAppInfoService appInfoService;
    /**
     * Loaded per request and read by isDeveloperApp, so it must be filled before that check runs.
     */
    private List<AppInfoVO> listappName;
    private IDeveloperAppInfoService developerAppInfoService;
    private IAuthTypeInfoService authTypeInfoService;

    // 图表坐标轴名称
    private String xAxisName = "";
    private String yAxisName = "";

    /**
     * 概述：查询
     */
    @Override
    @SuppressWarnings("unchecked")
    public String execute(Map session) throws Exception {
        logger.debug("enter into AuthTypeStatisticsAction");
        // Any flag other than "1" is the page-preparation path and queries nothing.
        if (null != flag && flag.equals("1")) {
            List<Integer> appIds = new ArrayList<Integer>();
            listappName = new ArrayList<AppInfoVO>();
            AppInfoVO vo = new AppInfoVO();
            // developerInfoSession is inherited from BaseAction and is used here without loading
            // it from the session.
            Integer developerID = developerInfoSession.getDeveloperId();
            vo.setDeveloperId(developerID);
            listappName = developerAppInfoService.findAllByJoin(vo);
            if (null != listappName && listappName.size() > 0) {
                // An empty or missing appId means all of the developer's apps; for example, owning
                // apps 3 and 7 gives app ids [3, 7].
                if (null == appId || "".equals(appId)) {
                    for (AppInfoVO appInfoVO : listappName) {
                        appIds.add(appInfoVO.getAppId());
                    }
                    qryvo.setAppIds(appIds);
                } else {
                    // A non-numeric appId makes Integer.valueOf throw NumberFormatException here,
                    // outside the try below, so it leaves execute.
                    Integer selectedAppId = Integer.valueOf(appId);
                    // An app the developer does not own yields the empty chart with total 0 and
                    // skips the query entirely.
                    if (!isDeveloperApp(selectedAppId)) {
                        xmlData = getAllNULL();
                        return "success";
                    }
                    appIds.add(selectedAppId);
                    qryvo.setAppIds(appIds);
                }

                try {
                    List<AuthLogVO> list = authLogService.queryCountAuthType(qryvo);
                    // A null result is turned into an empty list so getAllData can iterate it,
                    // producing a chart with no sets and total 0.
                    if (null == list) list = new ArrayList<AuthLogVO>();
                    xmlData = getAllData(list);
                    return "success";
                } catch (Exception e) {
                    e.printStackTrace();
                    addActionMessage("查询访问数失败: " + e.getMessage());
                    return "error";
                }
            } else {
                // A developer with no apps gets the empty chart and no query.
                xmlData = getAllNULL();
                return "success";
            }
        } else {
            logger.debug("prestatistics");
            return "success";
        }
    }

    /**
     * 获得XML文档
     */
    @SuppressWarnings("unchecked")
    public String getAllData(List<AuthLogVO> list) throws ServiceException {
        // The total is not yet known, so @sum is a placeholder replaced after the loop; an empty
        // begin time and an empty end time both fall back to fixed labels.
        String subCaption = ((qryvo.getBeginTime() != null && !qryvo.getBeginTime().equals("")) ? qryvo.getBeginTime() : "最早") + " 至 " + ((qryvo.getEndTime() == null || qryvo.getEndTime().equals("")) ? "当前" : qryvo.getEndTime()) + " 总计：@sum";
        StringBuffer data = new StringBuffer();
        data.append("<?xml version='1.0' encoding='UTF-8'?>");
        data.append("<graph ");
        data.append("caption='").append("统计用户认证数").append("' ");
        data.append("subCaption='").append(subCaption).append("' ");
        data.append("xAxisName='").append(xAxisName).append("' ");
        data.append("yAxisName='").append(yAxisName).append("' ");
        data.append("toolTipBgColor ='DEF1FF' toolTipBorderColor ='2C516D' ");
        data.append("bgColor='FFFFFF' showBorder='0' showNames='1' decimalPrecision='0' ");
        data.append("formatNumberScale='0' showAboutMenuItem='0'>");

        // 数据加载
        long allCount = 0;
        // Type names are resolved only when there are rows, and each such call re-reads the type
        // list and replaces the AUTH_TYPE entry in the application map.
        if (null != list && list.size() > 0) {
            // 取得字典AUTH_TYPE
            Map appMap = ActionContext.getContext().getApplication();
            List<DictInfoVO> authTypes = new ArrayList<DictInfoVO>();
            try{
                AuthTypeInfoVO tempVO = new AuthTypeInfoVO();
                List<AuthTypeInfoVO> atilist = authTypeInfoService.findAllByCondition(tempVO);
                if(atilist!=null && atilist.size()>0){
                    for(AuthTypeInfoVO atiVO : atilist){
                        DictInfoVO diVO = new DictInfoVO();
                        diVO.setHeadId("AUTH_TYPE");
                        diVO.setName(atiVO.getAuthName());
                        // The type id is stored as a string value, which WebUtil.locateValueOfkey
                        // matches against the row's columnName parsed as an Integer.
                        diVO.setValue(String.valueOf(atiVO.getAuthTypeId()));
                        diVO.setDesc(atiVO.getDes());
                        authTypes.add(diVO);
                    }
                }
                appMap.put("AUTH_TYPE", authTypes);
            }catch (Exception e) {
                logger.error("更新缓存中的AUTH_TYPE失败！", e);
                // The checked failure is wrapped in a RuntimeException so it propagates to
                // execute's catch.
                throw new RuntimeException(e);
            }

            // columnName carries the type code; a row with a null code keeps its existing
            // authTypeName.
            for(AuthLogVO vo : list){
                if(vo.getColumnName() != null)
                    vo.setAuthTypeName(WebUtil.locateValueOfkey(authTypes, Integer.valueOf(vo.getColumnName())));
            }
        }

        // Assumes list is non-null, which execute guarantees; each row becomes one set element,
        // and for example sums of 5 and 3 give a total of 8.
        for (int i = 0; i < list.size(); i++) {
            AuthLogVO vo = list.get(i);
            data.append("<set name='").append(vo.getAuthTypeName()).append("' ");
            data.append("value='").append(vo.getSum()).append("'/>");
            allCount += vo.getSum();
        }
        data.append("</graph>");

        String xmlStr = data.toString();
        // Replaces every @sum occurrence with the accumulated total.
        xmlStr = xmlStr.replace("@sum", String.valueOf(allCount));
        logger.info("data.toString() == " + xmlStr);

        return xmlStr;
    }

    public IAuthLogService getAuthLogService() {
        return authLogService;
    }

    public void setAuthLogService(IAuthLogService authLogService) {
        this.authLogService = authLogService;
    }

    public AuthLogQryVO getQryvo() {
        return qryvo;
    }

    public void setQryvo(AuthLogQryVO qryvo) {
        this.qryvo = qryvo;
    }

    public String getXmlData() {
        return xmlData;
    }

    public void setXmlData(String xmlData) {
        this.xmlData = xmlData;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getxAxisName() {
        return xAxisName;
    }

    public void setxAxisName(String xAxisName) {
        this.xAxisName = xAxisName;
    }

    public String getyAxisName() {
        return yAxisName;
    }

    public void setyAxisName(String yAxisName) {
        this.yAxisName = yAxisName;
    }

    public IAppInfoService getAppInfoService() {
        return appInfoService;
    }

    public void setAppInfoService(IAppInfoService appInfoService) {
        this.appInfoService = appInfoService;
    }

    public List<AppInfoVO> getListappName() {
        return listappName;
    }

    public void setListappName(List<AppInfoVO> listappName) {
        this.listappName = listappName;
    }

    public IDeveloperAppInfoService getDeveloperAppInfoService() {
        return developerAppInfoService;
    }

    public void setDeveloperAppInfoService(
            IDeveloperAppInfoService developerAppInfoService) {
        this.developerAppInfoService = developerAppInfoService;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 导出功能
     */
    public String downUserStatExcel() throws Exception {
        logger.debug("enter into AppCoverStatisticsAction.downUserStatExcel");
        try {
            // The stream is built here only to pick the result: null, for example when there is no
            // developer session, gives "error".
            if (getTargetFile() != null) {
                return "excel";
            } else {
                return "error";
            }
        } catch (Exception e) {
            logger.error(e);
            throw e;
        }
    }

    public InputStream getTargetFile() throws Exception {
        logger.debug("enter into AppCoverStatisticsAction.downUserStatExcel");
        Map session = ActionContext.getContext().getSession();
        try {
            // Unlike execute, this loads the developer from the session key DEVELOPER_SESSION and
            // stores it in the inherited field.
            developerInfoSession = (DeveloperInfoVO) session
                    .get("DEVELOPER_SESSION");
            if (null == developerInfoSession) {
                addActionMessage("请重新登录");
                return null;
            }
            List<Integer> appIds = new ArrayList<Integer>();
            listappName = new ArrayList<AppInfoVO>();
            AppInfoVO vo = new AppInfoVO();
            Integer developerID = developerInfoSession.getDeveloperId();
            vo.setDeveloperId(developerID);
            listappName = developerAppInfoService.findAllByJoin(vo);
            if (null != listappName && listappName.size() > 0) {
                if (null == appId || "".equals(appId)) {
                    for (AppInfoVO appInfoVO : listappName) {
                        appIds.add(appInfoVO.getAppId());
                    }
                    qryvo.setAppIds(appIds);
                } else {
                    Integer selectedAppId = Integer.valueOf(appId);
                    if (!isDeveloperApp(selectedAppId)) {
                        // A foreign app id yields a workbook that holds only the header row.
                        return getExcelInputStream(null);
                    }
                    appIds.add(selectedAppId);
                    qryvo.setAppIds(appIds);
                }
            } else {
                // 没有应用时导出只含表头的表格
                return getExcelInputStream(null);
            }

            // The result may be null; putData writes only the header for a null or empty list.
            List<AuthLogVO> list = authLogService.queryCountAuthType(qryvo);
            return getExcelInputStream(list);
        } catch (Exception e) {
            logger.error(e);
            throw e;
        }

    }

    /**
     * 获得统计表格的excel流
     */
    public InputStream getExcelInputStream(List<AuthLogVO> list) throws Exception {
        // The whole workbook is buffered in memory and then exposed as a fresh input stream over a
        // copy of the bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            putData(out, list);
        } catch (Exception e) {
            throw e;
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * 放入List的值到os输出流
     */
    public void putData(OutputStream os, List<AuthLogVO> list) throws Exception {
        try {
            // Row 0 is the bold grey header; the row at list index i is written to sheet row i +
            // 1.
            WritableWorkbook workbook = Workbook.createWorkbook(os);
            WritableSheet sheet = workbook.createSheet("认证覆盖统计表", 0);
            sheet.setColumnView(1, 30);// 宽度设置
            WritableFont bold = new WritableFont(WritableFont.createFont("宋体"),
                    12, WritableFont.BOLD); // 创建字体
            WritableCellFormat wcf = new WritableCellFormat(bold); // 创建样式
            wcf.setBackground(Colour.GRAY_25);
            wcf.setBorder(Border.ALL, BorderLineStyle.THIN);
            wcf.setAlignment(Alignment.CENTRE);
            wcf.setVerticalAlignment(VerticalAlignment.CENTRE);

            Label label = new Label(0, 0, "认证类型", wcf);
            sheet.addCell(label);
            label = new Label(1, 0, "认证覆盖数 ", wcf);
            sheet.addCell(label);
            // Data cells use a non-bold, centred, thin-bordered format built once and shared by
            // every data cell.
            if (null != list && list.size() > 0) {
                int len = 0;
                bold = new WritableFont(WritableFont.createFont("宋体"), 12,
                        WritableFont.NO_BOLD);
                wcf = new WritableCellFormat(bold);
                wcf.setAlignment(Alignment.CENTRE);
                wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
                wcf.setBorder(Border.ALL, BorderLineStyle.THIN);
                for (int i = 0; i < list.size(); i++) {
                    // 取得字典AUTH_TYPE
                    if(null != list && list.size() > 0){
                        Map appMap = ActionContext.getContext().getApplication();
                        List<DictInfoVO> authTypes = new ArrayList<DictInfoVO>();
                        try{
                            AuthTypeInfoVO tempVO = new AuthTypeInfoVO();
                            List<AuthTypeInfoVO> atilist = authTypeInfoService.findAllByCondition(tempVO);
                            if(atilist!=null && atilist.size()>0){
                                for(AuthTypeInfoVO atiVO : atilist){
                                    DictInfoVO diVO = new DictInfoVO();
                                    diVO.setHeadId("AUTH_TYPE");
                                    diVO.setName(atiVO.getAuthName());
                                    diVO.setValue(String.valueOf(atiVO.getAuthTypeId()));
                                    diVO.setDesc(atiVO.getDes());
                                    authTypes.add(diVO);
                                }
                            }
                            appMap.put("AUTH_TYPE", authTypes);
                        }catch (Exception e) {
                            logger.error("更新缓存中的AUTH_TYPE失败！", e);
                            // Rethrown unchanged, so it leaves putData and getTargetFile as the
                            // original checked exception instead of being wrapped as in
                            // getAllData.
                            throw e;
                        }

                        for(AuthLogVO vo : list){
                            if(vo.getColumnName() != null)
                                vo.setAuthTypeName(WebUtil.locateValueOfkey(authTypes, Integer.valueOf(vo.getColumnName())));
                        }
                    }
                    AuthLogVO map = list.get(i);
                    String laName = "aa";
                    int tempLen = laName.length() * 2;
                    if (tempLen > len)
                        len = tempLen;
                    // Column 0 gets the type name and column 1 gets the count as text.
                    label = new Label(0, i + 1, map.getAuthTypeName(), wcf);
                    sheet.addCell(label);
                    label = new Label(1, i + 1, String.valueOf(map.getSum()), wcf);
                    sheet.addCell(label);
                }
            }

            // Column 1 was widened before the header was written; column 0 is widened here, after
            // all rows.
            sheet.setColumnView(0, 30);// 宽度设置
            // write must come before close, because closing alone does not write the workbook to
            // the stream.
            workbook.write();
            workbook.close();
        } catch (Exception e) {
            logger.error(e);
            throw e;
        }
    }

    private String savingFileName;

    public String getSavingFileName() throws Exception {
        // Builds the name from a fixed literal on each call and returns it, without reading the
        // savingFileName field.
        String savingFName = "认证覆盖统计.xls";
        try {
            // The name's bytes in the platform default charset are read back as ISO-8859-1, one
            // char per byte, so the result depends on that default charset.
            savingFName = new String(savingFName.getBytes(), "ISO-8859-1");
        } catch (Exception e) {
            logger.error(e);
            throw e;
        }
        return savingFName;
    }

    public void setSavingFileName(String savingFileName) {
        this.savingFileName = savingFileName;
    }

    public String getAllNULL() throws ServiceException {
        // Same graph header and subtitle as getAllData but with no set elements, so @sum always
        // becomes 0.
        String subCaption = ((qryvo.getBeginTime() != null && !qryvo.getBeginTime().equals("")) ? qryvo.getBeginTime() : "最早") + " 至 " + ((qryvo.getEndTime() == null || qryvo.getEndTime().equals("")) ? "当前" : qryvo.getEndTime()) + " 总计：@sum";
        StringBuffer data = new StringBuffer();
        data.append("<?xml version='1.0' encoding='UTF-8'?>");
        data.append("<graph ");
        data.append("caption='").append("统计用户认证数").append("' ");
        data.append("subCaption='").append(subCaption).append("' ");
        data.append("xAxisName='").append(xAxisName).append("' ");
        data.append("yAxisName='").append(yAxisName).append("' ");
        data.append("toolTipBgColor ='DEF1FF' toolTipBorderColor ='2C516D' ");
        data.append("bgColor='FFFFFF' showBorder='0' showNames='1' decimalPrecision='0' ");
        data.append("formatNumberScale='0' showAboutMenuItem='0'>");

        // 无数据时总计为0
        long allCount = 0;

        data.append("</graph>");

        String xmlStr = data.toString();
        xmlStr = xmlStr.replace("@sum", String.valueOf(allCount));
        logger.info("data.toString() == " + xmlStr);

        return xmlStr;
    }

    public void setAuthTypeInfoService(IAuthTypeInfoService authTypeInfoService) {
        this.authTypeInfoService = authTypeInfoService;
    }

    /**
     * Linear scan that compares ids by value with equals; listappName must already be loaded and
     * non-null.
     */
    private boolean isDeveloperApp(Integer id) {
        for (AppInfoVO appInfoVO : listappName) {
            if (id.equals(appInfoVO.getAppId())) {
                return true;
            }
        }
        return false;
    }
}
