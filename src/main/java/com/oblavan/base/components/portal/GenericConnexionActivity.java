/*
 * Shows a login form and either signs the user in or closes. All labels, ids and button texts are
 * looked up by name through Settings. Close finishes the screen, and Sign up only acts when
 * AppManager reports isFuret2. Connect hides the keyboard, shows a blocking progress dialog and
 * calls WebSerivceManager.login with the typed email and password. The callback then either shows
 * the returned error text or records the login with LocalLoginManager and finishes.
 */
package com.oblavan.base.components.portal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblavan.base.AppManager;
import com.oblavan.base.JDPActivity;
import com.oblavan.base.LocalLoginManager;
import com.oblavan.base.Settings;
import com.oblavan.base.network.WebSerivceManager;
import com.oblavan.base.network.WebServiceHandler;
import com.oblavan.factory.Furet2Manager;
import com.oblavan.utils.JDPEventLogger;

/**
 * The generic connection screen.
 * Gives the ability to connect, register, or close.
 * Activity layout uses the "jdp_connexion" layout.
 */
public class GenericConnexionActivity extends Activity {

    /** The email edittext to input user's email address. */
    protected EditText inputEmail;
    /** The password edittext to input user's password. **/
    protected EditText inputPassword;
    /**
     * Emptied in onCreate and filled only with the error description of a failed login.
     */
    protected TextView error;

    /**
     * Accepts any Activity as the starting point; the event is logged before the start, so it is
     * recorded even if the start fails.
     */
    public static void launchFrom(Activity galleryActivity)
    {
        Intent intent = new Intent();
        intent.setClass(
                galleryActivity,
                GenericConnexionActivity.class);
        JDPEventLogger.getInstance().addEvent("Start GenericConnexion");
        galleryActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, or every lookup returns null and
        // the setText calls throw.
        setContentView(Settings.getLayoutId("jdp_connexion"));
        TextView toptext = (TextView) findViewById(Settings.getResourceId("jdp_toptext"));
        toptext.setText(Settings.getString("jdp_ConnexionLong"));
        TextView labelemail = (TextView) findViewById(Settings.getResourceId("jdp_labelemail"));
        labelemail.setText(Settings.getString("jdp_Login"));
        TextView labelpassword = (TextView) findViewById(Settings.getResourceId("jdp_labelpassword"));
        labelpassword.setText(Settings.getString("jdp_Password"));
        WebView cview = (WebView) findViewById(Settings.getResourceId("jdp_cwebview"));
        // The shared layout carries a web view that this form does not use, so it is removed from
        // the layout rather than just hidden.
        cview.setVisibility(View.GONE);
        inputEmail = (EditText) findViewById(Settings.getResourceId("jdp_editemail"));
        inputPassword = (EditText) findViewById(Settings.getResourceId("jdp_editpassword"));

        error = (TextView) findViewById(Settings.getResourceId("jdp_error"));
        // Starts with no message, so an error only appears after a failed attempt.
        error.setText("");

        Button btnclose = (Button) findViewById(Settings.getResourceId("jdp_btnclose"));
        btnclose.setText(Settings.getString("jdp_Close"));
        btnclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GenericConnexionActivity.this.finish();
            }
        });
        Button btnsignup = (Button) findViewById(Settings.getResourceId("jdp_btnsignup"));
        btnsignup.setText(Settings.getString("jdp_RegisterShort"));
        btnsignup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Outside that mode the Sign up button does nothing.
                if (AppManager.getInstance().isFuret2()) {
                    Furet2Manager.getInstance().goSignUp();
                }
        }});

        Button btnconnect = (Button) findViewById(Settings.getResourceId("jdp_btnconnect"));
        btnconnect.setText(Settings.getString("jdp_ConnexionShort"));
        btnconnect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager im = (InputMethodManager)GenericConnexionActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The email field's window token identifies this screen's window, so the keyboard
                // closes whichever field has focus.
                im.hideSoftInputFromWindow(inputEmail.getWindowToken(), 0);

                // Indeterminate dialog with an empty title; only the login callback dismisses it.
                final ProgressDialog progDialog = ProgressDialog.show(GenericConnexionActivity.this, "", Settings.getString("jdp_Wait"), true);
                // The field texts are sent as typed, with no trimming or empty check here.
                WebSerivceManager.getInstance().login(inputEmail.getText().toString(), inputPassword.getText().toString(), new WebServiceHandler() {

                    public void result(Object result, String errorDescription) {
                        // Dismissed first so that both outcomes leave the form usable again.
                        progDialog.dismiss();
                        // A null error description is the only success test; the result object
                        // itself is ignored.
                        if (errorDescription != null) {
                            error.setText(errorDescription);
                        } else {
                            // The fields are read again when the reply arrives, so what is stored
                            // is whatever the fields hold at that moment.
                            LocalLoginManager.getInstance().loggedIn(inputEmail.getText().toString(), inputPassword.getText().toString());
                            GenericConnexionActivity.this.finish();
                        }
                    }
                });
       }});

        // end of created event
        JDPActivity.activityCreateEndActions(GenericConnexionActivity.this);
    }
}
