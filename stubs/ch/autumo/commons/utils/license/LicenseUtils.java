/*
 * Stand-in for the unavailable vendor library, written from its callers in this program. Holds
 * the single license handler of the application; see LicenseHandler for its (always refusing)
 * behaviour.
 */
package ch.autumo.commons.utils.license;

public class LicenseUtils {

	private static LicenseHandler handler = null;

	private LicenseUtils() {
	}

	/**
	 * Creates (or replaces) the application's license handler.
	 */
	public static synchronized void createHandler(boolean online) {
		handler = new LicenseHandler(online);
	}

	/**
	 * Returns the handler made by createHandler; if none was made yet, one is created first so
	 * callers never receive null.
	 */
	public static synchronized LicenseHandler getHandler() {
		if (handler == null) {
			handler = new LicenseHandler(true);
		}
		return handler;
	}
}
