/*
 * Sets up log4j: a rolling log file in the user's QTools settings folder and the console.
 */
package ch.brivetec.qtools;

import ch.brivetec.qtools.os.OSHelper;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Logging configuration of QTools.
 */
public class Logging {

	private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss} %-5p [%c{1}] %m%n";

	/**
	 * The log file, in the settings folder, so that removing the configuration removes it too.
	 */
	public static File getLogFile() {
		return new File(OSHelper.getPropertiesPath() + "QTools.log");
	}

	/**
	 * Logs INFO and above to the console and to the log file; a log file that can't be opened
	 * leaves the console alone.
	 */
	public void initialize() {
		Logger root = Logger.getRootLogger();
		root.removeAllAppenders();
		root.setLevel(Level.INFO);
		PatternLayout layout = new PatternLayout(PATTERN);
		root.addAppender(new ConsoleAppender(layout, ConsoleAppender.SYSTEM_ERR));
		File logFile = getLogFile();
		logFile.getParentFile().mkdirs();
		try {
			RollingFileAppender file = new RollingFileAppender(layout, logFile.getAbsolutePath(), true);
			file.setMaxFileSize("1MB");
			file.setMaxBackupIndex(2);
			root.addAppender(file);
		} catch (IOException ex) {
			root.log(Level.WARN, "Couldn't open log file " + logFile, ex);
		}
	}
}
