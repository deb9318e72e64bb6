/*
 * Checks whether the player stands at the place that answers a location riddle. The static launch
 * method first listens from the game screen with touches blocked. A correct first fix answers at
 * once, while a null fix opens this activity with the answer stored in PlayingManager. The
 * activity listens again and tracks its progress in pendingLocationCheckResult, and
 * positionCheckEnd settles the check once per attempt, either accepting the answer or reporting a
 * wrong one. Retry, cancel and over messages arrive on the EventBus, and onDestroy stops listening
 * and unregisters.
 */
package com.oblavan.base.components.riddles;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblavan.base.AppManager;
import com.oblavan.base.JDPActivity;
import com.oblavan.base.JDPLocationManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PopupManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.def.R;
import com.oblavan.furetutils.bus.BusMessageEvent;
import com.oblavan.utils.JDPEventLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The components that controls the riddle answer screen for a location riddle.
 * Checks the player's location using the location service.
 *
 * Uses "jdp_answerlocation" layout.
 */
public class AnswerLocationActivity extends JDPActivity implements JDPLocationManager.JDPLocationRequestListener {
    /**
     * Holds only the text "GPS"; no code here reads it.
     */
    static String TAG = "GPS";
    ProgressBar progress;
    TextView result;
    ImageView bgImageView;
    ImageView badResultImageView;
    ImageView goodResultImageView;
    ImageButton exitButton;

    /**
     * -100 means no fix has been judged yet, 0 means the controller returned 0, 1 means correct,
     * and -1 means a recent fix was wrong.
     */
    protected int pendingLocationCheckResult = -100;
    /**
     * Set by positionCheckEnd so an attempt ends only once; checkPosition clears it for a retry.
     */
    boolean over = false;

    /**
     * Checks the player's location for the given answer, launching the
     * AnswerLocationActivity activity if needed. If location is not
     * available, warns the user.
     */
    public static void launch(final RiddleAnswer answer) {
        // location check
        if (!AppManager.getInstance().isLocationAvailable()) {
            // warn user
            AppManager.getInstance().warnLocation(PlayingManager.getInstance().engineActivity);
            // Nothing is blocked or started when location is unavailable; the user is only warned.
            return;
        }

        // block touches while checking
        PlayingManager.getInstance().engineActivity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );

        // check location
        JDPLocationManager.getInstance().startListening(PlayingManager.getInstance().engineActivity.permissionsManager, new JDPLocationManager.JDPLocationRequestListener() {
            @Override
            public void locationReceived(Location location) {
                if (location != null) {
                    // immediate check in case player is already there
                    int result = answer.controller.isCorrectLocation(location);
                    if (result == 1) {
                        // Touches are restored before the answer is accepted, so the game screen
                        // reacts again at once.
                        PlayingManager.getInstance().engineActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // stop if over
                        JDPLocationManager.getInstance().stopListening(this);
                        answer.controller.rightAnswer(true, false, -1);
                    }
                } else {
                    // allow touches again
                    PlayingManager.getInstance().engineActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // stop listening
                    JDPLocationManager.getInstance().stopListening(this);
                    Intent intent = new Intent();
                    intent.setClass(
                            PlayingManager.getInstance().engineActivity,
                            AnswerLocationActivity.class);
                    // Must be set before the activity starts, because onCreate and every later
                    // check read the controller through currentAnswer.
                    PlayingManager.getInstance().currentAnswer = answer;
                    JDPEventLogger.getInstance().addEvent("Start AnswerLocation");
                    PlayingManager.getInstance().engineActivity.startActivity(intent);
                }
            }

            @Override
            public void locationDenied() {
                // A denial undoes the touch block and stops listening before the popup; confirming
                // it quits the answer.
                PlayingManager.getInstance().engineActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // stop listening
                JDPLocationManager.getInstance().stopListening(this);
                String title = "";
                String text = Settings.getString(R.string.jdp_GPSDenied);
                PopupManager.getInstance().info(PlayingManager.getInstance().engineActivity,title, text, null, new DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PlayingManager.getInstance().userQuitAnswer();
                    }
                });
            }
        },1.0f, 1.0f, 0.1f);
    }

    /**
     * Expects PlayingManager's currentAnswer to be set, as launch does, and fails on a null
     * answer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jdp_answerlocation);
        progress = (ProgressBar) findViewById(R.id.jdp_progressbar);
        progress.setVisibility(View.INVISIBLE);
        result = (TextView) findViewById(R.id.jdp_bottomtext);
        findViewById(R.id.jdp_backview).setBackgroundColor(0xFFFFFF);
        bgImageView = (ImageView) findViewById(R.id.jdp_backimgview);
        badResultImageView = (ImageView) findViewById(R.id.jdp_badresult);
        goodResultImageView = (ImageView) findViewById(R.id.jdp_goodresult);
        badResultImageView.setVisibility(View.INVISIBLE);
        goodResultImageView.setVisibility(View.INVISIBLE);
        String path = PlayingManager.getInstance().currentAnswer.controller.getBackgroundImagePath();
        // A null or empty path leaves the layout's own background image in place.
        if (path != null && path.length() > 0 ) {
            bgImageView.setImageDrawable(Drawable.createFromPath(path));
        }

        // exit button
        exitButton = (ImageButton) findViewById(R.id.jdp_locexitbutton);
        exitButton.setImageDrawable(getResources().getDrawable(R.drawable.jdp_panoramaexit));
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userActionExit();
            }
        });

        // Registration pairs with the unregister call in onDestroy; retries and closing depend on
        // it.
        EventBus.getDefault().register(this);

        // start checking now
        checkPosition();

        // end of created event
        JDPActivity.activityCreateEndActions(AnswerLocationActivity.this);
    }


    /**
     * Resets the state and both result images, so each retry starts from -100 and can end again.
     */
    public void checkPosition() {
        over = false;
        pendingLocationCheckResult = -100;
        badResultImageView.setVisibility(View.INVISIBLE);
        goodResultImageView.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
        // Uses narrower values than launch; stopListening must later pass this same instance.
        JDPLocationManager.getInstance().startListening(permissionsManager, this, 20.0f, 20.0f, 1.0f);
    }

    public void userActionExit() {
        // The answer is quit before the screen closes, both from the exit button and from the back
        // key.
        PlayingManager.getInstance().userQuitAnswer();
        finish();
    }

    /**
     * Back quits the answer like the exit button; any other key returns false without going to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            userActionExit();
            return true;
        }
        return false;
    }

    @Override
    public void locationReceived(Location location) {
        // A null fix ends the check with success if a fix earlier returned 0 (0 then null gives
        // 1), and as wrong if none was judged yet.
        if (location == null) {
            // NO GPS !
            if (pendingLocationCheckResult == 0) {
                positionCheckEnd(1);
            } else if (pendingLocationCheckResult == -100) {
                // no gps-> post notify
                positionCheckEnd(-1);
            }
            return;
        }

        // user may be there -> check now
        int isCorrectLocation = PlayingManager.getInstance().currentAnswer.controller.isCorrectLocation(location);
        if (isCorrectLocation == 0) {
            // The check stays open, so a later null fix turns this pending state into success.
            pendingLocationCheckResult = 0;
        } else if (isCorrectLocation != -1) {
            pendingLocationCheckResult = 1;
            // end position check
            positionCheckEnd(1);
        } else {
            // only a recent fix ends the check
            if (System.currentTimeMillis() - location.getTime() < 10000L) {
                // A wrong result counts only if the fix is under 10000 ms old; one that is 12000
                // ms old is ignored and listening goes on.
                pendingLocationCheckResult = -1;
                positionCheckEnd(-1);
            }
        }
    }

    /**
     * Shows the denial popup, and confirming it quits the answer; the listener itself is stopped
     * in onDestroy.
     */
    public void locationDenied() {
        String title = "";
        String text = Settings.getString(R.string.jdp_GPSDenied);
        PopupManager.getInstance().info(this,title, text, null, new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                userActionExit();
            }
        });
    }


    private void stopListening() {
        JDPLocationManager.getInstance().stopListening(AnswerLocationActivity.this);
    }

    @Override
    public void onDestroy() {
        // Stops listening before unregistering, so neither fixes nor bus messages reach a
        // destroyed screen.
        stopListening();
        // Unregister events
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }


    private void positionCheckEnd(int checkResult) {
        // Extra fixes that arrive after the outcome are dropped here.
        if (over) {
            return;
        }
        // Listening stops first, so no later fix can start another outcome.
        stopListening();
        progress.setVisibility(View.INVISIBLE);
        over = true;

        if (checkResult == 1) {
            // goodResult
            PlayingManager.getInstance().currentAnswer.controller.rightAnswer(true, false, -1);
            goodResultImageView.setVisibility(View.VISIBLE);

            // exit
            finish();
        } else if (checkResult == -1) {
            // badResult
            PlayingManager.getInstance().currentAnswer.controller.wrongAnswer(this, RiddleAnswerController.WrongUserInterfaceType.POPUP_RETRY_NOTIFY_ANSWER, -1, null);
            badResultImageView.setVisibility(View.VISIBLE);
        } else {
            // Uses the controller's description at index 2, or the generic GPS error text when
            // that is null.
            String result = PlayingManager.getInstance().currentAnswer.controller.getDescriptionFromIndex(2);
            if (result == null) {
                result = Settings.getString("jdp_GpsError");
            }
            // error
            PlayingManager.getInstance().currentAnswer.controller.wrongAnswer(this, RiddleAnswerController.WrongUserInterfaceType.POPUP_RETRY_NOTIFY_ANSWER, -1, result);
            badResultImageView.setVisibility(View.VISIBLE);
        }
        progress.setVisibility(View.INVISIBLE);
    }

    // EVENT BUS
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(final BusMessageEvent event) {
        // Bus delivery is asynchronous, so the work is moved to the UI thread before it touches
        // views or finishes.
        runOnUiThread(new Runnable() {
            public void run() {
                // Over closes the screen, retry-confirm restarts the check, retry-cancel quits the
                // answer, and any other code is ignored.
                if (event.code.equals("com.oblavan.base.ANSWER_OVER_INTENT")) {
                    finish();
                } else if (event.code.equals("com.oblavan.base.ANSWER_RETRY_CONFIRM_INTENT")) {
                    checkPosition();
                } else if (event.code.equals("com.oblavan.base.ANSWER_RETRY_CANCEL_INTENT")) {
                    userActionExit();
                }

            }
        });
    }
}
