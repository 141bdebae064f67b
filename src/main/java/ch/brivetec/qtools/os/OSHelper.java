/*
 * Detects the host operating system once, when the class loads, and derives per-OS folder paths
 * and a Swing look-and-feel class name from it. The static initializer sets the OS flags and may
 * replace the system look and feel with Nimbus. All getters then only read these cached values.
 * The path getters join the user home (or APPDATA on Windows) with the platform separator, and
 * every returned path ends with a separator.
 */
package ch.brivetec.qtools.os;

import javax.swing.UIManager;

import org.apache.commons.lang3.SystemUtils;

public class OSHelper {

	private static boolean IS_MAC = false;
	private static boolean IS_WIN = false;
	private static boolean IS_LINUX = false;
	
	/**
	 * True only when Nimbus was found; lnfClassName then names Nimbus instead of the system
	 * default.
	 */
	private static boolean IS_NIMBUS_LNF = false;
	// set default LNF
	private static String lnfClassName = UIManager.getSystemLookAndFeelClassName();
	
	
	public static final String USER_HOME = System.getProperty("user.home");
	/**
	 * If APPDATA is unset this is null, and string concatenation then makes Windows paths start
	 * with the text "null".
	 */
	private static final String WIN_APPDATA_FOLDER = System.getenv("APPDATA");
	
	public static final String FILE_SEPARATOR = System.getProperty("file.separator");
	
	public static final String NEWLINE = System.getProperty("line.separator");

	static {
		IS_MAC = SystemUtils.IS_OS_MAC;
		IS_WIN = SystemUtils.IS_OS_WINDOWS;
		IS_LINUX = SystemUtils.IS_OS_LINUX;
		
		// prefer Nimbus if it is installed
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
			// Stops at the first entry named Nimbus, so the flag and the class name always change
			// together.
			if ("Nimbus".equals(info.getName())) {
				lnfClassName = info.getClassName();
				IS_NIMBUS_LNF = true;
				break;
	    	}
		}
	}

	public static boolean isMac() {
		return IS_MAC;
	}
	
	public static boolean isWin() {
		return IS_WIN;
	}
	
	public static boolean isLinux() {
		return IS_LINUX;
	}
	
	public static String getPropertiesPath() {
		// Checks run Mac, then Windows, then Linux; any other OS falls back to the home folder
		// itself.
		if (IS_MAC) {
			return USER_HOME + FILE_SEPARATOR + "Library" + FILE_SEPARATOR + "Application Support" + FILE_SEPARATOR + "examplevendor" + FILE_SEPARATOR + "QTools" + FILE_SEPARATOR;
		} else if (IS_WIN) {
			return WIN_APPDATA_FOLDER + FILE_SEPARATOR + "examplevendor" + FILE_SEPARATOR + "QTools" + FILE_SEPARATOR;
		} else if (IS_LINUX) {
			return USER_HOME + FILE_SEPARATOR + ".QTools" + FILE_SEPARATOR;
		} else {
			return USER_HOME + FILE_SEPARATOR;
		}
	}

	public static String getPropertiesRootPath() {
		if (IS_MAC) {
			return USER_HOME + FILE_SEPARATOR + "Library" + FILE_SEPARATOR + "Application Support" + FILE_SEPARATOR + "examplevendor" + FILE_SEPARATOR;
		} else if (IS_WIN) {
			return WIN_APPDATA_FOLDER + FILE_SEPARATOR + "examplevendor" + FILE_SEPARATOR;
		} else if (IS_LINUX) {
			// On Linux the root is the home folder, the parent of the hidden .QTools folder that
			// getPropertiesPath returns.
			return USER_HOME + FILE_SEPARATOR;
		} else {
			return USER_HOME + FILE_SEPARATOR;
		}
	}

	public static String getDefaultProjectRootFolder() {
		if (IS_MAC) {
			return USER_HOME + FILE_SEPARATOR + "QToolsProjects" + FILE_SEPARATOR;
		} else if (IS_WIN) {
			return USER_HOME + FILE_SEPARATOR + "QToolsProjects" + FILE_SEPARATOR;
		} else if (IS_LINUX) {
			return USER_HOME + FILE_SEPARATOR + "QToolsProjects" + FILE_SEPARATOR;
		} else {
			return USER_HOME + FILE_SEPARATOR;
		}
	}

	public static boolean isNimbusLNF() {
		return IS_NIMBUS_LNF;
	}
	
	public static String getLNFClassName() {
		return lnfClassName;
	}
	
	
}
