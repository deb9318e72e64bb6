package com.oblavan.base.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The library: the ids of the owned circuits, in the order they were added.
 */
public class ApplicationData implements Serializable
{
	private static final long serialVersionUID = 1L;

	public ArrayList<Integer> circuitIDs = new ArrayList<Integer>();

	public ApplicationData()
	{
	}

	/**
	 * Version, count, then each id.
	 */
	public void myWriteExternal(ObjectOutputStream out) throws IOException
	{
		out.writeInt(1);
		out.writeInt(circuitIDs.size());
		for (int id : circuitIDs)
			out.writeInt(id);
	}

	public void myReadExternal(ObjectInputStream in) throws IOException
	{
		in.readInt();
		int count = in.readInt();
		circuitIDs = new ArrayList<Integer>(count);
		for (int i = 0; i < count; i++)
			circuitIDs.add(in.readInt());
	}
}
