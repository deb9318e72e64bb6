package com.oblavan.base.gamelogic;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.oblavan.base.EngineActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.riddles.RiddleView;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.data.RiddleAnswer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * A played circuit for answer tests: riddle 1, whose answers the tests add, opens the locked
 * riddle 2 once solved. The engine is the activity the popups show on.
 */
public class AnswerFixture {
	public final Circuit circuit = new Circuit();
	public final CircuitRiddle riddle = new CircuitRiddle(circuit);
	public final CircuitRiddle next = new CircuitRiddle(circuit);
	public final EngineActivity engine = Robolectric.buildActivity(EngineActivity.class).get();

	public AnswerFixture() {
		circuit.ID = 4242;
		riddle.ID = 1;
		riddle.unlockRiddles = "2";
		next.ID = 2;
		next.locked = 1;
		for (CircuitRiddle r : new CircuitRiddle[] {riddle, next}) {
			r.controller = new CircuitRiddleController(r);
			circuit.riddles.add(r);
		}
		PlayingManager.getInstance().playedCircuit = circuit;
		PlayingManager.getInstance().engineActivity = engine;
	}

	/** An answer of riddle 1; description segments are '#'-separated. */
	public RiddleAnswer answer(int id, int type, String description, String... correctAnswers) {
		RiddleAnswer a = new RiddleAnswer(riddle);
		a.ID = id;
		a.type = type;
		a.title = "Question " + id;
		a.description = description;
		a.correctAnswers.addAll(Arrays.asList(correctAnswers));
		a.controller = new RiddleAnswerController(a);
		riddle.answers.add(a);
		return a;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static AlertDialog dialog() {
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	public static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** Types into the latest text popup and submits. */
	public static void type(String text) {
		AlertDialog d = dialog();
		((EditText) shadowOf(d).getView()).setText(text);
		click(d, AlertDialog.BUTTON_POSITIVE);
	}

	/** Picks an item of the latest list popup. */
	public static void pick(int item) {
		shadowOf(dialog()).clickOnItem(item);
		idle();
	}

	/** Opens the riddle at this place of the engine's riddle list, as a tap on it does. */
	public static RiddleView open(EngineActivity engine, int position) {
		ListView list = (ListView) engine.findViewById(Settings.getResourceId("jdp_riddleslistview"));
		list.performItemClick(null, position, position);
		idle();
		return (RiddleView) ((ViewFlipper) engine.findViewById(Settings.getResourceId("jdp_riddlesviewflipper"))).getCurrentView();
	}

	/** The answer buttons the riddle shows. */
	public static LinearLayout buttons(RiddleView riddle) {
		return (LinearLayout) riddle.findViewById(Settings.getResourceId("jdp_riddlebar"));
	}

	/** Taps the riddle's answer button at this place. */
	public static void tap(RiddleView riddle, int button) {
		buttons(riddle).getChildAt(button).performClick();
		idle();
	}
}
