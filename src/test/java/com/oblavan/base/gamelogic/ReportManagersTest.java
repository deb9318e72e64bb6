/*
 * Checks that progress and object reports reach the GameServer, and how queued reports and retry
 * decisions behave. Tests either send a report directly through ProgressReportManager or
 * ObjectReportManager, or play circuit "wicket" through its popups. They then poll the report
 * files under target/stubserver for a line from this run. The managers are singletons reached
 * through getInstance; one test clears the instance field so that the queue saved on storage is
 * read back.
 */
package com.oblavan.base.gamelogic;

import static com.oblavan.base.gamelogic.AnswerFixture.click;
import static com.oblavan.base.gamelogic.AnswerFixture.dialog;
import static com.oblavan.base.gamelogic.AnswerFixture.message;
import static com.oblavan.base.gamelogic.AnswerFixture.pick;
import static com.oblavan.base.gamelogic.AnswerFixture.tap;
import static com.oblavan.base.gamelogic.AnswerFixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.oblavan.Player;
import com.oblavan.base.Settings;
import com.oblavan.base.components.riddles.RiddleView;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.stubserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Progress and object reports: queued, stored, posted to the game-server stand-in, retried.
 * Conscrypt is off so that OkHttp trusts the stand-in's certificate from the JVM's trust store.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ReportManagersTest {

	/** Reports of earlier runs, still in the stand-in's files, are not this test's. */
	private final long since = System.currentTimeMillis() / 1000;

	/** Waits (10 s at most) for the stand-in to record a report line of this test holding every part. */
	private boolean recorded(String file, String... parts) throws Exception {
		// Polls up to 100 times, 100 ms apart, and re-reads the whole file each time, because the
		// file may not exist yet or may not hold the line yet.
		File f = new File("target/stubserver/" + file);
		for (int i = 0; i < 100; i++) {
			if (f.exists()) {
				for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
					// A line qualifies only if it starts with answer=OK and the number after its
					// \ttimestamp= field is at or after since.
					boolean all = line.startsWith("answer=OK") && Long.parseLong(line.replaceAll(".*\ttimestamp=(\\d+).*", "$1")) >= since;
					// Each part must follow a tab, so a part matches only from the start of a
					// field.
					for (String part : parts) all &= line.contains("\t" + part);
					if (all) return true;
				}
			}
			Thread.sleep(100);
		}
		return false;
	}

	@Test
	public void answeredRiddleIsReportedToTheServer() throws Exception {
		// The server must be running before sendLog posts to it.
		GameServer.ensureStarted();
		AnswerFixture f = new AnswerFixture();
		RiddleAnswer a = f.answer(880011, 1, "", "yes");
		// State and status are set by hand; the test expects answer_details to carry the state and
		// status=1 for success.
		a.controller.state = "yes";
		a.controller.status = RiddleAnswerController.ANSWER_STATUS_SUCCESS;

		ProgressReportManager.getInstance().sendLog(a, a.controller.getAnswerDetailsForReport());

		assertTrue(recorded("progress-reports.txt", "answer_id=880011", "status=1", "answer_details=yes"));
	}

	@Test
	public void formWithACompulsoryMarkIsSentOnceMarkedAndReportsItsFields() throws Exception {
		// Position 0 of "wicket" is a form: buttons 0 and 1 are its fields and button 2 submits
		// it.
		RiddleView form = AnswerFixture.open(Player.play("wicket"), 0);
		// Submitting before marking shows the compulsory-field error, which quotes "Your mark".
		tap(form, 2);
		assertEquals(String.format(Settings.getString("jdp_FormCompulsoryError"), "\"Your mark\""), message(dialog()));
		dialog().dismiss();

		tap(form, 0);
		// Picking index 3 is expected to be reported as answer_details=4.
		pick(3);
		tap(form, 1);
		type("lovely walk");
		tap(form, 2);

		assertEquals(1, form.getRiddle().controller.solved);
		assertTrue(recorded("progress-reports.txt", "answer_id=5401", "answer_details=4"));
		assertTrue(recorded("progress-reports.txt", "answer_id=5402", "answer_details=lovely walk"));
	}

	@Test
	public void theAnswerThatSolvesItsRiddleIsReportedSolved() throws Exception {
		// In riddle 1 of "wicket", typing "Seine" and confirming the popup solves the riddle, so
		// its report must carry solved=1.
		tap(AnswerFixture.open(Player.play("wicket"), 1), 0);
		type("Seine");
		click(dialog(), AlertDialog.BUTTON_POSITIVE);

		assertTrue(recorded("progress-reports.txt", "answer_id=5404", "status=1", "solved=1"));
	}

	@Test
	public void foundObjectIsReportedToTheServer() throws Exception {
		GameServer.ensureStarted();
		AnswerFixture f = new AnswerFixture();
		BagObject o = new BagObject(f.circuit);
		o.ID = 880012;

		ObjectReportManager.getInstance().sendLog(o);

		assertTrue(recorded("object-reports.txt", "object_id=880012"));
	}

	@Test
	public void queuedReportsSurviveARestart() throws Exception {
		ProgressReportManager first = ProgressReportManager.getInstance();
		// ProgressData is an inner class, so it is created on the manager instance.
		ProgressReportManager.ProgressData data = first.new ProgressData();
		data.answerID = 880013;
		first.logsToBeSent.add(data);
		// The queue is saved before the reset; the test expects the new instance to read it back
		// from storage.
		first.saveLogsToBeSentOnPermanentStorage();

		// Clearing the singleton makes the next getInstance build a new manager, as after a
		// restart.
		ProgressReportManager.instance = null;
		ProgressReportManager again = ProgressReportManager.getInstance();

		// Only the last queued entry is checked, since other entries may come before it.
		assertEquals(880013, again.logsToBeSent.get(again.logsToBeSent.size() - 1).getId());
	}

	@Test
	public void onlyAPlainSuccessStopsTheRetries() {
		SendDataManager m = ProgressReportManager.getInstance();
		// A 200 whose body is not JSON counts as OK; a 200 whose JSON asks for retrylater, or a
		// 503, does not.
		assertTrue(m.isResponseOK(response(200), "not json"));
		assertFalse(m.isResponseOK(response(200), "{\"retrylater\":\"1\"}"));
		assertFalse(m.isResponseOK(response(503), ""));
	}

	/**
	 * Only the status code varies here; the body is empty, because the body text is passed to
	 * isResponseOK separately.
	 */
	private static Response response(int code) {
		return new Response.Builder().request(new Request.Builder().url("https://console.gamestudio.example/").build())
				.protocol(Protocol.HTTP_1_1).code(code).message("")
				.body(ResponseBody.create(MediaType.get("text/plain"), "")).build();
	}
}
