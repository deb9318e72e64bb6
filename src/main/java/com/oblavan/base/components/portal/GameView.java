/*
 * Shows one circuit as a scrollable page with its title, HTML description, icon and header image,
 * an action button, and drawer menu entries to restart, update or delete it. The constructor wraps
 * the circuit in a CircuitActions and may ask the web service for an update check and fresher
 * short info. It then calls Inflate before updateUI, because updateUI writes into the views that
 * Inflate looks up. When short info arrives, circuitShortInfoResult replaces actions.circuit and
 * redraws. A global layout listener, registered only while the page is attached, sizes the header
 * to its image's aspect ratio and the background scroll to the content. Subclasses swap the layout
 * and add views by overriding getLayoutIdStr, Inflate and updateUI.
 */
package com.oblavan.base.components.portal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.AppManager;
import com.oblavan.base.FlipperActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PopupManager;
import com.oblavan.base.Settings;
import com.oblavan.base.SideMenuTabActivity;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.gamelogic.CircuitActions;
import com.oblavan.base.network.CircuitDownloader;
import com.oblavan.base.network.SearchDownloader;
import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.furetutils.MeasureUtils;
import com.oblavan.furetutils.components.BackgroundScrollView;
import com.oblavan.furetutils.components.ImageAndLegendView;
import com.oblavan.utils.JDPEventLogger;

import java.util.ArrayList;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public class GameView extends LinearLayout implements WebSerivceManager.CircuitShortInfoResult
{
	/**
	 * Set only when the context is a FlipperActivity and null otherwise; delete checks it to
	 * choose how to leave the page.
	 */
	FlipperActivity activity;
	

	TextView description;
	TextView title;
	FetchableImageView header;
	FetchableImageView icon;
	ImageAndLegendView viewOnMapButton;
	ImageAndLegendView actionButton;
	ViewGroup contentContainer;
	ViewGroup content;

    CircuitActions actions;
    
    protected SearchDownloader searchDownloader;
    protected BagObject linkingBagObject;
    protected int fromPlayerId;
    protected int objectId;
    /**
     * The constructor sets this to false. When it is true, tapping the action on an owned,
     * downloaded circuit asks whether to play or update instead of playing at once.
     */
    protected boolean playOrUpdate;
    /**
     * A positive value makes isInterruptedCircuitDescription return true.
     */
    protected int fromCircuitLinkId;
    /**
     * When non-empty, a tap on the action button records this id against the circuit in the played
     * circuit's join map before acting.
     */
    protected String joinId;
        
    /**
     * Created in Inflate and inserted at index 0 of contentContainer, so it is drawn before the
     * other children; the layout listener sets its height.
     */
    BackgroundScrollView bgScroll = null;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
  	
	
	/**
	 * linkingBagObject is assigned before Inflate runs because Inflate reads it to configure the
	 * map button.
	 */
	public GameView(Context context, CircuitShort circuit, boolean inPortal, int objectId, int fromPlayerId, BagObject linkingBagObject, boolean shortInfoRefresh, String joinId, int fromCircuitLinkId ) 
	{ 
		super(context);
		
		this.joinId = joinId;
		this.fromCircuitLinkId = fromCircuitLinkId;
		this.linkingBagObject = linkingBagObject;
		
		playOrUpdate = false;
		this.fromPlayerId = fromPlayerId;
		this.objectId = objectId;
		
		if( FlipperActivity.class.isAssignableFrom(context.getClass() ))
		{
			activity = (FlipperActivity)context;
		}
		
		// From here on the circuit is read through actions.circuit, which circuitShortInfoResult
		// may replace later.
		actions = new CircuitActions( circuit, objectId, fromPlayerId );
		
		if(actions.circuit != null) {
			// The update check runs only for a circuit that is owned, downloaded and loads from
			// settings. It passes a null callback, so no result comes back to this view.
			if(Settings.getInstance().isCircuitOwnedAndDownloaded( actions.circuit.ID )) {
				Circuit loadedCircuit = Settings.getInstance().loadCircuit( actions.circuit.ID );
				if(loadedCircuit != null)
					WebSerivceManager.getInstance().circuitCheckUpdate(loadedCircuit, null);
			}
			// The answer arrives through circuitShortInfoResult below.
			if(shortInfoRefresh)
				WebSerivceManager.getInstance().circuitGetShortInfo( actions.circuit.ID, this);		
		}

		
		// Inflate must come first, since updateUI fills the views it finds.
		Inflate();	

		updateUI();
				
	}
	
	/**
	 * Returns an empty list for a circuit that is not owned. Restart and delete also need the
	 * circuit downloaded, and each entry is gated by its AppManager flag. Every entry opens a
	 * confirmation dialog rather than acting at once.
	 */
	public ArrayList<SideMenuTabActivity.DrawerMenuItem> getMenuItems()
	{
		ArrayList<SideMenuTabActivity.DrawerMenuItem> menuItems = new ArrayList<SideMenuTabActivity.DrawerMenuItem>();
	
		if( Settings.getInstance().isCircuitOwned( actions.circuit.ID ))
		{
			if( Settings.getInstance().isCircuitOwnedAndDownloaded( actions.circuit.ID ) && AppManager.SHOW_PORTAL_MENU_RESTART)	
				menuItems.add( new SideMenuTabActivity.DrawerMenuItem("jdp_optionrestart", Settings.getString("jdp_Restart"), AppManager.OPTIONS_ITEM_HEIGHT, new SideMenuTabActivity.DrawerAction()
				{
					public void perform()
					{
						restartDialog();
					}
				}));
			
			if( AppManager.SHOW_PORTAL_MENU_UPDATE)
				menuItems.add( new SideMenuTabActivity.DrawerMenuItem("jdp_optionupdate", Settings.getString("jdp_Update"), AppManager.OPTIONS_ITEM_HEIGHT, new SideMenuTabActivity.DrawerAction()
				{
					public void perform()
					{
						updateDialog();
					}
				}));
	
			// Delete is also withheld when this circuit is the app's single game.
			if( Settings.getInstance().isCircuitOwnedAndDownloaded( actions.circuit.ID ) && AppManager.SHOW_PORTAL_MENU_DELETE && AppManager.getInstance().getSingleGameID(false) != actions.circuit.ID )
				menuItems.add( new SideMenuTabActivity.DrawerMenuItem("jdp_optiondelete", Settings.getString("jdp_Delete"), AppManager.OPTIONS_ITEM_HEIGHT, new SideMenuTabActivity.DrawerAction()
				{
					public void perform()
					{
						deleteDialog();
					}
				}));
		}
	
		return menuItems;
	}
	
	
	/**
	 * Loads the full circuit to read its controller's updateAvailable. If an update exists and the
	 * prompt has not yet been shown for this ID, it asks the user to play or update. In every
	 * other case, including a circuit that fails to load, it plays directly.
	 */
	protected void play() {
		
		Circuit c = null;
		if(actions.circuit != null)
			c = Settings.getInstance().loadCircuit( actions.circuit.ID );
		
		if(c != null && c.controller.updateAvailable > 0 && !Settings.getInstance().isCircuitUpdateAlreadyShown(c.ID)){
			// The prompt is marked shown before it appears, so it comes up at most once per
			// circuit. Dismissing it without a button leaves the circuit neither played nor
			// updated.
			Settings.getInstance().circuitUpdateShown(c.ID);

			AlertDialog.Builder alert = new AlertDialog.Builder(Settings.getInstance().topActivity());
			alert.setTitle("");
			alert.setMessage(Settings.getString("jdp_CircuitPlayUpdateAvailable"));
			alert.setNegativeButton(Settings.getString("jdp_Play"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					JDPEventLogger.getInstance().addEvent("Update refused, when play");
					dialog.cancel();
					playCircuit();
				}
			});
			alert.setPositiveButton(Settings.getString("jdp_Update"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					JDPEventLogger.getInstance().addEvent("Update accepted, when play");
					dialog.cancel();
					update();
				}
			});
			alert.show();
			
		}
		else{
			playCircuit();
		}
		
	}
	
	

	protected void playCircuit(){
		
		actions.actionPlay();
	}
	
	protected void download(){
		
		actions.actionDownload();
	}
	
	public void restartDialog()
	{
		PopupManager.getInstance().showRestartWarning( Settings.getInstance().topActivity(), null, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				restart();
			}
		});
	}
	
	protected void restart() {
		
		actions.actionRestart();

	}
	
	/**
	 * When AppManager.KEEP_PROGRESS_CHECK_WHEN_UPDATE_CIRCUIT is set, the warning is skipped and
	 * the update starts at once.
	 */
	public void updateDialog()
	{
		if( !AppManager.KEEP_PROGRESS_CHECK_WHEN_UPDATE_CIRCUIT )
			PopupManager.getInstance().showUpdateWarning( Settings.getInstance().topActivity(), null, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					update();
				}
			});
		else
			update();
	}
	
	/**
	 * Updating is done by downloading the circuit again through actionDownload.
	 */
	protected void update() {
		
		download();
		
	}
	
	public void deleteDialog()
	{
		PopupManager.getInstance().showDeleteWaning( Settings.getInstance().topActivity(), null, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				delete();
			}
		});
	}
	
	/**
	 * Removes the circuit from settings and then leaves the page. With a FlipperActivity it
	 * broadcasts LIBRARY_CHANGED and pops. Without one, it pops the engine's current flipper
	 * fragment if the engine activity exists and fires OBJECT_CHANGED.
	 */
	protected void delete() {
		
		JDPEventLogger.getInstance().addEvent("Ask for circuit "+actions.circuit.ID+"deletion");
		
		Settings.getInstance().deleteCircuit( actions.circuit.ID );
		
		// ----- aller a la liste ----- //
		
		Intent browser = new Intent();
		browser.setAction( "com.oblavan.base.LIBRARY_CHANGED");
		
		if( activity != null) {

			activity.sendBroadcast(browser);
			activity.pop(true);
		}
		else
		{
			if( PlayingManager.getInstance().engineActivity != null)
				PlayingManager.getInstance().engineActivity.getCurrentlyShownFlipperFragment().pop(true);
			
			ActivityReceiver.fireEvent("com.oblavan.base.OBJECT_CHANGED");
		}
		
	}
	
	/**
	 * Returns false and clears the image for an empty filename. Otherwise it uses the locally
	 * stored drawable for an owned, downloaded circuit, or fetches the server base URL plus "/"
	 * plus the filename, and returns true. For example, "h.png" on a circuit not downloaded loads
	 * serverBaseUrlString + "/h.png".
	 */
	protected boolean fetchImageView(FetchableImageView fetchableImageView, String filename){
					
		if( !filename.equals(""))
		{
			boolean isOwnAndDownloaded = Settings.getInstance().isCircuitOwnedAndDownloaded( actions.circuit.ID );
			
			if( isOwnAndDownloaded )
			{
				fetchableImageView.setImageDrawable( Settings.getInstance().getCircuitDrawable(actions.circuit, filename) ); 
			}
			else{
				fetchableImageView.setImage( CircuitDownloader.serverBaseUrlString + "/" + filename, null);
			}
			return true;
		}
		else
			fetchableImageView.setImageDrawable( null ); // clear any previously shown image
		return false;
	}
	
	
	/**
	 * Runs from the constructor and again when short info arrives, so every view is rewritten from
	 * actions.circuit each time.
	 */
	public void updateUI(){

		
		title.setText(actions.circuit.title);
		// HTML parsing collapses plain newlines, so each one becomes <br> first; "a\nb" shows as
		// two lines.
		description.setText(Html.fromHtml(actions.circuit.description.replace("\n", "<br>")));
		// Makes the links in the parsed HTML open when tapped.
		BetterLinkMovementMethod.linkifyHtml(description);
		
		fetchImageView(icon, actions.circuit.icon);
		boolean headerDisplayed = fetchImageView(header, actions.circuit.headerImage);
		// The header is hidden when the circuit names no header image, which is when
		// fetchImageView returns false.
		header.setVisibility( headerDisplayed ? VISIBLE : GONE );
		// The action text may differ once newer circuit info has arrived.
		if( actionButton != null)
			actionButton.setLegendText( actions.getActionText() );
	}
	
	protected void clickOwnedAndDownloadedcircuit()
	{
		if( playOrUpdate)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
			alert.setMessage(Settings.getString("jdp_CircuitLinkPlayOrUpdate"));
			alert.setNegativeButton(Settings.getString("jdp_Play"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					play();
				}
			});
			alert.setPositiveButton(Settings.getString("jdp_Update"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					update();
				}
			});
			alert.show();
		}
		else
		{
			play();
		}

	}
	
	/**
	 * Subclasses return another layout name; Settings.getLayoutId resolves it.
	 */
	protected String getLayoutIdStr(){
		return "jdp_game";
	}
	
	/**
	 * Inflates the layout into this view, looks up its children by resource name, and wires the
	 * map button, the action button and the background scroll. It builds the layout listener here,
	 * so it must have run before the view is attached to a window.
	 */
	public void Inflate()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(Settings.getLayoutId( getLayoutIdStr()), this);
		
		description = (TextView)findViewById(Settings.getResourceId("jdp_description"));
		description.setClickable(true);
		title = (TextView)findViewById(Settings.getResourceId("jdp_title"));
		icon = (FetchableImageView)findViewById(Settings.getResourceId("jdp_icon"));
		header = (FetchableImageView)findViewById(Settings.getResourceId("jdp_header"));
		viewOnMapButton = (ImageAndLegendView)findViewById(Settings.getResourceId("jdp_viewonmap"));
		actionButton = (ImageAndLegendView)findViewById(Settings.getResourceId("jdp_action"));
		contentContainer = (ViewGroup)findViewById(Settings.getResourceId("jdp_content_container"));
		content = (ViewGroup)findViewById(Settings.getResourceId("jdp_content"));
				
		int gameMargin = MeasureUtils.dipToPixel(AppManager.GAME_PAGE_MARGIN);
		content.setPadding(gameMargin, gameMargin, gameMargin, gameMargin);
		

		// The map button shows only for a linking bag object whose controller reports map
		// annotations. A tap highlights that object in the played circuit and opens the map.
		if(linkingBagObject != null){
			if( linkingBagObject.controller.isMapAnnotated()){
				viewOnMapButton.setImageDrawable( Settings.getDrawable("jdp_circuitmapbutton"));
				viewOnMapButton.setLegendText( Settings.getString("jdp_Localize"));
				viewOnMapButton.setOnClickListener( new View.OnClickListener() {
			
					public void onClick(View view) {
						
						PlayingManager.getInstance().playedCircuit.controller.highlightAnnotations(linkingBagObject, null);
						PlayingManager.getInstance().engineActivity.showMap (true, true);
					}
				} );
			}
			else
				viewOnMapButton.setVisibility( GONE );
		}
		else
			viewOnMapButton.setVisibility( GONE );
		
		
		
		actionButton.setImageDrawable( actions.getActionDrawable(false));
		actionButton.setLegendText( actions.getActionText() );

		
		// The join id is recorded before acting. An owned, downloaded circuit then goes through
		// clickOwnedAndDownloadedcircuit, and any other circuit gets actions.defaultAction.
		actionButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View view) {
				
				// GameViewActivity and GameViewF2 pass an empty joinId, so nothing is recorded for
				// their pages.
				if( joinId != null && joinId.length() > 0 && PlayingManager.getInstance().playedCircuit != null && actions != null && actions.circuit != null)
				{
					PlayingManager.getInstance().playedCircuit.controller.circuitJoinIds.put(joinId, actions.circuit.ID);
					PlayingManager.getInstance().savePlayedCircuitProgress();
				}
				
				if( Settings.getInstance().isCircuitOwnedAndDownloaded(actions.circuit.ID) )
					clickOwnedAndDownloadedcircuit();
				else
					actions.defaultAction();
				
			}
		});
		

		bgScroll = new BackgroundScrollView(getContext(), Settings.getDrawable("jdp_bgscrolltop"), Settings.getDrawable("jdp_bgscrollmiddle"), Settings.getDrawable("jdp_bgscrollbottom"));
		contentContainer.addView(bgScroll, 0);
		
		// This listener runs on every layout pass while the page is in a window (added and removed
		// by onAttachedToWindow and onDetachedFromWindow). Its sizes depend only on the drawable
		// and the measured widths and heights; a size is set only when it changes, since setting
		// layout params asks for another layout pass.
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				
				
				if( header.getDrawable() != null)
				{
					int imgHeight = header.getDrawable().getIntrinsicHeight();
					int imgWidth = header.getDrawable().getIntrinsicWidth();
					int viewWidth = header.getMeasuredWidth();
	
					ViewGroup.LayoutParams params = header.getLayoutParams();
					// Scales the header to the view's width while keeping the image's proportions.
					// A 1080 px wide view with a 600x300 image gives 1080 * 300 / 600 = 540. The
					// float cast keeps the division from truncating early.
					int targetHeight = (int)((float)viewWidth * imgHeight / imgWidth);
					
					if (params.height != targetHeight) {
						params.height = targetHeight;
						header.setLayoutParams(params);
					}
				}
				
				int contentMeasuredHeight = content.getMeasuredHeight();
				
				if( bgScroll != null)
				{
					// Passes the content's measured height plus a 50 dp margin as the minimum
					// height for the background.
					int bgHeight = bgScroll.getBestHeightForMinHeight(contentMeasuredHeight+MeasureUtils.dipToPixel(50), -1 );
					ViewGroup.LayoutParams params = bgScroll.getLayoutParams();
					if (params.height != bgHeight) {
						params.height = bgHeight;
						bgScroll.setLayoutParams(params);
					}
				}
					
				
			}
		};
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with the removal in onDetachedFromWindow, so the listener is registered only
		// while the page is in a window.
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The window outlives a popped or deleted page, so its listener goes with the page.
		getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		super.onDetachedFromWindow();
	}
	
	public boolean isInterruptedCircuitDescription()
	{
		// Both shown callers pass -1, which gives false.
		return fromCircuitLinkId > 0;
	}

	@Override
	public void circuitShortInfoResult(CircuitShort circuit) {
		if( circuit != null)
		{
			actions.circuit = circuit;
			updateUI();
		}
	}



}
