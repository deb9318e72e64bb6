/*
 * Stand-in for the game's servers (console.*.example, factory.app.example, the Baladenigm service,
 * the web pages on games.example / portal.example): a small local HTTPS server, not the real
 * backend. It answers every endpoint the app calls with the reply format the app's parsers read,
 * computed from the circuits and accounts it holds in stubs/server-data/ and from the request.
 * Reports it receives (push registrations, progress and object reports, crash reports) are written
 * to files under target/ so that tests can check them.
 *
 * The app's https URLs stay as they are: the JVM resolves the .example names to the loop-back
 * address through -Djdk.net.hosts.file and trusts this server's self-signed certificate through
 * -Djavax.net.ssl.trustStore. Both files are made by "prepare" (keytool from the running JDK).
 *   java -cp target/classes com.oblavan.stubserver.GameServer prepare target/stubserver
 *   java -cp target/classes <flags> com.oblavan.stubserver.GameServer run     (serves until killed)
 * Tests call GameServer.ensureStarted(): the first call in a JVM starts the server in a child JVM
 * (its output in target/stubserver/server.log), which ends with the test JVM; later calls do nothing.
 *
 * Limit of a stand-in: the circuit download request names its circuit only RSA-encrypted (ecid),
 * which only the real server can read. This server answers the circuit that the same device was
 * last shown on its own: a search or "@ID<n>" answer holding exactly one circuit, a Baladenigm code,
 * or the next game of a Baladenigm sign-in. With no such circuit it answers "KO" and a message.
 * The direct form https://console.circuits.example/circuit/<ID>/circuit.xml (CircuitDownloader's
 * custom xmlUrl) names the circuit in clear.
 */
package com.oblavan.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class GameServer implements HttpHandler {

	/** Every host name the app calls; they go in the hosts file and the certificate. */
	public static final String[] HOSTS = {
		"console.app.example", "console.circuits.example", "console.gamestudio.example",
		"console.pushhost.example", "console.company.example", "console.example",
		"factory.app.example", "baladenigm.example", "games.example", "portal.example"
	};

	static final String STORE_PASSWORD = "changeit";
	private static final String RUNNING_PROPERTY = "stubserver.running";

	/** Names of the <file_download> attributes read by Circuit.parseFileDownloadAttributes. */
	static final String FD_ELEMENT = "file_download", FD_PATH = "path", FD_URL = "url", FD_MD5 = "md5", FD_SIZE = "bytes";

	private static HttpsServer server;

	final File dataDir;
	final File recordDir;
	final Properties accounts = new Properties();

	/** deviceid -> circuits this device may download next (see the header comment). */
	private final Map<String, List<Integer>> deviceCircuits = new HashMap<String, List<Integer>>();
	/** udid -> Baladenigm games already handed to that phone. */
	private final Map<String, Set<Integer>> baladenigmGiven = new HashMap<String, Set<Integer>>();
	/** "<f2 game id>/<type>" -> device id -> vote. */
	private final Map<String, Map<String, Integer>> votes = new HashMap<String, Map<String, Integer>>();

	GameServer(File dataDir, File recordDir) throws IOException {
		this.dataDir = dataDir;
		this.recordDir = recordDir;
		File props = new File(dataDir, "server.properties");
		if (props.exists()) {
			InputStream in = new FileInputStream(props);
			try {
				accounts.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
			} finally {
				in.close();
			}
		}
	}

	// ------------------------------------------------------------------ start / set-up

	public static void main(String[] args) throws Exception {
		if (args.length > 0 && args[0].equals("prepare")) {
			prepare(new File(args.length > 1 ? args[1] : "target/stubserver"));
		} else if (args.length > 0 && (args[0].equals("run") || args[0].equals("child"))) {
			startHere();
			System.out.println("Game server stand-in on https://" + InetAddress.getLoopbackAddress().getHostAddress() + ":443, data " + dataDir());
			if (args[0].equals("child")) {
				// started by ensureStarted: ends when the parent JVM ends (its end of the pipe closes)
				while (System.in.read() >= 0) {
				}
				System.exit(0);
			}
			Thread.currentThread().join();
		} else {
			System.out.println("usage: GameServer prepare [dir] | run");
		}
	}

	static File baseDir() {
		return new File(System.getProperty("stubserver.basedir", System.getProperty("user.dir")));
	}

	static File dataDir() {
		return new File(baseDir(), "stubs/server-data");
	}

	static File setupDir() {
		return new File(baseDir(), "target/stubserver");
	}

	/**
	 * Makes sure the server runs, once per JVM: safe to call from every test. The server runs in a
	 * child JVM of its own (started here, ended with this JVM), because a test framework that puts
	 * another TLS provider first (Robolectric's Conscrypt) breaks the JDK's server-side TLS in the
	 * JVM it runs in. Robolectric gives each sandbox its own copy of this class, so the JVM-wide flag
	 * is a system property. When something already answers on the port, it is used as it is.
	 */
	public static synchronized void ensureStarted() {
		if (server != null || System.getProperty(RUNNING_PROPERTY) != null) {
			return;
		}
		try {
			File setup = setupDir();
			if (!new File(setup, "server.p12").exists()) {
				prepare(setup);
			}
			if (!listening()) {
				URL self = GameServer.class.getClassLoader().getResource("com/oblavan/stubserver/GameServer.class");
				String path = URLDecoder.decode(self.toString(), "UTF-8");
				String classPath = path.startsWith("jar:file:") ? path.substring(9, path.indexOf('!'))
						: path.substring(5, path.length() - "com/oblavan/stubserver/GameServer.class".length());
				setup.mkdirs();
				final Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
						"-Dstubserver.basedir=" + baseDir().getAbsolutePath(), "-cp", classPath, GameServer.class.getName(), "child")
						.redirectErrorStream(true).redirectOutput(new File(setup, "server.log")).start();
				Runtime.getRuntime().addShutdownHook(new Thread(child::destroy));
				for (int i = 0; i < 200 && child.isAlive() && !listening(); i++) {
					Thread.sleep(100);
				}
				if (!listening()) {
					child.destroy();
					throw new IOException("no answer on port 443, see " + new File(setup, "server.log"));
				}
			}
			System.setProperty(RUNNING_PROPERTY, "1");
		} catch (Exception e) {
			throw new IllegalStateException("Game server stand-in did not start: " + e, e);
		}
	}

	private static boolean listening() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Serves in this JVM until it ends ("run"). */
	static synchronized void startHere() throws Exception {
		File setup = setupDir();
		if (!new File(setup, "server.p12").exists()) {
			prepare(setup);
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(new File(setup, "server.p12"));
		try {
			keyStore.load(in, STORE_PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, STORE_PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 50);
		s.setHttpsConfigurator(new HttpsConfigurator(ssl));
		s.createContext("/", new GameServer(dataDir(), new File(baseDir(), "target")));
		s.setExecutor(Executors.newCachedThreadPool());
		s.start();
		server = s;
	}

	/** Stops a server that this JVM serves itself ("run"); a child server ends with the JVM. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * Makes in dir: server.p12 (key pair, every host name as subject alternative name),
	 * truststore.p12 (the JDK's CA certificates plus this certificate) and hosts (every host name,
	 * localhost and this machine's name on the loop-back address).
	 */
	public static void prepare(File dir) throws Exception {
		dir.mkdirs();
		File serverStore = new File(dir, "server.p12");
		File trustStore = new File(dir, "truststore.p12");
		File cert = new File(dir, "server.cer");
		serverStore.delete();
		trustStore.delete();
		cert.delete();
		StringBuilder san = new StringBuilder("SAN=dns:localhost");
		for (String host : HOSTS) {
			san.append(",dns:").append(host);
		}
		keytool("-genkeypair", "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=" + HOSTS[0] + ",O=Stand-in game server", "-ext", san.toString(),
				"-keystore", serverStore.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
		keytool("-exportcert", "-rfc", "-alias", "stubserver", "-keystore", serverStore.getPath(), "-storepass", STORE_PASSWORD, "-file", cert.getPath());
		File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
		if (cacerts.exists()) {
			keytool("-importkeystore", "-noprompt", "-srckeystore", cacerts.getPath(), "-srcstorepass", STORE_PASSWORD,
					"-destkeystore", trustStore.getPath(), "-deststoretype", "PKCS12", "-deststorepass", STORE_PASSWORD);
		}
		keytool("-importcert", "-noprompt", "-alias", "stubserver", "-file", cert.getPath(),
				"-keystore", trustStore.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD);

		String loopback = InetAddress.getLoopbackAddress().getHostAddress();
		PrintWriter hosts = new PrintWriter(new File(dir, "hosts"), "UTF-8");
		hosts.println(loopback + " localhost");
		try {
			hosts.println(loopback + " " + InetAddress.getLocalHost().getHostName());
		} catch (IOException e) {
			// no name for this machine: nothing to add
		}
		for (String host : HOSTS) {
			hosts.println(loopback + " " + host);
		}
		hosts.close();
	}

	private static void keytool(String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
		Collections.addAll(command, args);
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			throw new IOException("keytool " + args[0] + " failed: " + out);
		}
	}

	// ------------------------------------------------------------------ dispatch

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
			Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
			if (exchange.getRequestMethod().equalsIgnoreCase("POST")) {
				params.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			String r = params.containsKey("r") ? params.get("r") : "";

			if (host.equals("console.circuits.example")) {
				if (r.equals("circuit/search")) {
					reply(exchange, 200, "text/xml", search(params));
				} else if (r.equals("circuit/downloadxmlv1")) {
					reply(exchange, 200, "text/xml", downloadXml(params));
				} else if (path.matches("/circuit/\\d+/circuit\\.xml")) {
					String xml = circuitXmlForDownload(Integer.parseInt(path.split("/")[2]));
					if (xml == null) {
						reply(exchange, 404, "text/plain", "KO\nUnknown circuit");
					} else {
						reply(exchange, 200, "text/xml", xml);
					}
				} else if (path.startsWith("/upload/")) {
					sendFile(exchange, findUpload(decode(path.substring("/upload/".length()))));
				} else if (path.matches("/circuit/\\d+/file_downloads/.+")) {
					String[] parts = path.split("/", 5);
					sendFile(exchange, circuitFile(Integer.parseInt(parts[2]), decode(parts[4])));
				} else {
					notFound(exchange);
				}
			} else if (host.equals("factory.app.example") && path.startsWith("/service/")) {
				furet2(exchange, path.substring("/service/".length()), params);
			} else if (host.equals("console.app.example") && r.equals("webservices/firstcontact")) {
				reply(exchange, 200, "application/json", firstContact(params));
			} else if (host.equals("console.company.example") && r.equals("webservices/lwlogin")) {
				reply(exchange, 200, "application/json", lifeworkLogin(params));
			} else if (host.equals("console.gamestudio.example") && (r.equals("webservices/progress") || r.equals("webservices/objectreport"))) {
				report(exchange, r.substring("webservices/".length()), params);
			} else if (host.equals("console.pushhost.example") && r.equals("pushSubscriber/register")) {
				reply(exchange, 200, "text/plain", pushRegister(params) + "\n");
			} else if (host.equals("console.example") && r.equals("webservices/androiderrorreport")) {
				record("crash-reports.txt", params);
				reply(exchange, 200, "text/plain", "OK");
			} else if (host.equals("baladenigm.example") && path.startsWith("/webservices/")) {
				reply(exchange, 200, "application/json", baladenigm(path.substring("/webservices/".length())));
			} else if (host.equals("games.example") || host.equals("portal.example")) {
				webPage(exchange, host, path, params);
			} else {
				notFound(exchange);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", "Server error: " + e);
		} finally {
			exchange.close();
		}
	}

	// ------------------------------------------------------------------ circuits

	/** One circuit of the data folder: its id, root attributes, XML text and files. */
	static class StoredCircuit {
		int id;
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		String xml;
		File files;

		String attr(String name) {
			String v = attributes.get(name);
			return v == null ? "" : v;
		}

		int intAttr(String name, int def) {
			try {
				return Integer.parseInt(attr(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double doubleAttr(String name) {
			try {
				return Double.parseDouble(attr(name).trim());
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		}

		/** The files under files/, as relative paths with '/', sorted. */
		List<String> filePaths() {
			List<String> paths = new ArrayList<String>();
			collect(files, "", paths);
			Collections.sort(paths);
			return paths;
		}

		private static void collect(File dir, String prefix, List<String> out) {
			File[] list = dir.listFiles();
			if (list == null) {
				return;
			}
			for (File f : list) {
				if (f.isDirectory()) {
					collect(f, prefix + f.getName() + "/", out);
				} else {
					out.add(prefix + f.getName());
				}
			}
		}

		long downloadSize() {
			long size = xml.getBytes(StandardCharsets.UTF_8).length;
			for (String p : filePaths()) {
				size += new File(files, p).length();
			}
			return size;
		}
	}

	/** Reads the circuits afresh on each request, so edits of the data folder show at once. */
	List<StoredCircuit> circuits() throws Exception {
		List<StoredCircuit> list = new ArrayList<StoredCircuit>();
		File[] dirs = dataDir.listFiles();
		if (dirs == null) {
			return list;
		}
		for (File dir : dirs) {
			File xmlFile = new File(dir, dir.getName() + ".xml");
			if (!dir.getName().matches("circuit\\d+") || !xmlFile.exists()) {
				continue;
			}
			StoredCircuit c = new StoredCircuit();
			c.id = Integer.parseInt(dir.getName().substring("circuit".length()));
			c.xml = new String(Files.readAllBytes(xmlFile.toPath()), StandardCharsets.UTF_8);
			c.files = new File(dir, "files");
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlFile).getDocumentElement();
			NamedNodeMap attrs = root.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				Node a = attrs.item(i);
				c.attributes.put(a.getNodeName(), a.getNodeValue());
			}
			c.attributes.put("id", "" + c.id);
			list.add(c);
		}
		Collections.sort(list, Comparator.comparingInt(c -> c.id));
		return list;
	}

	StoredCircuit circuit(int id) throws Exception {
		for (StoredCircuit c : circuits()) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/** Lower case, accents removed: how the app's own library filter compares words. */
	static String normalise(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}

	/**
	 * q: "" = every circuit; "@ID<n>" / "test@ID<n>" = circuit n alone; "!words" = words; else any
	 * of the words in title, description or keywords. Disabled (xmlPublished -1) circuits appear
	 * only by id, test circuits only with test=1 or by "test@ID". lat/lng sort by distance; limit cuts.
	 */
	String search(Map<String, String> params) throws Exception {
		String q = params.containsKey("q") ? params.get("q").trim() : "";
		boolean testMode = "1".equals(params.get("test"));
		List<StoredCircuit> found = new ArrayList<StoredCircuit>();
		int askedId = -1;
		if (q.matches("(test)?@ID\\d+")) {
			askedId = Integer.parseInt(q.substring(q.indexOf("@ID") + 3));
			StoredCircuit c = circuit(askedId);
			if (c != null && (c.intAttr("test", 0) != 1 || testMode || q.startsWith("test"))) {
				found.add(c);
			}
		} else {
			if (q.startsWith("!")) {
				q = q.substring(1);
			}
			String[] words = normalise(q).split("\\s+");
			for (StoredCircuit c : circuits()) {
				if (c.intAttr("xmlPublished", 1) == -1 || (c.intAttr("test", 0) == 1 && !testMode)) {
					continue;
				}
				String text = normalise(c.attr("title") + " " + c.attr("description") + " " + c.attr("keywords"));
				boolean match = q.length() == 0;
				for (String w : words) {
					if (w.length() > 0 && text.contains(w)) {
						match = true;
					}
				}
				if (match) {
					found.add(c);
				}
			}
			if (params.containsKey("lat") && params.containsKey("lng")) {
				final double lat = Double.parseDouble(params.get("lat"));
				final double lng = Double.parseDouble(params.get("lng"));
				Collections.sort(found, Comparator.comparingDouble(c -> {
					double d = distance(lat, lng, c.doubleAttr("latitude"), c.doubleAttr("longitude"));
					return Double.isNaN(d) ? Double.MAX_VALUE : d;
				}));
			}
		}
		if (params.containsKey("limit")) {
			int limit = Integer.parseInt(params.get("limit"));
			while (limit > 0 && found.size() > limit) {
				found.remove(found.size() - 1);
			}
		}
		if (found.size() == 1) {
			offer(params.get("deviceid"), found.get(0).id);
		}
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<circuits>\n");
		for (StoredCircuit c : found) {
			out.append("<circuit");
			for (Map.Entry<String, String> a : c.attributes.entrySet()) {
				if (!a.getKey().equals("downloadSize")) {
					out.append(' ').append(a.getKey()).append("=\"").append(xmlEscape(a.getValue())).append('"');
				}
			}
			out.append(" downloadSize=\"").append(c.downloadSize()).append("\"/>\n");
		}
		return out.append("</circuits>\n").toString();
	}

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Remembers that this device was just shown circuit id alone. */
	synchronized void offer(String deviceId, int id) {
		if (deviceId == null) {
			return;
		}
		List<Integer> list = new ArrayList<Integer>();
		list.add(id);
		deviceCircuits.put(deviceId, list);
	}

	/** The circuit this device downloads now: the head of its list (the last one stays). */
	synchronized int takeOffered(String deviceId) {
		List<Integer> list = deviceId == null ? null : deviceCircuits.get(deviceId);
		if (list == null || list.isEmpty()) {
			return -1;
		}
		return list.size() > 1 ? list.remove(0) : list.get(0);
	}

	String downloadXml(Map<String, String> params) throws Exception {
		int id = takeOffered(params.get("deviceid"));
		if (id < 0) {
			return "KO\nThe stand-in server cannot read which circuit is asked: open the circuit's page (search @ID<n>) first.";
		}
		StoredCircuit c = circuit(id);
		if (c == null) {
			return "KO\nThis circuit does not exist.";
		}
		if (c.intAttr("xmlPublished", 1) == -1) {
			return "KO\nThis circuit is not available any more.";
		}
		return circuitXmlForDownload(id);
	}

	/**
	 * The stored XML with one <file_download> per file under files/ (path = url, md5, bytes
	 * computed from the file), in place of any <file_download> it holds, after the root start tag.
	 */
	String circuitXmlForDownload(int id) throws Exception {
		StoredCircuit c = circuit(id);
		if (c == null) {
			return null;
		}
		StringBuilder fd = new StringBuilder();
		for (String p : c.filePaths()) {
			File f = new File(c.files, p);
			fd.append("\n<").append(FD_ELEMENT)
				.append(' ').append(FD_PATH).append("=\"").append(xmlEscape(p)).append('"')
				.append(' ').append(FD_URL).append("=\"").append(xmlEscape(p)).append('"')
				.append(' ').append(FD_MD5).append("=\"").append(md5(f)).append('"')
				.append(' ').append(FD_SIZE).append("=\"").append(f.length()).append("\"/>");
		}
		// the stored <file_download> lines are replaced by the computed ones
		String xml = c.xml.replaceAll("[ \\t]*<" + FD_ELEMENT + "\\b[^>]*/>[ \\t]*\\r?\\n?", "");
		int start = xml.indexOf("<circuit");
		int end = start < 0 ? -1 : endOfTag(xml, start);
		if (end < 0) {
			throw new IOException("circuit " + id + ": no <circuit> root");
		}
		return xml.substring(0, end + 1) + fd + xml.substring(end + 1);
	}

	/** Index of the '>' closing the tag that starts at from, skipping quoted values. */
	static int endOfTag(String s, int from) {
		char quote = 0;
		for (int i = from; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (quote != 0) {
				if (ch == quote) {
					quote = 0;
				}
			} else if (ch == '"' || ch == '\'') {
				quote = ch;
			} else if (ch == '>') {
				return i;
			}
		}
		return -1;
	}

	File circuitFile(int id, String relative) throws Exception {
		StoredCircuit c = circuit(id);
		if (c == null) {
			return null;
		}
		File f = new File(c.files, relative);
		// nothing outside the circuit's folder
		return f.getCanonicalPath().startsWith(c.files.getCanonicalPath() + File.separator) ? f : null;
	}

	File findUpload(String relative) throws Exception {
		for (StoredCircuit c : circuits()) {
			File f = circuitFile(c.id, relative);
			if (f != null && f.isFile()) {
				return f;
			}
		}
		return null;
	}

	static String md5(File f) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest(Files.readAllBytes(f.toPath()));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	// ------------------------------------------------------------------ Furet 2 factory service

	void furet2(HttpExchange exchange, String call, Map<String, String> params) throws Exception {
		String[] parts = call.split("/");
		String name = parts[0];
		int arg = parts.length > 1 && parts[1].matches("\\d+") ? Integer.parseInt(parts[1]) : -1;
		if (name.equals("user") && arg >= 0) {
			// the games whose f2_user_name is this user's name
			String userName = accounts.getProperty("f2.user." + arg + ".name");
			StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<games>\n");
			for (StoredCircuit c : circuits()) {
				if (userName != null && userName.equals(c.attr("f2_user_name")) && c.intAttr("xmlPublished", 1) != -1) {
					out.append("<circuit");
					for (Map.Entry<String, String> a : c.attributes.entrySet()) {
						out.append(' ').append(a.getKey()).append("=\"").append(xmlEscape(a.getValue())).append('"');
					}
					out.append("/>\n");
				}
			}
			reply(exchange, 200, "text/xml", out.append("</games>\n").toString());
		} else if (name.equals("rate") && arg >= 0) {
			reply(exchange, 200, "text/xml", rate(arg, params));
		} else if ((name.equals("gamePlayed") || name.equals("gameCompleted")) && arg >= 0) {
			boolean known = f2Game(arg) != null;
			Map<String, String> line = new LinkedHashMap<String, String>();
			line.put("call", name);
			line.put("game", "" + arg);
			line.put("answer", known ? "OK" : "KO");
			record("f2-calls.txt", line);
			reply(exchange, 200, "text/plain", known ? "OK" : "KO");
		} else if (name.equals("login")) {
			String user = params.get("F2User[name]");
			String pwd = params.get("F2AuthPwd[password]");
			boolean ok = false;
			for (String key : accounts.stringPropertyNames()) {
				if (key.matches("f2\\.user\\.\\d+\\.name") && accounts.getProperty(key).equals(user)) {
					ok = accounts.getProperty(key.replace(".name", ".password"), "").equals(pwd);
				}
			}
			reply(exchange, 200, "text/plain", ok ? "OK" : "KO");
		} else {
			notFound(exchange);
		}
	}

	StoredCircuit f2Game(int f2Id) throws Exception {
		for (StoredCircuit c : circuits()) {
			if (c.intAttr("f2_id", -1) == f2Id) {
				return c;
			}
		}
		return null;
	}

	/** One vote per device and type; the answer carries the rounded average and the count. */
	synchronized String rate(int f2Id, Map<String, String> params) throws Exception {
		String type = params.get("type");
		String device = params.get("device_id");
		if (f2Game(f2Id) == null || !("1".equals(type) || "2".equals(type)) || device == null) {
			return "<rate><error>UNKNOWN_GAME</error></rate>";
		}
		int value;
		try {
			value = Integer.parseInt(params.get("value"));
		} catch (NumberFormatException e) {
			return "<rate><error>BAD_VALUE</error></rate>";
		}
		Map<String, Integer> byDevice = votes.computeIfAbsent(f2Id + "/" + type, k -> new HashMap<String, Integer>());
		boolean already = byDevice.containsKey(device);
		if (!already) {
			byDevice.put(device, value);
		}
		int sum = 0;
		for (int v : byDevice.values()) {
			sum += v;
		}
		int rating = Math.round((float) sum / byDevice.size());
		return "<rate>" + (already ? "<warning>ALREADY_VOTED</warning>" : "")
				+ "<rating>" + rating + "</rating><ratings_count>" + byDevice.size() + "</ratings_count></rate>";
	}

	// ------------------------------------------------------------------ console services

	boolean knownApp(String app) {
		if (app == null) {
			return false;
		}
		for (String a : accounts.getProperty("apps", "").split(",")) {
			if (a.trim().equals(app)) {
				return true;
			}
		}
		return false;
	}

	String firstContact(Map<String, String> params) {
		record("first-contacts.txt", params);
		if (!knownApp(params.get("app")) || empty(params.get("udid"))) {
			return "{\"res\":\"KO\",\"reason\":\"Unknown application or device\"}";
		}
		StringBuilder out = new StringBuilder("{\"res\":\"OK\",\"suffix\":\"")
				.append(jsonEscape(accounts.getProperty("app." + params.get("app") + ".suffix", ""))).append('"');
		String member = lifeworkMemberId(params.get("lw_m_id"));
		if (member != null) {
			out.append(",\"lw_m\":").append(lifeworkMember(member));
		}
		return out.append('}').toString();
	}

	/** The member key ("lw.member.<id>") for an id, or null. */
	String lifeworkMemberId(String id) {
		if (id == null || !id.matches("\\d+") || accounts.getProperty("lw.member." + id + ".email") == null) {
			return null;
		}
		return id;
	}

	String lifeworkMember(String id) {
		String base = "lw.member." + id + ".";
		StringBuilder out = new StringBuilder("{\"id\":\"").append(id).append("\",\"status\":\"")
				.append(accounts.getProperty(base + "status", "1")).append("\",\"email\":\"")
				.append(jsonEscape(accounts.getProperty(base + "email"))).append('"');
		if (accounts.getProperty(base + "profiles") == null) {
			return out.append('}').toString();
		}
		out.append(",\"profiles\":[");
		String[] profiles = accounts.getProperty(base + "profiles").split(",");
		boolean first = true;
		for (String p : profiles) {
			String[] idName = p.trim().split(":", 2);
			if (idName.length == 2) {
				out.append(first ? "" : ",").append("{\"id\":\"").append(idName[0].trim()).append("\",\"name\":\"")
						.append(jsonEscape(idName[1].trim())).append("\"}");
				first = false;
			}
		}
		return out.append("]}").toString();
	}

	/** email + "" asks for a code (recorded in lifework-codes.txt); email + code signs in. */
	String lifeworkLogin(Map<String, String> params) {
		if (!knownApp(params.get("app"))) {
			return "{\"res\":\"KO\",\"error\":{\"msg\":\"Unknown application\"}}";
		}
		String email = params.containsKey("email") ? params.get("email").trim() : "";
		String member = null;
		for (String key : accounts.stringPropertyNames()) {
			if (key.matches("lw\\.member\\.\\d+\\.email") && accounts.getProperty(key).equalsIgnoreCase(email)) {
				member = key.split("\\.")[2];
			}
		}
		if (member == null) {
			return "{\"res\":\"KO\",\"error\":{\"msg\":\"Unknown e-mail address\"}}";
		}
		String code = params.containsKey("code") ? params.get("code").trim() : "";
		if (code.length() == 0) {
			Map<String, String> line = new LinkedHashMap<String, String>();
			line.put("email", email);
			line.put("code", accounts.getProperty("lw.member." + member + ".code", ""));
			record("lifework-codes.txt", line);
			return "{\"res\":\"OK\",\"res_more\":{\"msg\":\"A code was sent to " + jsonEscape(email) + "\"}}";
		}
		if (!code.equals(accounts.getProperty("lw.member." + member + ".code"))) {
			return "{\"res\":\"KO\",\"error\":{\"msg\":\"Wrong code\"}}";
		}
		return "{\"res\":\"OK\",\"lw_m\":" + lifeworkMember(member) + "}";
	}

	/** Progress / object reports: recorded; refused (400) without a device id. */
	void report(HttpExchange exchange, String kind, Map<String, String> params) throws IOException {
		String udid = params.get("UDID");
		Map<String, String> line = new LinkedHashMap<String, String>();
		line.put("answer", empty(udid) ? "400" : "OK");
		line.putAll(params);
		line.remove("r");
		record(kind.equals("progress") ? "progress-reports.txt" : "object-reports.txt", line);
		if (empty(udid)) {
			reply(exchange, 400, "text/plain", "missing UDID");
		} else {
			reply(exchange, 200, "application/json", "{\"res\":\"OK\"}");
		}
	}

	/**
	 * Push registration: OK when every parameter is there and the app is served. Recorded in
	 * target/push-registrations.txt, tab-separated: answer, device_id, app_id, os, firebase, token.
	 */
	String pushRegister(Map<String, String> params) throws IOException {
		String answer = "OK";
		for (String name : new String[] {"device_id", "app_id", "os", "device_push_id"}) {
			if (empty(params.get(name))) {
				answer = "ERROR";
			}
		}
		if (!knownApp(params.get("app_id"))) {
			answer = "ERROR";
		}
		StringBuilder line = new StringBuilder(answer);
		for (String name : new String[] {"device_id", "app_id", "os", "firebase", "device_push_id"}) {
			line.append('\t').append(params.containsKey(name) ? params.get(name) : "");
		}
		appendLine(new File(recordDir, "push-registrations.txt"), line.toString());
		return answer;
	}

	// ------------------------------------------------------------------ Baladenigm

	/**
	 * iphoneverif/<code>/<udid>: a code of server.properties (bd.code.<CODE>=<circuit id>) gives
	 * its circuit. iphoneconnec/<login>/<password>/<udid>: an account (bd.account.<login>=<password>,
	 * bd.account.<login>.games=<ids>) gives the games this phone was not given yet.
	 */
	String baladenigm(String call) throws Exception {
		String[] parts = call.split("/");
		if (parts[0].equals("iphoneverif") && parts.length == 3) {
			String value = accounts.getProperty("bd.code." + decode(parts[1]).trim().toUpperCase(Locale.ROOT));
			if (value == null || circuit(Integer.parseInt(value.trim())) == null) {
				return "{\"error\":\"Unknown code\"}";
			}
			offer(decode(parts[2]), Integer.parseInt(value.trim()));
			return "{\"balade_id\":\"" + value.trim() + "\"}";
		}
		if (parts[0].equals("iphoneconnec") && parts.length == 4) {
			String login = decode(parts[1]);
			String udid = decode(parts[3]);
			String password = accounts.getProperty("bd.account." + login);
			if (password == null || !password.equals(decode(parts[2]))) {
				return "{\"connexion\":\"0\"}";
			}
			List<Integer> fresh = new ArrayList<Integer>();
			StringBuilder out = new StringBuilder("{\"connexion\":\"1\",\"balades_new\":[");
			synchronized (this) {
				Set<Integer> given = baladenigmGiven.computeIfAbsent(udid, k -> new HashSet<Integer>());
				for (String id : accounts.getProperty("bd.account." + login + ".games", "").split(",")) {
					if (id.trim().matches("\\d+") && given.add(Integer.parseInt(id.trim()))) {
						StoredCircuit c = circuit(Integer.parseInt(id.trim()));
						if (c != null) {
							out.append(fresh.isEmpty() ? "" : ",").append("{\"balade_id\":\"").append(c.id)
									.append("\",\"title\":\"").append(jsonEscape(c.attr("title"))).append("\"}");
							fresh.add(c.id);
						}
					}
				}
				if (!fresh.isEmpty()) {
					deviceCircuits.put(udid, fresh);
				}
			}
			return out.append("]}").toString();
		}
		return "{\"error\":\"Unknown call\"}";
	}

	// ------------------------------------------------------------------ web pages

	void webPage(HttpExchange exchange, String host, String path, Map<String, String> params) throws Exception {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
		if (host.equals("games.example") && path.equals("/game/viewmobile") && params.containsKey("gameid")) {
			StoredCircuit c = f2Game(Integer.parseInt(params.get("gameid")));
			if (c == null) {
				notFound(exchange);
				return;
			}
			html.append("<h1>").append(xmlEscape(c.attr("title"))).append("</h1><p>").append(xmlEscape(c.attr("description")))
				.append("</p><p>").append(xmlEscape(c.attr("f2_user_name"))).append("</p><h2>Comments</h2>");
		} else if (host.equals("portal.example") && path.equals("/user/viewmobile") && params.containsKey("userid")) {
			String name = accounts.getProperty("f2.user." + params.get("userid") + ".name");
			if (name == null) {
				notFound(exchange);
				return;
			}
			html.append("<h1>").append(xmlEscape(name)).append("</h1><ul>");
			for (StoredCircuit c : circuits()) {
				if (name.equals(c.attr("f2_user_name"))) {
					html.append("<li>").append(xmlEscape(c.attr("title"))).append("</li>");
				}
			}
			html.append("</ul>");
		} else if (host.equals("portal.example") && path.equals("/user/registermobile")) {
			html.append("<h1>Sign up</h1><form method=\"post\"><input name=\"name\"><input name=\"email\"><input type=\"password\" name=\"password\"><input type=\"submit\"></form>");
		} else {
			notFound(exchange);
			return;
		}
		reply(exchange, 200, "text/html; charset=utf-8", html.append("</body></html>").toString());
	}

	// ------------------------------------------------------------------ helpers

	static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> map = new TreeMap<String, String>();
		if (raw == null || raw.length() == 0) {
			return map;
		}
		for (String pair : raw.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			map.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return map;
	}

	static String xmlEscape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String jsonEscape(String s) {
		StringBuilder out = new StringBuilder();
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				out.append('\\').append(ch);
			} else if (ch < 0x20) {
				out.append(String.format("\\u%04x", (int) ch));
			} else {
				out.append(ch);
			}
		}
		return out.toString();
	}

	/** One line per request in target/stubserver/<file>: key=value pairs, tab-separated. */
	void record(String file, Map<String, String> fields) {
		StringBuilder line = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (line.length() > 0) {
				line.append('\t');
			}
			line.append(e.getKey()).append('=').append(e.getValue().replace('\t', ' ').replace('\n', ' '));
		}
		try {
			appendLine(new File(recordDir, "stubserver/" + file), line.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static synchronized void appendLine(File file, String line) throws IOException {
		file.getParentFile().mkdirs();
		FileWriter w = new FileWriter(file, StandardCharsets.UTF_8, true);
		try {
			w.write(line + "\n");
		} finally {
			w.close();
		}
	}

	static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type.contains("charset") || !type.startsWith("text") && !type.contains("json") ? type : type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static void sendFile(HttpExchange exchange, File f) throws IOException {
		if (f == null || !f.isFile()) {
			notFound(exchange);
			return;
		}
		byte[] bytes = Files.readAllBytes(f.toPath());
		String name = f.getName().toLowerCase(Locale.ROOT);
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static void notFound(HttpExchange exchange) throws IOException {
		reply(exchange, 404, "text/plain", "Not found");
	}
}
