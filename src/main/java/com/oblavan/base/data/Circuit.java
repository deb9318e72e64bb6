/*
 * Holds everything parsed from a circuit's XML and the player's progress on it. startElement
 * builds riddles, objects, annotations, roles and players from each element's attributes,
 * returning only the riddle or player as the XMLParsable for its element; endElement on the
 * closing circuit tag wires back-references and controllers, then calls the circuit controller's
 * init. Two separate streams store it: writeObjectX and readObjectX the parsed structure,
 * writeControllers and readControllers the progress. readObjectX has to run before
 * readControllers, because it builds the controllers that the saved progress is read into.
 */
package com.oblavan.base.data;

import com.oblavan.base.gamelogic.BagObjectController;
import com.oblavan.base.gamelogic.CircuitController;
import com.oblavan.base.gamelogic.CircuitRiddleController;
import com.oblavan.base.gamelogic.MapAnnotation;
import com.oblavan.base.gamelogic.RiddleAnswerController;
import com.oblavan.utils.XMLParsable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * A whole circuit, built from its XML: the root &lt;circuit&gt; element's attributes (see
 * parseAttributes), its &lt;file_download path url md5 bytes/&gt; entries, and the
 * &lt;riddle&gt;, &lt;object&gt;, &lt;annotation&gt;, &lt;role&gt; and &lt;f3player&gt; elements
 * inside it. The player's progress lives in the controllers, stored apart
 * (writeControllers/readControllers).
 */
public class Circuit extends CircuitShort implements XMLParsable
{
	/**
	 * Fixed, so Java serialization accepts data written by writeObjectX as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** The parsed circuit is kept in circuit<ID>.data, so a load needs no XML parse. */
	public static boolean SAVE_ALL_XML_IN_DATA = true;

	/**
	 * parseAttributes fills each of these from the attribute of the same name, passing the current
	 * value as the default.
	 */
	public int formatVersion;
	public int f3ScenarioCircuitId;
	public int objectsViewedAfterFirstDownload;
	public String backgroundImageScreen0 = "";
	public String backgroundImageScreen1 = "";
	public String backgroundImageRow = "";
	public String buttonNormalImage = "";
	public String buttonPressedImage = "";
	public String buttonDisabledImage = "";
	public int backgroundColor;
	public int topColor;
	public int showRiddlesList;
	public int showNavbarMapButton;
	public int homeObjectId;
	public int canManageMaps;
	public int cantShowPageMap;
	/**
	 * Read through doubleAttribute and truncated by a cast, so "12.9" gives 12.
	 */
	public long raceEnd;

	/**
	 * Paths and URLs get one entry per file_download; MD5 and byte entries are added only when the
	 * attribute is present, so their indexes match the paths only when every entry has them.
	 */
	public List<String> fileDownloads = new ArrayList<String>();
	public List<String> fileDownloadsURLs = new ArrayList<String>();
	public List<String> fileDownloadsMD5 = new ArrayList<String>();
	/**
	 * Stays null until the first bytes attribute is parsed.
	 */
	public List<Integer> fileDownloadsBytes = null;

	public ArrayList<CircuitRiddle> riddles = new ArrayList<CircuitRiddle>();
	public ArrayList<BagObject> objects = new ArrayList<BagObject>();
	public ArrayList<MapAnnotation> annotations = new ArrayList<MapAnnotation>();
	public ArrayList<F3Role> roles = new ArrayList<F3Role>();
	public ArrayList<F3Player> players = new ArrayList<F3Player>();

	/**
	 * Transient, so Java serialization skips it; the constructor and readObjectX create it.
	 */
	public transient CircuitController controller;

	public Circuit()
	{
		// Riddle, answer and object controllers are made later, once parsing or reading is
		// complete.
		controller = new CircuitController(this);
	}

	/**
	 * The root element's attributes: those of the short form, plus the ones below (attribute
	 * name = field name; colours as "#RRGGBB").
	 */
	public void parseAttributes(Attributes attributes)
	{
		// Short-form attributes first, then the full circuit's own.
		parseShortAttributes(attributes);
		formatVersion = intAttribute(attributes, "formatVersion", formatVersion);
		f3ScenarioCircuitId = intAttribute(attributes, "f3ScenarioCircuitId", f3ScenarioCircuitId);
		objectsViewedAfterFirstDownload = intAttribute(attributes, "objectsViewedAfterFirstDownload", objectsViewedAfterFirstDownload);
		backgroundImageScreen0 = stringAttribute(attributes, "backgroundImageScreen0", backgroundImageScreen0);
		backgroundImageScreen1 = stringAttribute(attributes, "backgroundImageScreen1", backgroundImageScreen1);
		backgroundImageRow = stringAttribute(attributes, "backgroundImageRow", backgroundImageRow);
		buttonNormalImage = stringAttribute(attributes, "buttonNormalImage", buttonNormalImage);
		buttonPressedImage = stringAttribute(attributes, "buttonPressedImage", buttonPressedImage);
		buttonDisabledImage = stringAttribute(attributes, "buttonDisabledImage", buttonDisabledImage);
		backgroundColor = colorAttribute(attributes, "backgroundColor", backgroundColor);
		topColor = colorAttribute(attributes, "topColor", topColor);
		showRiddlesList = intAttribute(attributes, "showRiddlesList", showRiddlesList);
		showNavbarMapButton = intAttribute(attributes, "showNavbarMapButton", showNavbarMapButton);
		homeObjectId = intAttribute(attributes, "homeObjectId", homeObjectId);
		canManageMaps = intAttribute(attributes, "canManageMaps", canManageMaps);
		cantShowPageMap = intAttribute(attributes, "cantShowPageMap", cantShowPageMap);
		raceEnd = (long) doubleAttribute(attributes, "raceEnd", raceEnd);
	}

	/**
	 * An absent or blank attribute keeps the default; otherwise Color.parseColor reads the trimmed
	 * text, so "#FF0000" gives opaque red, and an unknown format throws IllegalArgumentException.
	 */
	private static int colorAttribute(Attributes attributes, String name, int defaultValue)
	{
		String s = attributes.getValue(name);
		if (s == null || s.trim().length() == 0)
			return defaultValue;
		return android.graphics.Color.parseColor(s.trim());
	}

	/**
	 * &lt;file_download path="local path under files/" url="path under the server's files base"
	 * md5="hex" bytes="size"/&gt;. url defaults to path; bytes is all-or-none over the circuit.
	 */
	public void parseFileDownloadAttributes(Attributes attributes)
	{
		String path = stringAttribute(attributes, "path", "");
		fileDownloads.add(path);
		// url falls back to path: path="img/a.jpg" with no url puts "img/a.jpg" in both lists.
		fileDownloadsURLs.add(stringAttribute(attributes, "url", path));
		String md5 = attributes.getValue("md5");
		if (md5 != null)
			fileDownloadsMD5.add(md5);
		String bytes = attributes.getValue("bytes");
		if (bytes != null)
		{
			if (fileDownloadsBytes == null)
				fileDownloadsBytes = new ArrayList<Integer>();
			// A non-numeric bytes value throws NumberFormatException out of this method.
			fileDownloadsBytes.add(Integer.parseInt(bytes.trim()));
		}
	}

	@Override
	public XMLParsable startElement(String uri, String localName, String qName, Attributes attributes)
	{
		if (localName.equals("riddle"))
		{
			CircuitRiddle riddle = new CircuitRiddle(this);
			riddle.parseAttributes(attributes);
			riddles.add(riddle);
			// Only riddle and f3player return their new object, which is why those two types
			// implement XMLParsable; objects, annotations and roles are built wholly from
			// attributes.
			return riddle;
		}
		else if (localName.equals("object"))
		{
			BagObject object = new BagObject(this);
			object.parseAttributes(attributes);
			objects.add(object);
		}
		else if (localName.equals("annotation"))
		{
			MapAnnotation annotation = new MapAnnotation(this);
			annotation.ID = intAttribute(attributes, "id", 0);
			annotation.title = stringAttribute(attributes, "title", "");
			annotation.descImage = stringAttribute(attributes, "descImage", "");
			annotation.latitude = doubleAttribute(attributes, "latitude", 0);
			annotation.longitude = doubleAttribute(attributes, "longitude", 0);
			// An annotation without objectId gets -1; a missing latitude or longitude gives 0.
			annotation.objectId = intAttribute(attributes, "objectId", -1);
			annotations.add(annotation);
		}
		else if (localName.equals("role"))
		{
			F3Role role = new F3Role();
			role.ID = intAttribute(attributes, "id", 0);
			role.name = stringAttribute(attributes, "name", "");
			roles.add(role);
		}
		else if (localName.equals("f3player"))
		{
			F3Player player = new F3Player(this);
			player.parseAttributes(attributes);
			players.add(player);
			return player;
		}
		// Any other element name, including the one matched here as file_download, returns null.
		return null;
	}

	@Override
	public int endElement(String uri, String localName, String qName, String characters)
	{
		// Controllers are created only at the closing circuit tag, when all riddles, answers and
		// objects exist; this element returns -1, every other one 0.
		if (localName.equals("circuit"))
		{
			createControllers();
			controller.init();
			return -1;
		}
		return 0;
	}

	/**
	 * Sets back-references and replaces every riddle, answer and object controller with a fresh
	 * one, so any progress held by the old controllers is dropped; annotations and players only
	 * get their circuit.
	 */
	private void createControllers()
	{
		for (CircuitRiddle riddle : riddles)
		{
			riddle.circuit = this;
			riddle.controller = new CircuitRiddleController(riddle);
			for (RiddleAnswer answer : riddle.answers)
			{
				answer.circuitRiddle = riddle;
				answer.controller = new RiddleAnswerController(answer);
			}
		}
		for (BagObject object : objects)
		{
			object.circuit = this;
			object.controller = new BagObjectController(object);
		}
		for (MapAnnotation annotation : annotations)
			annotation.circuit = this;
		for (F3Player player : players)
			player.circuit = this;
	}

	/**
	 * The parsed circuit, without progress.
	 */
	public void writeObjectX(ObjectOutputStream out) throws IOException
	{
		// A leading version 1, which readObjectX reads and does not check.
		out.writeInt(1);
		out.writeObject(this);
	}

	/**
	 * Fills this circuit from writeObjectX's data, with fresh controllers.
	 */
	public void readObjectX(ObjectInputStream in) throws IOException
	{
		in.readInt();
		Circuit read;
		try
		{
			read = (Circuit) in.readObject();
		}
		catch (ClassNotFoundException e)
		{
			// ClassNotFoundException is wrapped so callers deal with IOException only.
			throw new IOException(e);
		}
		try
		{
			// Copies each non-static, non-transient field declared in Circuit and its superclasses
			// from the deserialized copy into this instance; transient fields such as controller
			// are not copied.
			for (Class<?> c = Circuit.class; c != Object.class; c = c.getSuperclass())
			{
				for (Field field : c.getDeclaredFields())
				{
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers))
						continue;
					// Needed for private fields declared in the superclasses.
					field.setAccessible(true);
					field.set(this, field.get(read));
				}
			}
		}
		catch (IllegalAccessException e)
		{
			throw new IOException(e);
		}
		// Unlike endElement, this path does not call the controller's init.
		controller = new CircuitController(this);
		createControllers();
	}

	/**
	 * The player's progress: the circuit's, then each riddle's, answer's and object's.
	 */
	public void writeControllers(ObjectOutputStream out) throws IOException
	{
		// Order: circuit state, riddle count, then per riddle its id, state, answer count and each
		// answer's id and state; then the object count and each object's id and state.
		// readControllers reads in exactly this order.
		controller.writeExternal(out);
		out.writeInt(riddles.size());
		for (CircuitRiddle riddle : riddles)
		{
			out.writeInt(riddle.ID);
			riddle.controller.writeExternal(out);
			out.writeInt(riddle.answers.size());
			for (RiddleAnswer answer : riddle.answers)
			{
				out.writeInt(answer.ID);
				answer.controller.writeExternal(out);
			}
		}
		out.writeInt(objects.size());
		for (BagObject object : objects)
		{
			out.writeInt(object.ID);
			object.controller.writeExternal(out);
		}
	}

	/**
	 * Reads writeControllers' data. Each saved state goes to the riddle, answer or object with
	 * its id; states of ids the circuit no longer has are read and dropped.
	 */
	public void readControllers(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		controller.readExternal(in);
		int riddleCount = in.readInt();
		for (int i = 0; i < riddleCount; i++)
		{
			// If the id matches no riddle here, a throwaway controller on a new riddle still reads
			// the saved state, keeping the stream in step for the records after it.
			CircuitRiddle riddle = controller.getRiddleWithId(in.readInt());
			CircuitRiddleController riddleController = riddle != null ? riddle.controller : new CircuitRiddleController(new CircuitRiddle(this));
			riddleController.readExternal(in);
			int answerCount = in.readInt();
			for (int j = 0; j < answerCount; j++)
			{
				int answerId = in.readInt();
				RiddleAnswer answer = null;
				// Answers are matched by id within that riddle; if two share an id, the last one
				// wins.
				if (riddle != null)
					for (RiddleAnswer a : riddle.answers)
						if (a.ID == answerId)
							answer = a;
				// An unmatched answer's state is read into a throwaway controller, whose riddle
				// may be null, and dropped.
				RiddleAnswerController answerController = answer != null ? answer.controller : new RiddleAnswerController(new RiddleAnswer(riddle));
				answerController.readExternal(in);
			}
		}
		int objectCount = in.readInt();
		for (int i = 0; i < objectCount; i++)
		{
			BagObject object = controller.getXmlObjectWithId(in.readInt());
			// Same for objects: an unknown id's state is read and discarded.
			BagObjectController objectController = object != null ? object.controller : new BagObjectController(new BagObject(this));
			objectController.readExternal(in);
		}
	}
}
