/*
 * Builds its four children in code, in a horizontal row where the text field takes whatever width
 * the others leave. Each delegate callback is skipped while delegate is null, and setTextField
 * relies on this to change the text silently. The owner calls searchStarted and searchCompleted
 * around a search to show the wheel and lock the search button; the view never calls them itself.
 */
package com.oblavan.base.components;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblavan.base.Settings;

/**
 * Search field of the circuit lists: a text field, a progress wheel shown while a search runs,
 * a clear button and a search button. It tells its delegate when the words change, when a search
 * is asked (enter key or search button) and when the field is cleared.
 */
public class SearchBarView extends LinearLayout {

	/**
	 * searchKeywordChanged fires after every edit, including ones made by the clear button.
	 */
	public interface SearchBarDelegate {
		public void searchKeywordChanged(SearchBarView searchBar);
		public void searchLaunch(SearchBarView searchBar, boolean fromEnterKey);
		public void searchLaunchReset(SearchBarView searchBar);
	}

	/**
	 * Public and optional; every call site checks it for null.
	 */
	public SearchBarDelegate delegate;

	protected EditText textField;
	protected ProgressBar progress;
	protected Button clearButton;
	protected Button searchButton;

	public SearchBarView(Context context) {
		super(context);
		init(context);
	}

	public SearchBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		textField = new EditText(context);
		textField.setSingleLine(true);
		textField.setInputType(InputType.TYPE_CLASS_TEXT);
		textField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Zero width with weight 1 gives the field the space left once the buttons and wheel are
		// measured.
		addView(textField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		progress = new ProgressBar(context);
		progress.setIndeterminate(true);
		// GONE rather than INVISIBLE, so the wheel takes no room until a search starts.
		progress.setVisibility(GONE);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		clearButton = new Button(context);
		clearButton.setText("X");
		addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		searchButton = new Button(context);
		searchButton.setText(Settings.getString("jdp_Search"));
		addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		textField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (delegate != null) {
					delegate.searchKeywordChanged(SearchBarView.this);
				}
			}
		});
		textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Keyboards may report the search or done action, or send a raw Enter key; for raw
				// keys only ACTION_DOWN launches, so one press launches once.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					launch(true);
					// Returning true consumes the action, so the editor does no default handling
					// of it.
					return true;
				}
				return false;
			}
		});
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				launch(false);
			}
		});
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This setText fires afterTextChanged, so the delegate hears searchKeywordChanged
				// before searchLaunchReset.
				textField.setText("");
				hideKeyboard();
				if (delegate != null) {
					delegate.searchLaunchReset(SearchBarView.this);
				}
			}
		});
	}

	private void launch(boolean fromEnterKey) {
		// The keyboard is hidden even when no delegate is set.
		hideKeyboard();
		if (delegate != null) {
			delegate.searchLaunch(this, fromEnterKey);
		}
	}

	private void hideKeyboard() {
		InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im != null) {
			im.hideSoftInputFromWindow(textField.getWindowToken(), 0);
		}
	}

	/** The words typed, trimmed. */
	public String getKeyword() {
		// For example "  metro  " gives "metro", and a field of only spaces gives "".
		return textField.getText().toString().trim();
	}

	public void searchStarted() {
		progress.setVisibility(VISIBLE);
		// Only the button is disabled; the enter key path calls launch without checking it.
		searchButton.setEnabled(false);
	}

	public void searchCompleted() {
		progress.setVisibility(GONE);
		searchButton.setEnabled(true);
	}

	/** Shows a query without telling the delegate that the words changed. */
	public void setTextField(String text) {
		SearchBarDelegate d = delegate;
		// The text watcher runs inside setText, so it sees a null delegate and stays silent; the
		// delegate is restored right after.
		delegate = null;
		textField.setText(text);
		delegate = d;
	}
}
