/*
 * Shows circuits in an expandable list with a library section, filtered locally, and a search
 * section filled by a background SearchDownloader that reports back through setSearchResult. A
 * query from the search bar goes through searchLaunch. That method filters the library when the
 * text is set, answers owned "@ID" lookups from local data, or waits for a location before calling
 * searchAfterWaitingLocation. Every list change goes through updateGames, which rebuilds the
 * adapter from the shared circuits sections and keeps each group's expanded state. Tapping a row
 * either follows a link circuit as a new search, saving the previous query in keyStack for back(),
 * or pushes a detail view onto the hosting flipper.
 */
package com.oblavan.base.components.portal;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavan.base.AppManager;
import com.oblavan.base.EngineFlipperFragment;
import com.oblavan.base.FlipperActivity;
import com.oblavan.base.JDPActivity;
import com.oblavan.base.JDPLocationManager;
import com.oblavan.base.ParamsManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.components.SearchBarView;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.gamelogic.CircuitActions;
import com.oblavan.base.network.CircuitDownloader;
import com.oblavan.base.network.CircuitSearchable;
import com.oblavan.base.network.SearchDownloader;
import com.oblavan.utils.Debug;
import com.oblavan.utils.Misc;
import com.quavadex.baladenigm.ui.ConnexionActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own search-bar delegate, download callback and location listener, so all three feed
 * the same searchLaunch and setSearchResult path.
 */
public class GamesView extends LinearLayout implements ExpandableListView.OnChildClickListener,CircuitSearchable,SearchBarView.SearchBarDelegate,JDPLocationManager.JDPLocationRequestListener
{
	protected SearchBarView searchBar;
	protected ImageView bgImageView;
	protected ExpandableListView listView;
	protected SearchDownloader searchDownloader;

	/**
	 * Query of the latest search; onChildClick saves it on keyStack before following a link, so
	 * back() can return to it.
	 */
	protected String lastSearchQuery="";

	/**
	 * Reruns the newest saved query with the text field set, then pops it; returns false on an
	 * empty stack so the caller handles back itself. Example: library search "" then link A (stack
	 * [""]) then link B (stack ["", "A"]); back reruns "A".
	 */
	public boolean back(){
		if (keyStack.size()>0){
			searchLaunchKeyword(keyStack.get(keyStack.size()-1));
			keyStack.remove(keyStack.size()-1);
			return true;
		}
		else{
			return false;
		}
	}
	/**
	 * Passing setText true makes the search bar text and the library filter follow the keyword
	 * too.
	 */
	protected void searchLaunchKeyword(String keyword){
		this.lastSearchQuery = keyword;
		this.searchLaunch(keyword, true);
	}
	/**
	 * Stack of queries left by following non-push link circuits; the last element is the newest.
	 */
	protected ArrayList<String>keyStack;

	/**
	 * autoStartSearchIfnonEmpty is passed as the setText flag of searchLaunch, so it decides
	 * whether the keyword fills the field and filters the library, not whether the search runs.
	 * With useSearch the initial search runs even for an empty keyword. The three ids are only
	 * kept to pass on to detail and pushed list views.
	 */
	public GamesView(Context context, ArrayList<CircuitShort> initialList, boolean useSearch, boolean showSearchBar,String searchKeyword,boolean autoStartSearchIfnonEmpty,
		int inFromCircuitLinkId, int inObjectId, int inFromPlayerId)
	{		
		super(context);

		fromCircuitLinkId = inFromCircuitLinkId;
		objectId = inObjectId;
		fromPlayerId = inFromPlayerId;
		
		keyStack = new ArrayList<String>();
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root adds the layout's views as children, so the
		// findViewById calls below find them.
		inflater.inflate(Settings.getLayoutId("jdp_games"), this);


		Button connect = (Button)findViewById(Settings.getResourceId("jdp_button_connect"));
		
		// Only the Quavadex app shows the connect button, tinted and wired to the login screen.
		if (AppManager.getInstance().isAppQuavadex()){
			LightingColorFilter lcf = new LightingColorFilter(0xFFAA3388, 0xFFA03080); // multiply then add
			connect.getBackground().setColorFilter(lcf);
			connect.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{	
					ConnexionActivity.launchFrom(Settings.getInstance().portalActivity);
				}
			});

			
		}
		else
		{
			connect.setVisibility(GONE);
		}

		// Stored before any list is built, because it decides whether a library section exists in
		// setSearchResult, filterMyGames and updateGames.
		this.showSearchBar = showSearchBar;
		searchBar = (SearchBarView)findViewById(Settings.getResourceId("jdp_search_bar"));
		// Only views built with useSearch get a downloader for searchAfterWaitingLocation to use.
		if (useSearch)
		{
			if (!showSearchBar)
			{
				searchBar.setVisibility(GONE);
			}
			searchBar.delegate = this;
			searchDownloader = new SearchDownloader();
		}
		else
		{
			searchBar.setVisibility(GONE);
		}

		bgImageView = (ImageView)findViewById(Settings.getResourceId("jdp_gameslistbg"));
		// The background image is optional; without it the image view is hidden.
		Drawable bgImage = Settings.getDrawableOrNull("jdp_portalcircuitsbg");
		if (bgImage!=null){
			bgImageView.setImageDrawable(bgImage);
		}
		else
		{
			bgImageView.setVisibility(GONE);
		}
		
		listView = (ExpandableListView)findViewById(Settings.getResourceId("jdp_gameslistview"));
		listView.setOnChildClickListener(this);
		// Handles group taps itself, expanding with animation or collapsing, and returns true so
		// the list does not toggle the group a second time.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (!parent.isGroupExpanded(groupPosition)){
					parent.expandGroup(groupPosition,true);
				}
				else
				{
					parent.collapseGroup(groupPosition);
				}
				return true;
			}
		});
	
		// A supplied list goes into the search section; otherwise the library section is built,
		// which does nothing when the search bar is hidden.
		if (initialList!=null)
		{
			setSearchResult(initialList);
		}
		else
		{
			this.updateMyGames();
		}

		if (useSearch)
		{
			searchLaunch(searchKeyword, autoStartSearchIfnonEmpty);
		}
	}

	/**
	 * Default form: visible search bar, empty keyword written into the field, and -1 for the three
	 * ids.
	 */
	public GamesView(Context context, ArrayList<CircuitShort> initialList, boolean useSearch)
	{	
		this(context,initialList,useSearch,true, "", true, -1, -1, -1);
	}
	
	
	/**
	 * setSearchResult treats a null list as an unreachable server.
	 */
	public void updateWithData(ArrayList<CircuitShort> searchResult)
	{
		setSearchResult(searchResult);
	}
	
	/**
	 * Typing alone starts nothing; a search waits for searchLaunch.
	 */
	public void searchKeywordChanged(SearchBarView _searchBar)
	{
	}
	public void searchLaunch(SearchBarView _searchBar, boolean fromEnterKey)
	{
		searchLaunchKeyword(_searchBar.getKeyword());
	}
	/**
	 * Reset reruns an empty query, which clears the field and restores the whole library.
	 */
	public void searchLaunchReset(SearchBarView _searchBar)
	{
		searchLaunchKeyword("");		
		
	}

	/**
	 * Kept for searchAfterWaitingLocation, which may run later from a location callback, and read
	 * by setSearchResult to choose follow-up actions.
	 */
	String queryWaitingLocation = null;
	
	public void searchLaunch(String query, boolean setText)
	{
		searchBar.searchStarted();
		if (setText)
		{
			searchBar.setTextField(query);
			filterMyGames(query);
		}

		queryWaitingLocation = query;
		// Every search, a link's or the first one too, is the query back() returns to.
		lastSearchQuery = query;
		int circuitId = -1;
		// Direct id queries: "@ID42" gives substring(3) "42" and "test@ID42" gives substring(7)
		// "42". A non-numeric tail throws and is swallowed, leaving -1, so the normal search runs.
		try{
			if (queryWaitingLocation.startsWith("@ID")){
				circuitId = Integer.parseInt(queryWaitingLocation.substring(3));
			}
			if (queryWaitingLocation.startsWith("test@ID")){
				circuitId = Integer.parseInt(queryWaitingLocation.substring(7));
			}
		} catch (Exception e){}
		
		// An owned, downloaded circuit is answered from local data without a network search;
		// posting it makes setSearchResult run after searchLaunch has returned, as a downloaded
		// result would.
		if (circuitId>0 && Settings.getInstance().isCircuitOwnedAndDownloaded(circuitId)){
			final ArrayList<CircuitShort> singleList = new ArrayList<CircuitShort>(1);
			singleList.add(Settings.getInstance().GetCircuitShort(circuitId));
			this.postDelayed(new Runnable() {
				@Override
				public void run() {
					setSearchResult(singleList);
				}
			}, 1);
			return;
		}
		
		// With a known location the search runs at once. Without one, an empty results section is
		// filled at once and location listening starts; locationReceived or locationDenied then
		// runs the same query again.
		if (JDPLocationManager.getInstance().getCurrentBestLocation() != null)
		{
			searchAfterWaitingLocation();
		}
		else
		{
			if (this.searchResultsCount()==0){
				searchAfterWaitingLocation();
			}
			JDPLocationManager.getInstance().startListening(Settings.getInstance().portalActivity.permissionsManager,this,5, 45, -1);
		}
	}
	
	/**
	 * Stops listening first so later fixes do not trigger more searches, then reruns
	 * queryWaitingLocation.
	 */
	public void locationReceived(Location newLoc)
	{
		JDPLocationManager.getInstance().stopListening(this);
		searchAfterWaitingLocation();
	}

	/**
	 * A refused location still gets a search, just without waiting any longer.
	 */
	public void locationDenied()
	{
		searchAfterWaitingLocation();
	}
	
	public void searchAfterWaitingLocation()
	{		
		searchDownloader.searchOnThread(queryWaitingLocation, true, this);
	}
	
	/**
	 * Ends the search bar's busy state, then puts results in the last section: index 1 when a
	 * library section is shown, index 0 otherwise. An empty result leaves the list unchanged and
	 * shows a toast only while the search bar is visible.
	 */
	public void setSearchResult(ArrayList<CircuitShort> searchResult)
	{
		searchBar.searchCompleted();
		if (searchResult==null)
		{
			Toast.makeText(getContext(), Settings.getString("jdp_CantReachServer"), Toast.LENGTH_SHORT).show();
		}
		else if (searchResult.size()==0)
		{
			if (searchBar.getVisibility() != GONE){
				Toast.makeText(getContext(), Settings.getString("jdp_NoResults"), Toast.LENGTH_SHORT).show();				
			}
		}
		else
		{
			// The first call builds the sections in the order updateGames names them: library if
			// shown, then search.
			List<List<CircuitShort>> lsection = this.circuits;
			if(lsection == null){
				lsection = new ArrayList<List<CircuitShort>>();
				if (this.showSearchBar)
					lsection.add(Settings.getInstance().getLibraryShortCircuitsReverse());
				lsection.add(searchResult);
			}
			else
			{
				if (!this.showSearchBar)
				{
					lsection.set(0, searchResult);				
				}
				else
				{
					lsection.set(1, searchResult);
				}
			}
			updateGames(lsection);
			// no query yet when results are given before any search
			if (queryWaitingLocation != null && queryWaitingLocation.startsWith("!")){
				// A "!" query with exactly one result runs that circuit's default action at once.
				if(searchResult.size()==1){
					CircuitShort circuit = searchResult.get(0);
					CircuitActions action = new CircuitActions(circuit, -1, -1);
					action.defaultAction();
				}
			}
			else if (queryWaitingLocation != null && searchBar.getVisibility() == GONE 
				&& (queryWaitingLocation.startsWith("@ID") 
			||	queryWaitingLocation.startsWith("test@ID"))
			)
			{
				// With the bar hidden, an id lookup that finds one circuit opens its detail view
				// directly, without animation. In the non-isFuret2 branch it first asks the
				// flipper to remove views of this class.
				if(searchResult.size()==1){
					CircuitShort circuit = searchResult.get(0);

					if (AppManager.getInstance().isFuret2()){
						push(new GameViewF2(getContext(), circuit,(circuit.ID==fromCircuitLinkId),fromPlayerId,null),false);
					}
					else
					{
						popSelf();
						push(new GameView(getContext(), circuit,(circuit.ID==fromCircuitLinkId)
							,objectId,fromPlayerId,null,false,"",fromCircuitLinkId),false);						
					}
				}
			}
			
			
		}
	}
	
	/**
	 * Only a JDPActivity host has an engine flipper to remove from; other hosts are left
	 * unchanged.
	 */
	private void popSelf(){
		if (JDPActivity.class.isAssignableFrom(getContext().getClass())){
			EngineFlipperFragment flipper = ((JDPActivity)getContext()).getEngineFlipperFragment();
			if (flipper != null){
				flipper.removeViewInstanceOf(this.getClass());
			}
		}
	}
	
	/**
	 * A FlipperActivity host pushes the view itself, and a JDPActivity host pushes through its
	 * engine flipper fragment, logging when that fragment is null. Any other host context drops
	 * the view.
	 */
	private void push(View v, boolean animation)
	{
		if (FlipperActivity.class.isAssignableFrom(getContext().getClass())){
			((FlipperActivity)getContext()).push(v,animation);
		}
		else
		{
			if (JDPActivity.class.isAssignableFrom(getContext().getClass())){
				EngineFlipperFragment flipper = ((JDPActivity)getContext()).getEngineFlipperFragment();
				if (flipper != null){
					flipper.push(v,animation);
				}
				else
				{
					Log.e("FURET", "getEngineFlipperFragment returns null, can't push view " + v);
				}
			}
		}
	}

	/**
	 * Counts rows in the last section, which is the search section in both layouts; 0 before any
	 * list exists.
	 */
	protected int searchResultsCount(){
		if (circuits != null){
			return circuits.get(circuits.size()-1).size();	
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * An empty query shows the whole library.
	 */
	public void updateMyGames(){
		filterMyGames("");
	}

	/**
	 * Rebuilds only section 0 from the library and returns at once when the search bar is hidden,
	 * since then no library section exists. Example: "red car" splits into "red" and "car", each
	 * normalized by Misc.stringforSearch, and filterCircuitList gets both words.
	 */
	protected void filterMyGames(String query)
	{
		if (!showSearchBar)
			return;
			
		ArrayList<CircuitShort> filteredCircuits = Settings.getInstance().getLibraryShortCircuitsReverse();
		if (query.trim().length()>0){
			String[]bits = query.split(" ");
			for (int i=0;i<bits.length; i++){
				bits[i] = Misc.stringforSearch(bits[i]);
			}
			if (bits.length > 0)
			{
				filteredCircuits = Settings.getInstance().filterCircuitList(filteredCircuits, bits);
			}
		}
		List<List<CircuitShort>> lsection = this.circuits;
		// On the first call an empty search section is added, so index 1 exists for
		// setSearchResult.
		if (lsection == null)
		{
			lsection = new ArrayList<List<CircuitShort>>();
			lsection.add(filteredCircuits);
			lsection.add(new ArrayList<CircuitShort>(0));
		}
		else 
		{
			lsection.set(0, filteredCircuits);
		}
		updateGames(lsection);
	}
	
	/**
	 * Passed unchanged to detail and pushed list views; circuit.ID == fromCircuitLinkId becomes
	 * the detail view's flag argument.
	 */
	protected int objectId, fromPlayerId, fromCircuitLinkId;
	
	protected boolean showSearchBar = true;
	
	
	/**
	 * Section titles, built once by the first updateGames; group positions index both this and
	 * circuits.
	 */
	private List<String> sections=null;
	/**
	 * Rows per section, shared by setSearchResult, filterMyGames, searchResultsCount and
	 * onChildClick.
	 */
	private List<List<CircuitShort>> circuits;
	/**
	 * False until the first adapter is set, when all groups are expanded; later rebuilds restore
	 * the saved states instead.
	 */
	boolean expandGroupsfirstTimeDone = false;

	/**
	 * Installs lsection as the shared data and builds a new adapter each time; lsection needs at
	 * least as many lists as there are section titles.
	 */
	public void updateGames(List<List<CircuitShort>> lsection){
		this.circuits = lsection;

		if (sections == null){
			sections = new ArrayList<String>();
			if (showSearchBar)
				sections.add(Settings.getString("jdp_MyLibrary"));
			sections.add(Settings.getString("jdp_Search"));
		}
		
		// Titles map to their lists, so the adapter looks rows up by title.
		HashMap<String, List<CircuitShort>> ldata = new HashMap<String, List<CircuitShort>>();
		for (int sectionNumber = 0; sectionNumber<sections.size();sectionNumber++)
		{
			ldata.put(sections.get(sectionNumber),lsection.get(sectionNumber));
		}
		
		
		
		ExpandableGamesAdapter adapter = new ExpandableGamesAdapter(this.getContext(), sections, ldata);
		ArrayList<Boolean>expandState = new ArrayList<Boolean>();
		// store expand state
		if (expandGroupsfirstTimeDone){
			for(int i = 0; i< sections.size(); i++){
				// Read before setAdapter replaces the adapter, so each group's state survives the
				// rebuild.
				expandState.add(listView.isGroupExpanded(i));
			}
		}
		listView.setAdapter(adapter);
		if (!expandGroupsfirstTimeDone){
			expandGroupsfirstTimeDone = true;
			for (int i =0; i < sections.size(); i++){
				listView.expandGroup(i);
			}
		}
		else
		{
			for (int i =0; i < sections.size(); i++){
				if (expandState.get(i)){
					listView.expandGroup(i);
				}
			}
		}
		// Hides the built-in indicator; getGroupView draws its own opened or closed icon.
		listView.setGroupIndicator(Settings.getDrawable("jdp_nullimage"));
	}
	
	/**
	 * Redraws rows from the current adapter without rebuilding it; does nothing before the first
	 * adapter is set.
	 */
	public void updateUI() {
		ExpandableListView lv = this.listView;
		if (lv == null || lv.getAdapter() == null) {
			return;
		}
		((BaseExpandableListAdapter) this.listView.getExpandableListAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * Adapter over a section-title list and a title-to-rows map; positions serve directly as ids.
	 */
	private class ExpandableGamesAdapter extends BaseExpandableListAdapter 
	{
        private Context context;
        private List<String> expandableListTitle;
        private HashMap<String, List<CircuitShort>> expandableListDetail;

		public ExpandableGamesAdapter(Context inContext, List<String> elt, HashMap<String, List<CircuitShort>>eld) 
		{
			this.context = inContext;
			this.expandableListTitle = elt;
			this.expandableListDetail = eld;
		}

        @Override
        public Object getChild(int listPosition, int expandedListPosition) {
            return this.expandableListDetail.get(this.expandableListTitle.get(listPosition))
                   .get(expandedListPosition);
        }

        @Override
        public long getChildId(int listPosition, int expandedListPosition) {
            return expandedListPosition;
        }

        @Override
        public View getChildView(int listPosition, final int expandedListPosition, boolean isLastChild, View convertView, ViewGroup parent) 
        {
			CircuitShort circuit = (CircuitShort) getChild(listPosition, expandedListPosition);

			// With isFuret2, rows use the inflated row layout and are filled here; otherwise each
			// row is a GameRowView that fills itself from the circuit.
			if (AppManager.getInstance().isFuret2()){
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(Settings.getLayoutId("jdp_f2_gamesrow"), null);	
				}
				else 
				{
					// A recycled row first loses the icon of the circuit it showed before.
					ImageView icon = (ImageView)convertView.findViewById(Settings.getResourceId("jdp_icon"));
					icon.setImageDrawable(Settings.getDrawable("jdp_nullimage"));
				}
				convertView.setBackgroundDrawable(getResources().getDrawable(Settings.getDrawableId("jdp_defaultbackgroundrow")));
				
				if (circuit != null){
					ImageView icon = (ImageView)convertView.findViewById(Settings.getResourceId("jdp_icon"));
					if (AppManager.getInstance().isFuret2()){
						int imageResID = Settings.getDrawableId(circuit.getf2GenreImage());
						icon.setImageResource(imageResID );
					}
					else 
					{
						if (!circuit.icon.equals(""))
						{
							if(Settings.getInstance().isCircuitOwnedAndDownloaded(circuit.ID)){
								Drawable drawable =	Settings.getInstance().getCircuitDrawable(circuit, circuit.icon);
								if (drawable != null){
									icon.setImageDrawable(drawable);	
								}
								else
								{
									Settings.getInstance().drawableManager.fetchDrawableOnThread(CircuitDownloader.serverBaseUrlString+"/"+circuit.icon, icon);
								}
							}
							else
							{
								Settings.getInstance().drawableManager.fetchDrawableOnThread(CircuitDownloader.serverBaseUrlString+"/"+circuit.icon, icon);
							}
						}
					}

					
					ImageView status = (ImageView)convertView.findViewById(Settings.getResourceId("jdp_status"));

			        TextView toptext = (TextView) convertView.findViewById(Settings.getResourceId("jdp_toptext"));
			        TextView bottomtext = (TextView) convertView.findViewById(Settings.getResourceId("jdp_bottomtext"));

			        if (toptext != null)
			        {
			        	toptext.setText(""+circuit.title);
			        }
					
			        RatingBar ratingBar = (RatingBar)convertView.findViewById(Settings.getResourceId("jdp_ratingbar"));
			        if(ratingBar!= null)
			        {
			        	ratingBar.setRating(circuit.getQualityRating());
			        }

					if (AppManager.getInstance().isFuret2()){
				        TextView subtext = (TextView) convertView.findViewById(Settings.getResourceId("jdp_subtext"));
				        if (subtext != null)
				        {
				        	subtext.setText(circuit.f2_user_name);
				        }
				        if (bottomtext != null)
				        {
				        	bottomtext.setText(circuit.getf2DifficultyText());
				        }
				        status.setBackgroundColor(circuit.getf2DifficultyColor());
				        
				        TextView date = (TextView) convertView.findViewById(Settings.getResourceId("jdp_datetext"));
				 		if (date != null)
				 		{
				 			// f2_date is taken as seconds: 86400 becomes 86400000 ms before
				 			// formatting as year-month-day.
				 			Date creationDate = new Date((long) (circuit.f2_date  * 1000));
				 			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
				 			date.setText(fmt.format(creationDate));
				 		}
					}
					else 
					{
				        if (bottomtext != null)
				        {
				        	// The subtitle shows only when the legend flag is on; otherwise the
				        	// text is cleared so a recycled row keeps no old subtitle.
				        	if (AppManager.SHOW_LEGEND_IN_CIRCUIT_LIST){
				        		bottomtext.setText(circuit.subtitle());
				        	}
				        	else
				        	{
				        		bottomtext.setText("");
				        	}
				        }
					}
					
		 		}
				
				return convertView;
			}

			if (convertView != null)
			{
				// Recycled child views come from this method, which in this branch only returns
				// GameRowView, so the cast holds.
				GameRowView v = (GameRowView)convertView;
				Debug.logDebugOnly("JDP_DYNLOADIMAGES", "circuit "+circuit.ID +" convert view GameRowView v="+v);
				v.setCircuit(circuit, null);
			}
			else
			{
				GameRowView v = new GameRowView(GamesView.this.getContext(), null);
				Debug.logDebugOnly("JDP_DYNLOADIMAGES", "circuit "+circuit.ID +" new view GameRowView v="+v);
				v.setCircuit(circuit, null);
				convertView = v;
			}


			return convertView;
        }

        @Override
        public int getChildrenCount(int listPosition) {
            return this.expandableListDetail.get(this.expandableListTitle.get(listPosition))
                    .size();
        }

        @Override
        public Object getGroup(int listPosition) {
            return this.expandableListTitle.get(listPosition);
        }

        @Override
        public int getGroupCount() {
            return this.expandableListTitle.size();
        }

        @Override
        public long getGroupId(int listPosition) {
            return listPosition;
        }

        @Override
        public View getGroupView(int listPosition, boolean isExpanded,
                View convertView, ViewGroup parent) 
        {
            String listTitle = (String) getGroup(listPosition);
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) this.context.
                		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(Settings.getLayoutId("jdp_listsection"), null);
            }
            
            ImageView icon = (ImageView)convertView.findViewById(Settings.getResourceId("jdp_listsectionicon"));
            // The icon follows the list's current state for this group.
            if (listView.isGroupExpanded(listPosition))
            {
            	icon.setImageDrawable(Settings.getDrawable("jdp_listheaderopened"));
            }
            else
            {
            	icon.setImageDrawable(Settings.getDrawable("jdp_listheaderclosed"));
            }
            
            TextView listTitleTextView = (TextView)convertView.findViewById(Settings.getResourceId("jdp_listsectiontitle"));
            listTitleTextView.setTypeface(null, Typeface.BOLD);
            listTitleTextView.setText(listTitle);
            // With a single section the title is hidden, so a list opened with the search bar
            // hidden shows only rows.
            if (this.expandableListTitle.size()<=1){
            	listTitleTextView.setVisibility(GONE);
            }
            else
            {
            	listTitleTextView.setVisibility(VISIBLE);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // False because ids are positions, which change whenever sections are refilled.
            return false;
        }

        @Override
        public boolean isChildSelectable(int listPosition, int expandedListPosition) {
            return true;
        }
	 }

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Reads the row from the shared circuits rather than the adapter; both hold the same
		// lists.
		CircuitShort circuit = circuits.get(groupPosition).get(childPosition);
		if (isClickable()){

			// Link circuits carry a query in authorURL. "push:@ID12" opens a new GamesView with
			// the search bar hidden that searches "@ID12" without filling its field, and that view
			// opens a single match itself. A plain query reruns here after saving the current one
			// for back().
			if (circuit.isSpecialLinkCircuit()){						
				String query = circuit.authorURL;
				boolean doPush = false;
				if (query.startsWith("push:")){
					query = query.substring(5);
					doPush = true;
				}
				if (doPush){
					push(new GamesView(getContext(), null, true,false,query,false,fromCircuitLinkId,objectId,fromPlayerId),true);
				}
				else
				{
					keyStack.add(lastSearchQuery);
					this.searchLaunch(query, false);
				}
			}
			else
			{
				// Owned, downloaded circuits may skip the description and start playing directly,
				// except in test mode.
				if (ParamsManager.getInstance().SKIP_CIRCUIT_DESCRIPTION_IF_DOWNLOADED() && Settings.getInstance().isCircuitOwnedAndDownloaded(circuit.ID) && !Settings.getInstance().testMode){
					PlayingManager.getInstance().launchGame(circuit.ID,-1,null, false, true);
				}
				else
				{
					if (AppManager.getInstance().isFuret2()){
						push(new GameViewF2(getContext(), circuit,(circuit.ID==fromCircuitLinkId),fromPlayerId,null),true);
					}
					else
					{
						push(new GameView(getContext(), circuit,(circuit.ID==fromCircuitLinkId)
							,objectId,fromPlayerId,null,false,"",fromCircuitLinkId),true);						
					}
				}
			}
		}
		// Returning false leaves the click to the list's default handling as well.
		return false;
	}
}
