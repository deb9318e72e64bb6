package com.oblavan.base.data;

import java.io.Serializable;

/**
 * A role a player can have in a team (F3) circuit: &lt;role id="" name=""/&gt; in the circuit.
 */
public class F3Role implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int ID;
	public String name = "";
}
