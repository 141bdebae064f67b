/*
 * Stand-in for the unavailable vendor library, written from its callers in this program. It has
 * no decoder: every value is handed back unchanged.
 */
package ch.autumo.commons.utils.security;

import ch.autumo.commons.application.LicensedApplication;

public class CryptUtils {

	private CryptUtils() {
	}

	/**
	 * Returns value as it is, whatever the application and the flag.
	 */
	public static String decodeIfNecessary(String value, LicensedApplication app, boolean flag) {
		return value;
	}
}
