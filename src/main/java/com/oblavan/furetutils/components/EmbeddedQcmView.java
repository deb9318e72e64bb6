/*
 * Shows a multiple-choice question inside a WebView and reports the chosen answer to a
 * dialog-style click listener. The constructor builds one HTML page from the style, title, font
 * and button labels. Each label becomes a link that calls the injected JeuDePiste bridge with the
 * label's zero-based index. Bridge calls do not arrive on the UI thread, so the bridge posts the
 * choice to the hosting Activity's UI thread. There, answerQCM hands the choice to returnAction.
 */
package com.oblavan.furetutils.components;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.oblavan.furetutils.R;

import java.util.ArrayList;

public class EmbeddedQcmView extends RelativeLayout
{
    WebView             webView     = null;
    DialogInterface.OnClickListener returnAction;
    String              qcmTitle;
    String              qcmStyle;
    String              customFont;
    String              basePath;
    ArrayList<String>   buttons;

	/**
	 * Exposed to page scripts under the name JeuDePiste; JavaScript can only call the methods that
	 * carry the annotation.
	 */
	public class JavascriptInterface
	{
		EmbeddedQcmView view;

		public JavascriptInterface(EmbeddedQcmView view)
		{
			this.view = view;
		}

        @android.webkit.JavascriptInterface
		public void Log(String s)
		{
			android.util.Log.d("JAVASCRIPT", s);
		}

        @android.webkit.JavascriptInterface
        public void answerQCM(final int choice)
        {
            // Bridge calls arrive on a WebView background thread, so the choice is posted to the
            // UI thread. If the context is not an Activity, there is no way to post it and the
            // click is dropped.
            if (view.getContext() == null || !(view.getContext() instanceof Activity))
                return;
            ((Activity) view.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.answerQCM(choice);
                }
            });
        }
	}

    public EmbeddedQcmView(Context context, String title, String style, String customFont, int fontSize, String baseUrl, ArrayList<String> buttons, DialogInterface.OnClickListener returnAction)
    {
        super(context, null);
        this.returnAction = returnAction;
        qcmTitle = title;
        qcmStyle = style;
        this.customFont = customFont;
        basePath = baseUrl;
        this.buttons = buttons;

        setGravity(Gravity.CENTER);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.jdp_embeddedqcm, this, true);
		
		webView = (WebView)findViewById(R.id.jdp_webview);
		WebSettings webViewSettings = webView.getSettings();
		webViewSettings.setJavaScriptEnabled(true);
		webViewSettings.setBuiltInZoomControls(false);
		webViewSettings.setAllowFileAccess(false);
		webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Registered before the page is loaded, because injected objects only become visible to
		// pages loaded after the injection.
		webView.addJavascriptInterface(new JavascriptInterface(this), "JeuDePiste");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d("JDP console", cm.message() + " -- From line "
                        + cm.lineNumber() + " of "
                        + cm.sourceId() );
                // Returning true marks the message as handled, so the WebView's default console
                // handling is skipped and this log line is the only output.
                return true;
            }
        });

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setFocusableInTouchMode(false);
        webView.setBackgroundColor(Color.TRANSPARENT);

        String stringToSet = "<header><style type=\"text/css\">" + qcmStyle + "</style>";
        stringToSet += "<meta name=\"viewport\" content=\"target-densitydpi=device-dpi, width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\" />";
        stringToSet += "</header>";
        // fontSize is a percentage: a value of 120 gives font-size:120%.
        stringToSet += "<body style=\"font-size:" + fontSize + "%;background-color:transparent;\">";
        if (customFont != null && customFont.length() > 0)
            stringToSet += "<div style=\"font-family:" + customFont + ";\">";
        else
            stringToSet += "<div>";
        // Indices follow list order: the labels ["Yes","No"] produce links that call answerQCM(0)
        // and answerQCM(1).
        int choice = 0;
        String choices = "";
        for (String buttonTitle:buttons)
        {
            choices += "<a href=\"javascript:JeuDePiste.answerQCM(" + choice + ");\">" + buttonTitle + "</a>";
            choice++;
        }
        stringToSet += "<div id=\"jdp_qcm\" class=\"qcmwidget\"><p class=\"qcmtitle\">" + qcmTitle + "</p>" + choices + "</div>";
        stringToSet += "</div>";
        stringToSet += "</body>";
        // Relative URLs in the style or the labels resolve against basePath; the last argument is
        // the empty history URL.
        webView.loadDataWithBaseURL(basePath, stringToSet, "text/html", "utf-8", "");
    }

    protected void answerQCM(int i)
    {
        // The dialog argument is null, so the listener must rely only on the index.
        returnAction.onClick(null, i);
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
	}

	protected void customLayout()
    {
		
	}
}
