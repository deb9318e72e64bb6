/*
 * launchBagObject starts this activity with the object id as an extra. onCreate looks that id up
 * in the played circuit, asks the object's controller for a view and pushes it as the flipper's
 * first page. Back pops pushed pages before anything else.
 */
package com.oblavan.base.components.objects;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.oblavan.base.FlipperActivity;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.BagObject;

/**
 * Shows a bag object of the played circuit on its own screen, for links followed where no engine
 * flipper is there to push it on. Objects it links to are pushed over it.
 */
public class GenericBagObjectAcitivity extends FlipperActivity {

	public static void launchBagObject(int objectId) {
		Context context = Settings.getInstance().topActivity();
		Intent intent = new Intent(Settings.getInstance().applicationContext, GenericBagObjectAcitivity.class);
		intent.putExtra("object_id", objectId);
		// With no top activity, the application context starts the screen, which needs a new task.
		if (context == null) {
			context = Settings.getInstance().applicationContext;
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Settings.getLayoutId("jdp_flipper"));
		flipper = (ViewFlipper) findViewById(Settings.getResourceId("jdp_flipper"));
		// A missing extra reads as -1.
		int objectId = getIntent().getIntExtra("object_id", -1);
		BagObject object = null;
		if (PlayingManager.getInstance().playedCircuit != null)
			object = PlayingManager.getInstance().playedCircuit.controller.getXmlObjectWithId(objectId);
		View view = (object == null) ? null : object.controller.launchActivityOrGetViewToPush(this);
		// No played circuit, no object for the id, or no view from its controller: the activity
		// closes at once instead of showing an empty flipper.
		if (view == null) {
			finish();
			return;
		}
		push(view, false);
		activityCreateEndActions(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only when pop(true) reports that a page was removed; otherwise it
		// falls through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && pop(true))
			return true;
		return super.onKeyDown(keyCode, event);
	}
}
