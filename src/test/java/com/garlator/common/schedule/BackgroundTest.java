/*
 * Drives the background jobs end to end against the environment StandIn starts. Scheduled tasks
 * are called directly, and queue messages go through producerService so that the listener
 * container delivers them to their handlers. Results are seen either by polling the StandIn
 * server's GET /received text or by reading rows through the shared JdbcTemplate. start() must run
 * first, because it points the stored redirect URIs at the port StandIn chose, and stop() shuts
 * the environment down after all tests.
 */
package com.garlator.common.schedule;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.garlator.common.util.DateFormater;
import com.garlator.controller.sp.openapi.StandIn;
import com.garlator.entity.queue.ProducerService;

/**
 * The scheduled tasks run once by hand, and messages put on the queue kinds reach their
 * handlers through the listener container, seen at the stand-in server (its GET /received) or in
 * the database.
 */
public class BackgroundTest {

	/**
	 * Class rules must be public static; the folder's root is handed to StandIn.start, and the
	 * folder is removed once the class has finished.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Context, JdbcTemplate and port are copied once from StandIn's static fields, and every test
	 * and helper shares them.
	 */
	private static ClassPathXmlApplicationContext context;
	private static JdbcTemplate jdbc;
	private static int port;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start(tmp.getRoot());
		context = StandIn.context;
		jdbc = StandIn.jdbc;
		port = StandIn.port;
		String here = "127.0.0.1:" + port;
		// The stored URIs carry a fixed host and port. Swapping in the port StandIn actually
		// listens on sends the application's redirects and failure notices to the server that
		// arrives() polls. For example, with StandIn on port 41000, the fixed host:port inside
		// each value becomes the loopback host with 41000.
		jdbc.update("UPDATE APP_INFO SET REDIRECT_URI = REPLACE(REDIRECT_URI, '127.0.0.1:8090', ?)", here);
		jdbc.update("UPDATE OAUTH_CLIENT_DETAILS SET FAIL_REDIRECT_URI = REPLACE(FAIL_REDIRECT_URI, '127.0.0.1:8090', ?)", here);
		// This runs after both UPDATEs, so the cache clear happens once the rewritten rows are
		// already in place.
		new TimerTask().configCacheClear();
	}

	@AfterClass
	public static void stop() throws Exception {
		StandIn.stop();
	}

	@Test
	public void yesterdaysUnsyncedAuthLogIsPushedToItsSubsystem() throws Exception {
		// The name uses yesterday in yyyyMMdd form. Run on the 1st of a month, it names the last
		// day of the month before.
		File unsync = new File("target/data/unsync/" + DateFormater.dateToString("yyyyMMdd", DateFormater.getPreviousDate(new Date(), 1)) + "_unsync_log.txt");
		unsync.getParentFile().mkdirs();
		// The file holds one CRLF-terminated line, and Files.write truncates any file left behind
		// by an earlier run.
		Files.write(unsync.toPath(), "1901\r\n".getBytes(StandardCharsets.UTF_8));
		new PushSubSystemLogTask().sendUnSyncLog();
		// The test passes only if the server logs exactly this line within the ten-second polling
		// window of arrives().
		assertTrue(arrives("/subsystem/sub/sync/authlog subsysapp"));
	}

	@Test
	public void failedAuthNoticeReachesTheApplication() throws Exception {
		queue("failredirectqueue", "{\"clientId\":\"failclient\",\"name\":\"张四\",\"idNo\":\"110101199003070011\",\"bizNo\":\"fail1\"}");
		// The expected line carries the bizNo, the name and a reason code, and it must match one
		// whole received line.
		assertTrue(arrives("/app/failnotify fail1 张四 NAME_MISMATCH"));
	}

	@Test
	public void civilUserPushReachesTheAssociateServiceAndIsRecorded() throws Exception {
		// civilParam is itself a JSON string, hence the escaped quotes; its flag of 26 is what the
		// final assertion looks for.
		queue("civilassociatequeue", "{\"civilUserId\":1101,\"civilParam\":\"{\\\"msg\\\":\\\"m\\\",\\\"flag\\\":26}\","
				+ "\"guardianIdCard\":\"110101199003070011\",\"wardIdcard\":\"310101201501010011\"}");
		assertTrue(arrives("/associate 110101199003070011 310101201501010011"));
		// The associate call arriving does not mean the row is already updated. The database is
		// therefore polled up to 100 times, 100 ms apart, until CIVIL_PARAM holds the returned
		// code block. On timeout the loop ends silently and leaves the verdict to the next
		// assertion.
		for (int i = 0; i < 100 && !jdbc.queryForObject("SELECT CIVIL_PARAM FROM CIVIL_USER_INFO WHERE CIVIL_USER_ID = 1101", String.class).contains("YWTB\":[{\"code\":1"); i++) {
			Thread.sleep(100);
		}
		// Checks that the flag from the queued civilParam is still present in the stored value.
		assertTrue(jdbc.queryForObject("SELECT CIVIL_PARAM FROM CIVIL_USER_INFO WHERE CIVIL_USER_ID = 1101", String.class).contains("\"flag\":26"));
	}

	private static void queue(String queueName, String message) {
		// Fails at once if the producer reports an unsuccessful send, rather than waiting out the
		// arrival timeout.
		assertTrue(((ProducerService) context.getBean("producerService")).sendMessgaeToQueue(message, queueName));
	}

	/** Waits up to 10 s for the stand-in server to list line among what it received. */
	private static boolean arrives(String line) throws Exception {
		// 100 polls with 100 ms sleeps give about ten seconds; each poll opens a new connection
		// and reads the whole received log.
		for (int i = 0; i < 100; i++) {
			InputStream in = new URL("http://127.0.0.1:" + port + "/received").openStream();
			String received = new String(readAll(in), StandardCharsets.UTF_8);
			in.close();
			// Padding both sides with newlines turns this into a whole-line match. Looking for
			// "/associate A B" does not match a received line "/associate A BC".
			if (("\n" + received + "\n").contains("\n" + line + "\n")) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies only the n bytes each read filled, and stops at end of stream.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
