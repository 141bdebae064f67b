/*
 * Stand-in for the unavailable vendor library, written from its callers in this program: the
 * application side of licensing, reduced to the getters the program uses through this type.
 */
package ch.autumo.commons.application;

public interface LicensedApplication {

	/**
	 * File name of the license artifact inside the license folder, e.g. "license.json".
	 */
	String getLicenseArtifactFileName();

	/**
	 * The license folder; callers append file names directly, so it ends with a separator.
	 */
	String getLicensePath();
}
