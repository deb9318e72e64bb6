/*
 * Holds one player's contact strings (email, names, pseudo, phone) and three integer ids, with
 * empty strings and -1 meaning "unset". The fields are filled either from XML, where
 * parseAttributes reads the ids and endElement stores each child element's text, or from a binary
 * stream through the matching writeObjectX/readObjectX pair. Standard Java deserialization resets
 * the defaults before restoring fields. The getters turn empty strings into null or fall back to
 * other fields to build a display name. getRole goes through the shared circuit instead of roleID.
 */
package com.oblavan.base.data;

import com.oblavan.base.gamelogic.BagObjectController;
import com.oblavan.utils.XMLParsable;

import java.io.IOException;
import java.io.NotActiveException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.Serializable;

import org.xml.sax.Attributes;

public class F3Player implements XMLParsable, Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String email;
	public String name;
	public String firstname;
	public String pseudo;
	public String phone;
	public int ID;
	public int userID;
	public int roleID;
	/**
	 * Only getRole uses this, reaching the role through circuit.controller, so it must be non-null
	 * before getRole is called.
	 */
	public Circuit circuit;
	
	public BagObjectController controller;
	
	public F3Player(Circuit circuit)
	{
		this.circuit = circuit;
		
		// Runs after the circuit is stored so that no string field is ever null on a new player.
		defaults();
	}
	
	/**
	 * Empty strings and -1 mark a field as unset; the getters below treat an empty string the same
	 * as null.
	 */
	private void defaults()
	{
		email = "";
		name = "";
		firstname = "";
		pseudo = "";
		phone = "";
		ID = -1;
		userID = -1;
		roleID = -1;
	}
	
	/**
	 * The stream layout is a leading int 0, then email, name, firstname, pseudo and phone, then
	 * ID, userID and roleID; readObjectX must read in exactly this order. writeUTF takes no null,
	 * so the string fields must be non-null here.
	 */
	public void writeObjectX(ObjectOutput out) throws IOException
	{
		out.writeInt(0);
		out.writeUTF(email);
		out.writeUTF(name);
		out.writeUTF(firstname);
		out.writeUTF(pseudo);
		out.writeUTF(phone);
		
		out.writeInt(ID);
		out.writeInt(userID);
		out.writeInt(roleID);
	}
	
	/**
	 * Mirrors writeObjectX field for field and overwrites all eight values; circuit and controller
	 * are left as they were.
	 */
	public void readObjectX(ObjectInput in) throws IOException
	{
		// Reads and discards the leading int that writeObjectX writes.
		in.readInt();
		email = in.readUTF();
		name = in.readUTF();
		firstname = in.readUTF();
		pseudo = in.readUTF();
		phone = in.readUTF();
		
		ID = in.readInt();
		userID = in.readInt();
		roleID = in.readInt();
	}
	
    /**
     * Integer.parseInt throws NumberFormatException when an attribute is missing (null) or not
     * numeric, so all three of id, user_id and role_id must be present.
     */
    public void parseAttributes(Attributes attributes)
    {
    	ID = Integer.parseInt(attributes.getValue("id"));
		userID = Integer.parseInt(attributes.getValue("user_id"));
		roleID = Integer.parseInt(attributes.getValue("role_id"));
    }

    public XMLParsable startElement(String uri, String localName, String qName, Attributes attributes)
    {
    	return null;
    }
    
    /**
     * Element names are matched case-insensitively, so text closing <Email> is stored in email.
     * Unknown elements are ignored. Only the closing f3player tag returns -1; every other tag
     * returns 0.
     */
    public int endElement(String uri, String localName, String qName, String characters)
    {
        if (localName.equalsIgnoreCase("name"))
        	name = characters;
        else if (localName.equalsIgnoreCase("email"))
        	email = characters;
        else if (localName.equalsIgnoreCase("firstname"))
        	firstname = characters;
        else if (localName.equalsIgnoreCase("pseudo"))
        	pseudo = characters;
        else if (localName.equalsIgnoreCase("phone"))
        	phone = characters;
        
        if (localName.equalsIgnoreCase("f3player"))
            return -1;
        
        return 0;
    }
    
    /**
     * Java serialization calls this private hook. defaults() runs first, so any field that the
     * stream does not carry keeps "" or -1 instead of null or 0.
     */
    private void readObject(ObjectInputStream aStream) throws NotActiveException, IOException, ClassNotFoundException
	{
    	 defaults();
    	 aStream.defaultReadObject();
	}

    // Helpers
	public String getRole()
	{
		// Taken from the circuit controller's current role, not looked up from roleID.
		return circuit.controller.f3Role().name;
	}
	
	/**
	 * Joins firstname and name with one space only when both are set. For example, "Ann" and "Lee"
	 * give "Ann Lee", and only "Lee" gives "Lee". Returns null when both are empty, never "".
	 */
	public String getName()
	{
		boolean bNeedASpace = false;
		boolean bFoundName = false;
		
		String sName = "";
		
		if (firstname != null && firstname.length() > 0)
		{
			sName = sName + firstname;
			bFoundName = true;
			bNeedASpace = true;
		}
		if (name != null && name.length() > 0)
		{
			if (bNeedASpace)
				sName = sName + " ";
			
			bFoundName = true;
			sName = sName + this.name;
		}
		
		if ( bFoundName )
			return sName;
		
		return null;
	}
	
	/**
	 * Falls back to getName, which at this point can only return name alone or null.
	 */
	public String getFirstName()
	{
		if (firstname != null && firstname.length() > 0)
			return firstname;
		else
			return getName();
	}
	
	/**
	 * Like getPhone and getMail below, an empty string is reported as null.
	 */
	public String getPseudo()
	{
		if (pseudo != null && pseudo.length() > 0)
			return pseudo;
		else
			return null;
	}
	
	public String getPhone()
	{
		if (phone != null && phone.length() > 0)
			return phone;
		else
			return null;
	}
		
	public String getMail()
	{
		if (email != null && email.length() > 0)
			return email;
		else
			return null;
	}
	
	/**
	 * Picks the first non-empty choice: pseudo, then firstname and name joined as in getName, then
	 * phone, then email. Unlike getName it returns "" rather than null when everything is empty.
	 */
	public String getPickName()
	{
		boolean bNeedASpace = false;
		
		if (pseudo != null && pseudo.length() > 0)
			return pseudo;
		
		String sName = "";
		
		if (firstname != null && firstname.length() > 0)
		{
			sName = sName + firstname;
			bNeedASpace = true;
		}
		if (name != null && name.length() > 0)
		{
			if (bNeedASpace)
				sName = sName + " ";
			sName = sName + this.name;
			bNeedASpace = true;
		}
		// From here bNeedASpace works as a "something already found" flag, so each block below
		// runs only when nothing earlier matched, and at most one of them adds text.
		if (bNeedASpace == false && pseudo != null && pseudo.length() > 0)
		{
			if (bNeedASpace)
				sName = sName + " ";
			sName = sName + pseudo;
			bNeedASpace = true;
		}
		// For example, with no pseudo or names and phone "123", the result is "123" and email is
		// not used.
		if (bNeedASpace == false && phone != null && phone.length() > 0)
		{
			if (bNeedASpace)
				sName = sName + " ";
			sName = sName + phone;
			bNeedASpace = true;
		}
		if (bNeedASpace == false && email != null && email.length() > 0)
		{
			if (bNeedASpace)
				sName = sName + " ";
			sName = sName + email;
			bNeedASpace = true;
		}
			
		return sName;
	}
		
	public String toString()
	{
		// super.toString() adds Object's class name and hash code, which tells apart players whose
		// fields are equal.
		return "{" + super.toString() + ",ID=" + ID + ",name=" + name + ",pseudo=" + pseudo + "}";
	}
	

}
