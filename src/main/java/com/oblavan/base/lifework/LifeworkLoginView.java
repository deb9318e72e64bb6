/*
 * Shows the sign-in screen: an email field, a code field and three buttons over a scrolling
 * background. Each button hides the keyboard, shows the wait indicator and calls
 * JDPLifeworkManager.connect with the circuit id given to the constructor. The email and resend
 * buttons send an empty code, while the code button sends the typed code. Results and error popups
 * are handled by the manager, so each callback only hides the wait indicator.
 */
package com.oblavan.base.lifework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.oblavan.base.PopupManager;
import com.oblavan.base.Settings;
import com.oblavan.furetutils.components.BackgroundScrollView;

import org.json.JSONObject;

public class LifeworkLoginView extends RelativeLayout
{
    BackgroundScrollView bgScroll = null;

    ViewGroup backgroundContainer, contentContainer;
    EditText emailField, codeField;
    Button emailBtn, codeBtn, codeResendBtn;

    /**
     * Passed to every connect call; 0 or less is sent to the server as an empty circuit id.
     */
    int play_circuit_id;

    public LifeworkLoginView(Context context, final int play_circuit_id_p)
	{
		super(context);

		play_circuit_id = play_circuit_id_p;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with this view as parent, so the layout's views become children here and the
		// findViewById calls below can reach them.
		View baseView = inflater.inflate(Settings.getLayoutId("jdp_lw_login"), this);

	    backgroundContainer = (ViewGroup)	findViewById(Settings.getResourceId("jdp_background"));
	    contentContainer = (ViewGroup)	findViewById(Settings.getResourceId("jdp_content"));

	    bgScroll = new BackgroundScrollView(	getContext(),
	    									Settings.getDrawable("jdp_bgscrolltop"),
											Settings.getDrawable("jdp_bgscrollmiddle"),
											Settings.getDrawable("jdp_bgscrollbottom"));
        // Index 0 places the background behind any views already in the container.
        backgroundContainer.addView(bgScroll, 0);

        // A clickable root takes taps on empty areas, which the listener at the end uses to hide
        // the keyboard.
        baseView.setClickable(true);

        emailField = (EditText) findViewById(Settings.getResourceId("jdp_emailfield"));
        codeField = (EditText) findViewById(Settings.getResourceId("jdp_codefield"));
        emailBtn = (Button) findViewById(Settings.getResourceId("jdp_emailbtn"));
        codeBtn = (Button) findViewById(Settings.getResourceId("jdp_codebtn"));
        codeResendBtn = (Button) findViewById(Settings.getResourceId("jdp_coderesendbtn"));

        emailBtn.setOnClickListener(new OnClickListener()
        {
        	@Override
			public void onClick(View view)
        	{
        		dismissKeyboard();
        		PopupManager.getInstance().showWait(true);
        		JDPLifeworkManager.getInstance().connect(getContext(), emailField.getText().toString(), "", play_circuit_id, new JDPLifeworkManager.ConnectResult()
        		{
        			@Override
					public void connectResult(JSONObject jsonResult, String errorMsg)
        			{
        				// Runs for both success and failure, so the wait indicator is hidden
        				// either way.
        				PopupManager.getInstance().showWait(false);
        			}
        		});
            }
        });
        // Sends the same request as emailBtn, with an empty code.
        codeResendBtn.setOnClickListener(new OnClickListener()
        {
        	@Override
			public void onClick(View view)
        	{
        		dismissKeyboard();
        		PopupManager.getInstance().showWait(true);
        		JDPLifeworkManager.getInstance().connect(getContext(), emailField.getText().toString(), "", play_circuit_id, new JDPLifeworkManager.ConnectResult()
        		{
        			@Override
					public void connectResult(JSONObject jsonResult, String errorMsg)
        			{
        				PopupManager.getInstance().showWait(false);
        			}
        		});
            }
        });
        codeBtn.setOnClickListener(new OnClickListener()
        {
        	@Override
			public void onClick(View view)
        	{
        		dismissKeyboard();
        		PopupManager.getInstance().showWait(true);
        		// Only this button sends the code field's text.
        		JDPLifeworkManager.getInstance().connect(getContext(), emailField.getText().toString(), codeField.getText().toString(), play_circuit_id, new JDPLifeworkManager.ConnectResult()
        		{
        			@Override
					public void connectResult(JSONObject jsonResult, String errorMsg)
        			{
        				PopupManager.getInstance().showWait(false);
        			}
        		});
            }
        });

    	baseView.setOnClickListener(new OnClickListener()
    	{
    		@Override
			public void onClick(View v)
    		{
    			dismissKeyboard();
    		}
    	});
    }

	/**
	 * Asks for the soft keyboard to be hidden using the window token of each of the three buttons,
	 * whichever field had focus.
	 */
	protected void dismissKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(emailBtn.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(codeBtn.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(codeResendBtn.getWindowToken(), 0);
	}
}
