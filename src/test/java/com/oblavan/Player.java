package com.oblavan;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.oblavan.base.AppManager;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.stubserver.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * A player of the app, for tests and the start command: starts the app from the launcher, lets
 * each activity that the app starts start in turn, and joins a game by its code at the game-server
 * stand-in (the code is one of the keywords of a circuit in stubs/server-data).
 */
public class Player {

	/** How long the app is given after each start (splash timers, first searches). */
	private static final long SETTLE_MS = 500;

	/** Starts the app as the launcher does; the screen reached (for colisee the portal). */
	public static Activity start() throws Exception {
		return follow(launcher(), null);
	}

	/**
	 * The game-server stand-in up, and the app as a new process finds it: no engine of an earlier
	 * test in this JVM is the top activity, and the library is read anew from this test's files.
	 */
	public static void newProcess() throws ReflectiveOperationException {
		GameServer.ensureStarted();
		PlayingManager.getInstance().engineActivity = null;
		Field loaded = Settings.class.getDeclaredField("loaded");
		loaded.setAccessible(true);
		loaded.setBoolean(Settings.getInstance(), false);
	}

	/** The launcher's intent, in a new process. */
	public static Intent launcher() throws ReflectiveOperationException {
		newProcess();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
		if (launcher == null)
			throw new IllegalStateException("The manifest has no launcher activity");
		return launch.setClassName(app, launcher.activityInfo.name);
	}

	/**
	 * Starts the activity of the intent, then each activity the app starts in turn, until it starts
	 * no more; the last one. The names of the activities started go to path, when given.
	 */
	public static Activity follow(Intent next, List<String> path) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity shown = null;
		long splashMs = (long) (AppManager.APP_SPLASHSCREEN_DURATION_SECONDS * 1000);
		for (int started = 0; next != null && started < 10; started++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			shown = Robolectric.buildActivity(cls, next).setup().get();
			if (path != null)
				path.add(cls.getName());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splashMs + SETTLE_MS));
			next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() == null)
				next = null;
		}
		settle();
		return shown;
	}

	/** Lets answers from worker threads (server calls) land on the main looper. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits up to 20 s for the app to start one of its activities; its intent. System screens (the permission request) are passed over. */
	public static Intent nextStarted() throws InterruptedException {
		Intent started = null;
		for (int i = 0; i < 200 && started == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null && started.getComponent() == null)
				started = null;
		}
		assertNotNull("the app starts an activity", started);
		return started;
	}

	/** Waits up to 10 s for the app to show a popup; its message. */
	public static String popup() throws InterruptedException {
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("the app shows a popup", dialog);
		return shadowOf(dialog).getMessage().toString();
	}

	/** Types the code in the portal's join view and taps Join: the game downloads and starts. */
	public static EngineActivity join(Activity portal, String code) throws Exception {
		View root = portal.getWindow().getDecorView();
		((EditText) root.findViewById(Settings.getResourceId("jdp_codefield"))).setText(code);
		((Button) root.findViewById(Settings.getResourceId("jdp_joinbtn"))).performClick();
		return (EngineActivity) follow(nextStarted(), null);
	}

	/** Starts the app and plays the game that the code names. */
	public static EngineActivity play(String code) throws Exception {
		return join(start(), code);
	}
}
