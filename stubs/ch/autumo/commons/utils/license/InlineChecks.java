/*
 * Stand-in for the unavailable vendor library, written from its callers in this program. The
 * inline checks only exist when the optional base config is shipped, and this stand-in performs
 * none: it only accepts the constructor arguments.
 */
package ch.autumo.commons.utils.license;

import ch.autumo.commons.application.LicensedApplication;

public class InlineChecks {

	public InlineChecks(LicensedApplication app, String checks) {
		// nothing to set up: no checks are carried out
	}
}
