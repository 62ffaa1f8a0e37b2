/*
 * Writes statistics rows into a new .xls workbook under the web application's temp directory and
 * returns the file's path relative to the application root. The sheet has a merged title row, a
 * header row taken from exportTitle, and one row per data item. When data is null, or when any
 * step throws, it returns an empty string instead of a path.
 */
package com.garlator.webutil;

import com.garlator.vo.infovo.IDPExportVO;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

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

public class ExportUtil {

	private static Logger logger = Logger.getLogger(ExportUtil.class);
	
	public static String exportIDPExcel(List<String> exportTitle,List<IDPExportVO> data,
			String headTitle,HttpServletRequest request) {
		
		OutputStream os = null;
		WritableWorkbook wwb = null;
		String filePath = "";
		try {
			
			if(data == null){
				return "";
			}
			
			String path = "";
			path = request.getSession().getServletContext().getRealPath("");
			File f1 = new File(path + "/temp/");
			if (!f1.exists()) {
				f1.mkdirs();
			}
			// The file name is the current time to the second, so two exports within the same
			// second get the same path.
			filePath = "/temp/"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+ ".xls";
			path = path + filePath;
			logger.info("ready create excel file:"+path);
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}

			wwb = Workbook.createWorkbook(file);
			WritableSheet sheet = wwb.createSheet(headTitle, 0);
			WritableFont wfont = new WritableFont(WritableFont.ARIAL, 12,
					WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE,
					Colour.BLACK);
			WritableCellFormat wcfFC = new WritableCellFormat(wfont);
			wcfFC.setAlignment(Alignment.CENTRE);
			wcfFC.setBorder(Border.ALL, BorderLineStyle.THIN);
			sheet.addCell(new Label(0, 0, headTitle, wcfFC));
			// The title cell is merged across columns 0 to 5 whatever the number of titles.
			sheet.mergeCells(0, 0, 5, 0);

			for (int i = 0; i < exportTitle.size(); i++) {
				sheet.addCell(new Label(i, 1, exportTitle.get(i), wcfFC));
				sheet.setColumnView(i, 15);
			}
			
			// Data rows start at row 2, below the title in row 0 and the headers in row 1.
			for(int i=0;i<data.size();i++){
				IDPExportVO exportVO = data.get(i);
				// Column position decides the source: the first column takes the statistics time,
				// the last takes the count, and each middle column looks up its own title in the
				// item's IDP description map, writing 0 when absent. For titles [time, A, B,
				// total] and map {A=4}, a row reads time, 4, 0, count. Middle cells are written
				// without the bordered format.
				for(int j=0;j<exportTitle.size();j++){
					String str = exportTitle.get(j);
					if(j == 0){
						sheet.addCell(new Label(j, i+2, exportVO.getStatisTime(), wcfFC));
					}else if(j == exportTitle.size()-1){
						sheet.addCell(new Label(j, i+2, exportVO.getCount()+"", wcfFC));
					}else {
						Map<String ,Integer> map = exportVO.getIdpDescMap();
						String val = "0";
						if(map.get(str) != null){
							val = map.get(str)+"";
						}
						sheet.addCell(new Label(j, i+2, val));
					}
					
				}
				
			}
			

			logger.info("already create excel file:"+path);
			// Cell contents reach the file only on write; close then releases the workbook.
			wwb.write();
			wwb.close();

			return filePath;
		} catch (Exception e) {
			logger.error("Exception in exportExcel of ExportUtil:"
							+ e.getMessage(), e);
			if (wwb != null) {
				try {
					wwb.close();
				} catch (Exception ce) {
					logger.error("Exception closing workbook in exportExcel of ExportUtil:"
							+ ce.getMessage(), ce);
				}
			}
			return "";

		} finally {
			if (os != null)
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	
}
