/*
 * Starts the desktop application and carries it through startup, restart and exit. init installs
 * the desktop handlers and the look and feel, shows a loading frame, reads the license settings
 * from the bundled base config and checks an existing registration. If the user settings file
 * exists, it loads it and opens the main window; otherwise it starts an Installer thread. The
 * completed callback then writes fresh settings and opens the window. The recent-files list (at
 * most ten, newest first) and the settings are written back to the file on restart and exit.
 */
package ch.brivetec.qtools;

import ch.autumo.commons.application.AbstractVersion;
import ch.autumo.commons.application.LicensedApplication;
import ch.autumo.commons.application.RegistrationVersion;
import ch.autumo.commons.utils.license.InlineChecks;
import ch.autumo.commons.utils.license.LicenseUtils;
import ch.autumo.commons.utils.security.CryptUtils;
import ch.brivetec.qtools.control.TaskListener;
import ch.brivetec.qtools.exception.ProcessException;
import ch.brivetec.qtools.os.OSHelper;
import ch.brivetec.qtools.project.Project;
import ch.brivetec.qtools.view.GuiStateMachine;
import ch.brivetec.qtools.view.LoadingFrame;
import ch.brivetec.qtools.view.QFrame;
import ch.brivetec.qtools.view.ThemeSupport;

import com.formdev.flatlaf.intellijthemes.FlatDarkPurpleIJTheme;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Acts as the application's TaskListener and as the LicensedApplication whose getters give the
 * license handler its keys, paths and types.
 */
public class QTools implements TaskListener, LicensedApplication {

  private Versions regVersion = new Versions();
  private Project project = null;
  private QFrame qframe = null;
  private String projectRootFolder = null;
  private boolean playSounds = true;
  private String language = null;
  /**
   * Static, so the list outlives the QFrame that restart throws away; index 0 is the most recently
   * used file.
   */
  private static final List<File> recentFiles = new ArrayList<>();
  /**
   * Only licenseAccepted() sets this; when true, completed stamps the acceptance date into the new
   * settings file.
   */
  private boolean licenseAccepted = false;
  private LoadingFrame lframe = null;

  private Properties baseProps = new Properties();

  // License configuration read from the base config
  private String rtType = null;
  private String licType = null;
  private String icStr = null;
  private InlineChecks inlineChecks = null;
  private String ap_ls_ad = null;
  private String license_public_key = null;
  private String licenseSignPublicKey = null;

  public QTools() {
  }

  /**
   * Pass initial as true only for the first start; restart passes false so the static recent-files
   * list is not loaded a second time and duplicated.
   */
  public void init(boolean initial) {
    if (Desktop.isDesktopSupported()) {
      try {
        Desktop desktop = Desktop.getDesktop();

        // The about and preferences handlers do nothing until qframe exists, so menu use during
        // loading or installation is ignored.
        if (desktop.isSupported(Desktop.Action.APP_ABOUT)) {
          desktop.setAboutHandler(e -> {
            if (this.qframe != null) {
              this.qframe.showAboutBox();
            }
          });
        }

        if (desktop.isSupported(Desktop.Action.APP_PREFERENCES)) {
          desktop.setPreferencesHandler(e -> {
            if (this.qframe != null) {
              this.qframe.showGeneralSettingsPanel();
            }
          });
        }

        if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
          // Before the main window exists there is no quit dialog to show, so the quit request is
          // carried out at once.
          desktop.setQuitHandler((e, r) -> {
            if (this.qframe != null) {
              this.qframe.quit();
            } else {
              r.performQuit();
            }
          });
        }
      } catch (Exception ex) {
        Logger.getLogger(QTools.class.getName()).log(Level.WARN, "Couldn't install desktop handlers!", ex);
      }
    }

    try {
      // On platforms other than macOS the look and feel draws the window borders; on macOS the
      // native borders are kept.
      if (!OSHelper.isMac()) {
        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);
      }
      FlatDarkPurpleIJTheme.setup();
      ThemeSupport.install();
    } catch(Exception ex) {
      Logger.getLogger(QTools.class.getName()).log(Level.WARN, "Couldn't setup FlatLaf look and feel.", ex);
      try {
        // Falls back to the platform look and feel when the FlatLaf setup fails.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch(Exception ex2) {
        Logger.getLogger(QTools.class.getName()).log(Level.WARN, "Couldn't setup look and feel.", ex2);
      }
    }

    // Whether this settings file exists decides between normal startup and first-run installation.
    File f = new File(OSHelper.getPropertiesPath() + "QTools.cfg");

    this.lframe = new LoadingFrame();
    this.lframe.setUndecorated(true);
    this.lframe.init();
    // The loading frame is shown only on normal startup; on first run it stays hidden.
    if(f.exists()) {
      this.lframe.setVisibleAndPlace();
    }

    try {
      // A failure here is only logged; the license getters then fall back to their defaults, such
      // as "unlimited" and "Standard".
      initializeBaseConfig(null);
    } catch(Exception e) {
      Logger.getLogger(QTools.class.getName()).log(Level.WARN, "Couldn't initialize base config!", e);
    }

    ////////////////////////////////////////////////
    // initialize license handler
    ////////////////////////////////////////////////
    LicenseUtils.createHandler(true);
    File instancFile = new File(getLicensePath() + "instance.id");
    File licFile = new File(getLicensePath() + getLicenseArtifactFileName());
    // Registration is checked only when both the instance id and the license artifact are present
    // in the license folder.
    if(instancFile.exists() && licFile.exists()) {
      LicenseUtils.getHandler().checkRegistration(this);
    }

    if(f.exists()) {
      Properties p = new Properties();
      try (FileInputStream fis = new FileInputStream(f)) {
        p.load(fis);
      } catch (IOException ex) {
        Logger.getLogger(QTools.class.getName()).log(Level.FATAL, "Couldn't load user settings!", ex);
      }

      // Settings that could not be read or lack the entry fall back to the installer's default.
      String rootFolder = p.getProperty("projectRootFolder", OSHelper.getDefaultProjectRootFolder());
      setProjectRootFolder(rootFolder);
      // Recreates the project root folder if it was deleted since the last run.
      File rootFolderDir = new File(rootFolder);
      if(!rootFolderDir.exists()) {
        rootFolderDir.mkdirs();
      }
      // Boolean.valueOf yields true only for "true" in any letter case; a missing key gives false.
      setPlaySounds(Boolean.valueOf(p.getProperty("playSounds")));
      String lang = p.getProperty("language");
      // A missing or empty language, or any value other than "de", becomes "en".
      if(lang == null || lang.length() == 0) {
        setLanguage("en");
      } else {
        if(lang.equals("de")) {
          setLanguage(lang);
        } else {
          setLanguage("en");
        }
      }
      if(initial) {
        loadRecentFiles(p);
      }
      Helper.createNewBundle();
      startupGUI();
    } else {
      new Thread(new Installer(this)).start();
    }
  }

  public LoadingFrame getLoadingFrame() {
    return this.lframe;
  }

  /**
   * Reads keys recent.item0 to recent.item9 in order, so the saved order is kept; blank entries
   * and files that no longer exist are skipped.
   */
  public void loadRecentFiles(Properties p) {
    for(int i = 0; i < 10; i++) {
      String currRecentFilesStr = p.getProperty("recent.item" + i, "");
      if(!currRecentFilesStr.isEmpty()) {
        File file = new File(currRecentFilesStr);
        if(file.exists()) {
          recentFiles.add(file);
        }
      }
    }
  }
  public void clearRecentFiles() {
    recentFiles.clear();
  }
  public List<File> getRecentFiles() {
    return recentFiles;
  }
  /**
   * Moves a known file to the front, or inserts a new one there. When the list is full, the oldest
   * entry at index 9 is dropped first. Example: with ten entries and the file at index 4, it is
   * removed and re-added at index 0, and the size stays 10.
   */
  public void addRecentFile(File file) {
    int idx = recentFiles.indexOf(file);
    if(idx != -1) {
      recentFiles.remove(idx);
      recentFiles.add(0, file);
    } else {
      if(recentFiles.size() == 10) {
        recentFiles.remove(9);
      }
      recentFiles.add(0, file);
    }
  }

  /**
   * Blanks all ten keys first so that slots left from a longer earlier list do not survive; then
   * writes the absolute paths in list order.
   */
  private void storeRecentFiles(Properties p) {
    for(int i = 0; i < 10; i++) {
      p.setProperty("recent.item" + i, "");
    }
    for(int i = 0; i < recentFiles.size(); i++) {
      File currFile = recentFiles.get(i);
      p.setProperty("recent.item" + i, currFile.getAbsolutePath());
    }
  }

  public void licenseAccepted() {
    this.licenseAccepted = true;
  }

  /**
   * Builds the settings from scratch and keeps only the root folder, sounds, language and the
   * optional acceptance date. The GUI is started even if writing the file failed.
   */
  @Override
  public void completed(ProcessException ex) {
    String dp = getProjectRootFolder();
    File f = new File(OSHelper.getPropertiesPath() + "QTools.cfg");
    Properties p = new Properties();
    try {
      // create directories
      (new File(dp)).mkdirs();
      (new File(f.getParent())).mkdirs();

      // now store config
      p.setProperty("projectRootFolder", this.projectRootFolder);
      p.setProperty("playSounds", String.valueOf(this.playSounds));
      p.setProperty("language", this.language);
      if(licenseAccepted) {
        p.setProperty("licenseAccepted", Constants.DATE_FORMAT_LIC_EXT.format(new Date()));
      }

      // The language must be a key of LANG_LOCALE_MAP; the resource bundle is rebuilt afterwards
      // so its texts follow the new default locale.
      Locale.setDefault(Constants.LANG_LOCALE_MAP.get(this.language));
      Helper.createNewBundle();

      try (FileOutputStream fos = new FileOutputStream(f)) {
        p.store(fos, "QTools 1.4.0 - General Settings");
      }
    } catch (IOException ioex) {
      Logger.getLogger(QTools.class.getName()).log(Level.FATAL, "Couldn't store or create user settings!", ioex);
    }
    startupGUI();
  }

  /**
   * The frame is built on the calling thread. Showing it and the online update check both run
   * later on the event queue, and the loading frame is hidden right after they are queued.
   */
  private void startupGUI() {
    this.qframe = new QFrame(this);
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        qframe.setVisible(true);
        // Switching always-on-top on and straight off again brings the new window to the front
        // without pinning it there.
        qframe.setAlwaysOnTop(true);
        qframe.setAlwaysOnTop(false);
      }
    });
    GuiStateMachine.changeState(GuiStateMachine.STARTED, QTools.this);

    EventQueue.invokeLater(new Runnable() {
      public void run() {
        Versions versions = Helper.getWebVersions();
        boolean onlineAvailable = versions.isLoaded();
        // An update panel is shown only when the online version list loaded and offers either a
        // free or a paid upgrade over getAppVersion.
        if(onlineAvailable) {
          AbstractVersion.VersionEntry freeUpgradeVersion = versions.hasFreeUpgrade(QTools.this.getAppVersion());
          AbstractVersion.VersionEntry upgradeVersion = versions.hasUpgrade(QTools.this.getAppVersion());
          boolean updateAvailable = upgradeVersion != null
            || freeUpgradeVersion != null;

          if(updateAvailable) {
            qframe.showUpdatePanel("Update.available.title");
          }
        }
      }
    });

    if(this.lframe != null) {
      this.lframe.setVisible(false);
    }
  }

  public Project getProject() {
    return project;
  }

  public void setProject(Project project) {
    this.project = project;
  }

  public String getProjectRootFolder() {
    return projectRootFolder;
  }

  public void setProjectRootFolder(String projectRootFolder) {
    this.projectRootFolder = projectRootFolder;
  }

  public void setPlaySounds(boolean sounds) {
    this.playSounds = sounds;
  }

  public boolean isPlaySounds() {
    return this.playSounds;
  }

  public String getLanguage() {
    return this.language;
  }

  /**
   * The language must not be null. Only "de" and "en" change the default locale, but the field is
   * set for any value. The bundle and the dialog texts are then rebuilt for the current locale.
   */
  public void setLanguage(String language) {
    if(language.equals("de")) {
      Locale.setDefault(Constants.LOCALE_DE);
    } else if(language.equals("en")) {
      Locale.setDefault(Constants.LOCALE_EN);
    }
    this.language = language;
    Helper.createNewBundle();
    Helper.setDialogLanguage();
  }

  /**
   * Saves the settings first, because init reads them back from the file. The open project is
   * reopened in the new frame that init creates, and the console is cleared and shows the
   * language-change message.
   */
  public void restart() {
    storeProps();
    
    Project p = getProject();
    setProject(null);
    qframe.setVisible(false);
    qframe = null;
    init(false);
    Helper.createNewBundle();

    if(p != null) {
      qframe.reopen(p);
    }
    qframe.clearConsoleOutput();
    qframe.addConsoleOutput(Helper.getResourceBundle().getString("Language.change"));
    qframe.addConsoleOutput(OSHelper.NEWLINE);
  }

  /**
   * Writes the settings before System.exit.
   */
  public void exit() {
    storeProps();

    setProject(null);
    System.exit(0);
  }
  
  /**
   * Changes nothing when the file does not exist. Otherwise it loads the existing keys first, so
   * entries such as licenseAccepted are kept, then overwrites the settings and all ten recent-file
   * slots.
   */
  private void storeProps() {
    File f = new File(OSHelper.getPropertiesPath() + "QTools.cfg");
    Properties p = new Properties();
    if(f.exists()) {
      try {
        try (FileInputStream fis = new FileInputStream(f)) {
          p.load(fis);
        }
        p.setProperty("projectRootFolder", this.projectRootFolder);
        p.setProperty("playSounds", String.valueOf(this.playSounds));
        p.setProperty("language", this.language);
        storeRecentFiles(p);
        try (FileOutputStream fos = new FileOutputStream(f)) {
          p.store(fos, "QTools 1.4.0 - General Settings");
          fos.flush();
        }
      } catch (IOException ex) {
        Logger.getLogger(QTools.class.getName()).log(Level.FATAL, "Storing user settings failed!", ex);
      }
    }
  }

  /**
   * Shuts down logging and calls Helper.unregister, then hands the properties folder to
   * Helper.deleteFiles. The folder itself is deleted last, and File.delete removes it only if it
   * is empty.
   */
  public void removeConfig() {
    LogManager.shutdown();
    Helper.unregister();

    File propRootDir = new File(OSHelper.getPropertiesPath());
    Helper.deleteFiles(new File[]{ propRootDir });
    propRootDir.delete();
  }

  public QFrame getQFrame() {
    return qframe;
  }

  /**
   * Sets the platform properties before any Swing window is created so that macOS and FlatLaf take
   * them up. Logging is started before init so that startup warnings are recorded.
   */
  public static void main(String[] args) {
    String osName = System.getProperty("os.name", "").toLowerCase();
    boolean mac = osName.contains("mac");
    boolean win = osName.contains("win");
    boolean linux = osName.contains("nux") || osName.contains("nix");

    if (mac) {
      System.setProperty("apple.laf.useScreenMenuBar", "true");
      System.setProperty("apple.awt.application.name", "QTools");
      System.setProperty("apple.awt.application.appearance", "NSAppearanceNameDarkAqua");
    }

    if (win || linux) {
      System.setProperty("flatlaf.useWindowDecorations", "true");
      System.setProperty("flatlaf.menuBarEmbedded", "false");
    }

    Logging logging = new Logging();
    logging.initialize();

    QTools qtools = new QTools();
    qtools.init(true);
  }

  public String getUniqueSecurityKey() {
    return "REPLACE_WITH_UNIQUE_SECURITY_KEY";
  }

  public String getInternalSecurityKey() {
    return "REPLACE_WITH_UNIQUE_SECURITY_KEY";
  }

  /**
   * Returns characters 16 to 31 of the unique key, so that key must be at least 32 characters long
   * or substring throws StringIndexOutOfBoundsException.
   */
  public String getPassphrase() {
    return getUniqueSecurityKey().substring(16, 32);
  }

  /**
   * Loads the classpath resource base.ifc. If it is absent, the method returns and the license
   * fields stay as they were. Each property is passed through CryptUtils.decodeIfNecessary only
   * when present and non-empty, and inlineChecks is created only when "ic" is set.
   */
  public void initializeBaseConfig(String rootFolder) throws Exception {
    baseProps = new Properties();
    try (InputStream is = QTools.class.getResourceAsStream("/resources/cfg/base.ifc")) {
      if (is == null) {
        return;
      }

      baseProps.load(is);
    }

    String icProp = baseProps.getProperty("ic");
    if (icProp != null && icProp.length() != 0) {
      this.icStr = CryptUtils.decodeIfNecessary(icProp, this, true);
      this.inlineChecks = new InlineChecks(this, icStr);
    }
    String rtProp = baseProps.getProperty("rt_type");
    if (rtProp != null && rtProp.length() != 0) {
      this.rtType = CryptUtils.decodeIfNecessary(rtProp, this, true);
    }
    String licTypeProp = baseProps.getProperty("lc_type");
    if (licTypeProp != null && licTypeProp.length() != 0) {
      this.licType = CryptUtils.decodeIfNecessary(licTypeProp, this, true);
    }
    String licSrv = baseProps.getProperty("ap_ls_ad");
    if (licSrv != null && licSrv.length() != 0) {
      this.ap_ls_ad = CryptUtils.decodeIfNecessary(licSrv, this, true);
    }
    String rawLicensePublicKey = baseProps.getProperty("license_public_key");
    if (rawLicensePublicKey != null && rawLicensePublicKey.length() > 0) {
      this.license_public_key = CryptUtils.decodeIfNecessary(rawLicensePublicKey, this, true);
    }
    String rawLicenseSignPublicKey = baseProps.getProperty("lic_sign_public_key");
    if (rawLicenseSignPublicKey != null && rawLicenseSignPublicKey.length() > 0) {
      this.licenseSignPublicKey = CryptUtils.decodeIfNecessary(rawLicenseSignPublicKey, this, true);
    }
  }

  public RegistrationVersion getRegVersion() {
    return this.regVersion;
  }

  public String getAppTitle() {
    return "QTools";
  }

  public String getAppVersion() {
    return "1.4.0";
  }

  public String getLicInfoTitle() {
    return "QTools 1.4.0 - License Info";
  }

  public boolean isAllowed2ReadEnvData() {
    return false;
  }

  public void setAllowed2ReadEnvData(boolean b) {
  }

  /**
   * "unlimited" applies when the base config gave no rt_type.
   */
  public String getRuntimeType() {
    return this.rtType != null ? this.rtType : "unlimited";
  }

  /**
   * "Standard" applies when the base config gave no lc_type.
   */
  public String getLicType() {
    return this.licType != null ? this.licType : "Standard";
  }

  public InlineChecks getInlineChecks() {
    return this.inlineChecks;
  }

  public String getLicSrvUrl() {
    return this.ap_ls_ad;
  }

  public String getPublicKey() {
    return this.license_public_key;
  }

  public String getLicenseSignPublicKey() {
    return this.licenseSignPublicKey;
  }

  @Override
  public String getLicenseArtifactFileName() {
    return "license.json";
  }

  @Override
  public String getLicensePath() {
    // Sits under the settings folder, so removeConfig also deletes the license files.
    return OSHelper.getPropertiesPath() + "lic/";
  }
}
