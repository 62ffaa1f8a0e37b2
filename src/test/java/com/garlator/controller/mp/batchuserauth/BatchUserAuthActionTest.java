/*
 * Runs a batch ID-card authentication through the management actions, with a provider server
 * process running for each test. The import action receives a three-row file and starts a
 * background task, which the test polls through AUTH_LOG rows. It then reads the task's log,
 * changes the task's status and exports the results as an Excel sheet. Finally, an operator from
 * another organization is refused the export.
 */
package com.garlator.controller.mp.batchuserauth;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.sql.DataSource;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jdbc.core.JdbcTemplate;

import com.garlator.controller.mp.MpJUnit4ActionTestCase;
import com.garlator.controller.sp.openapi.StandIn;
import com.garlator.vo.infovo.AuthLogVO;
import com.opensymphony.xwork2.ActionProxy;

/**
 * Batch ID-card authentication: a text file of three rows (two known persons, one wrong name)
 * is uploaded, the background task checks each row against the stand-in provider server, the
 * task's log shows two passes and one failure and the export lists all three.
 */
public class BatchUserAuthActionTest extends MpJUnit4ActionTestCase {

	/**
	 * Gives each test a new folder, used both for the uploaded file and as the provider server's
	 * working root, and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Process providerServer;

	@Before
	public void startProviderServer() throws Exception {
		providerServer = StandIn.startProviderServer(tmp.getRoot(), (DataSource) bean("dataSource"));
	}

	@After
	public void stopProviderServer() {
		// Kills the server process even when the test failed, so the next test can start its own.
		providerServer.destroy();
	}

	@Test
	public void uploadedRowsAreCheckedLoggedAndExported() throws Exception {
		File upload = tmp.newFile("rows.txt");
		// Rows are separated by CRLF as name,number. The third row repeats the first row's number
		// under another name, so exactly one row should fail.
		Files.write(upload.toPath(), "张三,110101199003070011\r\n李四,310101198511200022\r\n张四,110101199003070011".getBytes("UTF-8"));
		request.setParameter("appId", "1");
		request.setParameter("authType", "4");
		request.setParameter("templetType", "1");
		request.setParameter("taskName", "三行");
		ActionProxy imp = proxy("/mp/batchuserauth/importAuthData.action");
		BatchIdCardAuthAction action = (BatchIdCardAuthAction) imp.getAction();
		// Set on the action before execute, in place of a multipart upload.
		action.setAuthDataFile(upload);
		assertEquals("importAuthData", imp.execute());
		assertEquals(1, action.getResultVO().getResultCode());

		JdbcTemplate jdbc = new JdbcTemplate((DataSource) bean("dataSource"));
		// Takes the newest task id, so the test relies on this import having created the highest
		// TASK_ID.
		int taskId = jdbc.queryForInt("SELECT MAX(TASK_ID) FROM BATCH_TASK");
		// The task runs in the background, so this waits up to 300 polls of 100 ms, about 30
		// seconds, for all three log rows. If they never arrive the loop just ends and the counts
		// below fail.
		for (int i = 0; i < 300 && jdbc.queryForInt("SELECT COUNT(*) FROM AUTH_LOG WHERE TASK_ID = ?", taskId) < 3; i++) {
			Thread.sleep(100);
		}

		request.removeAllParameters();
		request.setParameter("flag", "1");
		request.setParameter("taskId", String.valueOf(taskId));
		ActionProxy detail = proxy("/mp/batchuserauth/detailBatchLog.action");
		assertEquals("success", detail.execute());
		int passed = 0, failed = 0;
		for (AuthLogVO log : ((DetailBatchLogAction) detail.getAction()).getLogList()) {
			// Only entries with a logId are counted; result 1 is a pass and 2 a failure.
			if (log.getLogId() != null && log.getResult() == 1) passed++;
			if (log.getLogId() != null && log.getResult() == 2) failed++;
		}
		assertEquals(2, passed);
		assertEquals(1, failed);

		// the import registered the task, so a status change (3 stop) reaches it
		request.removeAllParameters();
		request.setParameter("taskId", String.valueOf(taskId));
		request.setParameter("taskStatus", "3");
		ActionProxy stop = proxy("/mp/batchuserauth/changeTaskStatus.action");
		assertEquals("changeTaskStatus", stop.execute());
		assertEquals(1, ((BatchIdCardAuthAction) stop.getAction()).getResultVO().getResultCode());

		request.removeAllParameters();
		request.setParameter("taskId", String.valueOf(taskId));
		// The export writes the workbook straight to the response, so the action's result is null.
		assertEquals(null, run("/mp/batchuserauth/exportBatchDetail.action"));
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheet("批量认证详情");
		StringBuilder rows = new StringBuilder();
		// The sheet's first three rows are headers, so data starts at row 3; columns 0 and 2 of
		// each row are joined into one string for the checks below.
		for (int r = 3; r < sheet.getRows(); r++) {
			rows.append(sheet.getCell(0, r).getContents()).append(',').append(sheet.getCell(2, r).getContents()).append(';');
		}
		assertEquals(3, sheet.getRows() - 3);
		// Each name is looked up anywhere in the joined rows, because the export order is not
		// checked; the joined text is the failure message.
		for (String row : new String[] { "张三,", "李四,", "张四," }) {
			assertEquals(rows.toString(), true, rows.indexOf(row) >= 0);
		}

		// the task's application is in organization 1, so an operator of another one does not export it
		session.put("OPERATOR_SESSION", operatorOfAnotherOrganization());
		assertEquals("error", run("/mp/batchuserauth/exportBatchDetail.action"));
	}
}
