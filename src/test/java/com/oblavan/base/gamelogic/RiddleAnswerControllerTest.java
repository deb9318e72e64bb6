/*
 * Runs answers through RiddleAnswerController as a riddle's button would. Each test adds answers
 * to riddle 1 of a fresh AnswerFixture and calls answerButtonClicked or another controller entry.
 * It answers the popups with the fixture's type, pick and click helpers, then checks status,
 * attempts, report details, gold and whether riddle 2 got unlocked. The helpers run the main
 * looper before reading the latest dialog, because popups only appear once it runs. The last tests
 * play circuits "wicket" and "mariner" through the engine's riddle list, covering help bought from
 * the panorama and chained answers.
 */
package com.oblavan.base.gamelogic;

import static com.oblavan.base.gamelogic.AnswerFixture.click;
import static com.oblavan.base.gamelogic.AnswerFixture.dialog;
import static com.oblavan.base.gamelogic.AnswerFixture.message;
import static com.oblavan.base.gamelogic.AnswerFixture.open;
import static com.oblavan.base.gamelogic.AnswerFixture.pick;
import static com.oblavan.base.gamelogic.AnswerFixture.tap;
import static com.oblavan.base.gamelogic.AnswerFixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ViewFlipper;

import com.oblavan.Player;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.objects.BagObjectsView;
import com.oblavan.base.components.objects.GenericBagObjectAcitivity;
import com.oblavan.base.components.objects.HtmlObjectView;
import com.oblavan.base.components.panorama.PanoramaActivity;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.RiddleAnswer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** The answer types that the answer controller handles itself, as a riddle's button runs them. */
@RunWith(RobolectricTestRunner.class)
public class RiddleAnswerControllerTest {
	AnswerFixture f;

	@Before
	public void circuit() {
		// Each test gets a new circuit 4242 with riddle 1 and a locked riddle 2, installed in the
		// PlayingManager.
		f = new AnswerFixture();
	}

	@Test
	public void rightTextIgnoresCaseSpacesAndAccentsAndOpensTheNextRiddle() {
		RiddleAnswer a = f.answer(11, 1, "", "Élan Vital");
		a.controller.answerButtonClicked();
		// Surrounding spaces, case and the missing accent still match "Élan Vital".
		type("  ELAN vital ");
		AlertDialog bravo = dialog();
		assertEquals(Settings.getString("jdp_Bravo"), message(bravo));
		// Status, the solved count and riddle 2's lock are checked only after the Bravo popup is
		// confirmed.
		click(bravo, AlertDialog.BUTTON_POSITIVE);

		assertEquals(RiddleAnswerController.ANSWER_STATUS_SUCCESS, a.controller.status);
		assertEquals(1, f.riddle.controller.solved);
		assertFalse(f.next.controller.isLocked());
	}

	@Test
	public void wrongAndEmptyTextsGetTheWrongAnswerPopupAndCountAsAttempts() {
		RiddleAnswer a = f.answer(12, 1, "", "paris");
		// Both a wrong text and an empty text count as attempts; the negative button closes the
		// retry popup and leaves the answer open.
		for (String text : new String[] {"london", ""}) {
			a.controller.answerButtonClicked();
			type(text);
			AlertDialog retry = dialog();
			assertEquals(Settings.getString("jdp_WrongAnswer"), message(retry));
			click(retry, AlertDialog.BUTTON_NEGATIVE);
		}
		assertEquals(2, a.controller.attempts);
		assertFalse(a.controller.isOver());
		assertTrue(f.next.controller.isLocked());
	}

	@Test
	public void theLastAttemptFailsTheAnswerWithItsOwnMessage() {
		// The segment after '#' is the failure message, shown when the single allowed attempt is
		// used up.
		RiddleAnswer a = f.answer(13, 1, "#Too bad", "paris");
		a.maxAttempts = 1;
		a.controller.answerButtonClicked();
		type("rome");
		AlertDialog lost = dialog();
		assertEquals("Too bad", message(lost));
		click(lost, AlertDialog.BUTTON_POSITIVE);

		assertEquals(RiddleAnswerController.ANSWER_STATUS_FAILURE, a.controller.status);
		assertTrue(a.controller.isOver());
	}

	@Test
	public void multipleChoiceShowsTheMessageOfThePickedChoice() {
		// Description segments follow the choices by index: picking index 1, "Lyon", shows the
		// second segment, and the report detail is the picked choice's text.
		RiddleAnswer a = f.answer(14, 3, "Not that one#Yes, the second", "Lyon");
		a.choices.addAll(Arrays.asList("Paris", "Lyon"));
		a.controller.answerButtonClicked();
		pick(1);
		AlertDialog bravo = dialog();
		assertEquals("Yes, the second", message(bravo));
		click(bravo, AlertDialog.BUTTON_POSITIVE);

		assertTrue(a.controller.isOver());
		assertEquals("Lyon", a.controller.getAnswerDetailsForReport());
	}

	@Test
	public void nextSucceedsAtOnceWithoutPopup() {
		// Type 5 succeeds on the click alone; dialog() returns null because no popup was made.
		RiddleAnswer a = f.answer(15, 5, "");
		a.controller.answerButtonClicked();

		assertTrue(a.controller.isOver());
		assertNull(dialog());
	}

	@Test
	public void informationSucceedsThenOnlyShowsItsMessageAgain() {
		RiddleAnswer a = f.answer(16, 12, "Read the sign");
		a.pointsReward = 5;
		// The first click gives the success popup and the 5 points; the second only shows the
		// description again, so the gold stays at 5.
		a.controller.answerButtonClicked();
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		a.controller.answerButtonClicked();
		AlertDialog again = dialog();
		assertEquals("Read the sign", message(again));
		click(again, AlertDialog.BUTTON_POSITIVE);

		assertTrue(a.controller.isOver());
		assertEquals(5, f.circuit.controller.getGoldAmount());
	}

	@Test
	public void textUserParameterKeepsTheTypedValue() {
		// The correct answer names the user parameter that stores the typed text.
		RiddleAnswer a = f.answer(17, 15, "", "nickname");
		a.controller.answerButtonClicked();
		type("Zoé");

		assertTrue(a.controller.isOver());
		assertEquals("Zoé", f.circuit.controller.getUserParameter("nickname").value);
	}

	@Test
	public void imageUserParameterSavesThePhotoInTheCircuitFiles() {
		// With "image" as second correct answer the parameter takes a bitmap; the photo is
		// expected under files/ in the circuit4242 directory, named by the parameter's value2.
		RiddleAnswer a = f.answer(18, 15, "", "portrait", "image");
		a.controller.userParamImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

		File photo = new File(f.engine.getFileStreamPath("circuit4242"), "files/" + a.controller.getUserParameter().value2);
		assertTrue(photo.exists());
		assertTrue(a.controller.isOver());
	}

	@Test
	public void formFieldsAreKeptAndTheSubmitSolvesTheRiddle() {
		RiddleAnswer note = f.answer(19, 18, "", "", "5");
		RiddleAnswer text = f.answer(20, 19, "", "", "Your comment");
		RiddleAnswer radio = f.answer(21, 21, "");
		radio.choices.addAll(Arrays.asList("yes", "no"));
		RiddleAnswer submit = f.answer(22, 20, "");
		note.controller.answerButtonClicked();
		pick(2);
		text.controller.answerButtonClicked();
		type("lovely walk");
		radio.controller.answerButtonClicked();
		pick(1);
		// Submitting solves riddle 1 because none of these fields is compulsory.
		submit.controller.answerButtonClicked();

		// Picking index 2 of the note is reported as "3", one more than the index; the radio
		// choice is reported as its text, "no".
		assertEquals("3", note.controller.getAnswerDetailsForReport());
		assertEquals("lovely walk", text.controller.getAnswerDetailsForReport());
		assertEquals("no", radio.controller.getAnswerDetailsForReport());
		assertTrue(submit.controller.isOver());
		assertEquals(1, f.riddle.controller.solved);
	}

	@Test
	public void submitListsTheCompulsoryFieldsNotAnswered() {
		RiddleAnswer note = f.answer(23, 18, "", "", "5");
		note.title = "Mood";
		// FORM_COMPULSORY=1 makes the unanswered note block the submit; the error quotes the
		// note's title.
		note.options = "[FORM_COMPULSORY=1]";
		RiddleAnswer submit = f.answer(24, 20, "");
		submit.controller.answerButtonClicked();

		assertEquals(String.format(Settings.getString("jdp_FormCompulsoryError"), "\"Mood\""), message(dialog()));
		assertFalse(submit.controller.isOver());
	}

	@Test
	public void freeAnswerTakesAnyNonBlankText() {
		RiddleAnswer a = f.answer(25, 26, "", "Tell us");
		a.controller.answerButtonClicked();
		// Text made only of spaces does not finish the answer; any non-blank text does, and it is
		// reported as typed.
		type("   ");
		assertFalse(a.controller.isOver());
		a.controller.answerButtonClicked();
		type("anything at all");

		assertTrue(a.controller.isOver());
		assertEquals("anything at all", a.controller.getAnswerDetailsForReport());
	}

	@Test
	public void boughtTipSolvesTheTipAnswer() {
		RiddleAnswer a = f.answer(26, 7, "");
		// tipBought with null solves the answer without any popup.
		a.controller.tipBought(null);

		assertTrue(a.controller.isOver());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void helpIsBoughtWithGoldOnlyWhenThereIsEnoughAndOnce() {
		RiddleAnswer a = f.answer(27, 1, "", "x");
		// Help costs 4 gold; object 70 has helpAnswerId 27 and tutoObjectId 71, and object 71 has
		// neither.
		a.options = "[HELP_COST_PO=4]";
		for (int id : new int[] {70, 71}) {
			BagObject o = new BagObject(f.circuit);
			o.ID = id;
			o.helpAnswerId = id == 70 ? 27 : 0;
			o.tutoObjectId = id == 70 ? 71 : 0;
			o.controller = new BagObjectController(o);
			f.circuit.objects.add(o);
		}
		// With 3 gold, below the cost of 4, buying shows the Oops popup and acquires nothing.
		f.circuit.controller.addGold(3);
		a.controller.launchAndBuyHelp(f.engine);
		assertEquals(Settings.getString("jdp_Oops"), shadowOf(dialog()).getTitle().toString());
		assertEquals(0, a.controller.helpAcquired);

		// 3 + 7 = 10 gold; the confirmed purchase costs 4 and leaves 6, and the third call must
		// not charge again once the help is acquired.
		f.circuit.controller.addGold(7);
		a.controller.launchAndBuyHelp(f.engine);
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		a.controller.launchAndBuyHelp(f.engine);

		assertEquals(6, f.circuit.controller.getGoldAmount());
		assertEquals(1, a.controller.helpAcquired);
	}

	@Test
	public void helpBoughtWithGoldFromThePanoramaTellsItsPriceThenOpensFromItsMenu() throws Exception {
		// Circuit 540 (code "wicket"): the help of its panorama stands under a menu of the bag.
		EngineActivity engine = Player.play("wicket");
		// The panorama is opened from position 3; without enough gold, its help button shows the
		// missing-gold message.
		tap(open(engine, 3), 0);
		PanoramaActivity panorama = (PanoramaActivity) Player.follow(Player.nextStarted(), null);
		panorama.findViewById(Settings.getResourceId("jdp_panoramahelpbutton")).performClick();
		assertEquals("You need more gold pieces for this.", message(dialog()));
		dialog().dismiss();

		// After position 2's first button is tapped, the help is offered for 500, and the test
		// expects the gold to drop to exactly 0 once it is paid.
		tap(open(engine, 2), 0);
		panorama.findViewById(Settings.getResourceId("jdp_panoramahelpbutton")).performClick();
		AlertDialog confirm = dialog();
		assertEquals("Get \"The map\" for 500 gold pieces?", message(confirm));
		click(confirm, AlertDialog.BUTTON_POSITIVE);
		// Confirming opens bag object 5421 from the bag's menu; pressing help again opens it
		// without a second charge.
		assertEquals(5421, shownObject(Player.nextStarted()));
		panorama.findViewById(Settings.getResourceId("jdp_panoramahelpbutton")).performClick();
		assertEquals(5421, shownObject(Player.nextStarted()));
		assertEquals(0, PlayingManager.getInstance().playedCircuit.controller.getGoldAmount());
	}

	@Test
	public void aChainAnswerOpensEachChainedAnswerAfterTheOneBeforeThenIsWon() throws Exception {
		// Circuit 560 (code "mariner"): its first riddle chains the sea, then the river.
		EngineActivity engine = Player.play("mariner");
		RiddleAnswer chain = PlayingManager.getInstance().playedCircuit.riddles.get(0).answers.get(0);
		tap(open(engine, 0), 0);
		// Each chained answer is typed into its own popup, and the riddle stays unsolved until the
		// last one; after each confirm the looper clock advances 300 ms so that delayed posts run.
		for (String answer : new String[] {"Tyrrhenian", "Tiber"}) {
			assertEquals(0, chain.circuitRiddle.controller.solved);
			type(answer);
			click(dialog(), AlertDialog.BUTTON_POSITIVE);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}

		assertEquals(RiddleAnswerController.ANSWER_STATUS_SUCCESS, chain.controller.status);
		assertEquals(1, chain.circuitRiddle.controller.solved);
	}

	/** The object that a tap on the first object of the menu shown by the bag object screen of this intent shows over it. */
	private static int shownObject(Intent intent) throws Exception {
		// Builds the bag object screen from the intent, taps the first item of its menu, then
		// reads the ID of the HtmlObjectView that the flipper shows next.
		GenericBagObjectAcitivity screen = (GenericBagObjectAcitivity) Player.follow(intent, null);
		ViewFlipper flipper = (ViewFlipper) screen.findViewById(Settings.getResourceId("jdp_flipper"));
		((BagObjectsView) flipper.getCurrentView()).bagListView.performItemClick(null, 0, 0);
		return ((HtmlObjectView) flipper.getCurrentView()).getBagObject().ID;
	}
}
