/*
 * Version data for the application, adding a fixed registration version on top of AbstractVersion.
 */
package ch.brivetec.qtools;

import ch.autumo.commons.application.AbstractVersion;

public class Versions extends AbstractVersion {

  private static final String REGISTRATION_VERSION_100 = "1.0.0";

  public String getRegistrationVersion() {
    return REGISTRATION_VERSION_100;
  }
}
