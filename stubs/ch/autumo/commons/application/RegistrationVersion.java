/*
 * Stand-in for the unavailable vendor library, written from its callers in this program: gives
 * the version a registration is bound to.
 */
package ch.autumo.commons.application;

public interface RegistrationVersion {

	String getRegistrationVersion();
}
