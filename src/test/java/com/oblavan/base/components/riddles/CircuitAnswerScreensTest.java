/*
 * Parses circuit 503's XML with CircuitXMLHandler through a namespace-aware SAX reader, then
 * installs the circuit and an engine activity in the PlayingManager. It presses each riddle's
 * first answer button and checks that the engine started the screen class the map holds for that
 * answer's type. Each type is removed from the map once it is checked. A type met twice therefore
 * fails on a null class, and a type never met leaves the map non-empty at the end.
 */
package com.oblavan.base.components.riddles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.oblavan.base.EngineActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.AnswerFixture;
import com.oblavan.base.network.CircuitXMLHandler;
import com.oblavan.furetutils.MeasureUtils;
import com.vuforia.liveart.VideoPlayback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.FileInputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

/**
 * The stand-in server's circuit 503 holds one riddle per answer screen: each riddle's answer
 * button opens its screen, on the answer's own data.
 */
@RunWith(RobolectricTestRunner.class)
public class CircuitAnswerScreensTest {

	@Test
	public void eachAnswerOfTheCircuitOpensItsScreen() throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		CircuitXMLHandler handler = new CircuitXMLHandler();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new FileInputStream("stubs/server-data/circuit503/circuit503.xml")));
		Circuit circuit = handler.circuit;
		// Created without setup(); the test uses it only as the context MeasureUtils measures and
		// as the activity whose started intents are read.
		EngineActivity engine = Robolectric.buildActivity(EngineActivity.class).get();
		// the screen sizes the portal measures when the app starts
		MeasureUtils.init(engine);
		PlayingManager.getInstance().playedCircuit = circuit;
		PlayingManager.getInstance().engineActivity = engine;

		// Maps each answer type to the screen its button must start; type 13 maps to VideoPlayback
		// from com.vuforia.liveart.
		HashMap<Integer, Class<? extends Activity>> screens = new HashMap<Integer, Class<? extends Activity>>();
		screens.put(11, PuzzleAnswerActivity.class);
		screens.put(14, DynPuzzleAnswerActivity.class);
		screens.put(23, MemoryAnswerActivity.class);
		screens.put(24, ColouringAnswerActivity.class);
		screens.put(28, ScratchGameAnswerActivity.class);
		screens.put(29, DotLinkingGameAnswerActivity.class);
		screens.put(8, WebAnswerActivity.class);
		screens.put(6, AnswerLocationCompassActivity.class);
		screens.put(16, AnswerLocationUnlockActivity.class);
		screens.put(22, ClickableSimpleImageAnswerActivity.class);
		screens.put(30, SimpleAr3dAnswerActvity.class);
		screens.put(13, VideoPlayback.class);
		screens.put(9, ClickableImageAnswerActivity.class);

		// Only each riddle's first answer is pressed, so the circuit needs one riddle for each
		// type in the map.
		for (CircuitRiddle riddle : circuit.riddles) {
			RiddleAnswer answer = riddle.answers.get(0);
			answer.controller.answerButtonClicked();
			Intent started = shadowOf(engine).getNextStartedActivity();
			// If no intent was started yet, a popup came first; the test confirms it and reads the
			// started intent again.
			if (started == null) {
				// the camera warning of the AR answers comes first
				AnswerFixture.click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
				started = shadowOf(engine).getNextStartedActivity();
			}
			Class<? extends Activity> screen = screens.remove(answer.type);
			assertEquals(screen.getName(), started.getComponent().getClassName());
			// Pressing the button must also make this answer the PlayingManager's current answer.
			assertEquals(answer, PlayingManager.getInstance().currentAnswer);
			// setup() runs the screen's creation; on this answer's data the screen must not finish
			// itself.
			assertFalse(Robolectric.buildActivity(screen, started).setup().get().isFinishing());
		}
		assertEquals(0, screens.size());
	}
}
