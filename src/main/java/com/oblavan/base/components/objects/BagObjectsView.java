/*
 * Builds a ListView of bag objects from the given list. list() filters that list into listed, the
 * adapter draws each listed object with its title and icon, and a tap sends the object to the
 * engine flipper or to a pushed page. listed is the adapter's own backing list, so updateUI
 * refills it in place and notifies the adapter instead of making a new one.
 */
package com.oblavan.base.components.objects;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavan.base.FlipperActivity;
import com.oblavan.base.FlipperFragment;
import com.oblavan.base.EngineFlipperFragment;
import com.oblavan.base.Settings;
import com.oblavan.base.data.BagObject;
import com.oblavan.utils.Misc;

import java.util.ArrayList;

/**
 * The list of the objects in the bag (the list given is shown as it changes): the objects of a
 * menu (type 13), or the bag's top level without the objects under a menu of the bag. Type 5
 * objects are pushed, never listed. Tapping an object shows it in the engine flipper that holds
 * the list, else pushes its page on the FlipperActivity that shows the list.
 */
public class BagObjectsView extends LinearLayout {
	public ListView bagListView;
	protected Activity activity;
	protected ArrayList<BagObject> objects;
	protected BagObject menu;
	/**
	 * Backing list handed to the adapter. It must stay the same instance for the view's whole
	 * life, since list() clears and refills it rather than replacing it.
	 */
	protected ArrayList<BagObject> listed = new ArrayList<BagObject>();

	public BagObjectsView(Activity activity, ArrayList<BagObject> objects) {
		this(activity, objects, null);
	}

	public BagObjectsView(Activity activity, ArrayList<BagObject> objects, BagObject menu) {
		super(activity);
		this.activity = activity;
		this.objects = objects;
		this.menu = menu;
		// list() runs before the adapter is built, so the first draw already shows the filtered
		// objects.
		list();
		setOrientation(VERTICAL);
		LayoutInflater.from(activity).inflate(Settings.getLayoutId("jdp_bagobjects"), this, true);
		bagListView = (ListView) findViewById(Settings.getResourceId("jdp_baglistview"));
		bagListView.setAdapter(new ArrayAdapter<BagObject>(activity, Settings.getLayoutId("jdp_bagrow"), Settings.getResourceId("jdp_title"), listed) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				BagObject object = getItem(position);
				((TextView) row.findViewById(Settings.getResourceId("jdp_title"))).setText(object.title);
				// An empty image name, or a circuit drawable that comes back null, falls back to
				// the default bag icon.
				Drawable icon = null;
				if (object.image.length() > 0)
					icon = Settings.getInstance().getCircuitDrawable(object.circuit, object.image);
				if (icon == null)
					icon = Settings.getDrawable("jdp_defaultbagicon");
				((ImageView) row.findViewById(Settings.getResourceId("jdp_icon"))).setImageDrawable(icon);
				return row;
			}
		});
		bagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BagObject object = (BagObject) parent.getItemAtPosition(position);
				// The engine flipper fragment is tried first. Only without one is a
				// FlipperActivity pushed on, and with neither the tap does nothing.
				FlipperFragment fragment = Misc.getFlipperFragemnt(BagObjectsView.this.activity);
				if (fragment instanceof EngineFlipperFragment)
					((EngineFlipperFragment) fragment).showObject(object, true);
				else if (BagObjectsView.this.activity instanceof FlipperActivity) {
					View page = object.controller.launchActivityOrGetViewToPush(BagObjectsView.this.activity, true, true);
					if (page != null)
						((FlipperActivity) BagObjectsView.this.activity).push(page, true);
				}
			}
		});
	}

	private void list() {
		listed.clear();
		for (BagObject object : objects) {
			BagObject parent = object.circuit.controller.getObjectWithId(object.parentID);
			// An object's menu is its parent only when that parent has type 13; any other parent,
			// or none, counts as the top level (null). For example, with menu null, an object
			// under a type 13 parent is skipped, while one under a type 3 parent is listed.
			if (object.type != 5 && (parent != null && parent.type == 13 ? parent : null) == menu)
				listed.add(object);
		}
	}

	public void updateUI() {
		list();
		((ArrayAdapter<?>) bagListView.getAdapter()).notifyDataSetChanged();
	}
}
