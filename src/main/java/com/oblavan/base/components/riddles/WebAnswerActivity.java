package com.oblavan.base.components.riddles;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.oblavan.base.PlayingManager;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.def.R;

import java.io.File;

/**
 * Web answer (type 8): shows the page of description segment 0 (an http(s) address, or a file of
 * the circuit's files folder). The page gives its result by calling
 * JeuDePiste.webResult("OK") or JeuDePiste.webResult("KO"), which goes to the answer
 * controller's webResult; the screen then closes so that the controller's popup shows over the
 * riddle (a retry opens the page again). Layout jdp_webanswer.
 */
public class WebAnswerActivity extends AnswerScreenActivity {
	WebView webView;

	public class JavascriptInterface {
		@android.webkit.JavascriptInterface
		public void webResult(final String result) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pageResult(result);
				}
			});
		}
	}

	public static void launch(RiddleAnswer ra) {
		start(ra, WebAnswerActivity.class);
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jdp_webanswer);
		webView = (WebView) findViewById(R.id.jdp_webanswerview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new JavascriptInterface(), "JeuDePiste");

		ImageButton exit = (ImageButton) findViewById(R.id.jdp_exitbutton);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userActionExit();
			}
		});

		String page = answer.controller.getDescriptionFromIndex(0);
		if (page != null) {
			page = page.trim();
			if (!page.startsWith("http://") && !page.startsWith("https://")) {
				File f = PlayingManager.getInstance().getFilesDirectory(page);
				page = "file://" + f.getPath();
				settings.setAllowFileAccess(true);
			}
			webView.loadUrl(page);
		}
		activityCreateEndActions(this);
	}

	/** The page's result: "OK" or "KO" are judged and close the screen; others are ignored. */
	void pageResult(String result) {
		if (answer.controller.webResult(result)) {
			finish();
		}
	}
}
