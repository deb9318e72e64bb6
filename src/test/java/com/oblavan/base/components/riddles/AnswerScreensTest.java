/*
 * Drives the answer screens that report their verdict through their answer's controller. Most
 * tests build an answer with ScreenFixture, whose Verdicts controller counts rightAnswer and
 * wrongAnswer calls. They call the screen class's static launch, build the screen from the intent
 * the fixture's engine received, and check the counts after feeding it choices, page results,
 * locations, taps or game ends. Three tests instead play circuit "mariner" and open the screen
 * through a riddle's answer button, so the real controller, its popups and riddle unlocking take
 * part. The fixture must exist first, because it installs the played circuit and engine in the
 * PlayingManager.
 */
package com.oblavan.base.components.riddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.location.Location;

import com.oblavan.Player;
import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.AnswerFixture;
import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.furetutils.Point2D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The other answer screens: each opened with its answer's data, reporting through its controller. */
@RunWith(RobolectricTestRunner.class)
public class AnswerScreensTest {
	ScreenFixture s;

	@Before
	public void circuit() {
		// Rebuilt before each test, so the PlayingManager singleton gets a new played circuit and
		// engine each time.
		s = new ScreenFixture();
	}

	/**
	 * A GPS location with a 5 m accuracy; the compass test also builds two of these only to
	 * compute the expected distance with Location.distanceTo.
	 */
	private static Location at(double lat, double lon) {
		Location l = new Location("gps");
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(5);
		return l;
	}

	@Test
	public void embeddedChoicesAreJudgedAndACancelledRetryLeaves() {
		// A type 3 answer whose correct answer is "Lyon"; the choices are added afterwards, so
		// index 0 is "Paris" and index 1 is "Lyon".
		RiddleAnswer a = s.answer(3, "", "Lyon");
		a.choices.addAll(Arrays.asList("Paris", "Lyon"));
		EmbeddedQcmAnswerActivity.launch(a);
		EmbeddedQcmAnswerActivity qcm = s.open(EmbeddedQcmAnswerActivity.class);
		// Choosing "Paris" counts one wrong verdict, then choosing index 1 counts one right one.
		qcm.choose(0);
		assertEquals(1, s.verdicts.wrong);
		qcm.choose(1);
		assertEquals(1, s.verdicts.right);

		// The retry-cancel event carries the answer's ID; once the looper has run, the screen is
		// expected to finish and the PlayingManager to hold no current answer.
		ActivityReceiver.fireEvent("com.oblavan.base.ANSWER_RETRY_CANCEL_INTENT", a.ID);
		AnswerFixture.idle();
		assertTrue(qcm.isFinishing());
		assertNull(PlayingManager.getInstance().currentAnswer);
	}

	@Test
	public void webPageResultGoesToTheController() {
		// The description is the page address; the test expects the result "maybe" to leave the
		// screen open, while "KO" counts one wrong verdict and closes it.
		WebAnswerActivity.launch(s.answer(8, "https://games.example/quiz.html"));
		WebAnswerActivity web = s.open(WebAnswerActivity.class);
		web.pageResult("maybe");
		assertFalse(web.isFinishing());
		web.pageResult("KO");
		assertEquals(1, s.verdicts.wrong);
		assertTrue(web.isFinishing());
	}

	@Test
	public void compassJudgesTheLastFixWhenAskedAndWinsAtThePlace() {
		// The correct answer is '|'-separated; its first two fields are the coordinates the screen
		// measures the distance to, shown rounded to whole metres.
		AnswerLocationCompassActivity.launch(s.answer(6, "", "48.8584|2.2945|30"));
		AnswerLocationCompassActivity compass = s.open(AnswerLocationCompassActivity.class);
		compass.locationReceived(at(48.87, 2.30));
		assertEquals(String.valueOf(Math.round(at(48.87, 2.30).distanceTo(at(48.8584, 2.2945)))) + " m", compass.distanceText.getText().toString());
		// A distant location judged on demand by check() counts as wrong.
		compass.check();
		assertEquals(1, s.verdicts.wrong);

		// A location at the answer's own coordinates counts as right without any call to check().
		compass.locationReceived(at(48.8584, 2.2945));
		assertEquals(1, s.verdicts.right);
	}

	@Test
	public void reachingAnUnlockPlaceOpensItsRiddle() {
		// The test expects the answer's last '|' field to be the text of the popup shown on
		// arrival.
		AnswerLocationUnlockActivity.launch(s.answer(16, "", "45.0|5.0|30|2||The gate opens"));
		AnswerLocationUnlockActivity unlock = s.open(AnswerLocationUnlockActivity.class);
		// This location is 0.01° of latitude, about 1.1 km, from the place, so riddle 2 stays
		// locked.
		unlock.locationReceived(at(45.01, 5.0));
		assertTrue(s.f.next.controller.isLocked());

		unlock.locationReceived(at(45.0, 5.0));
		AlertDialog text = AnswerFixture.dialog();
		assertEquals("The gate opens", AnswerFixture.message(text));
		// Riddle 2 is only expected to be unlocked, and the verdict counted, once the popup's
		// positive button is clicked.
		AnswerFixture.click(text, AlertDialog.BUTTON_POSITIVE);
		assertFalse(s.f.next.controller.isLocked());
		assertEquals(1, s.verdicts.right);
	}

	@Test
	public void simpleImageZonesCountFailsAndWins() {
		// The OK zone is the centre square from 0.4 to 0.6; the KO zone covers the whole image;
		// maxfails is 2.
		String quiz = "{\"type\":\"simple_image\",\"background\":{\"imgsrc\":\"bg.png\"},\"maxfails\":2,\"zones\":["
				+ "{\"type\":\"OK\",\"rectangles\":[{\"tlx\":0.4,\"tly\":0.4,\"brx\":0.6,\"bry\":0.6}]},"
				+ "{\"type\":\"KO\",\"addpoints\":0,\"rectangles\":[{\"tlx\":0,\"tly\":0,\"brx\":1,\"bry\":1}]}]}";
		RiddleAnswer a = s.answer(22, "", quiz);
		ClickableSimpleImageAnswerActivity.launch(a);
		ClickableSimpleImageAnswerActivity screen = s.open(ClickableSimpleImageAnswerActivity.class);
		// A tap at 0.1,0.1 lies only in the KO zone: it counts as an attempt inside the image, but
		// with maxfails 2 no wrong verdict is given yet.
		screen.controller.tapDetected(new Point2D(0.1, 0.1), screen);
		assertEquals(1, a.controller.insideAttempts);
		assertEquals(0, s.verdicts.wrong);
		// A tap at 0.5,0.5 lies in both rectangles; the test expects it to count as the right
		// answer and to close the screen.
		screen.controller.tapDetected(new Point2D(0.5, 0.5), screen);

		assertEquals(1, s.verdicts.right);
		assertTrue(screen.isFinishing());
		// Once the answer is won, the controller's state text is expected to hold "ID":0.
		assertTrue(a.controller.state.contains("\"ID\":0"));
	}

	/** The screen that the button of the riddle at this place of the played circuit starts. */
	private static <T extends android.app.Activity> T openFromTheRiddle(EngineActivity engine, int position, Class<T> screen) throws Exception {
		// Opens the riddle at this list position and taps its first answer button, then builds
		// whatever activity that button started; the screen class passed in must match it.
		AnswerFixture.tap(AnswerFixture.open(engine, position), 0);
		return Robolectric.buildActivity(screen, Player.nextStarted()).setup().get();
	}

	@Test
	public void aSimpleImageLostOnceIsWonOnItsNextAttempt() throws Exception {
		// Circuit 560 (code "mariner"): one life an attempt, two attempts.
		EngineActivity engine = Player.play("mariner");
		// The first answer of the riddle at index 1; its controller outlives both screens, so the
		// lost attempt still counts when the screen is opened a second time.
		RiddleAnswer mast = PlayingManager.getInstance().playedCircuit.riddles.get(1).answers.get(0);
		ClickableSimpleImageAnswerActivity screen = openFromTheRiddle(engine, 1, ClickableSimpleImageAnswerActivity.class);
		// A miss ends this attempt: the screen finishes, and after its popup is confirmed the
		// answer must still not be over.
		screen.controller.tapDetected(new Point2D(0.1, 0.1), screen);
		assertTrue(screen.isFinishing());
		AnswerFixture.click(AnswerFixture.dialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(mast.controller.isOver());

		screen = openFromTheRiddle(engine, 1, ClickableSimpleImageAnswerActivity.class);
		// On the second attempt a tap at the centre wins, and the status becomes success once the
		// popup is confirmed.
		screen.controller.tapDetected(new Point2D(0.5, 0.5), screen);
		AnswerFixture.click(AnswerFixture.dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(RiddleAnswerController.ANSWER_STATUS_SUCCESS, mast.controller.status);
	}

	@Test
	public void anUnlockPlaceWithNoAudioAndNoTextOpensItsRiddle() throws Exception {
		// Circuit 560's third riddle: reaching its place opens riddle 4.
		AnswerLocationUnlockActivity unlock = openFromTheRiddle(Player.play("mariner"), 2, AnswerLocationUnlockActivity.class);
		// A location at the third riddle's place; riddle 4 is then looked up by its ID rather than
		// by its list position.
		unlock.locationReceived(at(41.8861, 12.4851));
		assertFalse(PlayingManager.getInstance().playedCircuit.controller.getRiddleWithId(4).controller.isLocked());
	}

	@Test
	public void tappingThe3dModelIsTheRightAnswer() {
		SimpleAr3dAnswerActvity.launch(s.answer(30, "", "{\"model\":{\"main_src\":\"statue.glb\"},\"fallback_img_src\":\"statue.png\"}"));
		SimpleAr3dAnswerActvity ar = s.open(SimpleAr3dAnswerActvity.class);
		// A tap on the model alone gives the right verdict.
		ar.modelTapped();
		assertEquals(1, s.verdicts.right);
	}

	@Test
	public void cocos2dGameEndGivesTheVerdict() {
		// openOn builds the screen directly on the answer, because nothing launches it; a lost
		// game end counts wrong and a won one counts right.
		Cocos2dAnswerActivity game = s.openOn(s.answer(31, "", "racing"), Cocos2dAnswerActivity.class);
		game.onGameEnd(false);
		assertEquals(1, s.verdicts.wrong);
		game.onGameEnd(true);
		assertEquals(1, s.verdicts.right);
	}
}
