package com.oblavan.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.oblavan.base.components.ReassembledImageFactory;
import com.oblavan.base.components.SplashViewActivity;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.CircuitActions;
import com.oblavan.base.network.CircuitDownloader;
import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.utils.JDPEventLogger;

import java.io.File;

/**
 * What is being played: the circuit (and its short form), the engine and bag activities
 * showing it, and the answer currently being answered in its own activity.
 */
public class PlayingManager {

	private static final PlayingManager INSTANCE = new PlayingManager();

	public Circuit playedCircuit;
	public CircuitShort playedCircuitShort;
	public EngineActivity engineActivity;
	public BagActivity bagActivity;
	public RiddleAnswer currentAnswer;

	private PlayingManager() {}

	public static PlayingManager getInstance()
	{
		return INSTANCE;
	}

	public void savePlayedCircuitProgress()
	{
		if (playedCircuit != null)
			Settings.getInstance().saveCircuitProgress(playedCircuit);
	}

	/**
	 * The player left the answer's activity without answering.
	 */
	public void userQuitAnswer()
	{
		if (currentAnswer != null)
			JDPEventLogger.getInstance().addEvent("Quit answer " + currentAnswer.ID);
		currentAnswer = null;
	}

	public File getFilesDirectory(String file)
	{
		return Settings.getInstance().getFilesDirectory(playedCircuit, file);
	}

	public Drawable getCurrentCircuitDrawable(String file)
	{
		return Settings.getInstance().getCircuitDrawable(playedCircuit, file);
	}

	public Bitmap getCircuitNavBarBackgroundImage()
	{
		return ReassembledImageFactory.getInstance().getNavBarBackgroundImage(playedCircuit);
	}

	/**
	 * Plays the circuit: the saved one, else it is downloaded first. The engine opens on it, after
	 * the circuit's splash when launched from the portal, and its bag shows objectId when > 0.
	 */
	public void launchGame(int circuitId, final int objectId, String session, boolean fromGame, final boolean fromPortal)
	{
		JDPEventLogger.getInstance().addEvent("launchGame " + circuitId);
		Circuit circuit = Settings.getInstance().loadCircuit(circuitId);
		if (circuit == null)
		{
			launchGameFromGame(circuitId, session, false, new CircuitDownloader.ResultCircuit() {
				@Override
				public void resultCircuit(Circuit downloaded) {
					if (downloaded != null)
						startGame(downloaded, objectId, fromPortal);
				}
			});
			return;
		}
		startGame(circuit, objectId, fromPortal);
	}

	private void startGame(Circuit circuit, int objectId, boolean fromPortal)
	{
		if (playedCircuit != null && playedCircuit.ID != circuit.ID)
			savePlayedCircuitProgress();
		playedCircuit = circuit;
		playedCircuitShort = Settings.getInstance().loadCircuitShort(circuit.ID);
		if (playedCircuitShort == null)
			playedCircuitShort = circuit;
		Context context = Settings.getInstance().topActivity();
		Intent intent = new Intent(Settings.getInstance().applicationContext, fromPortal ? SplashViewActivity.class : EngineActivity.class);
		if (context == null)
		{
			context = Settings.getInstance().applicationContext;
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (fromPortal)
			intent.putExtra("gameScreen", true);
		if (objectId > 0)
			intent.putExtra("object_id", objectId);
		context.startActivity(intent);
	}

	/**
	 * Hands the circuit to result: the saved one, else once downloaded (null when that failed). A
	 * paid circuit not owned is bought first instead, as its default action does.
	 */
	public void launchGameFromGame(int circuitId, String session, boolean test, final CircuitDownloader.ResultCircuit result)
	{
		JDPEventLogger.getInstance().addEvent("launchGameFromGame " + circuitId + (session != null ? " session " + session : ""));
		if (Settings.getInstance().isCircuitOwnedAndDownloaded(circuitId))
		{
			Circuit circuit = Settings.getInstance().loadCircuit(circuitId);
			if (circuit != null)
			{
				result.resultCircuit(circuit);
				return;
			}
		}
		final CircuitDownloader downloader = new CircuitDownloader(Settings.getInstance().applicationContext, circuitId, null, test ? 1 : 0, -1);
		if (!Settings.getInstance().isCircuitOwned(circuitId))
		{
			WebSerivceManager.getInstance().circuitGetShortInfo(circuitId, new WebSerivceManager.CircuitShortInfoResult() {
				@Override
				public void circuitShortInfoResult(CircuitShort found) {
					if (found != null && !found.isFree() && ParamsManager.getInstance().IN_APP_PURCHASES())
						new CircuitActions(found, -1, -1).actionBuy();
					else
						downloader.asyncCircuitDownload(Settings.getInstance().topActivity(), 0, result);
				}
			});
			return;
		}
		downloader.asyncCircuitDownload(Settings.getInstance().topActivity(), 0, result);
	}
}
