/*
 * Serves the developer-side user authentication statistics in three forms: a paged record list, an
 * Excel export, and an empty chart XML. execute and getTargetFile share the same preparation. They
 * narrow qryvo to the developer's own applications, rebuild the AUTH_TYPE dictionary into
 * application scope, and map record codes to display names. execute then pages the results and
 * pads them to a full page, while getTargetFile queries without paging and streams a workbook made
 * by putData. A requested appId that the developer does not own yields empty output rather than an
 * error.
 */
package com.garlator.controller.dev.statistics.user;

import com.garlator.common.constant.DictionaryConstant;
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
import com.garlator.webutil.PageUtil;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jxl.CellView;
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
 * 用户认证统计
 */
public class UserStatisticsAction extends BaseAction {

    private Logger logger = Logger.getLogger(UserStatisticsAction.class);
    
    private IAuthLogService authLogService;
    
    /**
     * Query criteria bound from the request. Both execute and getTargetFile dereference it without
     * a null check, so the request must supply it.
     */
    private AuthLogQryVO qryvo;
    
    /**
     * xml数据 
     */
    private String xmlData;
    
    /**
     * When set to "1", isFirst is turned on, which makes execute re-read the total row count from
     * the query result.
     */
    private String flag;           // flag=1的时候，是重新查询的
    private String st;
    
    /**
     * X轴名称
     */
    private String xAxisName = "";
    
    /**
     * Y轴名称
     */
    private String yAxisName = "";
    
    /**
     * applicationId 查询条件之一
     */
    private String appId;
    
    /**
     * Injected by the setter but never called in this class; the app list comes from
     * developerAppInfoService instead.
     */
    private IAppInfoService appInfoService;
    
    /**
     * 开发者的应用列表
     */
    private List<AppInfoVO> listappName;
    
    /**
     * 开发者应用Service
     */
    private IDeveloperAppInfoService developerAppInfoService;
    
    /**
     * 认证统计
     */
    private List<AuthLogVO> authLogVOs = new ArrayList<AuthLogVO>();
    
    //认证类型Service
    private IAuthTypeInfoService authTypeInfoService;
    
    /**
     * 导出EXCEL文件
     * @return
     * @throws Exception
     */
    public String downUserStatExcel()throws Exception{
        // The export is built in full here only to test it for null, and that stream is discarded.
        // "error" results only when getTargetFile returns null, which happens when no developer is
        // in the session.
        logger.debug("enter into AppCoverStatisticsAction.downUserStatExcel");

        try {
            if (getTargetFile() != null)
            {
                return "excel";
            }
            else
            {
                return "error";
            }
        }
        catch (Exception e)
        {
            logger.error(e);
            throw e;
        }
    }
    
    public InputStream getTargetFile() throws Exception
    {
        logger.debug("enter into AppCoverStatisticsAction.downUserStatExcel");
        
        // The session comes from ActionContext rather than from an execute parameter, so this path
        // sets the inherited developerInfoSession itself.
        Map sessionMap = ActionContext.getContext().getSession();
        try {
            developerInfoSession = (DeveloperInfoVO) sessionMap.get("DEVELOPER_SESSION");
            if(developerInfoSession==null)
            {
                addActionMessage("请重新登录");
                return null;
            }
            
            //查询开发者拥有的应用列表
            List<Integer> appIds = new ArrayList<Integer> ();
            listappName = new ArrayList<AppInfoVO>();
            AppInfoVO vo=new AppInfoVO();
            Integer developerID=developerInfoSession.getDeveloperId();
            vo.setDeveloperId(developerID);
            listappName = developerAppInfoService.findAllByJoin(vo);
            if (listappName != null && listappName.size() > 0) {
                // An empty appId widens the query to every app the developer owns. A given appId
                // narrows it to that single app.
                if (appId == null || "".equals(appId)) {
                    for (AppInfoVO appInfoVO : listappName) {
                        appIds.add(appInfoVO.getAppId());
                    }
                    qryvo.setAppIds(appIds);
                }
                else
                {
                    // A non-numeric appId throws NumberFormatException here; the outer catch logs
                    // it and rethrows it.
                    Integer qryAppId = Integer.valueOf(appId);
                    // For an app the developer does not own, a workbook with only the header row
                    // is returned, so no other developer's data is queried.
                    if (!containsApp(listappName, qryAppId)) {
                        return getExcelInputStream(null);
                    }
                    appIds.add(qryAppId);
                    qryvo.setAppIds(appIds);
                    qryvo.setAppId(qryAppId);
                }
            }
            else {
                // A developer with no applications also receives a header-only workbook.
                return getExcelInputStream(null);
            }
            
            //从application中取出数据字典
            Map appMap = ActionContext.getContext().getApplication();
            
            //添加" 认证类型 - AUTH_TYPE "
            authLogTypeList = new ArrayList<DictInfoVO>();
            // This is the same AUTH_TYPE rebuild as in execute. Here a failure is rethrown, so the
            // export aborts instead of producing a file.
            try {
                AuthTypeInfoVO tempVO = new AuthTypeInfoVO();
                 
                 List<AuthTypeInfoVO> atilist = authTypeInfoService.findAllByCondition(tempVO);
                 if (atilist != null && atilist.size() > 0) {
                     for(AuthTypeInfoVO atiVO : atilist)
                     {
                         DictInfoVO diVO = new DictInfoVO();
                         diVO.setHeadId("AUTH_TYPE");
                         diVO.setName(atiVO.getAuthName());
                         diVO.setValue(String.valueOf(atiVO.getAuthTypeId()));
                         diVO.setDesc(atiVO.getDes());
                         authLogTypeList.add(diVO);
                     }  
                 }
                 appMap.put("AUTH_TYPE", authLogTypeList);
            } catch (Exception e) {
                logger.error("更新缓存中的AUTH_TYPE失败！", e);
                throw e;
            }
            
            resultList = (List<DictInfoVO>)appMap.get(DictionaryConstant.RESULT);
            
            // 导出时不分页
            qryvo.setIsNeedPage(false);
            
            Map map = authLogService.queryAuthLog(qryvo);
            
            if (map != null && map.size() > 0)
            {
                // If the query map is null or empty, authLogVOs keeps its current value, which is
                // the empty list from its initializer on a fresh instance, and the export has only
                // headers.
                authLogVOs = (List<AuthLogVO>) map.get("list");
                
                if (authLogVOs!=null && authLogVOs.size() > 0)
                {
                    for (AuthLogVO log : authLogVOs) {
                        log.setAuthTypeName(WebUtil.locateValueOfkey(authLogTypeList, log.getAuthType()));
                        log.setResultName(WebUtil.locateValueOfkey(resultList, log.getResult()));
                    }
                }
            }
            
            return getExcelInputStream(authLogVOs);
        }
        catch (Exception e) {
            logger.error(e);
            throw e;
        }
    }
    
    public InputStream getExcelInputStream(List<AuthLogVO> list) throws Exception
    {
        // The whole workbook is built in memory first, and then a stream over the finished bytes
        // is returned. A null list gives just the header row.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            putData(out, list);
        }
        catch (Exception e)
        {
            throw e;
        }

        return new ByteArrayInputStream(out.toByteArray());
    }
    
    public void putData(OutputStream os,List<AuthLogVO> list) throws Exception
    {
        try {
            // The workbook writes into the caller's stream, and the bytes reach it only when
            // write() runs at the end.
            WritableWorkbook workbook = Workbook.createWorkbook(os);
            WritableSheet sheet = workbook.createSheet("用户认证记录表", 0);
            // jxl row heights are in twentieths of a point, so 680 makes the header row 34 points
            // tall.
            sheet.setRowView(0, 680,false); //设置第一行行高
            
            CellView cellView = new CellView();
            cellView.setAutosize(true); //设置自动大小
            
            WritableFont bold = new WritableFont(WritableFont.createFont("宋体"), 12,WritableFont.NO_BOLD);//字体为宋体,字号大小为12,不加粗
            WritableCellFormat wcf = new WritableCellFormat(bold); 
            wcf.setBackground(Colour.GRAY_25); //设置单元格的背景颜色
            wcf.setBorder(Border.ALL, BorderLineStyle.THIN); //设置单元格的四周边框为细线
            wcf.setAlignment(Alignment.CENTRE);        //将字符水平居中jxl.format.Alignment.CENTRE:居中
            wcf.setVerticalAlignment(VerticalAlignment.CENTRE);//将字符垂直居中jxl.format.VerticalAlignment.CENTRE:居中  
           
            // Row 0 holds the five column headers, all using the grey bordered format.
            Label label = new Label(0, 0, "用户姓名", wcf);
            sheet.addCell(label);
            
            label = new Label(1, 0, "身份证号 ", wcf);
            sheet.addCell(label);
            
            label = new Label(2, 0, "认证时间", wcf);
            sheet.addCell(label);
            
            label = new Label(3, 0, "认证方式 ", wcf); 
            sheet.addCell(label);
            
            label = new Label(4, 0, "状态 ", wcf); 
            sheet.addCell(label);

            if(list!=null&&list.size()>0)
            {
                // Data rows get a fresh format with the same font, centring and borders but no
                // grey background.
                bold = new WritableFont(WritableFont.createFont("宋体"), 12,WritableFont.NO_BOLD);//字体为宋体,字号大小为12,不加粗
                wcf = new WritableCellFormat(bold); 
                wcf.setAlignment(Alignment.CENTRE);        //将字符水平居中jxl.format.Alignment.CENTRE:居中
                wcf.setVerticalAlignment(VerticalAlignment.CENTRE);//将字符垂直居中jxl.format.VerticalAlignment.CENTRE:居中  
                wcf.setBorder(Border.ALL, BorderLineStyle.THIN); //设置单元格的四周边框为细线
                
                // Record i goes on sheet row i + 1, below the header. For example, three records
                // fill rows 1 to 3.
                for (int i = 0; i < list.size(); i++)
                {
                    AuthLogVO auth = list.get(i);
                    
                    label = new Label(0, i + 1, auth.getUserName(), wcf);
                    sheet.addCell(label);
                    
                    
                    label = new Label(1, i + 1, auth.getPaperNo(), wcf);
                    sheet.addCell(label);
                    
                    SimpleDateFormat  formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                    // SimpleDateFormat.format throws on a null date, so every exported record
                    // needs an authTime. The exception then aborts the whole export.
                    String    dateString = formatter.format(auth.getAuthTime());
                    label = new Label(2,i + 1, dateString, wcf);
                    sheet.addCell(label);
                    
                    label = new Label(3, i + 1, auth.getAuthTypeName(), wcf);
                    sheet.addCell(label);
                    
                    label = new Label(4, i + 1, auth.getResultName(), wcf);
                    sheet.addCell(label);
                    
                }
            }
            
            // jxl column widths are in characters. The two ID and time columns are given 30, and
            // the others 20.
            sheet.setColumnView(0, 20);           //设置第一列的宽度为20
            sheet.setColumnView(1, 30);           //设置第二列的宽度为30
            sheet.setColumnView(2, 30);           //设置第三列的宽度为30
            sheet.setColumnView(3, 20);           //设置第四列的宽度为20
            sheet.setColumnView(4, 20);           //设置第五列的宽度为20
            // write() must come before close(); closing first would leave the output stream
            // without the workbook bytes.
            workbook.write();
            workbook.close();
        }
        catch (Exception e)
        {
            logger.error(e);
            throw e;
        }
    }
    
    /**
     * 获取savingFileName
     * 
     * @return
     * @throws Exception
     */
    public String getSavingFileName() throws Exception
    {
        // The file name is returned re-encoded on every call, and the savingFileName field is not
        // consulted.
        String savingFName = "用户认证统计.xls";
        try
        {
            // The bytes come from the platform default charset and are then read back as
            // ISO-8859-1, one char per byte. For example, a CJK character that is three bytes in
            // UTF-8 becomes three Latin-1 chars.
            savingFName = new String(savingFName.getBytes(), "ISO-8859-1");
            
            return savingFName;
        }
        catch (Exception e)
        {
            logger.error(e);
            throw e;
        }
    }

    /**
     * 设置savingFileName
     * 
     * @param savingFileName
     */
    public void setSavingFileName(String savingFileName)
    {
        this.savingFileName = savingFileName;
    }
    
    /**
     * 导出文件名
     */
    private String savingFileName;
    
    /**
     * 认证类型
     */
    private List<DictInfoVO> authLogTypeList;
    
    /**
     * 认证结果数据
     */
    private List<DictInfoVO> resultList;

    /**
     * 动态生成传送图表数据
     * 
     * @return
     * @throws ServiceException
     */
    public String getAllNULL() throws ServiceException {
        
        // A missing begin time shows "最早" and a missing end time shows "当前". With begin time B and
        // no end, the caption reads "B 至 当前 总计：@sum" until the placeholder is replaced below.
        String subCaption = ((qryvo.getBeginTime() == null || qryvo.getBeginTime().equals("")) ? "最早" : qryvo.getBeginTime())
                + " 至 " + ((qryvo.getEndTime() == null || qryvo.getEndTime().equals("")) ? "当前" : qryvo.getEndTime())
                + " 总计：@sum";

        StringBuffer data = new StringBuffer();
		data.append("<?xml version='1.0' encoding='UTF-8'?>");
		data.append("<graph ");
		data.append("caption='").append("按日统计用户数").append("' ");
		data.append("subCaption='").append(subCaption).append("' ");
		// The axis names default to empty strings and go into the single-quoted attributes as they
		// are.
		data.append("xAxisName='").append(xAxisName).append("' ");
		data.append("yAxisName='").append(yAxisName).append("' ");
		data.append("toolTipBgColor ='DEF1FF' toolTipBorderColor ='2C516D' ");

		data.append("bgColor='FFFFFF' showBorder='0' showNames='1' decimalPrecision='0' ");
		data.append("formatNumberScale='0' showAboutMenuItem='0'>");

		// No data points are appended before the closing tag, so the count stays 0. The caption
		// therefore always ends "总计：0".
		long allCount = 0;
		
        data.append("</graph>");

        String xmlStr = data.toString();
        xmlStr = xmlStr.replace("@sum", allCount+"");
        
        logger.info("data.toString() == " + xmlStr);

        return xmlStr;

    }
    
    @Override
    public String execute(Map sessionMap) throws Exception {
        logger.debug("enter into UserStatisticsAction");
        
        // Any other value, including null, leaves isFirst as the request bound it.
        if (flag != null && flag.equals("1"))
        {
            qryvo.setIsFirst(true);
        }
        
        //查询开发者拥有的应用列表
        List<Integer> appIds = new ArrayList<Integer> ();
        listappName = new ArrayList<AppInfoVO>();
        AppInfoVO vo=new AppInfoVO();
        // Unlike getTargetFile, this path does not null-check developerInfoSession, so it must
        // already be set.
        Integer developerID=developerInfoSession.getDeveloperId();
        vo.setDeveloperId(developerID);
        listappName = developerAppInfoService.findAllByJoin(vo);
        if (listappName != null && listappName.size() > 0) {
            if (appId == null || "".equals(appId)) {
                for (AppInfoVO appInfoVO : listappName) {
                    appIds.add(appInfoVO.getAppId());
                }
                qryvo.setAppIds(appIds);
            }
            else
            {
                // This line runs outside the try block below, so a non-numeric appId makes execute
                // throw instead of returning "error".
                Integer qryAppId = Integer.valueOf(appId);
                if (!containsApp(listappName, qryAppId)) {
                    // For an app the developer does not own, the action returns "success" with an
                    // empty chart, and authLogVOs stays empty because padding happens only further
                    // down.
                    xmlData = getAllNULL();
                    return "success";
                }
                appIds.add(qryAppId);
                qryvo.setAppIds(appIds);
                qryvo.setAppId(qryAppId);
            }
        }
        else {
            xmlData = getAllNULL();
            return "success";
        }
        
        try
        {
            //从application中取出数据字典
            Map appMap = ActionContext.getContext().getApplication();
            
            //添加" 认证类型 - AUTH_TYPE "
            authLogTypeList = new ArrayList<DictInfoVO>();
            try {
                AuthTypeInfoVO tempVO = new AuthTypeInfoVO();
                 
                 List<AuthTypeInfoVO> atilist = authTypeInfoService.findAllByCondition(tempVO);
                 if (atilist != null && atilist.size() > 0) {
                     for(AuthTypeInfoVO atiVO : atilist)
                     {
                         DictInfoVO diVO = new DictInfoVO();
                         diVO.setHeadId("AUTH_TYPE");
                         diVO.setName(atiVO.getAuthName());
                         diVO.setValue(String.valueOf(atiVO.getAuthTypeId()));
                         diVO.setDesc(atiVO.getDes());
                         authLogTypeList.add(diVO);
                     }  
                 }
                 appMap.put("AUTH_TYPE", authLogTypeList);
            } catch (Exception e) {
                logger.error("更新缓存中的AUTH_TYPE失败！", e);
                throw e;
            }
            
            resultList = (List<DictInfoVO>)appMap.get(DictionaryConstant.RESULT);
            
            // 需要分页
            qryvo.setIsNeedPage(true);
            
            //查询认证记录
            Map map = authLogService.queryAuthLog(qryvo);
            // The total is carried on qryvo between page requests and is refreshed from the map
            // only when isFirst is set. Later pages therefore rely on the value the request
            // supplies.
            int totalNum = qryvo.getTotalNum();
            
            if (map != null && map.size() >0)
            {
                authLogVOs = (List<AuthLogVO>)map.get("list");
                
                if(qryvo.getIsFirst())
                {
                    // If the map has no totalNum, unboxing the null throws; the catch then turns
                    // this into an "error" result.
                    totalNum = (Integer)map.get("totalNum");
                    qryvo.setTotalNum(totalNum);
                }
                
                if (authLogVOs!=null && authLogVOs.size() > 0) {
                    for (AuthLogVO log : authLogVOs) {
                        log.setAuthTypeName(WebUtil.locateValueOfkey(authLogTypeList, log.getAuthType()));
                        log.setResultName(WebUtil.locateValueOfkey(resultList, log.getResult()));
                    }
                }
                
                // The page bar is rebuilt only when the query returned a map, and it is stored as
                // text on qryvo for the page.
                PageUtil util = new PageUtil(qryvo.getTotalNum(), qryvo.getPageSize(), qryvo.getPageNo());
                qryvo.setPageUtil(util.getTxtPageBar());
            }
            //需要给空数据的对象初始化
            int leftrow = qryvo.getPageSize() - authLogVOs.size();
            AuthLogVO tempvo = null;
            
            for (int i = 0; i < leftrow; i++) {
                tempvo = new AuthLogVO();
                // Inserting at index size() is the same as appending to the end of the list.
                authLogVOs.add(authLogVOs.size(),tempvo);
            }
         }
         catch (Exception e) 
         {
            // Failures are reported through an action message and "error". They are not logged
            // through logger like the export path.
            e.printStackTrace();
            addActionMessage("查询访问数失败: " + e.getMessage());
            return "error";
        }
        return "success";
    }

    public IAuthLogService getAuthLogService()
    {
        return authLogService;
    }

    public void setAuthLogService(IAuthLogService authLogService)
    {
        this.authLogService = authLogService;
    }

    public AuthLogQryVO getQryvo()
    {
        return qryvo;
    }

    public void setQryvo(AuthLogQryVO qryvo)
    {
        this.qryvo = qryvo;
    }

    public String getXmlData()
    {
        return xmlData;
    }

    public void setXmlData(String xmlData)
    {
        this.xmlData = xmlData;
    }

    public String getFlag()
    {
        return flag;
    }

    public void setFlag(String flag)
    {
        this.flag = flag;
    }

    public String getSt()
    {
        return st;
    }

    public void setSt(String st)
    {
        this.st = st;
    }

    public String getxAxisName()
    {
        return xAxisName;
    }

    public void setxAxisName(String xAxisName)
    {
        this.xAxisName = xAxisName;
    }

    public String getyAxisName()
    {
        return yAxisName;
    }

    public void setyAxisName(String yAxisName)
    {
        this.yAxisName = yAxisName;
    }

    public IAppInfoService getAppInfoService()
    {
        return appInfoService;
    }

    public void setAppInfoService(IAppInfoService appInfoService)
    {
        this.appInfoService = appInfoService;
    }

    public List<AppInfoVO> getListappName()
    {
        return listappName;
    }

    public void setListappName(List<AppInfoVO> listappName)
    {
        this.listappName = listappName;
    }

    public IDeveloperAppInfoService getDeveloperAppInfoService()
    {
        return developerAppInfoService;
    }

    public void setDeveloperAppInfoService(IDeveloperAppInfoService developerAppInfoService)
    {
        this.developerAppInfoService = developerAppInfoService;
    }

    public String getAppId()
    {
        return appId;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public List<AuthLogVO> getAuthLogVOs()
    {
        return authLogVOs;
    }

    public void setAuthLogVOs(List<AuthLogVO> authLogVOs)
    {
        this.authLogVOs = authLogVOs;
    }

    public void setAuthTypeInfoService(IAuthTypeInfoService authTypeInfoService)
    {
        this.authTypeInfoService = authTypeInfoService;
    }

    /**
     * This is a linear scan that compares with equals, so app ids match by value. An empty list
     * returns false.
     */
    private boolean containsApp(List<AppInfoVO> apps, Integer qryAppId)
    {
        for (AppInfoVO appInfoVO : apps) {
            if (qryAppId.equals(appInfoVO.getAppId())) {
                return true;
            }
        }
        return false;
    }
}
