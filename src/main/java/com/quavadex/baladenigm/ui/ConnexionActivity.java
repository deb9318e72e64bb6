/*
 * Both ways in send a request to BaladenigmWebServices with this activity as the handler, behind a
 * progress dialog that showWait opens and the answer's hideWait closes. resultGames and resultCode
 * turn a successful answer into ids in pendingGames and hand over to downloadNext. downloadNext
 * takes the ids one at a time, starting the next download from the previous one's callback, so
 * only one download runs at any moment. An error answer leaves the screen open with the message
 * shown; any successful answer ends with finish() once the queue is empty.
 */
package com.quavadex.baladenigm.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblavan.base.JDPActivity;
import com.oblavan.base.Settings;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.network.CircuitDownloader;
import com.oblavan.utils.JDPEventLogger;
import com.quavadex.baladenigm.logic.BaladenigmWebServices;
import com.quavadex.baladenigm.logic.BaladenigmWebServicesHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Quavadex sign-in screen (layout "jdp_bd_connexion"): a login and password that fetch the
 * account's games not yet on the phone, or an unlock code that gives one game. The games found
 * are downloaded one after the other into the library, then the screen closes.
 */
public class ConnexionActivity extends Activity implements BaladenigmWebServicesHandler {

	/**
	 * These views are looked up in onCreate and stay null until it has run.
	 */
	protected EditText inputLogin;
	protected EditText inputPassword;
	protected EditText inputCode;
	protected TextView error;
	/**
	 * Non-null only between showWait and the next answer; hideWait resets it so the second of two
	 * answers finds nothing to dismiss.
	 */
	protected ProgressDialog progDialog;

	/** Games still to download, in the server's order. */
	protected ArrayList<Integer> pendingGames = new ArrayList<Integer>();

	public static void launchFrom(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, ConnexionActivity.class);
		JDPEventLogger.getInstance().addEvent("Start Baladenigm Connexion");
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are resolved by name through Settings, so the layout must hold every
		// jdp_ id used below.
		setContentView(Settings.getLayoutId("jdp_bd_connexion"));

		((TextView) findViewById(Settings.getResourceId("jdp_toptext"))).setText(Settings.getString("jdp_ConnexionLong"));
		((TextView) findViewById(Settings.getResourceId("jdp_labelemail"))).setText(Settings.getString("jdp_Login"));
		((TextView) findViewById(Settings.getResourceId("jdp_labelpassword"))).setText(Settings.getString("jdp_Password"));
		inputLogin = (EditText) findViewById(Settings.getResourceId("jdp_editemail"));
		inputPassword = (EditText) findViewById(Settings.getResourceId("jdp_editpassword"));
		inputCode = (EditText) findViewById(Settings.getResourceId("jdp_codefield"));
		error = (TextView) findViewById(Settings.getResourceId("jdp_error"));
		error.setText("");

		Button btnclose = (Button) findViewById(Settings.getResourceId("jdp_btnclose"));
		btnclose.setText(Settings.getString("jdp_Close"));
		btnclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button btnconnect = (Button) findViewById(Settings.getResourceId("jdp_btnconnect"));
		btnconnect.setText(Settings.getString("jdp_ConnexionShort"));
		btnconnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog goes up before the request, so it is already showing whenever the
				// answer calls hideWait.
				showWait();
				// Login and password are sent exactly as typed, without trimming.
				BaladenigmWebServices.getInstance().connectAndGetGames(inputLogin.getText().toString(), inputPassword.getText().toString(), ConnexionActivity.this);
			}
		});

		Button btncode = (Button) findViewById(Settings.getResourceId("jdp_codebtn"));
		btncode.setText(Settings.getString("jdp_OK"));
		btncode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWait();
				// The code is trimmed, so spaces typed around it make no difference.
				BaladenigmWebServices.getInstance().checkCode(inputCode.getText().toString().trim(), ConnexionActivity.this);
			}
		});

		JDPActivity.activityCreateEndActions(this);
	}

	private void showWait() {
		error.setText("");
		// Indeterminate dialog with an empty title and the localized wait text.
		progDialog = ProgressDialog.show(this, "", Settings.getString("jdp_Wait"), true);
	}

	private void hideWait() {
		// The null check makes hideWait harmless when no dialog is up.
		if (progDialog != null) {
			progDialog.dismiss();
			progDialog = null;
		}
	}

	@Override
	public void resultCode(int baladeId, String err) {
		hideWait();
		// A non-positive id counts as a failure even with no error text: resultCode(0, null) shows
		// jdp_ConnexionError and queues nothing.
		if (err != null || baladeId <= 0) {
			error.setText(err != null ? err : Settings.getString("jdp_ConnexionError"));
			return;
		}
		pendingGames.add(baladeId);
		downloadNext();
	}

	@Override
	public void resultGames(JSONArray games, String err) {
		hideWait();
		// On an error the queue is left as it was and the screen stays open, so the user can try
		// again.
		if (err != null) {
			error.setText(err);
			return;
		}
		for (int i = 0; i < games.length(); i++) {
			JSONObject game = games.optJSONObject(i);
			// An entry may be an object holding balade_id or a bare number; for [{"balade_id":12},
			// 7, {}] this queues 12 then 7, and the empty object gives -1, which is skipped.
			int id = game != null ? game.optInt("balade_id", -1) : games.optInt(i, -1);
			if (id > 0) {
				pendingGames.add(id);
			}
		}
		// Called even when nothing was queued; an empty list then closes the screen at once.
		downloadNext();
	}

	/** Downloads the first pending game, then the next when it is done; closes when none is left. */
	protected void downloadNext() {
		// The screen closes only here, once every queued game has been tried.
		if (pendingGames.isEmpty()) {
			finish();
			return;
		}
		// Taking from index 0 keeps the server's order.
		int id = pendingGames.remove(0);
		// The downloader gets the application context, not this activity.
		CircuitDownloader downloader = new CircuitDownloader(Settings.getInstance().applicationContext, id, null, 0, -1);
		downloader.asyncCircuitDownload(this, 1, new CircuitDownloader.ResultCircuit() {
			@Override
			public void resultCircuit(Circuit circuit) {
				// The library is told to refresh only when a circuit came back; a failed game is
				// skipped and the chain goes on.
				if (circuit != null) {
					Intent intent = new Intent();
					intent.setAction("com.oblavan.base.LIBRARY_CHANGED");
					sendBroadcast(intent);
				}
				// Chaining through the callback starts each download only after the previous one
				// has ended.
				downloadNext();
			}
		});
	}
}
