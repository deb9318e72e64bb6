/*
 * Opens a circuit page from an incoming link whose "id" query parameter names a circuit. onCreate
 * parses the id, starts a search for it and shows a wait layout. setSearchResult then hides the
 * progress bar and either shows a toast or replaces the content with a GameView or GameViewF2
 * built from the first result.
 */
package com.oblavan.base.components.portal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.oblavan.base.AppManager;
import com.oblavan.base.JDPActivity;
import com.oblavan.base.Settings;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.network.CircuitSearchable;
import com.oblavan.base.network.SearchDownloader;

import java.util.ArrayList;

public class GameViewActivity extends Activity implements CircuitSearchable {

    ProgressBar wait;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String idStr = getIntent().getData().getQueryParameter("id");
        int id;
        try {
            id = Integer.parseInt(idStr);
        } catch (NumberFormatException e) {
            // A link with no id, or one that is not a number, names no circuit.
            Toast.makeText(this, Settings.getString("jdp_NoResults"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        
        SearchDownloader search = new SearchDownloader();
        // The query is "@ID" followed by the number, so id 42 searches "@ID42"; the result comes
        // back through setSearchResult.
        search.searchOnThread("@ID"+id, false, this);
        
        setContentView(Settings.getLayoutId("jdp_wait"));
        wait = (ProgressBar)findViewById(Settings.getResourceId("jdp_waitbar"));
        
        JDPActivity.activityCreateEndActions(this);
    }

	@Override
	public void setSearchResult(ArrayList<CircuitShort> res) {
		
		// wait may still be null if the result arrives before the wait layout is set.
		if(wait != null)
        	wait.setVisibility(View.GONE);
		
		// A null list means the server could not be reached, while an empty list means no circuit
		// has that id.
		if(res == null)
			Toast.makeText(this, Settings.getString("jdp_CantReachServer"), Toast.LENGTH_SHORT).show();
		else {
			if(res.size()==0)
				Toast.makeText(this, Settings.getString("jdp_NoResults"), Toast.LENGTH_SHORT).show();
			else {
				
				// Only the first result is shown; any others are ignored.
				CircuitShort circuit = res.get(0);
				// The AppManager flag picks the page class. Both get no linking object, and the
				// GameView gets no join id and no link id, so its map button stays hidden.
				setContentView(
						AppManager.getInstance().isFuret2() ? 
								new GameViewF2(this, circuit, false, -1, null)
						:
								new GameView(this, circuit, false, -1, -1, null, false, "", -1)
				);
			}
		}
		
	}



}
