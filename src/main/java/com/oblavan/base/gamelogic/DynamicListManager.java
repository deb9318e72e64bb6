package com.oblavan.base.gamelogic;

import com.oblavan.base.ActivityReceiver;
import com.oblavan.base.data.BagObject;

/**
 * The player's own lists of bag objects (objects of type BagObjectController.TYPE_DYNAMIC_LIST):
 * an object is put in or taken out of a list, and the progress is saved.
 */
public class DynamicListManager
{
	private static final DynamicListManager INSTANCE = new DynamicListManager();

	private DynamicListManager()
	{
	}

	public static DynamicListManager getInstance()
	{
		return INSTANCE;
	}

	public void toggleObject(BagObject object, BagObject list)
	{
		if (object == null)
			return;
		if (list.controller.listedObjectIds.contains(object.ID))
			list.controller.listedObjectIds.remove(Integer.valueOf(object.ID));
		else
			list.controller.listedObjectIds.add(object.ID);
		list.circuit.controller.save();
		ActivityReceiver.fireEvent("com.oblavan.base.OBJECT_CHANGED");
	}
}
