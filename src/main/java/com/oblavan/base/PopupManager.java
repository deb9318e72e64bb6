/*
 * Builds and shows AlertDialogs from one shared instance, and each method returns the dialog
 * already on screen. info and confirm fall back to the app's OK and Cancel strings when given
 * null, while textEntry uses its button texts as passed. The three portal warnings all go through
 * warning and differ only in message and confirm text. The single waitingView field holds the
 * current wait overlay, which showWait replaces or removes so that at most one overlay from this
 * class is on screen.
 */
package com.oblavan.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.oblavan.furetutils.components.WaitingView;

/**
 * The application's dialogs: information, confirmation, the portal's restart/update/delete
 * warnings, a list to choose from, a text to type, and the wait overlay. Button texts left null
 * are the app's own OK / Cancel.
 */
public class PopupManager {

	/**
	 * Lets textEntry pass the typed text to the caller along with the dialog and the button index.
	 */
	public interface OnTextEntryClickListener {
		void onClick(DialogInterface dialog, int which, String text);
	}

	private static final PopupManager INSTANCE = new PopupManager();

	protected WaitingView waitingView;

	private PopupManager() {
	}

	public static PopupManager getInstance() {
		return INSTANCE;
	}

	public Dialog info(Context context, String title, String message, String okText) {
		return info(context, title, message, okText, null);
	}

	/**
	 * The OK button closes the dialog, then runs onOk when given.
	 */
	public Dialog info(Context context, String title, String message, String okText, final DialogInterface.OnClickListener onOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null && title.length() > 0)
			builder.setTitle(title);
		builder.setMessage(message);
		// When onOk is given, Back and taps outside are disabled, so the dialog closes only
		// through OK, which then runs the callback.
		builder.setCancelable(onOk == null);
		builder.setPositiveButton(okText != null ? okText : Settings.getString("jdp_OK"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (onOk != null)
					onOk.onClick(dialog, which);
			}
		});
		return builder.show();
	}

	/**
	 * onOk runs on the OK button only; Cancel just closes.
	 */
	public Dialog confirm(Context context, String message, String title, String okText, String cancelText, final DialogInterface.OnClickListener onOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null && title.length() > 0)
			builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(okText != null ? okText : Settings.getString("jdp_OK"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (onOk != null)
					onOk.onClick(dialog, which);
			}
		});
		builder.setNegativeButton(cancelText != null ? cancelText : Settings.getString("jdp_Cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancel has no callback here, so the caller learns of it only by not receiving
				// onOk.
				dialog.cancel();
			}
		});
		return builder.show();
	}

	public Dialog showRestartWarning(Activity activity, DialogInterface.OnClickListener onCancel, DialogInterface.OnClickListener onOk) {
		return warning(activity, Settings.getString("jdp_RestartWarning"), Settings.getString("jdp_Restart"), onCancel, onOk);
	}

	public Dialog showUpdateWarning(Activity activity, DialogInterface.OnClickListener onCancel, DialogInterface.OnClickListener onOk) {
		return warning(activity, Settings.getString("jdp_UpdateWarning"), Settings.getString("jdp_Update"), onCancel, onOk);
	}

	public Dialog showDeleteWaning(Activity activity, DialogInterface.OnClickListener onCancel, DialogInterface.OnClickListener onOk) {
		return warning(activity, Settings.getString("jdp_DeleteWarning"), Settings.getString("jdp_Delete"), onCancel, onOk);
	}

	/**
	 * Unlike confirm, the title is always the Warning string, and Cancel also has a callback,
	 * which runs after the dialog is cancelled.
	 */
	protected Dialog warning(Activity activity, String message, String okText, final DialogInterface.OnClickListener onCancel, final DialogInterface.OnClickListener onOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(Settings.getString("jdp_Warning"));
		builder.setMessage(message);
		builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (onOk != null)
					onOk.onClick(dialog, which);
			}
		});
		builder.setNegativeButton(Settings.getString("jdp_Cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				if (onCancel != null)
					onCancel.onClick(dialog, which);
			}
		});
		return builder.show();
	}

	/**
	 * Taps on an item run onChoice with its index and close the list.
	 */
	public Dialog listChoice(Activity activity, String title, CharSequence[] items, final DialogInterface.OnClickListener onChoice, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (title != null && title.length() > 0)
			builder.setTitle(title);
		builder.setCancelable(cancelable);
		// onChoice receives the tapped item's 0-based index into items in which. It must not be
		// null, since it is called without a check.
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onChoice.onClick(dialog, which);
			}
		});
		// A null listener on Cancel just closes the list, and the button appears only when the
		// list is cancelable, matching setCancelable.
		if (cancelable)
			builder.setNegativeButton(Settings.getString("jdp_Cancel"), null);
		return builder.show();
	}

	/**
	 * A text field (filled with text, or empty with hint shown) and two buttons. OK hands the
	 * typed text to onOk; Cancel closes, then runs onCancel when given. maxLength limits the text,
	 * -1 means no limit.
	 */
	public Dialog textEntry(Activity activity, String title, String text, String hint, String okText, String cancelText,
			final OnTextEntryClickListener onOk, final DialogInterface.OnClickListener onCancel, int maxLength) {
		final EditText input = new EditText(activity);
		// Only a positive maxLength installs the filter, so -1 and 0 both leave the text
		// unlimited.
		if (maxLength > 0)
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		if (text != null)
			input.setText(text);
		if (hint != null)
			input.setHint(hint);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (title != null && title.length() > 0)
			builder.setTitle(title);
		builder.setView(input);
		// OK does not dismiss explicitly, because an AlertDialog closes itself after a button
		// press. onOk must not be null, since it is called without a check.
		builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onOk.onClick(dialog, which, input.getText().toString());
			}
		});
		builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				if (onCancel != null)
					onCancel.onClick(dialog, which);
			}
		});
		return builder.show();
	}

	/**
	 * Covers the top activity with the wait overlay (true), or removes it (false).
	 */
	public void showWait(boolean show) {
		// Any previous overlay is detached first, so two calls to showWait(true) leave one
		// overlay, and showWait(false) with none shown does nothing.
		if (waitingView != null) {
			if (waitingView.getParent() != null)
				((android.view.ViewGroup) waitingView.getParent()).removeView(waitingView);
			waitingView = null;
		}
		if (show) {
			Activity activity = Settings.getInstance().topActivity();
			// With no activity on top, no overlay is shown and waitingView stays null.
			if (activity == null)
				return;
			waitingView = new WaitingView(activity, Settings.getString("jdp_Wait"), Settings.getDrawableOrNull("jdp_downloadbgimage"),
					Settings.getDrawableOrNull("jdp_downloadfrontimage"), null);
			waitingView.setProgressBarPosAndSize(AppManager.WAIT_PROGRESSBAR_HEIGHT, AppManager.WAIT_PROGRESSBAR_WIDTH_SCREEN_RATIO,
					AppManager.WAIT_PROGRESSBAR_POSITION_PERCENT_OF_SCREEN_HEGHT_FROM_THE_TOP);
			// The ARGB value 0x66000000 is black at alpha 0x66 (102 of 255, about 40%), which dims
			// the screen underneath.
			waitingView.setBackgroundColor(0x66000000);
			// addContentView lays the overlay over the activity's existing content and fills it in
			// both directions.
			activity.addContentView(waitingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}
}
