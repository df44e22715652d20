/*
 * Command-line entry point that builds a zip URL from the arguments, downloads the zip over HTTP
 * or HTTPS and extracts it into a local folder. Parameters validates the arguments and derives the
 * URL and output folder, the response stream goes straight to ZipTools.decompressZip, and Utils
 * supplies the localized help and error texts. Any exception ends in printError and exit status 1.
 */
package com.lanronia.proxy_downloader;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class JavaProxyDownloader {

	/**
	 * @param args
	 *            The command line keywords and their values.
	 */
	public static void main(String[] args) {
		try {
			// No arguments, or a first argument of -h or -help in any case, prints the help text
			// and downloads nothing.
			if (args.length == 0 || args[0].equalsIgnoreCase("-h") || args[0].equalsIgnoreCase("-help")) {
				System.out.println(getHelp());
			} else {
				Parameters par = new Parameters(args);
				// Parameters stores the protocol lowercased and accepts only http or https, so
				// exactly one of these two branches runs.
				if (par.getProtocol().equals("http")) {
					HttpURLConnection conexion = (HttpURLConnection) new URL(par.getUrlString()).openConnection();
					conexion.connect();
					// The zip is read straight from the response stream with no temporary file,
					// and entries are written as they arrive.
					ZipTools.decompressZip(new ZipInputStream(conexion.getInputStream()), new File(par.getOutput_folder()));
					conexion.disconnect();
				}
				if (par.getProtocol().equals("https")) {
					// Creating a hostnameverifier to ignore the problems with
					// the ssl certificates
					HostnameVerifier hv = new HostnameVerifier() {
						public boolean verify(String urlHostName, SSLSession session) {
							return true;
						}
					};

					// Create the TrustManager
					TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
						public X509Certificate[] getAcceptedIssuers() {
							return null;
						}

						public void checkClientTrusted(X509Certificate[] certs, String authType) {
						}

						public void checkServerTrusted(X509Certificate[] certs, String authType) {
						}
					} };

					// Binding the ssl sockets with the hostnameverifier as the
					// default socketfactory
					SSLContext sc = SSLContext.getInstance("TLS");
					sc.init(null, trustAllCerts, new SecureRandom());
					HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

					// Openning the connection
					HttpsURLConnection conn = (HttpsURLConnection) new URL(par.getUrlString()).openConnection();
					conn.setHostnameVerifier(hv);
					conn.connect();
					ZipTools.decompressZip(new ZipInputStream(conn.getInputStream()), new File(par.getOutput_folder()));
					conn.disconnect();
				}
			}
		} catch (Exception ex) {
			printError(ex);
			// Reached for bad arguments as well as for network or extraction failures, and files
			// already extracted before the failure stay on disk.
			System.exit(1);
		}
	}

	private static String getHelp() {
		try {
			return Utils.getPropertiesFromKey("help");
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
			// Returning null makes the callers print the word null in place of the help text.
			return null;
		}
	}

	private static void printError(Exception ex) {
		System.out.println(ex.getClass().toString() + " : " + ex.getMessage());
		System.out.println(getHelp());
	}

}
