/*
 * Shows a feedback popup for a message string. Messages that start with a vibrate marker are split
 * on "|" into parts that drive an optional vibration, a sound and a full-screen PopupBravoView
 * dialog; any other message gets a plain AlertDialog with one button. The caller's listener is the
 * exit path in every case: it is called on a tap, when the video ends, after a short delay when
 * there are too few parts, or by the alert's button. One shared instance is reached through
 * getInstance.
 */
package com.oblavan.furetutils.components.popupbravo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.oblavan.furetutils.CircuitFileManager;
import com.oblavan.furetutils.CircuitSounds;

import java.io.File;

public class PopupBravoManager {
	
	private static final PopupBravoManager INSTANCE = new PopupBravoManager();
	private PopupBravoManager(){}
	
	public static PopupBravoManager getInstance() {
		return INSTANCE;
	}
	
    /**
     * Returns the shown dialog, or null when a marker message has fewer than two "|" parts; in
     * that case the listener gets a null dialog about 500 ms later.
     */
    public Dialog advancedBravoWrongPopupMsg(final Activity activity, File assetsPath,
                                             String message, String btnText, final DialogInterface.OnClickListener listener) {
        CircuitFileManager circuitFileManager = new CircuitFileManager(assetsPath);
        if (isAdvancedBravoWrongPopupMsg(message)) {
            if (message.startsWith("vibrate_on")) {
                Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500);
            }


            String[] splitArray = message.split("\\|");
            // Part index 2 names a sound, which starts playing before the dialog exists and is
            // stopped in both dialog exit paths below. Example: "vibrate_on|a|s" plays "s", while
            // "vibrate_on|a" plays nothing but still shows the dialog.
            final MediaPlayer wrongSound = splitArray.length >= 3 && splitArray[2].length() > 0 ? CircuitSounds.playParallelSound(circuitFileManager, splitArray[2], false) : null;

            if (splitArray.length >= 2) {
                final Dialog dialog = new Dialog(activity);
                // The whole split array, marker included, is turned into files, so the view reads
                // index 1 as the centre picture, 3 as the background and 4 as the video.
                final PopupBravoView popupBravoView = new PopupBravoView(activity, circuitFileManager.convertStringComponentsToFiles(splitArray), new PopupBravoView.VideoEndListener() {
                    @Override
                    public void videoEnded() {
                        CircuitSounds.stopSound(wrongSound, true);
                        listener.onClick(dialog, 0);
                    }
                });
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The back key cannot close the popup; a tap or the video's end calls the
                // listener, and neither path dismisses the dialog here.
                dialog.setCancelable(false);
                popupBravoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupBravoView.stop();
                        CircuitSounds.stopSound(wrongSound, true);
                        listener.onClick(dialog, 0);
                    }
                });
                FrameLayout.LayoutParams rlParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                rlParams.setMargins(0, 0, 0, 0);
                dialog.addContentView(popupBravoView, rlParams);
                dialog.setTitle(null);
                dialog.show();
                // The window is sized to full screen with a transparent background so the black
                // view fills the display, and the screen stays on while it is shown.
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                return dialog;
            } else {
                // With no picture part there is nothing to show; the listener is still called, 500
                // ms later, through a Handler created inside runOnUiThread so that it runs on the
                // UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onClick(null, 0);
                            }
                        }, 500);
                    }
                });

                return null;
            }
        } else {
            // Non-marker messages, null included, fall back to a plain alert whose positive button
            // calls the listener directly.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("");
            builder.setMessage(message);
            builder.setPositiveButton(btnText, listener);
            builder.setCancelable(false);
            return builder.show();
        }
    }
	
	/**
	 * True only for non-null text that starts with "vibrate_on" or "vibrate_off"; only the first
	 * of these also vibrates.
	 */
	public boolean isAdvancedBravoWrongPopupMsg(String message){
		
		if(message == null)
			return false;
		return message.startsWith("vibrate_on") || message.startsWith("vibrate_off");
	}
}
