package com.oblavan.base.data;

import android.graphics.Color;

import com.oblavan.utils.Misc;

import java.io.Serializable;

import org.xml.sax.Attributes;

/**
 * The short form of a circuit: what the library, the portal and the search show of it. It is
 * stored on its own (basecircuitshort<ID>.data) so the library loads without the circuits.
 * Strings are never null.
 */
public class CircuitShort implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int ID = -1;
	public String title = "";
	public String description = "";
	public String icon = "";
	public String headerImage = "";
	public String portalCellBanner = "";
	public String authorURL = "";
	public double latitude;
	public double longitude;
	public int xmlPublished = 1;
	public int versionNb;
	public int test;
	public String price = "";
	public String inAppPurchase = "";
	public int downloadSize;
	public int f3SessionId;
	public int f2_id;
	public String f2_user_name = "";
	public double f2_date;
	private String keywords = "";
	private String subtitle = "";
	private int specialLink;
	private float f2_rating;
	private int f2_difficulty;
	private int f2_genre;

	public CircuitShort()
	{
	}

	public CircuitShort(Circuit circuit)
	{
		ID = circuit.ID;
		title = circuit.title;
		description = circuit.description;
		icon = circuit.icon;
		headerImage = circuit.headerImage;
		portalCellBanner = circuit.portalCellBanner;
		authorURL = circuit.authorURL;
		latitude = circuit.latitude;
		longitude = circuit.longitude;
		xmlPublished = circuit.xmlPublished;
		versionNb = circuit.versionNb;
		test = circuit.test;
		price = circuit.price;
		inAppPurchase = circuit.inAppPurchase;
		downloadSize = circuit.downloadSize;
		f3SessionId = circuit.f3SessionId;
		f2_id = circuit.f2_id;
		f2_user_name = circuit.f2_user_name;
		f2_date = circuit.f2_date;
		CircuitShort source = circuit;
		keywords = source.keywords;
		subtitle = source.subtitle;
		specialLink = source.specialLink;
		f2_rating = source.f2_rating;
		f2_difficulty = source.f2_difficulty;
		f2_genre = source.f2_genre;
	}

	/**
	 * Reads the attributes of a circuit element that the short form keeps (attribute name =
	 * field name).
	 */
	void parseShortAttributes(Attributes attributes)
	{
		ID = intAttribute(attributes, "id", ID);
		title = stringAttribute(attributes, "title", title);
		description = stringAttribute(attributes, "description", description);
		icon = stringAttribute(attributes, "icon", icon);
		headerImage = stringAttribute(attributes, "headerImage", headerImage);
		portalCellBanner = stringAttribute(attributes, "portalCellBanner", portalCellBanner);
		authorURL = stringAttribute(attributes, "authorURL", authorURL);
		latitude = doubleAttribute(attributes, "latitude", latitude);
		longitude = doubleAttribute(attributes, "longitude", longitude);
		xmlPublished = intAttribute(attributes, "xmlPublished", xmlPublished);
		versionNb = intAttribute(attributes, "versionNb", versionNb);
		test = intAttribute(attributes, "test", test);
		price = stringAttribute(attributes, "price", price);
		inAppPurchase = stringAttribute(attributes, "inAppPurchase", inAppPurchase);
		downloadSize = intAttribute(attributes, "downloadSize", downloadSize);
		f3SessionId = intAttribute(attributes, "f3SessionId", f3SessionId);
		f2_id = intAttribute(attributes, "f2_id", f2_id);
		f2_user_name = stringAttribute(attributes, "f2_user_name", f2_user_name);
		f2_date = doubleAttribute(attributes, "f2_date", f2_date);
		keywords = stringAttribute(attributes, "keywords", keywords);
		subtitle = stringAttribute(attributes, "subtitle", subtitle);
		specialLink = intAttribute(attributes, "specialLink", specialLink);
		f2_rating = (float) doubleAttribute(attributes, "f2_rating", f2_rating);
		f2_difficulty = intAttribute(attributes, "f2_difficulty", f2_difficulty);
		f2_genre = intAttribute(attributes, "f2_genre", f2_genre);
	}

	static String stringAttribute(Attributes attributes, String name, String defaultValue)
	{
		String s = attributes.getValue(name);
		return s == null ? defaultValue : s;
	}

	static int intAttribute(Attributes attributes, String name, int defaultValue)
	{
		String s = attributes.getValue(name);
		if (s == null || s.trim().length() == 0)
			return defaultValue;
		return Integer.parseInt(s.trim());
	}

	static double doubleAttribute(Attributes attributes, String name, double defaultValue)
	{
		String s = attributes.getValue(name);
		if (s == null || s.trim().length() == 0)
			return defaultValue;
		return Double.parseDouble(s.trim());
	}

	/**
	 * Free unless the circuit names an in-app purchase.
	 */
	public boolean isFree()
	{
		return inAppPurchase.length() == 0;
	}

	/**
	 * A search entry that only links to another search (its authorURL).
	 */
	public boolean isSpecialLinkCircuit()
	{
		return specialLink == 1;
	}

	/**
	 * True when one of the (already normalised) keywords is in the title, the description or
	 * the keywords, compared without case or accents.
	 */
	public boolean matchesSomeOfTheKeywords(String[] words)
	{
		String text = Misc.stringforSearch(title + " " + description + " " + keywords);
		for (String word : words)
		{
			if (word.length() > 0 && text.contains(word))
				return true;
		}
		return false;
	}

	public String subtitle()
	{
		return subtitle;
	}

	public float getQualityRating()
	{
		return f2_rating;
	}

	public String getf2CreatedBy()
	{
		return f2_user_name;
	}

	/**
	 * Drawable name of the genre icon.
	 */
	public String getf2GenreImage()
	{
		return "jdp_f2genre" + f2_genre;
	}

	/**
	 * Difficulty 1 to 5 as stars.
	 */
	public String getf2DifficultyText()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < f2_difficulty; i++)
			sb.append('*');
		return sb.toString();
	}

	/**
	 * Green for easy (1-2), orange for medium (3), red for hard (4-5), grey when unknown.
	 */
	public int getf2DifficultyColor()
	{
		if (f2_difficulty <= 0)
			return Color.GRAY;
		if (f2_difficulty <= 2)
			return Color.rgb(0x2e, 0x9e, 0x3a);
		if (f2_difficulty == 3)
			return Color.rgb(0xf0, 0x8c, 0x00);
		return Color.rgb(0xd0, 0x20, 0x20);
	}
}
