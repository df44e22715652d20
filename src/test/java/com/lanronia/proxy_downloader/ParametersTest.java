/*
 * Checks that Parameters rejects malformed argument lists with an exact message, and that it
 * builds the download URL from defaults and options. Expected messages are read from the same
 * properties the program uses, with the offending token appended in brackets.
 */
package com.lanronia.proxy_downloader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ParametersTest {

	private static void assertRefused(String message, String... args) {
		// any exception type is accepted, but its message must match exactly
		assertEquals(message, assertThrows(Exception.class, () -> new Parameters(args)).getMessage());
	}

	private static String text(String key) {
		return Utils.getPropertiesFromKey(key);
	}

	@Test
	void refusesBadCommandLines() {
		assertRefused(text("error_ik") + "[-port]", "-language", "es", "-port", "8080");
		assertRefused(text("error_noValue") + "[-output]", "-language", "es", "-output");
		// -language is followed straight by -host, so the error names -host rather than localhost
		assertRefused(text("error_ip") + "[-host]", "-language", "-host", "localhost");
		assertRefused(text("error_protocolValue") + "[ftp]", "-language", "es", "-protocol", "ftp");
		// a port part that is not numeric is reported with the port text alone
		assertRefused(text("error_portValue") + "[80a]", "-language", "es", "-host", "localhost:80a");
		// -language is missing altogether, so the required-parameter message has no token
		assertRefused(text("error_parameterRequired"), "-host", "localhost");
	}

	@Test
	void buildsTheUrlFromDefaultsAndKeywords() throws Exception {
		// defaults are http, localhost, port 80 and path proxy, and "ES" becomes es.zip in lower
		// case
		assertEquals("http://localhost:80/proxy/es.zip", new Parameters(new String[] { "-language", "ES" }).getUrlString());
		assertEquals("http://localhost:80/files/es.zip",
				new Parameters(new String[] { "-language", "es", "-path", "files" }).getUrlString());
		// choosing https moves the default port from 80 to 443
		assertEquals("https://localhost:443/proxy/es.zip",
				new Parameters(new String[] { "-language", "es", "-protocol", "https" }).getUrlString());
		assertEquals("https://host:8443/proxy/es.zip",
				new Parameters(new String[] { "-language", "es", "-protocol", "https", "-host", "host:8443" }).getUrlString());
		// with the flags in either order, an explicit port stays 8443 and is not replaced by the
		// https default
		assertEquals("https://host:8443/proxy/es.zip",
				new Parameters(new String[] { "-language", "es", "-host", "host:8443", "-protocol", "https" }).getUrlString());
	}
}
