package com.oblavan.base.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.oblavan.base.AppManager;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PortalActivity;
import com.oblavan.base.data.Circuit;
import com.oblavan.furetutils.openudid.SimpleUDIDManager;
import com.oblavan.stubserver.GameServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
// the JDK's TLS (the stand-in server's and HttpURLConnection's) fails with Conscrypt installed
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushManagerTest {

	/** Written by the game-server stand-in, one line per registration it answered. */
	private static final File REGISTRATIONS = new File(System.getProperty("stubserver.basedir", System.getProperty("user.dir")),
			"target/push-registrations.txt");

	@BeforeClass
	public static void startServer() {
		GameServer.ensureStarted();
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("PushManager", 0);

	/** Waits for the background sends, the main looper's clock going on by step each time. */
	private static void waitFor(BooleanSupplier done, Duration step) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(step);
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private static boolean recorded(String answer, String appId, String token) {
		String line = answer + "\t" + SimpleUDIDManager.getInstance().getOpenUDID() + "\t" + appId + "\t1\t1\t" + token;
		try {
			return REGISTRATIONS.exists() && Files.readAllLines(REGISTRATIONS.toPath(), StandardCharsets.UTF_8).contains(line);
		} catch (Exception e) {
			return false;
		}
	}

	private boolean informed() {
		return prefs.getInt(PushManager.PROPERTY_REG_ID_BACKEND_INFORMED, 0) == 1;
	}

	@Test
	public void startRegistersTheDeviceWithThePushHost() throws Exception {
		waitFor(this::informed, Duration.ZERO);
		String token = prefs.getString(PushManager.PROPERTY_REG_ID, "");
		assertTrue(recorded("OK", AppManager.getInstance().search_application, token));
	}

	@Test
	public void refusedRegistrationIsSentAgainAtTheNextTick() throws Exception {
		waitFor(this::informed, Duration.ZERO);
		String appId = AppManager.getInstance().search_application;
		String token = FirebaseMessaging.getInstance().getToken().getResult();
		prefs.edit().clear().commit();

		AppManager.getInstance().search_application = "nosuchapp";
		PushManager.getInstance().setRegistrationId(token);
		waitFor(() -> recorded("ERROR", "nosuchapp", token), Duration.ZERO);
		assertEquals(0, prefs.getInt(PushManager.PROPERTY_REG_ID_BACKEND_INFORMED, 0));

		AppManager.getInstance().search_application = appId;
		// the TickTack started by init ticks 15 s after the start, then every minute
		waitFor(this::informed, Duration.ofSeconds(1));
		assertTrue(recorded("OK", appId, token));
	}

	@Test
	public void scheduledLocalNotificationFiresShowsAndOpensItsObject() throws Exception {
		PlayingManager.getInstance().engineActivity = null;
		ShadowAlarmManager.setCanScheduleExactAlarms(true);
		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		long now = Calendar.getInstance().getTimeInMillis();
		PushManager.getInstance().scheduleLocalNotif(app, PushManager.LOCAL_NOTIF_TYPE_NotifUnlockDelay, 12, 34, 5,
				"Unlocked", "The next riddle waits", AppManager.LOCAL_PUSH_DELAY);

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AppManager.LOCAL_PUSH_DELAY * 1000L, alarm.triggerAtTime - now, 5000);
		shadowOf(alarms).fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();

		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Unlocked", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("NOTF_" + AppManager.getInstance().search_application + "_2", shown.getChannelId());

		shown.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(PortalActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("12", opened.getStringExtra("circuit_id"));
		assertEquals("34", opened.getStringExtra("object_id"));
	}

	@Test
	public void tapWhileItsCircuitIsPlayedOpensTheObjectInTheEngineBag() throws Exception {
		Circuit circuit = new Circuit();
		circuit.ID = 12;
		PlayingManager.getInstance().playedCircuit = circuit;
		PlayingManager.getInstance().engineActivity = Robolectric.buildActivity(EngineActivity.class).get();
		try {
			PushManager.getInstance().displayNotification(1, "Unlocked", "The next riddle waits", 12, 34);
			shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1).contentIntent.send();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			PlayingManager.getInstance().playedCircuit = null;
			PlayingManager.getInstance().engineActivity = null;
		}
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(EngineActivity.class.getName(), opened.getComponent().getClassName());
		// read so by BagFragment
		assertEquals(34, opened.getIntExtra("object_id", -1));
	}
}
