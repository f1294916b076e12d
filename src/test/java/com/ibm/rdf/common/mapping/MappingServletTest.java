/*
 * Starts the mapping servlet once in an embedded Jetty server for every test, then calls its
 * formatter, authentication and logger actions over HTTP. The properties file in a temporary
 * directory names the log file that the logger action appends to. Each request sends an
 * Accept-Language header, which the formatter uses when the query gives no language.
 */
package com.ibm.rdf.common.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The web actions as a client reaches them: through the servlet in Jetty. */
public class MappingServletTest {
	private static Server server;
	private static File log;

	@BeforeClass
	public static void start() throws Exception {
		File dir = Files.createTempDirectory("rdf").toFile();
		log = new File(dir, "client.log");
		File settings = new File(dir, "rdf.properties");
		try (FileWriter w = new FileWriter(settings)) {
			// Backslashes become forward slashes so the path written into the file has no
			// backslashes on any platform.
			w.write("logfile.path=" + log.getPath().replace('\\', '/') + "\n");
		}
		// Port 0 lets the system choose a free port. get reads the actual port from the first
		// connector.
		server = MappingServlet.start(0, settings.getPath());
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static String get(String pathAndQuery, String acceptLanguage) throws Exception {
		URL url = new URL("http://127.0.0.1:" + server.getConnectors()[0].getLocalPort() + pathAndQuery);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setRequestProperty("Accept-Language", acceptLanguage);
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void formatterGivesTheRequestedOrTheClientsLocale() throws Exception {
		// The query parameters win over the de-DE header: French month names and a day/month date
		// format.
		String fr = get("/formatter?language=fr&country=FR", "de-DE");
		assertTrue(fr, fr.contains("<locale>fr-FR</locale>") && fr.contains("<name>janvier</name><shortName>janv.</shortName>")
				&& fr.contains("<firstDayOfWeek>1</firstDayOfWeek>") && fr.contains("<shortDateFormat>DD/MM/Y</shortDateFormat>"));
		// With no parameters the header decides, giving German day names and a comma as decimal
		// separator.
		String de = get("/formatter", "de-DE");
		assertTrue(de, de.contains("<locale>de-DE</locale>") && de.contains("<name>Sonntag</name>") && de.contains("<decimalSeparator>,</decimalSeparator>"));
	}

	@Test
	public void loginAnswersTrueAndFalseWithoutAField() throws Exception {
		assertEquals("true", get("/authentication?username=anna&password=pw", "en"));
		// A missing password gives "false" rather than an error response.
		assertEquals("false", get("/authentication?username=anna", "en"));
	}

	@Test
	public void loggerAppendsToTheConfiguredFile() throws Exception {
		get("/logger?message=head&message=first%20line", "en");
		get("/logger?message=head&message=second", "en");
		// The log holds only the second message value of each request, one per line; both "head"
		// values are left out.
		assertEquals("first line\nsecond\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
	}
}
