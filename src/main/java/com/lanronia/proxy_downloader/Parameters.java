package com.lanronia.proxy_downloader;

/**
 * Esta clase se ocupa de procesar los parametros de entrada al programa. En esta clase se verifica que los parametros de entrada sean
 * correctos.
 */
public class Parameters {

	// keys
	private static final String language_key = "-language";
	private static final String protocol_key = "-protocol";
	private static final String host_key = "-host";
	private static final String output_key = "-output";
	private static final String url_path_key = "-path";
	/**
	 * Keywords are matched case-insensitively against this list, and any other token starting with
	 * a dash is rejected.
	 */
	private static final String[] keys = { language_key, protocol_key, host_key, output_key, url_path_key };

	// paremtros
	private String protocol = "http";
	private String hostname = "localhost";
	private String language = "";
	private String url_path = "";
	private int port = 80;
	private String output_folder;
	/**
	 * Set once -host carries a port, so a later -protocol keeps that port instead of its default
	 * one.
	 */
	private boolean port_setted = false;

	/**
	 * Valida los argumentos y los asigna en variables de la clase.
	 * 
	 * @param args
	 * @throws Exception
	 *             Cuando los parametros de entrada son incorrectos
	 */
	public Parameters(String[] args) throws Exception {
		// setting the default values
		setDefaultValues();

		// Parsing the parameters
		parseInputParameters(args);
	}

	// ////////////////////////////////////////////////////
	// private part
	private void setDefaultValues() throws Exception {
		setProtocol("http");
		setHostname("localhost");
		setLanguage("");
		setUrl_path("/proxy/");
		setPort(80);
		output_folder = System.getProperty("user.dir");
	}

	private void ensureIsValidKeyword(String keyword) throws Exception {
		if (!containString(keys, keyword))
			throw new Exception(Utils.getPropertiesFromKey("error_ik") + "[" + keyword + "]");
	}

	private void ensureIsNotAKeyword(String value) throws Exception {
		if (value.startsWith("-"))
			throw new Exception(Utils.getPropertiesFromKey("error_ip") + "[" + value + "]");
	}

	// path
	public String getUrl_path() {
		return url_path;
	}

	public void setUrl_path(String url_path) throws Exception {
		ensureIsNotAKeyword(url_path);
		// Adds a leading and a trailing slash where missing, so files becomes /files/ and
		// getUrlString can append the language directly.
		if (!url_path.startsWith("/"))
			url_path = "/" + url_path;
		if (!url_path.endsWith("/"))
			url_path = url_path + "/";
		this.url_path = url_path;
	}

	// protocol
	private void setProtocol(String value) throws Exception {
		ensureIsNotAKeyword(value);
		if (!value.equalsIgnoreCase("http") && !value.equalsIgnoreCase("https"))
			throw new Exception(Utils.getPropertiesFromKey("error_protocolValue") + "[" + value + "]");
		this.protocol = value.toLowerCase();
		// default port for the chosen protocol unless one was given with the host
		if (!port_setted)
			setPort(this.protocol.equals("https") ? 443 : 80);
	}

	private void setOutputFolder(String output_folder) throws Exception {
		ensureIsNotAKeyword(output_folder);
		this.output_folder = output_folder;
	}

	private void setHostname(String hostname) throws Exception {
		ensureIsNotAKeyword(hostname);
		this.hostname = hostname;
	}

	private void setLanguage(String value) throws Exception {
		ensureIsNotAKeyword(value);
		this.language = value.toLowerCase();
	}

	// port
	private void setPort(int port) {
		this.port = port;
	}

	private void setPort(String value) throws Exception {
		// Only digit characters pass this loop, so a sign is rejected. A value too large for an
		// int passes the loop and then fails in Integer.parseInt.
		for (int i = 0; i < value.length(); i++)
			if (!Character.isDigit(value.charAt(i)))
				throw new Exception(Utils.getPropertiesFromKey("error_portValue") + "[" + value + "]");
		this.port = Integer.parseInt(value);
	}

	public String getProtocol() {
		return protocol;
	}

	public String getHostname() {
		return hostname;
	}

	public String getLanguage() {
		return language;
	}

	public int getPort() {
		return port;
	}

	public String getOutput_folder() {
		return output_folder;
	}

	// /////////////////////////////////////////////////
	// parsing parameters

	public String getUrlString() {
		return protocol + "://" + hostname + ":" + port + url_path + language + ".zip";
	}

	private void parseInputParameters(String[] args) throws Exception {
		for (int i = 0; i < args.length; i++) {
			String keyword = args[i];
			// Tokens without a leading dash are skipped, which passes over each keyword's value on
			// the next iteration and silently ignores stray tokens.
			if (keyword.startsWith("-")) {
				ensureIsValidKeyword(keyword);
				// A keyword that comes last, or is followed by an empty string, is an error.
				if (i + 1 < args.length && !args[i + 1].isEmpty()) {
					if (keyword.equalsIgnoreCase(language_key))
						setLanguage(args[i + 1]);
					if (keyword.equalsIgnoreCase(protocol_key))
						setProtocol(args[i + 1]);
					if (keyword.equalsIgnoreCase(output_key))
						setOutputFolder(args[i + 1]);
					if (keyword.equalsIgnoreCase(url_path_key))
						setUrl_path(args[i + 1]);
					if (keyword.equalsIgnoreCase(host_key)) {
						// myhost:8080 sets host myhost and port 8080, myhost alone keeps the
						// current port, and text after a second colon is ignored.
						setHostname(args[i + 1].split(":")[0]);
						if (args[i + 1].split(":").length > 1) {
							setPort(args[i + 1].split(":")[1]);
							port_setted = true;
						}
					}

				} else {
					throw new Exception(Utils.getPropertiesFromKey("error_noValue") + "[" + keyword + "]");
				}
			}
		}
		// Checked after the loop, so -language may appear in any position.
		if (language.equalsIgnoreCase(""))
			throw new Exception(Utils.getPropertiesFromKey("error_parameterRequired"));
	}

	// //////////////////////////////////////////////////////////////
	// useful function
	private boolean containString(String[] array, String value) {
		for (String str : array) {
			if (str.equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}

}
