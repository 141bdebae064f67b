/*
 * Stand-in for the unavailable vendor library, written from its callers in this program. It
 * takes the place of the license server and always refuses: no license key exists, the
 * registration state is always "INIT" (not registered), every online check or deactivation fails
 * and nothing makes the application registered.
 */
package ch.autumo.commons.utils.license;

import ch.autumo.commons.application.LicensedApplication;

public class LicenseHandler {

	/**
	 * Registration state meaning "not registered".
	 */
	public static final String STATE_NOT_REGISTERED = "INIT";

	LicenseHandler(boolean online) {
		// the online flag changes nothing: there is no license server
	}

	/**
	 * Always "INIT": there is no valid registration to find, whatever files exist.
	 */
	public String checkRegistration(LicensedApplication app) {
		return STATE_NOT_REGISTERED;
	}

	/**
	 * Does nothing: a registration is never accepted.
	 */
	public void register() {
	}

	/**
	 * Does nothing: there is no registration to remove.
	 */
	public void unregister() {
	}

	/**
	 * Always false.
	 */
	public boolean isRegistered() {
		return false;
	}

	/**
	 * Always false: no online license can be confirmed.
	 */
	public boolean checkOnlineLicense(LicensedApplication app) {
		return false;
	}

	/**
	 * Always false: there is no online license to deactivate.
	 */
	public boolean decreaseOnlineLicense(LicensedApplication app) {
		return false;
	}

	/**
	 * Always null: no license key exists.
	 */
	public String[] getLicenseKey(LicensedApplication app) {
		return null;
	}
}
