package com.oblavan.furetutils.openudid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblavan.furetutils.eventlogger.EventLogger;
import com.oblavan.furetutils.libinterface.LibInterface;
import com.oblavan.furetutils.libinterface.LibManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SimpleUDIDManagerTest {

	private static void forgetInstance() throws Exception {
		Field f = SimpleUDIDManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void theIdIsWellFormedAndSurvivesARestart() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		LibManager.getInstance().init(new LibInterface() {
			public Context getApplicationContext() {
				return app;
			}
		});
		forgetInstance();
		String id = SimpleUDIDManager.getInstance().getOpenUDID();
		// Callers replace ids shorter than 20 characters as malformed.
		assertTrue(id, id.matches("[0-9a-f]{40}"));

		// A new process reads the id kept in the preferences.
		forgetInstance();
		assertEquals(id, SimpleUDIDManager.getInstance().getOpenUDID());

		// Its event log, printed before any event, names the id.
		EventLogger.instance = null;
		assertTrue(EventLogger.getInstance().toString().startsWith("<br>UDID = " + id + "<br>"));
	}
}
