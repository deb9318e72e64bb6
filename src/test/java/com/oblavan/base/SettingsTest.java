package com.oblavan.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblavan.base.data.ApplicationData;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.base.data.CircuitRiddle;
import com.oblavan.base.data.RiddleAnswer;
import com.oblavan.base.gamelogic.MapAnnotation;
import com.oblavan.base.network.CircuitDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * The circuit model and its storage, on the sample circuit the game-server stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static final File SAMPLE = new File("stubs/server-data/circuit501");

	private final Application app = RuntimeEnvironment.getApplication();

	/** A Settings as a newly started process has it. */
	private Settings freshSettings() throws Exception {
		Constructor<Settings> constructor = Settings.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		Settings settings = constructor.newInstance();
		settings.applicationContext = app;
		settings.load();
		return settings;
	}

	/** The sample's files where a download leaves them. */
	@Before
	public void installSample() throws Exception {
		Settings.getInstance().applicationContext = app;
		AppManager.REPORT_GAME_PROGRESS = false;
		File dir = app.getFileStreamPath("circuit501");
		new File(dir, "files").mkdirs();
		Files.copy(new File(SAMPLE, "circuit501.xml").toPath(), new File(dir, "circuit.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(new File(SAMPLE, "files/sample.png").toPath(), new File(dir, "files/sample.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private Circuit parse() {
		CircuitDownloader downloader = new CircuitDownloader(app, 501, null, 0, -1);
		downloader.reParseXML(false, null);
		assertEquals(0, downloader.getError());
		return downloader.getCircuit();
	}

	@Test
	public void sampleXmlParsesIntoCircuit() {
		Circuit circuit = parse();

		assertEquals(501, circuit.ID);
		assertEquals("Sample circuit", circuit.title);
		assertEquals(Arrays.asList("sample.png"), circuit.fileDownloads);
		assertEquals(Arrays.asList("91e0721944a4ba28757ef35d45c10594"), circuit.fileDownloadsMD5);
		assertEquals(2, circuit.riddles.size());

		CircuitRiddle first = circuit.riddles.get(0);
		RiddleAnswer text = first.answers.get(0);
		assertEquals(11, text.ID);
		assertEquals(1, text.type);
		assertEquals(Arrays.asList("Seine"), text.correctAnswers);
		assertFalse(first.controller.isLocked());

		CircuitRiddle second = circuit.controller.getRiddleWithId(2);
		RiddleAnswer choice = second.answers.get(0);
		assertEquals(3, choice.type);
		assertEquals(Arrays.asList("Red", "Blue", "Green"), choice.choices);
		assertEquals(Arrays.asList("Blue"), choice.correctAnswers);
		assertTrue(second.controller.isLocked());

		BagObject key = circuit.controller.getXmlObjectWithId(100);
		assertEquals("The key", key.title);
		assertNull(circuit.controller.getObjectWithId(100));
		MapAnnotation annotation = circuit.annotations.get(0);
		assertEquals(100, annotation.objectId);
		assertEquals(48.8529, annotation.latitude, 1e-9);
		assertTrue(key.controller.isMapAnnotated());
		assertEquals(0, circuit.controller.getFilteredMapAnnotationsCount());
	}

	@Test
	public void downloadedCircuitIsReloadedOwnedWithProgress() throws Exception {
		Settings settings = freshSettings();
		Circuit circuit = parse();
		settings.circuitDownloaded(circuit);

		circuit.controller.getRiddleWithId(1).answers.get(0).controller.rightAnswer(false, false, -1);
		assertFalse(circuit.controller.getRiddleWithId(2).controller.isLocked());
		circuit.controller.getRiddleWithId(2).answers.get(0).controller.rightAnswer(false, false, -1);

		Settings restarted = freshSettings();
		assertTrue(restarted.isCircuitOwnedAndDownloaded(501));
		assertEquals("Sample circuit", restarted.GetCircuitShort(501).title);
		Circuit loaded = restarted.loadCircuit(501, app);
		assertSame(loaded, restarted.findCircuit(501));
		assertEquals(1, loaded.controller.getRiddleWithId(1).controller.solved);
		assertEquals(1, loaded.controller.getRiddleWithId(2).controller.solved);
		assertEquals(1, loaded.controller.getRiddleWithId(2).answers.get(0).controller.over);
		assertEquals(15, loaded.controller.getGoldAmount());
		assertNotNull(loaded.controller.getObjectWithId(100));
		assertEquals(1, loaded.controller.getFilteredMapAnnotationsCount());
	}

	@Test
	public void deletedCircuitIsGone() throws Exception {
		Settings settings = freshSettings();
		settings.circuitDownloaded(parse());
		settings.deleteCircuit(501);

		assertFalse(app.getFileStreamPath("circuit501").exists());
		assertFalse(new File(app.getFilesDir(), "circuit501.controller.data").exists());
		Settings restarted = freshSettings();
		assertFalse(restarted.isCircuitOwned(501));
		assertTrue(restarted.getLibraryShortCircuits().isEmpty());
	}

	/** An owned circuit whose short file is lost is left out of the library, and can still be deleted. */
	@Test
	public void circuitWithoutItsShortFileIsLeftOutOfTheLibrary() throws Exception {
		freshSettings().circuitDownloaded(parse());
		assertTrue(new File(app.getFilesDir(), "basecircuitshort501.data").delete());

		Settings restarted = freshSettings();
		assertTrue(restarted.getLibraryShortCircuits().isEmpty());
		restarted.deleteCircuit(501);
		assertFalse(freshSettings().isCircuitOwned(501));
	}

	/** A library saved by the app's former package is moved to the current one at load. */
	@Test
	public void libraryOfFormerPackageIsMigrated() throws Exception {
		ApplicationData data = new ApplicationData();
		data.circuitIDs.add(501);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(data);
		out.close();
		String stream = new String(bytes.toByteArray(), "ISO-8859-1");
		String moved = stream.replace("\u0000\u0025com.oblavan.base.data.ApplicationData", "\u0000\u002bcom.oblavan.jeudepiste.data.ApplicationData");
		assertFalse(stream.equals(moved));
		FileOutputStream file = new FileOutputStream(new File(app.getFilesDir(), "settings.data"));
		file.write(moved.getBytes("ISO-8859-1"));
		file.close();

		assertTrue(freshSettings().isCircuitOwned(501));
	}

	@Test
	public void resourcesAndParametersAreFoundByName() {
		assertEquals("This race is over.", Settings.getString("jdp_RaceOver"));
		assertNotNull(Settings.getDrawable("jdp_heart"));
		assertNull(Settings.getStringOrNull("jdp_NoSuchString"));
		assertTrue(Settings.isStringResourceExists("jdp_RaceOver"));
		assertFalse(Settings.isStringResourceExists("jdp_NoSuchString"));
		assertEquals(1, ParamsManager.getInstance().XML_MAX_FORMAT_VERSION());
		assertTrue(ParamsManager.getInstance().IN_APP_PURCHASES());
	}
}
