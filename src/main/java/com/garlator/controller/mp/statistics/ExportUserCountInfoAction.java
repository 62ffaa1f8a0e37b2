/*
 * Builds a two-column Excel sheet of registered-user counts and streams it to the HTTP response as
 * a file download. The st period code, bound from the request like qryvo, is written into the
 * query's condition before userInfoService.statisticUser runs. Each returned group becomes one
 * row, and a grand total follows the last row. Any exception is logged and turned into an action
 * message with the "error" result, and no file is produced.
 */
package com.garlator.controller.mp.statistics;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.infovo.UserStatisticVO;
import com.garlator.vo.qryvo.UserQryVO;

import java.io.OutputStream;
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

public class ExportUserCountInfoAction extends BaseAction {

	private Logger logger = Logger.getLogger(ExportUserCountInfoAction.class);
	private IUserInfoService userInfoService;
	private UserQryVO qryvo = new UserQryVO();
	//按1:日2:月3:年统计
	private int st;
	@Override
	public String execute(Map sessionMap) throws Exception {
		try {
			// The service reads the period from condition as text, so the int 1, 2 or 3 becomes
			// "1", "2" or "3". If st was never bound, it is sent as "0".
			qryvo.setCondition(st+"");
			//统计View
			List<UserStatisticVO> list = userInfoService.statisticUser(qryvo);
			HttpServletResponse response = ServletActionContext.getResponse();
			String fileName = "注册用户信息统计.xls";
			// Re-decodes the platform-default bytes of the Chinese name as ISO-8859-1, so each
			// byte maps to one header character.
			fileName = new String(fileName.getBytes(), "iso8859-1");
			OutputStream os = response.getOutputStream();
			// reset clears any headers and buffered content set earlier, so only the attachment
			// headers below go out with the workbook bytes.
			response.reset();
			response.setHeader("Content-disposition","attachment; filename="+ fileName);
			response.setContentType("application/ms-excel");
			// The workbook writes into the response stream, and nothing is produced until write()
			// below.
			WritableWorkbook wbook = Workbook.createWorkbook(os);
			String tmptitle = "注册用户信息统计";
			WritableSheet wsheet = wbook.createSheet(tmptitle, 0);
			WritableFont wfont = new WritableFont(WritableFont.ARIAL, 12,
					WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE,
					Colour.BLACK);
			WritableCellFormat wcfFC = new WritableCellFormat(wfont);
			wcfFC.setAlignment(Alignment.CENTRE);
			wcfFC.setBorder(Border.ALL, BorderLineStyle.THIN);
			// Row 0 holds the title, merged across columns 0 and 1 so it spans the table width.
			wsheet.addCell(new Label(0, 0, tmptitle, wcfFC));
			wsheet.mergeCells(0, 0, 1, 0);
			// 添加表头
			wfont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD,
					false, UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			wcfFC = new WritableCellFormat(wfont);
			wcfFC.setBorder(Border.ALL, BorderLineStyle.THIN);
			StringBuffer condition = new StringBuffer("");
			// Row 1 describes the filter. Daily (1) and monthly (2) show the date or month range,
			// with an empty bound shown as earliest or current. Yearly (3) gets a fixed label, and
			// any other st leaves the row blank.
			if(st == 1) {
				condition.append("注册时间：从");
				condition.append((qryvo.getStartDate().equals("")?"最早":qryvo.getStartDate()) + " 至 " + (qryvo.getEndDate().equals("")?"当前":qryvo.getEndDate()));
			}else if(st == 2) {
				condition.append("注册时间：从");
				condition.append((qryvo.getStartMonth().equals("")?"最早":qryvo.getStartMonth()) + " 至 " + (qryvo.getEndMonth().equals("")?"当前":qryvo.getEndMonth()));
			}else if (st == 3) {
				condition.append("按年统计");
			}
			wsheet.addCell(new Label(0, 1, condition.toString(),wcfFC));
			wsheet.mergeCells(0, 1, 1, 1);
			// Row 2 holds the column headers, so data starts at row 3.
			wsheet.addCell(new Label(0, 2, "注册日期", wcfFC));
			wsheet.addCell(new Label(1, 2, "用户数量", wcfFC));
			int i = 0;
			int allcount = 0;
			// i outlives the loop so the total can be placed after the data. With two groups, data
			// fill rows 3 and 4 and i ends at 2. The total then lands on row 6, leaving row 5
			// blank.
			for (; i < list.size(); i++) {
				UserStatisticVO vo = list.get(i);
				wsheet.addCell(new Label(0, (i + 3), vo.getGroupName(), wcfFC));
				// Counts are written as text labels, not numeric cells.
				wsheet.addCell(new Label(1, (i + 3), vo.getCount() + "", wcfFC));
				allcount+=vo.getCount();
			}
			wsheet.addCell(new Label(0, (i + 4), "总和", wcfFC));
			wsheet.addCell(new Label(1, (i + 4), allcount + "", wcfFC));
			// write() must come before close(), and the stream is closed last, after the workbook
			// has flushed into it.
			wbook.write();
			wbook.close();
			os.close();
			return "success";
		} catch (Exception e) {
			logger.error("", e);
			addActionMessage("导出报表失败: " + e.getMessage());
			return "error";
		}
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.STATISTIC_INFO_USER_EXPORT;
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

	public int getSt() {
		return st;
	}

	public void setSt(int st) {
		this.st = st;
	}

}
