package com.oblavan;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: runs the application in Robolectric as Android would, with the game-server
 * stand-in up. The Application is created, then the manifest's launcher activity; the main looper
 * is let run (the splash's timer included) and each activity the app starts is started in turn,
 * until the app stops starting new ones. It reports the screen reached: the activity, the texts
 * shown (a dialog's too) and a picture of the screen, target/start-screen.png
 * (report in target/start-screen.txt).
 * Run: main() (e.g. mvn -q test-compile exec:java -Dexec.mainClass=com.oblavan.StartApp
 * -Dexec.classpathScope=test), or as a test: mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartApp {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		List<String> path = new ArrayList<String>();
		Activity shown = Player.follow(Player.launcher(), path);

		View screen = shown.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(screen, texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			texts.add("[dialog]");
			collectTexts(dialog.getWindow().getDecorView(), texts);
		}

		File target = new File(System.getProperty("user.dir"), "target");
		target.mkdirs();
		File png = new File(target, "start-screen.png");
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		StringBuilder report = new StringBuilder();
		report.append("Activities started: ").append(String.join(" -> ", path)).append('\n');
		report.append("Screen reached: ").append(shown.getClass().getName())
				.append(shown.isFinishing() ? " (finishing)" : "").append('\n');
		report.append("Texts shown:\n");
		for (String text : texts)
			report.append("  ").append(text).append('\n');
		report.append("Picture: ").append(png.getPath()).append(" (").append(bitmap.getWidth()).append('x').append(bitmap.getHeight()).append(")\n");
		System.out.print(report);
		PrintWriter writer = new PrintWriter(new File(target, "start-screen.txt"), "UTF-8");
		writer.print(report);
		writer.close();
	}

	/** The texts of the visible views, in drawing order; an empty field shows its hint. */
	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText();
			if (text.length() == 0 && tv.getHint() != null)
				text = "(" + tv.getHint() + ")";
			if (text.length() > 0)
				texts.add((view instanceof EditText ? "field: " : view instanceof android.widget.Button ? "button: " : "") + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collectTexts(group.getChildAt(i), texts);
		}
	}
}
