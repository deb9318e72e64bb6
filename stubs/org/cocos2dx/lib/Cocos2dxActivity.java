/*
 * Stand-in for the Cocos2d-x engine's host activity: no GL surface, no native engine and no
 * game scripts. A game "runs" as a plain panel naming it, where a tap on the top half ends the
 * game won and a tap on the bottom half ends it lost; the end goes to onGameEnd.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class Cocos2dxActivity extends Activity {
	/** The engine's view for the named game. */
	protected View createGameView(String game) {
		TextView panel = new TextView(this) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onGameEnd(event.getY() < getHeight() / 2f);
				}
				return true;
			}
		};
		panel.setText(game);
		panel.setGravity(Gravity.CENTER);
		panel.setTextColor(Color.WHITE);
		panel.setBackgroundColor(Color.rgb(60, 30, 90));
		return panel;
	}

	/** The game ended, won or lost. */
	protected void onGameEnd(boolean won) {
	}
}
