/*
 * Returns localized texts by key from the localization bundle, which is loaded for the default
 * locale on first use and then reused.
 */
package com.lanronia.proxy_downloader;

import java.util.Locale;
import java.util.ResourceBundle;

public class Utils {

	private static ResourceBundle localization;

	public static String getPropertiesFromKey(String key) {
		if (localization == null) {
			localization = ResourceBundle.getBundle("localization", Locale.getDefault());
		}

		return localization.getString(key);
	}

}
