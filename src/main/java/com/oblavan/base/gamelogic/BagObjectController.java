package com.oblavan.base.gamelogic;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.oblavan.base.Settings;
import com.oblavan.base.components.objects.BagObjectsView;
import com.oblavan.base.components.objects.HtmlObjectView;
import com.oblavan.base.data.BagObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * The player's side of a bag object: whether it was seen, the objects in it when it is one of
 * the player's lists, and how it is shown.
 */
public class BagObjectController
{
	/** Objects of this type are lists the player fills (DynamicListManager). */
	public static final int TYPE_DYNAMIC_LIST = 15;

	private final BagObject object;
	public boolean viewed;
	public ArrayList<Integer> listedObjectIds = new ArrayList<Integer>();

	public BagObjectController(BagObject object)
	{
		this.object = object;
	}

	/**
	 * The object that explains this one (tutoObjectId), or null.
	 */
	public BagObject getAnswerHelpTutoObject()
	{
		if (object.tutoObjectId <= 0)
			return null;
		return object.circuit.controller.getXmlObjectWithId(object.tutoObjectId);
	}

	/**
	 * The button of this list for the object: "remove" when it is in the list, "add" otherwise.
	 */
	public Drawable getDynamicListButtonDrawable(BagObject shown, boolean navBar)
	{
		boolean listed = shown != null && listedObjectIds.contains(shown.ID);
		return Settings.getDrawable(listed ? "jdp_listremove" : "jdp_listadd");
	}

	/**
	 * True when a map annotation points to this object.
	 */
	public boolean isMapAnnotated()
	{
		for (MapAnnotation annotation : object.circuit.annotations)
			if (annotation.objectId == object.ID)
				return true;
		return false;
	}

	public View launchActivityOrGetViewToPush(Context context)
	{
		return launchActivityOrGetViewToPush(context, false, false);
	}

	/**
	 * Marks the object seen and returns its page (a menu's: the list of its objects), or null
	 * when the context can't show one.
	 */
	public View launchActivityOrGetViewToPush(Context context, boolean fromXml, boolean animated)
	{
		if (!viewed)
		{
			viewed = true;
			object.circuit.controller.save();
		}
		if (!(context instanceof Activity))
			return null;
		if (object.type == 13)
			return new BagObjectsView((Activity) context, object.circuit.controller.bagObjects, object);
		return new HtmlObjectView((Activity) context, object);
	}

	public void copyState(BagObject old)
	{
		viewed = old.controller.viewed;
		listedObjectIds = new ArrayList<Integer>(old.controller.listedObjectIds);
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeInt(1);
		out.writeBoolean(viewed);
		out.writeInt(listedObjectIds.size());
		for (int id : listedObjectIds)
			out.writeInt(id);
	}

	public void readExternal(ObjectInput in) throws IOException
	{
		in.readInt();
		viewed = in.readBoolean();
		int count = in.readInt();
		listedObjectIds = new ArrayList<Integer>(count);
		for (int i = 0; i < count; i++)
			listedObjectIds.add(in.readInt());
	}
}
