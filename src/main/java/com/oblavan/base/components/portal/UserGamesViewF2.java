/*
 * Shows, in a side-menu panel, the games created by one user, plus a button that opens that user's
 * comments page. The constructor inflates the panel, sets the title, wires the list and the
 * button, and finally calls Request, which fetches the games asynchronously. On success the
 * callback hands the list to updateGames, which hides the progress bar and installs a new
 * GamesAdapter; on error it only shows a toast. Tapping a row pushes a GameViewF2 for that game
 * onto the hosting FlipperActivity. The activity field is set only when the context is a
 * FlipperActivity, and the toasts, the adapter and the push all use it.
 */
package com.oblavan.base.components.portal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavan.base.AppManager;
import com.oblavan.base.FlipperActivity;
import com.oblavan.base.Settings;
import com.oblavan.base.components.WebViewActivity;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.network.SearchDownloader;
import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.base.network.WebServiceHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;

/**
 * The games of a users screen in the Furet 2 app side menu.
 */
public class UserGamesViewF2 extends LinearLayout implements AdapterView.OnItemClickListener {
    /**
     * Gets a new adapter on every updateGames call; updateUI relies on that adapter being an
     * ArrayAdapter.
     */
    protected ListView listView;
    /**
     * Hidden only by updateGames, so only a successful reply hides it.
     */
    protected ProgressBar progressBar;
    protected SearchDownloader searchDownloader;
    /**
     * The same list instance is handed to the adapter, so row positions and indexes into this list
     * match.
     */
    private ArrayList<CircuitShort> circuits;
    /**
     * Stays null when the panel is built with a context that is not a FlipperActivity.
     */
    private FlipperActivity activity;

    /**
     * Replaces the whole adapter rather than updating it. A null list would throw at the size
     * check.
     */
    public void updateGames(ArrayList<CircuitShort> _circuits)
    {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        circuits = _circuits;
        // The layout id given here is only used by ArrayAdapter's default row view; getView below
        // inflates its own row layout instead.
        GamesAdapter adapter = new GamesAdapter(activity, Settings.getLayoutId(AppManager.CIRCUIT_CELL_LAYOUT), circuits);
        listView.setAdapter(adapter);
        // An empty result still installs an empty adapter, then tells the user there are no
        // results.
        if (circuits.size() == 0) {
            Toast.makeText(activity, Settings.getString("jdp_NoResults"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Redraws the rows from the current list; it does nothing before the first updateGames call.
     */
    public void updateUI()
    {
        if (listView == null || listView.getAdapter() == null) {
            return;
        }
        ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int pos,
                            long id) {
        // The position indexes circuits, the same list the adapter shows.
        CircuitShort circuitShort = circuits.get(pos);
        // The game view is only pushed while this panel is clickable; otherwise the tap has no
        // effect.
        if (this.isClickable()) {
            this.activity.push(new GameViewF2(this.activity, circuitShort, false, -1, null), true);
        }
    }

    /**
     * Runs asynchronously; the result is cast to ArrayList<CircuitShort> without a check, so any
     * other result type fails at the cast.
     */
    protected void Request(int userid)
    {
        WebSerivceManager.getInstance().getUserCreatedGames(userid, new WebServiceHandler() {
            public void result(Object result, String errorDescription)
            {
                if (errorDescription != null) {
                    Toast.makeText(activity, errorDescription, Toast.LENGTH_SHORT).show();
                } else {
                    updateGames((ArrayList<CircuitShort>)(result));
                }
            }});
    }

    /**
     * Custom adapter to activate and update UI of a games view.
     */
    private class GamesAdapter extends ArrayAdapter<CircuitShort> {

        /**
         * Same list as the one passed to super, read by position in getView.
         */
        private ArrayList<CircuitShort> items;

        public GamesAdapter(Context context, int textViewResourceId, ArrayList<CircuitShort> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, and a new row is inflated only when none is
            // supplied.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(Settings.getLayoutId("jdp_f2_gamesrow"), null);
            }
            // The background is reset on every call because a recycled row may carry another
            // state.
            v.setBackgroundDrawable(getResources().getDrawable(Settings.getDrawableId("jdp_defaultbackgroundrow")));
            CircuitShort circuitShort = items.get(position);
            if (circuitShort != null) {
                ImageView icon = (ImageView) v.findViewById(Settings.getResourceId("jdp_icon"));
                // The genre image is a drawable name that Settings turns into an id.
                String draw = circuitShort.getf2GenreImage();
                int drawableId = Settings.getDrawableId(draw);
                icon.setImageResource(drawableId);
                ImageView status = (ImageView) v.findViewById(Settings.getResourceId("jdp_status"));

                TextView tt = (TextView) v.findViewById(Settings.getResourceId("jdp_toptext"));
                TextView bt = (TextView) v.findViewById(Settings.getResourceId("jdp_bottomtext"));
                if (tt != null) {
                    // Concatenating with an empty string makes a null title show as the text
                    // "null" instead of throwing.
                    tt.setText("" + circuitShort.title);
                }
                RatingBar ratingBar = (RatingBar) v.findViewById(Settings.getResourceId("jdp_ratingbar"));
                if (ratingBar != null) {
                    // Only the top text, bottom text, subtext, rating bar and date views are
                    // null-checked, so a row layout may leave them out; the icon and status views
                    // must be present.
                    ratingBar.setRating(circuitShort.getQualityRating());
                }
                TextView subtext = (TextView) v.findViewById(Settings.getResourceId("jdp_subtext"));
                if (subtext != null) {
                    subtext.setText(circuitShort.f2_user_name);
                }
                if (bt != null) {
                    bt.setText(circuitShort.getf2DifficultyText());
                }
                // The status strip is coloured by difficulty, alongside the difficulty text.
                status.setBackgroundColor(circuitShort.getf2DifficultyColor());
                TextView datetext = (TextView) v.findViewById(Settings.getResourceId("jdp_datetext"));
                if (datetext != null) {
                    // convert seconds to systemtime
                    Date date = new java.util.Date((long) (circuitShort.f2_date * 1000.0));
                    // The date above is f2_date seconds times 1000, so 90061.5 s becomes 90061500
                    // ms. It is formatted year-month-day in the device's default time zone, with a
                    // new formatter built for each row.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String text = sdf.format(date);
                    datetext.setText(text);
                }
            }
            return v;
        }
    }

    // constructor
    public UserGamesViewF2(Context context, int userid, String username) {
        super(context);

        // Accepts FlipperActivity or any subclass; any other context leaves activity null.
        if (FlipperActivity.class.isAssignableFrom(context.getClass())) {
            activity = (FlipperActivity)context;
        }

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates straight into this layout, so the findViewById calls below search the panel's
        // own children.
        layoutInflater.inflate(Settings.getLayoutId("jdp_f2_usergames"), this);

        TextView titletext = (TextView) findViewById(Settings.getResourceId("jdp_titletext"));
        // Only the first "%@" in the string is replaced by the user name, taken as written.
        titletext.setText(Settings.getString("jdp_GamesBy").replaceFirst("%@", Matcher.quoteReplacement(username)));

        listView = (ListView) findViewById(Settings.getResourceId("jdp_gameslistview"));
        listView.setOnItemClickListener(this);

        Button button = (Button) findViewById(Settings.getResourceId("jdp_button_comments"));
        button.setText(Settings.getString("jdp_Comments"));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comments page address ends with the numeric user id that the constructor
                // captured.
                String url = "https://portal.example/user/viewmobile?userid=" + userid;
                WebViewActivity.showUrl(url);
            }
        });

        progressBar = (ProgressBar) findViewById(Settings.getResourceId("jdp_wait"));
        // Called last, because the reply uses listView and progressBar, which must already be
        // assigned.
        Request(userid);
    }
}
