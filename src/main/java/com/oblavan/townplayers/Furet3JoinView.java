package com.oblavan.townplayers;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavan.base.AppManager;
import com.oblavan.base.EngineFlipperFragment;
import com.oblavan.base.JDPActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PopupManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.portal.GameView;
import com.oblavan.base.components.portal.GamesView;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.gamelogic.CircuitActions;
import com.oblavan.base.network.CircuitSearchable;
import com.oblavan.base.network.SearchDownloader;
import com.oblavan.utils.JDPEventLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Joining a Furet3 session: the player types the session's code and the game it names is
 * searched on the portal ("!" + code). No code: the player is asked for one. Unknown code or no
 * server: the app says so. The game found opens on its page when the engine's flipper holds this
 * view (the join code then goes with it), else its default action runs (download, then play).
 * With showSessions, the player's sessions (the library's circuits, or the list given) are listed
 * under the code field; a session tapped opens its page.
 */
public class Furet3JoinView extends LinearLayout implements CircuitSearchable {

	protected EditText codeField;
	protected Button joinButton;
	protected GamesView sessionsView;
	protected SearchDownloader searchDownloader = new SearchDownloader();
	protected BagObject linkingBagObject;
	protected int objectId, fromPlayerId, fromCircuitLinkId;
	protected String pendingCode = null;

	public Furet3JoinView(Context context, ArrayList<CircuitShort> sessions, boolean showSessions, BagObject linkingBagObject,
			boolean autoJoin, int objectId, int fromPlayerId, int fromCircuitLinkId, String joinCode) {
		super(context);
		setOrientation(VERTICAL);
		this.linkingBagObject = linkingBagObject;
		this.objectId = objectId;
		this.fromPlayerId = fromPlayerId;
		this.fromCircuitLinkId = fromCircuitLinkId;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(Settings.getLayoutId(showSessions ? "jdp_f3_joinv2" : "jdp_f3_join"), this);
		setBackgroundColor(Settings.getBackgroundColor(null));

		ImageView header = (ImageView) findViewById(Settings.getResourceId("jdp_join_header"));
		header.setImageDrawable(Settings.getDrawable("jdp_joinf3header"));
		((TextView) findViewById(Settings.getResourceId("jdp_jointoptext"))).setText(Settings.getString("jdp_JoinDescription"));

		codeField = (EditText) findViewById(Settings.getResourceId("jdp_codefield"));
		codeField.setHint(Settings.getString("jdp_JoinSessionId"));
		if (joinCode != null)
			codeField.setText(joinCode);
		codeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
					join();
					return true;
				}
				return false;
			}
		});

		joinButton = (Button) findViewById(Settings.getResourceId("jdp_joinbtn"));
		joinButton.setText(Settings.getString("jdp_JoinSessionButton"));
		joinButton.setVisibility(AppManager.FURET3_SHOW_JOIN_BUTTON ? VISIBLE : GONE);
		joinButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				join();
			}
		});

		if (showSessions) {
			((TextView) findViewById(Settings.getResourceId("jdp_joinbottomtext"))).setText(Settings.getString("jdp_JoinList"));
			ViewGroup container = (ViewGroup) findViewById(Settings.getResourceId("jdp_gameslistoverview"));
			sessionsView = new GamesView(context, sessions != null ? sessions : Settings.getInstance().getLibraryShortCircuitsReverse(),
					false, false, "", false, fromCircuitLinkId, objectId, fromPlayerId);
			sessionsView.setClickable(true);
			container.addView(sessionsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		if (autoJoin && joinCode != null && joinCode.length() > 0)
			join();
	}

	/**
	 * The library changed: the sessions shown are read again (as the list's one section, so that
	 * no session left empties it).
	 */
	public void updateSessions() {
		if (sessionsView != null)
			sessionsView.updateGames(Arrays.<List<CircuitShort>>asList(Settings.getInstance().getLibraryShortCircuitsReverse()));
	}

	protected void join() {
		String code = codeField.getText().toString().trim();
		InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(codeField.getWindowToken(), 0);
		if (code.length() == 0) {
			PopupManager.getInstance().info(getContext(), Settings.getString("jdp_TabJoin"), Settings.getString("jdp_JoinSessionId"), null);
			return;
		}
		JDPEventLogger.getInstance().addEvent("Join session " + code);
		pendingCode = code;
		joinButton.setEnabled(false);
		searchDownloader.searchOnThread("!" + code, false, this);
	}

	@Override
	public void setSearchResult(ArrayList<CircuitShort> searchResult) {
		joinButton.setEnabled(true);
		String code = pendingCode;
		pendingCode = null;
		if (searchResult == null) {
			PopupManager.getInstance().info(getContext(), Settings.getString("jdp_Oops"), Settings.getString("jdp_CantReachServer"), null);
		} else if (searchResult.size() == 0) {
			PopupManager.getInstance().info(getContext(), Settings.getString("jdp_Oops"), Settings.getString("jdp_NoResults"), null);
		} else {
			CircuitShort circuit = searchResult.get(0);
			JDPEventLogger.getInstance().addEvent("Session " + code + " is circuit " + circuit.ID);
			if (getContext() instanceof JDPActivity) {
				EngineFlipperFragment flipper = ((JDPActivity) getContext()).getEngineFlipperFragment();
				if (flipper != null) {
					flipper.push(gameView(circuit, code), true);
					return;
				}
			}
			// No page to open here: the join code is kept for the played circuit, then the game is
			// downloaded or played.
			if (PlayingManager.getInstance().playedCircuit != null) {
				PlayingManager.getInstance().playedCircuit.controller.circuitJoinIds.put(code, circuit.ID);
				PlayingManager.getInstance().savePlayedCircuitProgress();
			}
			new CircuitActions(circuit, objectId, fromPlayerId).defaultAction();
		}
	}

	/**
	 * The game's page, which keeps the join code for the played circuit when its action is
	 * tapped.
	 */
	protected GameView gameView(CircuitShort circuit, String code) {
		return new GameView(getContext(), circuit, circuit.ID == fromCircuitLinkId, objectId, fromPlayerId, linkingBagObject, false, code, fromCircuitLinkId);
	}
}
