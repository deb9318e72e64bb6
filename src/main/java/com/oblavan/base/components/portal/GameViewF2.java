/*
 * Extends the circuit page with its own layout, adding a subtitle, rating bar, difficulty text and
 * colour, a date and a comments button. Inflate runs the parent's first and then looks up the
 * extra views. updateUI runs the parent's and then fills them, replacing the icon with a genre
 * drawable. The constructor passes fixed values for object id, short-info refresh, join id and
 * link id.
 */
package com.oblavan.base.components.portal;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.oblavan.base.Settings;
import com.oblavan.base.components.WebViewActivity;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.factory.Furet2Manager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GameViewF2 extends GameView {

	ImageView status;
	TextView bottomText;
	TextView dateText;
	Button commentsButton;
	TextView subtitle;
	RatingBar bar;

	
	@Override
	public void updateUI(){

		super.updateUI();
		subtitle.setText(actions.circuit.getf2CreatedBy());
		bar.setRating(actions.circuit.getQualityRating());
		bottomText.setText(actions.circuit.getf2DifficultyText());
		status.setBackgroundColor(actions.circuit.getf2DifficultyColor());
		
		// f2_date is in seconds; 86400.0 becomes 86400000 ms. The date is printed as yyyy-MM-dd in
		// the device's default time zone.
		Date date = new Date( (long) (actions.circuit.f2_date * 1000.0));
		DateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
		
		String dateString = dt.format(date);
		dateText.setText(dateString);
		
		commentsButton.setText(Settings.getString("jdp_Comments"));
		
		// The genre image name is resolved to a drawable resource id, replacing whatever the
		// parent fetched.
		icon.setImageResource(Settings.getDrawableId(actions.circuit.getf2GenreImage()));
	}
	
	@Override
	protected String getLayoutIdStr(){
		return "jdp_f2_game";
	}
	
	@Override
	public void Inflate()
	{
		// The parent inflates the layout named by getLayoutIdStr, "jdp_f2_game", which holds the
		// views looked up below, so it must run first.
		super.Inflate();
		
		bar = (RatingBar)findViewById(Settings.getResourceId("jdp_ratingbar"));
		status = (ImageView)findViewById(Settings.getResourceId("jdp_status"));
		bottomText = (TextView)findViewById(Settings.getResourceId("jdp_bottomtext"));
		dateText = (TextView)findViewById(Settings.getResourceId("jdp_datetext"));
		subtitle = (TextView)findViewById(Settings.getResourceId("jdp_subtitle"));
		
		commentsButton = (Button)findViewById(Settings.getResourceId("jdp_comments"));
		// The comments page for f2_id opens in a web view only when goSignInIfNeeded returns
		// false.
		commentsButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View view) {
				if(!Furet2Manager.getInstance().goSignInIfNeeded(activity))
					WebViewActivity.showUrl("https://games.example/game/viewmobile?gameid="+actions.circuit.f2_id);
			}
		});

	}
	
	/**
	 * Passes -1 as object id and link id, no short-info refresh and an empty join id, so
	 * isInterruptedCircuitDescription is false for this page.
	 */
	public GameViewF2(Context context, CircuitShort circuit, boolean inPortal, int fromPlayerId,  BagObject linkingBagObject) {
		super(context,  circuit, inPortal, -1,  fromPlayerId, linkingBagObject, false, "", -1);
	}
	

}
