/*
 * Starts and controls batch identity-card authentication jobs for an application. importAuthData
 * copies the uploaded TXT or Excel file into a batchData folder under the web root. It parses the
 * file into name/idNo rows and appends rejected rows to a batch_error file beside that copy. It
 * then records a running BatchTaskVO whose JSON parameters hold the counts and file paths, and
 * launches an IdCardBatchTask on a new thread, registered in BatchTaskManager under the new task
 * id. changeTaskStatus later finds that task by id in the same registry and passes the requested
 * status to it. Both actions report through the resultVO field, which starts as failure and is set
 * to success only at the end of a completed path.
 */
package com.garlator.controller.mp.batchuserauth;

import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.alibaba.fastjson.JSONObject;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.schedule.BatchTaskManager;
import com.garlator.common.schedule.IBatchTask;
import com.garlator.common.schedule.IdCardBatchTask;
import com.garlator.common.util.FileUtil;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IBatchTaskService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.BatchTaskVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class BatchIdCardAuthAction extends BaseAction {
	private static Logger logger = Logger.getLogger(BatchIdCardAuthAction.class);
	private Integer appId;
	/**
	 * Chooses the parser by comparison with DictionaryConstant's TXT and EXCEL template codes.
	 */
	private Integer templetType;
	private File authDataFile;
	/**
	 * Prefix matched against the application's auth type string to pick IDP types, and stored on
	 * the task record.
	 */
	private Integer authType;
	private Integer taskId;
	private Integer taskStatus;
	private String taskName;
	private IIDPAuthService iDPAuthService;
	private IAppInfoService appInfoService;
	private IBatchTaskService batchTaskService;
	private IAuthLogService authLogService;
	private IUserInfoService userInfoService;
	private BatchTaskVO batchTaskVO;
	/**
	 * Response body for both actions. The result code is reset to failure at the start of each
	 * action.
	 */
	private ResultVO resultVO;

	/**
	 * Returns no result name. The work is in importAuthData and changeTaskStatus, each of which
	 * returns its own method name as the result.
	 */
	@Override
	public String execute(Map sessionMap) throws Exception {
		return null;
	}

	public String importAuthData() {
		try {
			resultVO = new ResultVO();
			resultVO.setResultCode(Constant.RESULT_FAILURE);
			// A positive appId and an uploaded file are both required. Otherwise no file is
			// written and the failure code stays.
			if (appId != null && appId>0 && authDataFile!=null) {
				String fileName = "";
				// The generated code names both the stored copy and the batch_error file, which
				// ties them to one upload.
				fileName = TransactionCodeGenerator.createTransactionCode(fileName);
				// The copy is written before parsing, and the parsers place the error file in the
				// directory of the returned path.
				String fileStr = writeFile(fileName);
				Map map = parseAuthData(templetType, authDataFile, fileName, fileStr);
				List authDataList = (List) map.get("list");
				int total = 0;
				// total counts rejected rows too, while validNum counts only the accepted rows.
				total= Integer.parseInt(map.get("total").toString());
				BatchTaskVO batchTaskVO = new BatchTaskVO();
				batchTaskVO.setAppId(appId);
				batchTaskVO.setAuthType(authType);
				batchTaskVO.setCreateTime(new Date());
				// The task is recorded as running with rate 0.0 before its thread exists.
				batchTaskVO.setTaskRate(0.0);
				batchTaskVO.setTaskStatus(DictionaryConstant.BATCH_AUTH_TASK_STATUS_RUNNING);
				batchTaskVO.setStartTime(new Date());
				batchTaskVO.setTaskDesc("");
				batchTaskVO.setTaskName(taskName);
				// The parameters serialize to, for example,
				// {"total":10,"validNum":8,"dataPath":<copy path>,"fileName":<code>}.
				JSONObject param = new JSONObject();
				param.put("total", total);
				param.put("validNum", authDataList.size());
				param.put("dataPath", fileStr);
				param.put("fileName", fileName);
				batchTaskVO.setTaskParam(param.toJSONString());
				// This local resultVO shadows the field. The primary key returned by add becomes
				// the task id, and it must be set before the task is built and registered, since
				// both use it.
				ResultVO resultVO =batchTaskService.add(batchTaskVO);
				batchTaskVO.setTaskId((Integer)resultVO.getPk());
				AppInfoVO appInfoVO = appInfoService.findById(appId);
				// IDP types come from the application's stored auth type string, filtered by the
				// requested authType.
				Integer[] idpTypes = getIdpTypes(appInfoVO.getAuthType(), authType);
				IdCardBatchTask task = new IdCardBatchTask(iDPAuthService, authLogService, userInfoService, batchTaskService, templetType, authDataList, appInfoVO,
						idpTypes, batchTaskVO);
				// The task is registered before its thread starts, so changeTaskStatus can reach
				// it under this id as soon as the record exists.
				BatchTaskManager.getInstance().put(batchTaskVO.getTaskId(), task);
				Thread thread = new Thread(task);
				thread.start();
				// The field is named through this because the local resultVO above hides it.
				this.resultVO.setResultCode(Constant.RESULT_SUCCESS);
			}
		} catch (ServiceException e) {
			// Any exception is only logged, and the response keeps the failure code set at entry.
			logger.error("importAuthData:",e);
		} catch (Exception e) {
			logger.error("importAuthData:", e);
		} 
		return "importAuthData";
	}

	public String changeTaskStatus() {
		resultVO = new ResultVO();
		resultVO.setResultCode(Constant.RESULT_FAILURE);
		// Both the id and the status must be present, or the failure code stays.
		if (taskId != null && taskStatus != null) {
			// The id is the key that importAuthData used when registering the running task.
			IBatchTask task = BatchTaskManager.getInstance().get(taskId);
			task.changeTaskStatus(taskStatus);
			resultVO.setResultCode(Constant.RESULT_SUCCESS);
		}
		return "changeTaskStatus";
	}

	@Override
	public int getPrivilegeCode() {
		return 0;
	}
    /**
	 * 获取用户认证的IDP类型
	 */
	public static Integer[] getIdpTypes(String authTypes,int authType){
		List<Integer> idpTyps = new ArrayList<>();
		String[] values=ParameterValidate.trim(authTypes).split(",");
		for(int i=0;i<values.length;i++){
			// The hyphen is part of the prefix. With authTypes "1-2,1-5,11-3" and authType 1, only
			// "1-2" and "1-5" match, giving {2, 5}. "11-3" does not start with "1-".
			if(values[i].startsWith(authType+"-")){
				// The remainder after removing the prefix must be an integer, or parseInt throws.
				idpTyps.add(Integer.parseInt(values[i].replace(authType+"-", "")));
			}
		}
		Integer[] idpTypesArray = new Integer[idpTyps.size()];
        for(int i=0;i<idpTyps.size();i++){
        	idpTypesArray[i]=idpTyps.get(i);
        }
		return idpTypesArray;
	}
	
	private Map parseAuthData(int templetType, File file, String fileName, String fileStr) {
		// TXT uploads are read whole as a string. Excel uploads go to readExcel. Any other
		// template code yields null.
		if (templetType == DictionaryConstant.BATCH_AUTH_TEMPLATE_TXT) {
			try {
				String authData = FileUtil.file2String(authDataFile);
				return parseTxtData(authData, fileName, fileStr);
			} catch (Exception e) {
				e.printStackTrace();
                return null;
			}
		} else if (templetType == DictionaryConstant.BATCH_AUTH_TEMPLATE_EXCEL) {
			return readExcel(authDataFile, fileName, fileStr);
		}
		return null;
	}
	
	private Map parseTxtData(String authData,String fileName, String fileStr) {
		Map mapMain = new HashMap();
		// The directory of the stored copy, where this parser appends to the batch_error file.
		String filePath=fileStr.substring(0,fileStr.lastIndexOf(File.separator));
		// Lines split only on CRLF. Because split drops trailing empty strings, a final line break
		// adds no row.
		String[] arr=authData.split("\r\n");
		Map<String,String> map=null;
		List<Map<String,String>>  datas=new ArrayList<Map<String,String>>();
		int kong=0;
	  	for(int i=0;i<arr.length;i++){
	  		// A line like "Li," splits into one field, since the trailing empty field is dropped,
	  		// so it takes the short-line branch.
	  		String[] userArr=arr[i].split(",");
	  		String filePath1 = filePath +File.separator+"batch_error_"+fileName+".txt";
	  		// Only the first two fields are used, and any extra fields are ignored.
	  		if(userArr.length>=2){//判断字段数是否足够
	  			map = new HashMap<String,String>();
		  		map.put("name",userArr[0]);
  	            map.put("idNo", userArr[1]);
  	            // The name is checked before the id. The first failing check writes the row as
  	            // "name,idNo" to the error file and keeps it out of the list.
  	            if(!ParameterValidate.validateNull(userArr[0])){//判断names是否为空
  	        	   StringBuilder sb=new StringBuilder(userArr[0]);
         	       sb.append(",");
         	       sb.append(userArr[1]);
         	       sb.append("\r\n");
         	       FileUtil.stringAppendFile(filePath1,sb.toString());
  	            }else if(!ParameterValidate.validateIdCard(userArr[1])){//判断idNo是否合法
  	        	    StringBuilder sb=new StringBuilder(userArr[0]);
        	        sb.append(",");
        	        sb.append(userArr[1]);
        	        sb.append("\r\n");
        	        FileUtil.stringAppendFile(filePath1,sb.toString());
  	             }else{
  	               datas.add(map);
  	             }  	           
	  		}else if(userArr[0].equals("")){
	  			kong+=1;
	  		}else{
	  			// A line with one non-empty field is rejected, and only that field is written to
	  			// the error file.
	  			String name =userArr[0];
	  			StringBuilder sb=new StringBuilder(name+"");
	        	sb.append("\r\n");
	        	FileUtil.stringAppendFile(filePath1,sb.toString());
	  		}
  	    }
  	   mapMain.put("list",datas);
  	   // For example, 5 lines with one blank and one bad id give total "4" and a list of 3. The
  	   // total is stored as text and parsed by the caller.
  	   mapMain.put("total",String.valueOf((arr.length-kong)));
	   return mapMain;
	}
    /**
     * 模板文件存放
     */
	private String writeFile(String fileName) {
		String filePath="";
		try {
			filePath = ServletActionContext.getServletContext().getRealPath("");
			filePath += File.separator + "batchData";
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			filePath += File.separator + "bacth_"+fileName+".txt";
			file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			String data = FileUtil.file2String(authDataFile);
			FileUtil.writeFile(filePath, data.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return filePath;
	}
	
    public static  Map readExcel(File file,String fileName,String fileStr) {
    	Map mapMain = new HashMap();
    	List<Map<String,String>>  list=new ArrayList<Map<String,String>> ();
	    // Try-with-resources closes the input stream after reading or on any exception.
	    try (InputStream is = new FileInputStream(file)) {   // 建立输入流  
	        Workbook rwb  = Workbook.getWorkbook(is);  
	        // 获取所有Sheets表  
	        Sheet[] sheets = rwb.getSheets();   
	        int rowsi=0;
	        int pages=sheets.length;    // sheet工作表的数量  
	        System.out.println("表数："+pages);
	        Map<String,String> map = null;
	        
	        int kong=0;
	        for(int i=0;i<pages;i++){  
	            Sheet sheet=sheets[i]; // 第i个sheet  
	            int cols=sheet.getColumns();//第i个sheet的列数  
                System.out.println("有"+cols+"列");  
                int rows=sheet.getRows();  
                // Accumulates row counts over every sheet, so the total spans the whole workbook.
                rowsi=rows+rowsi;
                System.out.println("有"+rows+"行");   
                for(int j=0;j<rows;j++){                 	
                	String filePath=fileStr.substring(0,fileStr.lastIndexOf(File.separator));
                	String filePath1 = filePath +File.separator+"batch_error_"+fileName+".txt";
                	map = new HashMap<String,String>();
                    // Only columns 0 (name) and 1 (idNo) of each row are read.
                    Cell excelRows = sheet.getCell(0,j);
                    String e = excelRows.getContents();
                    map.put("name",e ); 
                    
                    excelRows = sheet.getCell(1,j);
                    map.put("idNo", excelRows.getContents()) ; 
                   
                    // A row with both cells empty counts as blank. It is excluded from the total
                    // and is not written to the error file.
                    if(e.equals("")&&excelRows.getContents().equals("")){
                    	kong+=1;
                    }else{
                    	// The checks run in order: name empty, idNo empty, then idNo format. The
                    	// first failure appends the row to the error file.
                    	if(!ParameterValidate.validateNull(e)){//判断name是否为空
                    		StringBuilder sb=new StringBuilder(e);
                       	 	sb.append(",");
                       	 	sb.append(excelRows.getContents());
                       	 	sb.append("\r\n");
                       	 	FileUtil.stringAppendFile(filePath1,sb.toString());
                     }else if(!ParameterValidate.validateNull(excelRows.getContents())){//判断idNo是否为空
                    	 StringBuilder sb=new StringBuilder(e);
                    	 sb.append(",");
                    	 sb.append(excelRows.getContents());
                    	 sb.append("\r\n");
                    	 FileUtil.stringAppendFile(filePath1,sb.toString());
                     }else if(!ParameterValidate.validateIdCard(excelRows.getContents())){//判断idNo是否合法
                    	 StringBuilder sb=new StringBuilder(e);
                       	 sb.append(",");
                       	 sb.append(excelRows.getContents());
                    	 sb.append("\r\n");
                    	 FileUtil.stringAppendFile(filePath1,sb.toString());
                     }else{
                    	 list.add(map);
                     } 
                    }                  
                }  	    
                // Both keys are rewritten after each sheet, so after the last sheet they cover all
                // sheets.
                mapMain.put("list",list);
                mapMain.put("total",String.valueOf((rowsi-kong)));
		    }
		    rwb.close();
		    return mapMain;
	    } catch (FileNotFoundException e) {

	    	logger.error("readExcel FileNotFoundException:"+e);
		} catch (IOException e) {
			
			logger.error("readExcel IOException:"+e); 
		} catch (BiffException e) {

			logger.error("readExcel BiffException:"+e); 
		}
	    // After a read error, the map holds whatever the sheets completed before it stored.
	    return mapMain;
	}

	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	public Integer getTempletType() {
		return templetType;
	}

	public void setTempletType(Integer templetType) {
		this.templetType = templetType;
	}

	public File getAuthDataFile() {
		return authDataFile;
	}

	public void setAuthDataFile(File authDataFile) {
		this.authDataFile = authDataFile;
	}

	public Integer getAuthType() {
		return authType;
	}

	public void setAuthType(Integer authType) {
		this.authType = authType;
	}

	public IIDPAuthService getiDPAuthService() {
		return iDPAuthService;
	}

	public void setiDPAuthService(IIDPAuthService iDPAuthService) {
		this.iDPAuthService = iDPAuthService;
	}

	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}

	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}

	public IBatchTaskService getBatchTaskService() {
		return batchTaskService;
	}

	public void setBatchTaskService(IBatchTaskService batchTaskService) {
		this.batchTaskService = batchTaskService;
	}

	public IAuthLogService getAuthLogService() {
		return authLogService;
	}

	public void setAuthLogService(IAuthLogService authLogService) {
		this.authLogService = authLogService;
	}

	public IUserInfoService getUserInfoService() {
		return userInfoService;
	}

	public void setUserInfoService(IUserInfoService userInfoService) {
		this.userInfoService = userInfoService;
	}

	public ResultVO getResultVO() {
		return resultVO;
	}

	public void setResultVO(ResultVO resultVO) {
		this.resultVO = resultVO;
	}

	public Integer getTaskId() {
		return taskId;
	}

	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}

	public Integer getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(Integer taskStatus) {
		this.taskStatus = taskStatus;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	
}
