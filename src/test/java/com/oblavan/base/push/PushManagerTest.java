/*
 * Exercises PushManager against the local GameServer and Robolectric's shadowed alarm and
 * notification services. It covers registering the device with the push host, retrying a refused
 * registration, scheduling and firing local notifications, and what tapping them opens.
 * Registration outcomes are read from the server's registrations file and from the informed flag
 * in the PushManager preferences, polled by waitFor while the main looper's clock advances. The
 * game-reminder tests play circuit 530 through Player and press Home by pausing and stopping every
 * activity a lifecycle callback has recorded as started, then inspect the alarms that leaves.
 */
package com.oblavan.base.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.oblavan.Player;
import com.oblavan.base.AppManager;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PortalActivity;
import com.oblavan.base.Settings;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.gamelogic.AnswerFixture;
import com.oblavan.furetutils.openudid.SimpleUDIDManager;
import com.oblavan.stubserver.GameServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
// the JDK's TLS (the stand-in server's and HttpURLConnection's) fails with Conscrypt installed
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushManagerTest {

	/** Written by the game-server stand-in, one line per registration it answered. */
	private static final File REGISTRATIONS = new File(System.getProperty("stubserver.basedir", System.getProperty("user.dir")),
			"target/push-registrations.txt");

	/**
	 * Started once for the class, before any test's app starts and sends its registration.
	 */
	@BeforeClass
	public static void startServer() {
		GameServer.ensureStarted();
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The preferences file PushManager keeps its registration id and informed flag in.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("PushManager", 0);

	/** Waits for the background sends, the main looper's clock going on by step each time. */
	private static void waitFor(BooleanSupplier done, Duration step) throws Exception {
		// With a zero step the looper only runs what is already due; a positive step also moves
		// its clock forward each round, so delayed work such as a timer tick comes due.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(step);
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private static boolean recorded(String answer, String appId, String token) {
		// Rebuilds the exact tab-separated line the server writes: its answer, this device's
		// OpenUDID, the application id, two fields fixed at 1, and the token.
		String line = answer + "\t" + SimpleUDIDManager.getInstance().getOpenUDID() + "\t" + appId + "\t1\t1\t" + token;
		try {
			// A missing or unreadable file counts as not recorded, so the caller's poll just keeps
			// waiting.
			return REGISTRATIONS.exists() && Files.readAllLines(REGISTRATIONS.toPath(), StandardCharsets.UTF_8).contains(line);
		} catch (Exception e) {
			return false;
		}
	}

	private boolean informed() {
		// Only the value 1 counts as informed; an absent key reads as 0.
		return prefs.getInt(PushManager.PROPERTY_REG_ID_BACKEND_INFORMED, 0) == 1;
	}

	/** The app's registration, sent at its start, is over before the next test's app starts. */
	@After
	public void registrationAnswered() throws Exception {
		waitFor(this::informed, Duration.ZERO);
	}

	@Test
	public void startRegistersTheDeviceWithThePushHost() throws Exception {
		// The registration is sent at the app's start, so the test only waits for the flag, then
		// checks that the server logged OK for the stored token under the current application id.
		waitFor(this::informed, Duration.ZERO);
		String token = prefs.getString(PushManager.PROPERTY_REG_ID, "");
		assertTrue(recorded("OK", AppManager.getInstance().search_application, token));
	}

	@Test
	public void refusedRegistrationIsSentAgainAtTheNextTick() throws Exception {
		waitFor(this::informed, Duration.ZERO);
		String appId = AppManager.getInstance().search_application;
		// The token is read before the preferences are cleared, so the same token is sent again;
		// clearing also drops the informed flag, back to 0.
		String token = FirebaseMessaging.getInstance().getToken().getResult();
		prefs.edit().clear().commit();

		// With an application id of nosuchapp the server records ERROR, and the flag must stay 0
		// after that answer.
		AppManager.getInstance().search_application = "nosuchapp";
		PushManager.getInstance().setRegistrationId(token);
		waitFor(() -> recorded("ERROR", "nosuchapp", token), Duration.ZERO);
		assertEquals(0, prefs.getInt(PushManager.PROPERTY_REG_ID_BACKEND_INFORMED, 0));

		// Restoring the real id before the next tick lets the retry succeed; 200 rounds of 1 s
		// reach far past the first tick and the minute after it.
		AppManager.getInstance().search_application = appId;
		// the TickTack started by init ticks 15 s after the start, then every minute
		waitFor(this::informed, Duration.ofSeconds(1));
		assertTrue(recorded("OK", appId, token));
	}

	@Test
	public void scheduledLocalNotificationFiresShowsAndOpensItsObject() throws Exception {
		// With no engine activity, the tap is expected to open PortalActivity with the circuit and
		// object ids as string extras.
		PlayingManager.getInstance().engineActivity = null;
		// Lets the shadowed AlarmManager report that exact alarms may be scheduled.
		ShadowAlarmManager.setCanScheduleExactAlarms(true);
		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		long now = Calendar.getInstance().getTimeInMillis();
		PushManager.getInstance().scheduleLocalNotif(app, PushManager.LOCAL_NOTIF_TYPE_NotifUnlockDelay, 12, 34, 5,
				"Unlocked", "The next riddle waits", AppManager.LOCAL_PUSH_DELAY);

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// The alarm must fall LOCAL_PUSH_DELAY seconds, in milliseconds, after now, within 5 s of
		// slack for the time between reading now and scheduling.
		assertEquals(AppManager.LOCAL_PUSH_DELAY * 1000L, alarm.triggerAtTime - now, 5000);
		// Firing delivers the alarm's broadcast; idling the main looper then runs what it posted,
		// so the notification exists below.
		shadowOf(alarms).fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();

		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Unlocked", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("NOTF_" + AppManager.getInstance().search_application + "_2", shown.getChannelId());

		// Sending the content intent plays the tap; the activity it starts is read from the
		// application's shadow.
		shown.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(PortalActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("12", opened.getStringExtra("circuit_id"));
		assertEquals("34", opened.getStringExtra("object_id"));
	}

	@Test
	public void tapWhileItsCircuitIsPlayedOpensTheObjectInTheEngineBag() throws Exception {
		// The played circuit's ID matches the notification's circuit 12 and an engine activity is
		// set, so the tap must route to EngineActivity with the object id as an int.
		Circuit circuit = new Circuit();
		circuit.ID = 12;
		PlayingManager.getInstance().playedCircuit = circuit;
		PlayingManager.getInstance().engineActivity = Robolectric.buildActivity(EngineActivity.class).get();
		try {
			PushManager.getInstance().displayNotification(1, "Unlocked", "The next riddle waits", 12, 34);
			shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1).contentIntent.send();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Reset in finally so the shared PlayingManager singleton carries no game into later
			// tests, even if the tap throws.
			PlayingManager.getInstance().playedCircuit = null;
			PlayingManager.getInstance().engineActivity = null;
		}
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(EngineActivity.class.getName(), opened.getComponent().getClassName());
		// read so by BagFragment
		assertEquals(34, opened.getIntExtra("object_id", -1));
	}

	/** The app's started activities; a phone stops the covered and finished ones as it goes. */
	private final List<Activity> started = new ArrayList<Activity>();

	/** Starts the app and plays circuit 530 (riddle 2 opens once the answer to riddle 1 is sent). */
	private EngineActivity playCurfew() throws Exception {
		ShadowAlarmManager.setCanScheduleExactAlarms(true);
		// a new process: no game from an earlier test
		PlayingManager.getInstance().playedCircuit = null;
		// Adds each activity on start and removes it on stop, so started holds exactly the
		// activities currently started.
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityStarted(Activity a) { started.add(a); }
			public void onActivityStopped(Activity a) { started.remove(a); }
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		// Player.play starts the app and plays the circuit named curfew, returning its
		// EngineActivity.
		return Player.play("curfew");
	}

	/** The Home button: every started activity stops, the game's last. */
	private void home() {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// Iterates a copy because each stop calls onActivityStopped, which removes that activity
		// from started during the loop.
		for (Activity a : new ArrayList<Activity>(started)) {
			instrumentation.callActivityOnPause(a);
			instrumentation.callActivityOnStop(a);
		}
	}

	private String[] texts(Notification shown) {
		return new String[] { shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString(), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString() };
	}

	@Test
	public void thePortalAsksForNotifications() throws Exception {
		Activity portal = Player.start();
		// The portal's shadow keeps its last permission request, which must include
		// POST_NOTIFICATIONS.
		assertTrue(Arrays.asList(shadowOf(portal).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.POST_NOTIFICATIONS));
	}

	@Test
	public void gameLeftMidwayRemindsThePlayerAndTheTapOpensIt() throws Exception {
		playCurfew();
		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		long now = Calendar.getInstance().getTimeInMillis();
		// Leaving the game midway must schedule the reminder LOCAL_PUSH_DELAY seconds ahead,
		// checked with the same 5 s slack as before.
		home();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AppManager.LOCAL_PUSH_DELAY * 1000L, alarm.triggerAtTime - now, 5000);

		shadowOf(alarms).fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals(Arrays.asList(Settings.getString("jdp_DefaultLocalPushTitle"), Settings.getString("jdp_DefaultLocalPushBody")), Arrays.asList(texts(shown)));

		shown.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		// the game of circuit 530 is played: its engine
		Activity opened = Player.follow(shadowOf(app).getNextStartedActivity(), null);
		assertTrue(opened instanceof EngineActivity);
		assertFalse(opened.isFinishing());
	}

	@Test
	public void comingBackBeforeTheReminderCancelsIt() throws Exception {
		EngineActivity engine = playCurfew();
		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		home();
		// Home leaves exactly one alarm, the reminder; restarting and starting the engine again
		// must cancel it.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		ShadowInstrumentation.getInstrumentation().callActivityOnRestart(engine);
		ShadowInstrumentation.getInstrumentation().callActivityOnStart(engine);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void delayedRiddleOpenedInTheBackgroundShowsTheUnlockNotification() throws Exception {
		playCurfew();
		Circuit circuit = PlayingManager.getInstance().playedCircuit;
		CircuitRiddle belfry = circuit.riddles.get(1);
		// Answers riddle 1 with bell through its dialog. Until that answer is handled, riddle 2,
		// belfry, stays locked and the need-to-complete flag stays set.
		circuit.riddles.get(0).answers.get(0).controller.answerButtonClicked();
		AnswerFixture.type("bell");
		AnswerFixture.click(AnswerFixture.dialog(), AlertDialog.BUTTON_POSITIVE);
		// away before the answer is sent (half a second after it)
		home();
		assertTrue(belfry.controller.isLocked());
		assertTrue(Settings.getInstance().getPlayerNeedCompleteRiddle());

		// the unlock notification, at once, beside the reminder
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// Two alarms means the reminder from home() plus the unlock notification; by then riddle 2
		// must be unlocked and the flag cleared.
		waitFor(() -> alarms.getScheduledAlarms().size() == 2, Duration.ZERO);
		assertFalse(belfry.controller.isLocked());
		assertFalse(Settings.getInstance().getPlayerNeedCompleteRiddle());
		ShadowAlarmManager.ScheduledAlarm unlock = alarms.peekNextScheduledAlarm();
		// The unlock alarm is due no later than now, so the notification shows at once.
		assertTrue(unlock.triggerAtTime <= System.currentTimeMillis());
		alarms.fireAlarm(unlock);
		shadowOf(Looper.getMainLooper()).idle();
		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals(Arrays.asList(Settings.getString("jdp_DefaultLocalPushTitle"), Settings.getString("jdp_DefaultUnlockDelayLocalPushBody")), Arrays.asList(texts(shown)));
		// Once the unlock alarm has fired, only the reminder is left.
		assertEquals(1, alarms.getScheduledAlarms().size());
	}
}
