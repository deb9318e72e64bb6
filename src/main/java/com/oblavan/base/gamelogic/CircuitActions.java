/*
 * Chooses and runs the action for one circuit: play when it is owned and downloaded, buy when
 * in-app purchases are on and it is paid and not owned, and download otherwise. getActionText,
 * getActionDrawable and defaultAction apply these checks in the same order. A successful purchase
 * goes straight to a download. The download finishes in resultCircuit, which broadcasts the
 * library change and usually starts play. The downloading flag is set when a download starts and
 * cleared in that callback.
 */
package com.oblavan.base.gamelogic;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.oblavan.base.ParamsManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PopupManager;
import com.oblavan.base.PurchaseManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.network.CircuitDownloader;
import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.utils.JDPEventLogger;

public class CircuitActions implements CircuitDownloader.ResultCircuit
{
	/**
	 * May be replaced by the downloaded Circuit in resultCircuit, or by fetched short info in
	 * defaultAction.
	 */
	public CircuitShort circuit;
	/**
	 * objectId is passed to launchGame, and fromPlayerId to every CircuitDownloader.
	 */
	int objectId;
	int fromPlayerId;
	
	/**
	 * Set only by actionDownload; actionRestart starts a download without setting it.
	 */
	protected boolean downloading = false;
	
	
	
	public CircuitActions(CircuitShort circuit, int objectId, int playerId)
	{
		super();
		this.circuit = circuit;
		this.fromPlayerId = playerId;
		this.objectId = objectId;
	}

	public String getActionText()
	{
		if(Settings.getInstance().isCircuitOwnedAndDownloaded(circuit.ID))
		{
			return Settings.getString("jdp_Play");
		}
		else if(ParamsManager.getInstance().IN_APP_PURCHASES() && !circuit.isFree() && !Settings.getInstance().isCircuitOwned(circuit.ID))
		{
			return circuit.price;
		}
		else
		{
			String s = Settings.getString("jdp_Download");
			if(circuit.downloadSize > 0)
			{
				// Integer division truncates: 5000000 bytes give 4 MB, and 300000 bytes give 0,
				// which is raised to 1. When the size is 0 or less, no size is shown at all.
				int sizeMB = circuit.downloadSize / 1048576;
				if(sizeMB < 1) sizeMB = 1;
				s += " (" + sizeMB + "MB)";
			}
			return s;
		}
	}
	
	/**
	 * Uses the same three branches as getActionText; isList picks the list-cell drawable over the
	 * circuit-page drawable.
	 */
	public Drawable getActionDrawable(boolean isList)
	{
		if(Settings.getInstance().isCircuitOwnedAndDownloaded(circuit.ID))
		{
			if(isList)
				return Settings.getDrawable("jdp_cellplaybutton");
			else
				return Settings.getDrawable("jdp_circuitplaybutton");
		}
		else if(ParamsManager.getInstance().IN_APP_PURCHASES() && !circuit.isFree() && !Settings.getInstance().isCircuitOwned(circuit.ID))
		{
			if(isList)
				return Settings.getDrawable("jdp_cellbuybutton");
			else
				return Settings.getDrawable("jdp_circuitbuybutton");
		}
		else
		{
			if(isList)
				return Settings.getDrawable("jdp_celldownloadbutton");
			else
				return Settings.getDrawable("jdp_circuitdownloadbutton");
		}
	}
	
	public void actionBuy()
	{
		// On success the download starts at once. On failure the error is shown in a popup posted
		// to the top activity's UI thread.
		com.oblavan.base.PurchaseManager.getInstance().purchase(Settings.getInstance().topActivity(), circuit.inAppPurchase, new PurchaseManager.PurchaseManagerListener()
		{

			public void purchaseOver(boolean success, String error)
			{
				if(success == true)
				{
					actionDownload();
				}
				else
				{
					// Copied into a final local so that the anonymous Runnable can capture it.
					final String error2 = error;
					Settings.getInstance().topActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							final String texteError = String.format(Settings.getString("jdp_BuyProblem"), error2);
							PopupManager.getInstance().info(Settings.getInstance().topActivity(), null, texteError, null);
						}
					});
				}
			}
			
		});
	}
	
	public void actionPlay()
	{
		JDPEventLogger.getInstance().addEvent("Launch game : " + circuit.ID);
		PlayingManager.getInstance().launchGame(circuit.ID, objectId, null, false, true);
	}
	
	/**
	 * Uses the same downloader and callback as actionDownload but passes 2 instead of 1, and
	 * leaves downloading unchanged.
	 */
	public void actionRestart()
	{
		JDPEventLogger.getInstance().addEvent("Restart download : " + circuit.ID);
		
		CircuitDownloader circuitDownloader = new CircuitDownloader(Settings.getInstance().applicationContext, circuit.ID, null, circuit.test, fromPlayerId);
		circuitDownloader.asyncCircuitDownload(Settings.getInstance().topActivity(), 2, this);
	}
	
	public boolean isDownloading()
	{
		return downloading;
	}
	
	public void actionDownload()
	{
		downloading = true;
		
		JDPEventLogger.getInstance().addEvent("Download game : " + circuit.ID);
		
		CircuitDownloader circuitDownloader = new CircuitDownloader(Settings.getInstance().applicationContext, circuit.ID, null, circuit.test, fromPlayerId);
		circuitDownloader.asyncCircuitDownload(Settings.getInstance().topActivity(), 1, this);
	}

	/**
	 * A null result means the download failed. downloading is cleared in both cases.
	 */
	@Override
	public void resultCircuit(Circuit circuit_)
	{
		downloading = false;
		if(circuit_ != null)
		{
			// Replaces the short entry with the full downloaded circuit, so later checks and play
			// use it.
			circuit = circuit_;
			
			Intent intent = new Intent();
		    intent.setAction("com.oblavan.base.LIBRARY_CHANGED");
		    Settings.getInstance().topActivity().sendBroadcast(intent);
			
		    // Play is skipped only when the top activity is the portal activity, it was launched
		    // with an intent URI, and checkIntentUriData() returns true; every other case plays at
		    // once.
		    if(Settings.getInstance().portalActivity == null || Settings.getInstance().topActivity() != Settings.getInstance().portalActivity || !Settings.getInstance().portalActivity.isLaunchedWithIntentUri() || !Settings.getInstance().portalActivity.checkIntentUriData())
			{
		    	this.actionPlay();
			}
		}
		else
		{
			// After a failure, a portal activity that reports itself as not showable is closed.
			if(Settings.getInstance().portalActivity != null && !Settings.getInstance().portalActivity.isShowable())
			{
				Settings.getInstance().portalActivity.finish();
			}
		}
	}
	
	/**
	 * Target of every click listener. Owned and downloaded plays. Untitled and unowned looks up
	 * the entry. Paid and unowned with purchases enabled buys. Anything else downloads.
	 */
	public void defaultAction()
	{
		if(Settings.getInstance().isCircuitOwnedAndDownloaded(circuit.ID))
		{
			actionPlay();
		}
		else if(circuit.title.length() == 0 && !Settings.getInstance().isCircuitOwned(circuit.ID))
		{
			// A circuit named by its number alone (a link, a notification) is acted on with its
			// real entry, which tells whether it is paid; a found entry has a title. With none, the
			// download is tried, which tells what went wrong.
			WebSerivceManager.getInstance().circuitGetShortInfo(circuit.ID, new WebSerivceManager.CircuitShortInfoResult()
			{
				public void circuitShortInfoResult(CircuitShort found)
				{
					if(found != null && found.title.length() > 0)
					{
						circuit = found;
						// The replacement has a non-empty title, so this second call can never
						// take the lookup branch again, and at most one lookup happens per click.
						defaultAction();
					}
					else
					{
						actionDownload();
					}
				}
			});
		}
		else if(!circuit.isFree() && !Settings.getInstance().isCircuitOwned(circuit.ID) && ParamsManager.getInstance().IN_APP_PURCHASES())
		{
	    	actionBuy();
		}
		else
		{
			actionDownload();
		}
	}
	
	/**
	 * Each call returns a new listener bound to this instance, so it acts on whatever circuit this
	 * instance holds at click time.
	 */
	public View.OnClickListener getActionClickListener()
	{
		return new View.OnClickListener()
	    {
	        public void onClick(View v)
	        {
	        	defaultAction();
	        }
	    };
	}
}
