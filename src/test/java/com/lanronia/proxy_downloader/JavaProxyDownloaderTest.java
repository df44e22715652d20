/*
 * Tests the command-line program end to end: that the help flag prints usage text, and that a full
 * download-and-unpack run works against a local HTTP server and a local HTTPS server using a
 * freshly generated self-signed key. Both download tests share one helper. It builds a zip in
 * memory and serves it at /proxy/es.zip. It then calls main with language es, an output folder
 * under the JUnit temp directory and the caller's protocol and host, and reads back what was
 * unpacked.
 */
package com.lanronia.proxy_downloader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

class JavaProxyDownloaderTest {

	@TempDir
	Path temp;

	@Test
	void printsHelp() {
		// keep the real standard output so finally can restore it even if main throws, or later
		// tests would print into the buffer
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			JavaProxyDownloader.main(new String[] { "-h" });
		} finally {
			System.setOut(out);
		}
		// the usage text must mention the -language option, and the captured text doubles as the
		// failure message
		assertTrue(printed.toString().contains("-language"), printed.toString());
	}

	@Test
	void downloadsAndUnpacksOverHttp() throws Exception {
		// port 0 lets the system pick a free port, which is read back below to build the -host
		// value
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// no -protocol is passed, so this run relies on the program's default of http
		download(server, "-host", "127.0.0.1:" + server.getAddress().getPort());
	}

	@Test
	void downloadsAndUnpacksOverHttpsWithSelfSignedCertificate() throws Exception {
		Path store = temp.resolve("key.p12");
		char[] password = "secret".toCharArray();
		// keytool from the running JDK writes a two-day RSA key pair into a PKCS12 store, and
		// inheritIO puts its output in the test log
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias",
				"test", "-keyalg", "RSA", "-dname", "CN=test", "-validity", "2", "-storetype", "PKCS12", "-keystore",
				store.toString(), "-storepass", "secret").inheritIO().start();
		// a non-zero exit code means the store was not written, so the server below could not be
		// configured
		assertEquals(0, keytool.waitFor());
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// only -storepass was given to keytool, and PKCS12 uses that password for the key entry
		// too, so the same password opens both
		keys.init(KeyStore.getInstance(store.toFile(), password), password);
		SSLContext context = SSLContext.getInstance("TLS");
		// null trust managers and randomness take the defaults, so the server only presents its
		// own key
		context.init(keys.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		download(server, "-protocol", "https", "-host", "localhost:" + server.getAddress().getPort());
	}

	// serves a pack of three entries at /proxy/es.zip, runs the program against it and checks what it unpacked
	private void download(HttpServer server, String... protocolAndHost) throws IOException {
		// a directory entry, a top-level file and a nested file with no directory entry of its own
		// cover the three cases the unpacker must handle
		ByteArrayOutputStream pack = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(pack)) {
			zip.putNextEntry(new ZipEntry("empty/"));
			zip.putNextEntry(new ZipEntry("top.txt"));
			zip.write("top".getBytes());
			zip.putNextEntry(new ZipEntry("sub/inner.txt"));
			zip.write("inner".getBytes());
		}
		server.createContext("/proxy/es.zip", exchange -> {
			// the buffer size is sent as a fixed Content-Length before the body is written
			exchange.sendResponseHeaders(200, pack.size());
			pack.writeTo(exchange.getResponseBody());
			exchange.close();
		});
		server.start();
		Path output = temp.resolve("out");
		try {
			JavaProxyDownloader.main(Stream.concat(Stream.of("-language", "es", "-output", output.toString()),
					Stream.of(protocolAndHost)).toArray(String[]::new));
		} finally {
			// stopping in finally frees the port even when main throws
			server.stop(0);
		}
		assertEquals("top", Files.readString(output.resolve("top.txt")));
		assertEquals("inner", Files.readString(output.resolve("sub/inner.txt")));
		// the entry with no data must still become a directory
		assertTrue(Files.isDirectory(output.resolve("empty")));
	}
}
