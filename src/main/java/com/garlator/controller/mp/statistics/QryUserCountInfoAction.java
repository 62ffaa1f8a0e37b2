/*
 * Serves the registered-user statistics chart. When flag is "1", it asks
 * userInfoService.statisticUser for per-group counts by day, month or year, chosen by st, and
 * turns them into an XML chart description held in xmlData. Any other flag only shows the page.
 * Each of getDailyData, getMonthData and getYearData writes one graph element with fixed styling
 * attributes and one set element per group, escaping captions and group names through
 * escapeXmlAttr. For monthly counts, the yyyy-MM bounds are first turned into full start and end
 * dates on qryvo before the query runs.
 */
package com.garlator.controller.mp.statistics;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.DateFormater;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.infovo.UserStatisticVO;
import com.garlator.vo.qryvo.UserQryVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 注册用户查询统计查询(按日,按月,按年统计)
 * qryvo查询条件中condition支持1,2,3 分别表示 按日,按月,按年 统计.
 */
public class QryUserCountInfoAction extends BaseAction{

	public QryUserCountInfoAction() {
	}
	
	/**
	 * 日志类
	 */
	private Logger logger = Logger.getLogger(QryUserCountInfoAction.class);
	
	/**
	 * flash数据
	 */
	private String xmlData;
	
	private IUserInfoService userInfoService;
	
	private UserQryVO qryvo = new UserQryVO();
	
	private String flag;
	
	// 1:按日 2：按月 3：按年
	private String st;
	
	@Override
	public String execute(Map sessionMap) throws Exception {
		// Without flag "1", no query runs and xmlData is left as bound, but the result is still
		// SUCCESS.
		if(flag != null && flag.equals("1")){
			try {
				// st must be non-null here, because a null st throws inside the try and ends as
				// ERROR. The three checks are separate ifs, but only one value can match, so each
				// request runs at most one query.
				if(st.equals("1")){
					//按日统计用户
					qryvo.setCondition("1");
					//统计View
					List<UserStatisticVO> list = userInfoService.statisticUser(qryvo);
					xmlData = getDailyData(list);
				}
				if(st.equals("2")){
					//按月统计用户
					qryvo.setCondition("2");
					//yyyy-MM格式日期
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
					// A null or empty start month clears startDate, leaving the range open at the
					// start.
					if((qryvo.getStartMonth() != null) && (!"".equals(qryvo.getStartMonth()))){
						//时间转换为yyyy-MM-dd格式
						Calendar cal_s = Calendar.getInstance();
						// Parsing yyyy-MM yields the first day of that month, and setting day 1
						// below keeps that explicit.
						Date start = format.parse(qryvo.getStartMonth());
						cal_s.setTime(start);
						//得到yyyy-mm-01格式日期
						cal_s.set(Calendar.DAY_OF_MONTH,1);
						//转换为yyyy-MM-dd格式
						qryvo.setStartDate(DateFormater.dateToString("yyyy-MM-dd", cal_s.getTime()));
					}else{
						// An empty string, not null, marks the open bound, since the daily
						// subtitle compares with equals("").
						qryvo.setStartDate("");
					}
					if((qryvo.getEndMonth() != null) && (!"".equals(qryvo.getEndMonth()))){
						//时间转换为yyyy-MM-dd格式
						Calendar cal_e = Calendar.getInstance();
						Date end = format.parse(qryvo.getEndMonth());
						//后移一个月
						end = DateFormater.addMonth(1, end);
						// The end month becomes its own last day. The date is moved one month
						// forward, then day 0 rolls back to the last day of the month before. For
						// an end month of February, this gives February 28 or 29.
						cal_e.setTime(end);
						//开始时间向后移一月，最后一天倒推一天得到当月最后一天
						cal_e.set(Calendar.DAY_OF_MONTH,0);
						//转换为yyyy-MM-dd格式
						qryvo.setEndDate(DateFormater.dateToString("yyyy-MM-dd", cal_e.getTime()));
					}else{
						// An empty string marks the range as open at the end.
						qryvo.setEndDate("");
					}
					//统计View
					List<UserStatisticVO> list = userInfoService.statisticUser(qryvo);
					xmlData = getMonthData(list);
				}
				if(st.equals("3")){
					//按年统计用户
					qryvo.setCondition("3");
					//统计View
					List<UserStatisticVO> list = userInfoService.statisticUser(qryvo);
					xmlData = getYearData(list);
				}
				// If st matches none of 1, 2 or 3, no query runs and SUCCESS is still returned.
				return SUCCESS;
			} catch (Exception e) {
				// Failures become ERROR with the message shown to the user, and the stack trace
				// goes to standard error rather than the logger.
				e.printStackTrace();
				addActionMessage("查询注册用户数据失败: " + e.getMessage());
				return ERROR;
			}
		}else{
			logger.debug("prestatistics");
			return SUCCESS;
		}
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.STATISTIC_INFO_USER;
	}

	public String getXmlData() {
		return xmlData;
	}

	public void setXmlData(String xmlData) {
		this.xmlData = xmlData;
	}
	
	/**
	 * Both axis names stay empty and are appended to the XML without escaping.
	 */
	private String xAxisName = "";
	//Y轴
	private String yAxisName = "";
	public String getDailyData(List<UserStatisticVO> list){
		// The subtitle shows the day range, with empty bounds shown as earliest and current.
		// startDate and endDate must be non-null here.
		String subCaption =  (qryvo.getStartDate().equals("")?"最早":qryvo.getStartDate()) + " 至 " + (qryvo.getEndDate().equals("")?"当前":qryvo.getEndDate());
		
		StringBuffer data =  new StringBuffer();
		data.append("<?xml version='1.0' encoding='UTF-8'?>");
		data.append("<graph ");
		data.append("caption='").append("按日统计注册用户").append("' ");
		data.append("subCaption='").append(escapeXmlAttr(subCaption)).append("' ");
		data.append("xAxisName='").append(xAxisName).append("' ");
		data.append("yAxisName='").append(yAxisName).append("' ");
		data.append("toolTipBgColor ='DEF1FF' toolTipBorderColor ='2C516D' ");
		data.append("bgColor='FFFFFF' showBorder='0' showNames='1' decimalPrecision='0' ");
		data.append("formatNumberScale='0' showAboutMenuItem='0'>");
		// Each group becomes one set point in list order, with the numeric count written as is.
		for(int i = 0;i<list.size();i++){
			UserStatisticVO vo = list.get(i);
			data.append("<set name='");
			data.append(escapeXmlAttr(vo.getGroupName()));
			data.append("' ");
			data.append("value='").append(vo.getCount()).append("'/>");
			vo.getCount();
		}
		data.append("</graph>");
		// The full XML is logged at info level on every daily query.
		logger.info("data.toString() == "+data.toString());
		return  data.toString();
	}
	
	public String getMonthData(List<UserStatisticVO> list) throws ServiceException{
		StringBuffer data =  new StringBuffer();
		// A null or empty start or end month is shown as an open bound, as execute treats it.
		String subCaption =  ((qryvo.getStartMonth() == null || qryvo.getStartMonth().equals(""))?"最早":qryvo.getStartMonth()) + " 至 " + ((qryvo.getEndMonth() == null || qryvo.getEndMonth().equals(""))?"当前":qryvo.getEndMonth());
		data.append("<?xml version='1.0' encoding='UTF-8'?>");
		data.append("<graph ");
		data.append("caption='").append("按月统计注册用户").append("' ");
		data.append("subCaption='").append(escapeXmlAttr(subCaption)).append("' ");
		data.append("xAxisName='").append(xAxisName).append("' ");
		data.append("yAxisName='").append(yAxisName).append("' ");
		data.append("toolTipBgColor ='DEF1FF' toolTipBorderColor ='2C516D' ");
		data.append("bgColor='FFFFFF' showBorder='0' showNames='1' decimalPrecision='0' ");
		data.append("formatNumberScale='0' showAboutMenuItem='0'>");
		for(int i = 0;i<list.size();i++){
			UserStatisticVO vo = list.get(i);
			data.append("<set name='");
			data.append(escapeXmlAttr(vo.getGroupName()));
			data.append("' ");
			data.append("value='").append(vo.getCount()).append("'/>");
			vo.getCount();
		}
		data.append("</graph>");
		// The full XML is logged at info level on every monthly query.
		logger.info("data.toString() == "+data.toString());
		return  data.toString();
	}
	
	/**
	 * 按年
	 * @param list
	 * @return
	 * @throws ServiceException
	 */
	public String getYearData(List<UserStatisticVO> list) throws ServiceException{
		StringBuffer data =  new StringBuffer();
		// Yearly statistics have no range, so the subtitle is empty.
		String subCaption = "";
		data.append("<?xml version='1.0' encoding='UTF-8'?>");
		data.append("<graph ");
		data.append("caption='").append("按年统计注册用户").append("' ");
		data.append("subCaption='").append(escapeXmlAttr(subCaption)).append("' ");
		data.append("xAxisName='").append(xAxisName).append("' ");
		data.append("yAxisName='").append(yAxisName).append("' ");
		data.append("toolTipBgColor ='DEF1FF' toolTipBorderColor ='2C516D' ");
		data.append("bgColor='FFFFFF' showBorder='0' showNames='1' decimalPrecision='0' ");
		data.append("formatNumberScale='0' showAboutMenuItem='0'>");
		for(int i = 0;i<list.size();i++){
			UserStatisticVO vo = list.get(i);
			data.append("<set name='");
			data.append(escapeXmlAttr(vo.getGroupName()));
			data.append("' ");
			data.append("value='").append(vo.getCount()).append("'/>");
			vo.getCount();
		}
		data.append("</graph>");
		// Unlike the daily and monthly builders, this one logs the XML at debug level.
		logger.debug("data.toString() == "+data.toString());
		return  data.toString();
	}
	
	/**
	 * Escapes the five XML special characters so values cannot close the quoted attribute; for
	 * example, "A'B" becomes "A&apos;B". A null input returns null, and StringBuffer.append then
	 * writes the text "null".
	 */
	private static String escapeXmlAttr(String s) {
		if (s == null) {
			return null;
		}
		// Sized to the input length, since unescaped text needs no more room.
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '\'': sb.append("&apos;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public void setUserInfoService(IUserInfoService userInfoService) {
		this.userInfoService = userInfoService;
	}

	public UserQryVO getQryvo() {
		return qryvo;
	}

	public void setQryvo(UserQryVO qryvo) {
		this.qryvo = qryvo;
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
	
}
