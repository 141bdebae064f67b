/*
 * Collects static helpers used across the application: loading the text bundle and the internal
 * config, copying classpath templates into a project's input and output folders, copying and
 * cleaning project directories, building the header of the generated script, normalising type
 * strings, fetching remote version data, opening desktop handlers, delegating license work to the
 * license handler, playing a completion sound and simple timing. Every field is static: the
 * bundle, the config loaded once during class initialisation, the country data and one start
 * timestamp shared by startTime and stopTime. Project paths are built by joining the project's
 * settings path and the OS file separator with the fixed subfolders 'input', 'output' and
 * 'input/sampledata'. Templates are read from the classpath under /resources/templates/.
 */
package ch.brivetec.qtools;

import ch.autumo.commons.application.LicensedApplication;
import ch.autumo.commons.utils.license.LicenseUtils;
import ch.brivetec.qtools.exception.ProcessException;
import ch.brivetec.qtools.os.OSHelper;
import ch.brivetec.qtools.project.Project;
import ch.brivetec.qtools.sampledata.DataValues;
import ch.brivetec.qtools.util.CountryData;
import ch.brivetec.qtools.view.QFrame;
import ch.brivetec.qtools.view.UpdatePanel;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This helper class contains some reusable functions.
 * 
 */
public class Helper {

	/**
	 * Created once during class initialisation and handed out as the same instance by
	 * getCountryData.
	 */
	private static final CountryData COUNTRY_DATA = new CountryData();

	/**
	 * Looked up with the default locale during class initialisation and replaced only by
	 * createNewBundle; a reference a caller kept from getResourceBundle still points to the old
	 * bundle after that.
	 */
	private static ResourceBundle bundle = ResourceBundle
			.getBundle("resources/Bundle");

	/**
	 * Stays null until getInternalConfig fills it. The static initializer makes that first call.
	 */
	private static Properties internalConfig = null;

	static {
		// Runs after the bundle and country data fields are set, because static initializers run
		// in source order, so later getInternalConfig calls find the cached instance.
		getInternalConfig();
	}

	/**
	 * Loads the properties from the classpath on first use and returns the cached instance
	 * afterwards. If loading throws an IOException, the warning is logged and a fixed set of
	 * website, documentation, update, version-file, purchase and e-mail keys is put in instead.
	 * Any properties read before the failure are kept.
	 */
	public static Properties getInternalConfig() {
		if (internalConfig == null) {
			internalConfig = new Properties();
			try {
				internalConfig.load(Helper.class.getResourceAsStream("/resources/conf/QTools.cfg"));
			} catch (IOException ex) {
				Logger.getLogger(Helper.class.getName()).log(Level.WARN,
						"Couldn't load internal config file!", ex);

				// fall back to built-in settings
				internalConfig.put("url.website", "https://vendor.example/qtools/index");
				internalConfig.put("url.documentation", "https://vendor.example/qtools/doc");
				internalConfig.put("url.website.updates", "https://vendor.example/qtools/download");
				internalConfig.put("url.website.version.file", "https://vendor.example/xml/qtools-versions.xml");
				internalConfig.put("url.website.purchase", "https://vendor.example/qtools/purchase");
				internalConfig.put("email.sales", "qtools@vendor.example");
				internalConfig.put("email.support", "qtools@vendor.example");
			}
		}

		return internalConfig;
	}

	/**
	 * Return the current resource bundle with the texts.
	 * 
	 * @return The resource bundle.
	 */
	public static ResourceBundle getResourceBundle() {
		return bundle;
	}

	/**
	 * Reloads the resource bundle.
	 */
	public static void createNewBundle() {
		// Looks the bundle up again with the default locale in effect at that moment. Labels that
		// setDialogLanguage already pushed into UIManager do not change until that method runs
		// again.
		bundle = ResourceBundle.getBundle("resources/Bundle");
	}

	/**
	 * Return the CountryData.
	 * 
	 * @return The country data.
	 */

	public static CountryData getCountryData() {
		return COUNTRY_DATA;
	}

	/**
	 * Return the welcome message to be displayed in the "Welcome" area of the
	 * main panel.
	 * 
	 * @return The welcome message.
	 */
	public static String getWelcomeMessage() {
		// 'Welcome.1' is treated as a MessageFormat pattern whose {0} receives the application
		// name. 'Welcome.2' is appended unformatted after two OS newlines.
		return MessageFormat.format(bundle.getString("Welcome.1"), "QTools")
				+ OSHelper.NEWLINE
				+ OSHelper.NEWLINE
				+ bundle.getString("Welcome.2");
	}

	/**
	 * Return a StringBuffer with the contents of a resource. The line-breaks
	 * are replaced by the new-line character specific to the OS.
	 * 
	 * @param sourceResource
	 *            The source resource including the path.
	 * @return The StringBuffer with the source content.
	 * @throws Exception
	 *             in case of any read error.
	 */
	public static StringBuffer readSourceContents(String sourceResource)
			throws Exception {
		// Every line read is followed by OSHelper.NEWLINE, so a non-empty result always ends with
		// a newline even when the source did not, and an empty resource gives an empty buffer.
		StringBuffer result = new StringBuffer();

		// A name without a leading '/' is resolved relative to this class's package. The stream is
		// decoded with the platform default charset, and a missing resource fails here before
		// anything is read.
		LineNumberReader lr = new LineNumberReader(new InputStreamReader(
				Helper.class.getResource(sourceResource).openStream()));
		String line;
		while ((line = lr.readLine()) != null) {
			line = line.replaceAll("(\\r|\\n)", "");
			result.append(line).append(OSHelper.NEWLINE);
		}
		lr.close();

		return result;
	}

	/**
	 * Return a StringBuffer with the contents of a input file. The line-breaks
	 * are replaced by the new-line character specific to the OS.
	 * 
	 * @param sourceFile
	 *            The source file including the path.
	 * @return The StringBuffer with the source content.
	 * @throws Exception
	 *             in case of any read error.
	 */
	public static StringBuffer readSourceInputContents(String sourceFile)
			throws Exception {
		StringBuffer result = new StringBuffer();

		// Uses the same line handling as readSourceContents, but takes a file system path and
		// reads it with FileReader in the platform default charset.
		LineNumberReader lr = new LineNumberReader(new FileReader(sourceFile));
		String line;
		while ((line = lr.readLine()) != null) {
			line = line.replaceAll("(\\r|\\n)", "");
			result.append(line).append(OSHelper.NEWLINE);
		}
		lr.close();

		return result;
	}

	/**
	 * In the template is scripts variables marked by {$variable} which can
	 * easily be replaced once.
	 * 
	 * @param input
	 *            The StringBuffer to search in.
	 * @param variable
	 *            The variable to search for.
	 * @param value
	 *            The value to replace.
	 * @return The StringBuffer with either modified content or unmodified
	 *         content.
	 */
	public static StringBuffer replaceVariable(StringBuffer input,
			String variable, String value) {
		// Replaces only the first occurrence, in place on the given buffer, and returns that same
		// buffer. A missing variable leaves the buffer unchanged. Example: 'a {$x} {$x}' with
		// variable '{$x}' and value '1' becomes 'a 1 {$x}'.
		int index = input.indexOf(variable);
		if (index >= 0) {
			input.replace(index, index + variable.length(), value);
		}
		return input;
	}

	/**
	 * Turns a variable of the form '{name}' into a regex by escaping both braces, then replaces
	 * every match. Example: '{supportEmail}' becomes the pattern '\{supportEmail\}'. Because
	 * String.replaceAll is used, '$' and '\' in value act as group references and escapes, and the
	 * characters between the braces must not be regex metacharacters.
	 */
	public static String replaceAllWithVariable(String input, String variable,
			String value) {
		String v = "\\" + variable;
		// Drops the last character, which must be the closing brace, so it can be added back
		// escaped.
		v = v.substring(0, v.length() - 1);
		v = v + "\\}";
		return input.replaceAll(v, value);
	}

	/**
	 * Convenience method which returns the name of the QTP file including the
	 * path.
	 * 
	 * @return The path for the project file.
	 */
	public static String getProjectFilePath(Project p) {
		// Uses createProjectFileName, so spaces in the project name do not appear in the file
		// name. Example: project path '/p' with name 'My Shop' gives '/p', the separator, then
		// 'MyShop.qtp'.
		return p.settings().getProjectPath() + OSHelper.FILE_SEPARATOR
				+ createProjectFileName(p.getName());
	}

	/**
	 * Copies the <code>fileName</code> from the application-templates to the
	 * project-input directory if it doesn't exist or should be replaced.
	 * 
	 * @param p
	 *            The project to be used for the settings.
	 * @param fileName
	 *            The file to be copied to.
	 * @param replace
	 *            true, if the file existing at the remote-location should be
	 *            overwritten by the template.
	 * @throws ProcessException
	 *             Thrown in case of any read/write error.
	 */
	public static void copyToInput(Project p, String fileName, boolean replace)
			throws ProcessException {
		// Passes 1, which tells copyTo to use the input folder, where templates are rewritten with
		// OS line-breaks.
		copyTo(p, fileName, 1, replace);
	}

	/**
	 * Copies the <code>fileName</code> from the application-templates to the
	 * project-input directory, overwriting an existing file.
	 * 
	 * @param p
	 *            The project to be used for the settings.
	 * @param fileName
	 *            The file to be copied to.
	 * @throws ProcessException
	 *             Thrown in case of any read/write error.
	 */
	public static void copyToInput(Project p, String fileName)
			throws ProcessException {
		copyTo(p, fileName, 1, true);
	}

	/**
	 * Copies the <code>fileName</code> from the application-templates to the
	 * project-output directory.
	 * 
	 * @param p
	 *            The project to be used for the settings.
	 * @param fileName
	 *            The file to be copied to.
	 * @throws ProcessException
	 *             Thrown in case of any read/write error.
	 */
	public static void copyToOutput(Project p, String fileName)
			throws ProcessException {
		// Passes 0, which tells copyTo to use the output folder, where the template bytes are
		// copied unchanged and always overwrite an existing file.
		copyTo(p, fileName, 0, true);
	}

	/**
	 * Copies the <code>fileName</code> from the application-templates to a
	 * temporary file which is deleted on exit.
	 * 
	 * @param fileName
	 *            The template file to be copied.
	 * @param prefix
	 *            The prefix of the temporary file.
	 * @param extension
	 *            The extension of the temporary file.
	 * @throws ProcessException
	 *             Thrown in case of any read/write error.
	 */
	public static File copyToTemp(String fileName, String prefix,
			String extension) throws ProcessException {
		Path toPath = null;
		try {
			// createTempFile makes a new empty file named prefix + generated part + extension in
			// the default temp directory, so repeated calls never clash. REPLACE_EXISTING is
			// required because the target already exists when the template stream is copied onto
			// it.
			toPath = Files.createTempFile(prefix, extension);
			Files.copy(
					Helper.class.getResourceAsStream("/resources/templates/"
							+ fileName), toPath,
					StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException ex) {
			Logger.getLogger(Helper.class.getName()).log(Level.FATAL,
					"Copy to temp-dir failed, prefix: " + prefix
							+ ", extension: " + extension + ", fileName: "
							+ fileName, ex);
			// The IOException is logged with its cause and replaced by a ProcessException that
			// carries only the prefix, extension and template name.
			throw new ProcessException(
					ProcessException.ERR_CODE_RESOURCE_COPY_FAILED, "prefix: "
							+ prefix + ", extension: " + extension
							+ ", fileName: " + fileName);
		}

		File f = toPath.toFile();
		// The file is removed only when the JVM exits normally.
		f.deleteOnExit();

		return f;
	}

	/**
	 * Copies the <code>fileName</code> from the application-templates to the
	 * project-input or project-output directory if it doesn't exist or should
	 * be replaced.
	 * 
	 * @param p
	 *            The project to be used for the settings.
	 * @param fileName
	 *            The file to be copied to.
	 * @param where
	 *            0 = output; 1 = input
	 * @param replace
	 *            true, if the file existing at the remote-location should be
	 *            overwritten by the template.
	 * @throws ProcessException
	 *             Thrown in case of any read/write error.
	 */
	private static void copyTo(Project p, String fileName, int where,
			boolean replace) throws ProcessException {
		// 0 selects the output folder, and any other value selects the input folder.
		String toPath;
		if (where == 0) {
			toPath = p.settings().getProjectPath() + OSHelper.FILE_SEPARATOR
					+ "output" + OSHelper.FILE_SEPARATOR + fileName;
		} else {
			toPath = p.settings().getProjectPath() + OSHelper.FILE_SEPARATOR
					+ "input" + OSHelper.FILE_SEPARATOR + fileName;
		}
		try {
			// ensure the "output" folder does exists
			File oDir = new File(p.settings().getProjectPath()
					+ OSHelper.FILE_SEPARATOR + "output");
			// Only the output folder is created here, together with any missing parents. An input
			// copy needs its target folder to exist already; otherwise FileWriter fails and the
			// failure surfaces as a ProcessException.
			if (!oDir.exists()) {
				oDir.mkdirs();
			}
			// Checked before copying so that replace=false keeps any existing file, including one
			// a user has edited.
			boolean toExists = new File(toPath).exists();

			// only copy the template if it doesn't exist yet or should be
			// replaced; input files get OS-specific line-breaks
			if (where == 0) {
				if (replace || !toExists) {
					// Byte-for-byte copy. REPLACE_EXISTING lets the overwrite succeed when replace
					// is true and the file already exists.
					Files.copy(
							Helper.class.getResourceAsStream("/resources/templates/"
									+ fileName), FileSystems.getDefault()
									.getPath(toPath),
							StandardCopyOption.REPLACE_EXISTING);
				}
			} else {
				if (replace || !toExists) {
					// Input templates are rewritten line by line, ending each line with
					// OSHelper.NEWLINE, and are decoded and written in the platform default
					// charset.
					LineNumberReader lr = new LineNumberReader(
							new InputStreamReader(Helper.class
									.getResourceAsStream("/resources/templates/"
											+ fileName)));
					FileWriter fw = new FileWriter(toPath);
					String line;
					while ((line = lr.readLine()) != null) {
						line = line.replaceAll("(\\r|\\n)", "");
						fw.write(line);
						fw.write(OSHelper.NEWLINE);
					}
					lr.close();
					// The reader is closed first, then the writer is flushed and closed once the
					// whole template has been written.
					fw.flush();
					fw.close();
				}
			}
		} catch (IOException ex) {
			Logger.getLogger(Helper.class.getName()).log(Level.FATAL,
					"Copy failed, to-path: " + toPath, ex);
			// Any read or write failure is reported with only the target path.
			throw new ProcessException(
					ProcessException.ERR_CODE_RESOURCE_COPY_FAILED, toPath);
		}
	}

	/**
	 * Creates an empty temp file named 'uid_' + name + a generated part + '.txt' and schedules its
	 * deletion on JVM exit. Nothing is written into it here. A failure uses the same resource-copy
	 * error code as copyToTemp.
	 */
	public static File createTempKeyFile(String name) throws ProcessException {
		Path toPath = null;
		try {
			toPath = Files.createTempFile("uid_" + name, ".txt");
		} catch (IOException ex) {
			Logger.getLogger(Helper.class.getName()).log(Level.FATAL,
					"Copy to temp-dir failed, prefix: uid_, extension: .txt",
					ex);
			throw new ProcessException(
					ProcessException.ERR_CODE_RESOURCE_COPY_FAILED,
					"prefix: uid_, extension: .txt");
		}

		File f = toPath.toFile();
		f.deleteOnExit();

		return f;
	}

	/**
	 * Special method which is able to rename the exported big-association CSV
	 * files.
	 * 
	 * @param qtools
	 *            The application instance holding the project.
	 * @param tableName
	 *            The table name.
	 * @param extension
	 *            The extension (.txt or .csv)
	 * @throws ProcessException
	 *             Thrown if the rename file operation did fail.
	 */
	public static void moveTempCSVFile(QTools qtools, String tableName,
			String extension) throws ProcessException {
		// in case of CSV for an associative table the file should be renamed
		// associative tables are exported with the prefix "t_" as name
		File oldFile = new File(getOutputFolder(qtools.getProject())
				+ "tab_" + tableName + extension);
		// The existing 'tab_' file is deleted first because File.renameTo can fail on some
		// platforms when the target exists. A failed delete is ignored.
		oldFile.delete();
		File newFile = new File(getOutputFolder(qtools.getProject())
				+ "t_tab_" + tableName + extension);
		// The exported file with the extra 't_' prefix takes the plain name. Example: table
		// 'Orders' with '.csv' renames output/t_tab_Orders.csv to output/tab_Orders.csv. A false
		// result from renameTo becomes a ProcessException.
		boolean success = newFile.renameTo(oldFile);
		if (!success) {
			throw new ProcessException(
					ProcessException.ERR_CODE_CSV_RENAME_FAILED,
					"Couldn't rename CSV file in big association mode.");
		}
	}

	/**
	 * Copying a project from one location into another.
	 * 
	 * @param p
	 *            The source project.
	 * @param newProjectPath
	 *            The new absolute project path.
	 * @param newName
	 *            The new project name.
	 * @throws ProcessException
	 *             Thrown in case of any error during the copy process.
	 */
	public static void copyProject(Project p, String newProjectPath,
			String newName) throws ProcessException {
		// The whole project directory, including input and output, is copied first. Only after
		// that is the project file renamed and the output emptied, so both later steps act on the
		// copy and never on the source.
		File from = new File(p.settings().getProjectPath());
		File to = new File(newProjectPath);
		try {
			// copy the entire directory
			copyDirectory(from, to);
		} catch (IOException ex) {
			Logger.getLogger(Helper.class.getName()).log(Level.FATAL,
					"Copy project failed to new project path: " + newProjectPath, ex);
			throw new ProcessException(
					ProcessException.ERR_CODE_COPY_PROJECT_FAILED,
					to.toString());
		}
		// find the project file and rename it (because the target project is
		// still the old one at the moment)
		File projectDir = new File(newProjectPath);
		// Renames the first '.qtp' entry found in listing order to createProjectFileName(newName)
		// and stops searching.
		File[] projectFiles = projectDir.listFiles();
		for (int i = 0; i < projectFiles.length; i++) {
			if (projectFiles[i].getName().endsWith(".qtp")) {
				projectFiles[i].renameTo(new File(newProjectPath
						+ OSHelper.FILE_SEPARATOR
						+ createProjectFileName(newName)));
				// stop the search, there is only one project-file
				break;
			}
		}

		// in the output folder all files should be deleted, is of no interest
		// when copied to the new project
		File newOutputProjectDir = new File(newProjectPath
				+ OSHelper.FILE_SEPARATOR + "output");
		// Empties the copied output folder but keeps the folder itself. This requires the copied
		// project to contain an output folder, because listFiles returns null when the path is not
		// a directory.
		deleteFiles(newOutputProjectDir.listFiles());
	}

	/**
	 * Deletes a given array of files by removing the files and their directory
	 * if any of them do exist. The delete is done recursively till the whole
	 * file-tree is removed.
	 * 
	 * @param files
	 *            The list with the files to be deleted.
	 */
	public static void deleteFiles(File[] files) {
		// Works depth first: a directory's children are removed before the directory, since
		// File.delete only removes empty directories. A failed delete is skipped silently.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				deleteFiles(files[i].listFiles());
			}
			files[i].delete();
		}
	}

	/**
	 * For a given array of files, the "deleteOnExit" flag will be set.
	 * The contents of directories are deleted immediately.
	 * @param files The files to be deleted.
	 */
	public static void markForDeletion(File[] files) {
		// Only the given entries are scheduled for deletion at exit. A directory's contents are
		// deleted at once through deleteFiles, which leaves the directory empty so the exit-time
		// delete can remove it.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				deleteFiles(files[i].listFiles());
			}
			files[i].deleteOnExit();
		}
	}	
	
	/**
	 * Copy a file or a complete directory (with all its contents) from the
	 * sourceLocation to the target location.
	 * 
	 * @param sourceLocation
	 *            The source file or directory to be copied to targetLocation.
	 * @param targetLocation
	 *            The target file or directory.
	 * @throws IOException
	 *             Thrown when any problem occurs during the copy.
	 */
	private static void copyDirectory(File sourceLocation, File targetLocation)
			throws IOException {
		// Walks the tree top-down, so each target directory is created with mkdir before its
		// children are copied into it. Plain files are streamed in 1024-byte blocks, and an
		// existing target file is overwritten.
		if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists()) {
				targetLocation.mkdir();
			}
			String[] children = sourceLocation.list();
			for (int i = 0; i < children.length; i++) {
				copyDirectory(new File(sourceLocation, children[i]), new File(
						targetLocation, children[i]));
			}
		} else {
			InputStream in = new FileInputStream(sourceLocation);
			OutputStream out = new FileOutputStream(targetLocation);
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop; with a non-empty buffer it
			// never returns 0.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		}
	}

	/**
	 * Ends with a separator so callers can append a bare file name, as moveTempCSVFile does.
	 */
	public static String getOutputFolder(Project p) {
		return p.settings().getProjectPath() + OSHelper.FILE_SEPARATOR + "output"
				+ OSHelper.FILE_SEPARATOR;
	}

	/**
	 * Ends with a separator, the same as getOutputFolder.
	 */
	public static String getInputFolder(Project p) {
		return p.settings().getProjectPath() + OSHelper.FILE_SEPARATOR + "input"
				+ OSHelper.FILE_SEPARATOR;
	}

	/**
	 * Create the header comment for the final output script.
	 * 
	 * @param p
	 *            The project which should be used for the configured settings.
	 * @return The additional header comment text.
	 */
	public static String getHeader(Project p, Properties tabSectionProps) {
		// One Date feeds both the date line and the time line, so they describe the same moment.
		Date now = new Date();
		// Only the file name of the configured definition file is shown, without its directory.
		String defInputFile = new File(p.settings().getExcelFile()).getName();
		// A missing property counts as true. Any value other than 'true' in any case turns the tab
		// line off, which is how Boolean.valueOf behaves.
		boolean createTabs = Boolean.valueOf(tabSectionProps.getProperty(Constants.TAB_CREATE_TABS, "true"));
		String tabLine = "";
		if (createTabs) {
			String tabName = tabSectionProps.getProperty(Constants.TAB_KEY_INTRO);
			// The tab marker comes before the comment block and is named from the intro-tab
			// property, or 'Intro' when that property is absent.
			tabLine = "///$tab " + ((tabName == null) ? "Intro" : tabName) + OSHelper.NEWLINE;
		}

		// Each feature flag is printed as YES or NO. The external-files section appears only when
		// at least one of variables, translations, geo-data or rename is on; the pre-script and
		// post-script flags never add to it. Example: with only variables and geo-data on, the
		// section lists two entries. The text ends with three OS newlines before the script body.
		return tabLine
				+ "/*------------------------------------------------------------------------ "
				+ OSHelper.NEWLINE
				+ " * "
				+ OSHelper.NEWLINE
				+ " * QlikView Script for Excel Definition file '"	+ defInputFile + "'."
				+ OSHelper.NEWLINE
				+ " * Date : "
				+ Constants.DATE_FORMAT.format(now)
				+ OSHelper.NEWLINE
				+ " * Time : "
				+ Constants.TIME_FORMAT.format(now)
				+ OSHelper.NEWLINE
				+ " * "
				+ OSHelper.NEWLINE
				+ " * Compiled by QTools 1.4.0."
				+ OSHelper.NEWLINE
				+ " * "
				+ OSHelper.NEWLINE
				+ " *------------------------------------------------------------------------ "
				+ OSHelper.NEWLINE
				+ " * "
				+ OSHelper.NEWLINE
				+ " * FEATURES: "
				+ OSHelper.NEWLINE
				+ " * - Standard Variables : "
				+ (p.settings().isIncludeVariables() ? "YES" : "NO")
				+ OSHelper.NEWLINE
				+ " * - Pre-script         : "
				+ (p.settings().isIncludePreScriptFile() ? "YES" : "NO")
				+ OSHelper.NEWLINE
				+ " * - Translations       : "
				+ (p.settings().isIncludeTranslation() ? "YES" : "NO")
				+ OSHelper.NEWLINE
				+ " * - Geo-Data           : "
				+ (p.settings().isIncludeGeo() ? "YES" : "NO")
				+ OSHelper.NEWLINE
				+ " * - Rename Routine     : "
				+ (p.settings().isIncludeRename() ? "YES" : "NO")
				+ OSHelper.NEWLINE
				+ " * - Post-script        : "
				+ (p.settings().isIncludePostScriptFile() ? "YES" : "NO")
				+ OSHelper.NEWLINE + " * " + OSHelper.NEWLINE
				+ ((p.settings().isIncludeVariables()
						|| p.settings().isIncludeTranslation()
						|| p.settings().isIncludeGeo() || p.settings().isIncludeRename()) ? (" * EXTERNAL FILES CREATED (see project output folder): "
						+ OSHelper.NEWLINE
						+ (p.settings().isIncludeVariables() ? (" * - Standard Variables : qt_variables.xlsx" + OSHelper.NEWLINE)
								: "")
						+ (p.settings().isIncludeTranslation() ? (" * - Translations       : qt_translations.xlsx" + OSHelper.NEWLINE)
								: "")
						+ (p.settings().isIncludeGeo() ? (" * - Geo-Data           : qt_geodata.xlsx, qt_geodata_flags.zip" + OSHelper.NEWLINE)
								: "")
						+ (p.settings().isIncludeRename() ? (" * - Rename Routine     : qt_rename.xlsx" + OSHelper.NEWLINE)
								: "")
						+ " * " + OSHelper.NEWLINE)
						: "")
				+ " *----------------------------------------------------------------------*/ "
				+ OSHelper.NEWLINE + OSHelper.NEWLINE + OSHelper.NEWLINE;
	}

	/**
	 * Returning a list of custom sample data files (prefixed with "c_").
	 * 
	 * @param p
	 *            The project to be used.
	 * @return The names of the custom sample data files.
	 */
	public static String[] getCustomSampleDataFiles(Project p) {
		// The subfolder is joined with a literal forward slash, which java.io.File also accepts on
		// Windows.
		String inputPath = p.settings().getProjectPath()
				+ OSHelper.FILE_SEPARATOR + "input/sampledata" + OSHelper.FILE_SEPARATOR;
		File inputDir = new File(inputPath);
		// Returns names that start with 'c_' and end with '.txt', in no guaranteed order, or null
		// when the folder is not a directory. This is the exact complement, among '.txt' files, of
		// FILEFILTER_BUILTIN_SAMPLE_DATA.
		return inputDir.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return (name.startsWith("c_") && name.endsWith(".txt"));
			}
		});
	}

	/**
	 * Creates the folder for the sampledata at the project input area.
	 * 
	 * @param p
	 *            The project to be used.
	 * @throws ProcessException
	 *             Thrown in case of any problem during the folder creation.
	 */
	public static void createSampleDataFolder(Project p)
			throws ProcessException {
		// Creates any missing parent folders and does nothing when the folder already exists.
		File sampleDir = new File(p.settings().getProjectPath()
				+ OSHelper.FILE_SEPARATOR + "input/sampledata");
		if (!sampleDir.exists()) {
			sampleDir.mkdirs();
		}
	}

	/**
	 * Copies the file stored as resources for the sampledata to the input area
	 * of the project.
	 * 
	 * @param p
	 *            The project to be used.
	 * @throws ProcessException
	 *             Thrown in case of any problem during the file copy.
	 */
	public static void copySampleDataTemplates(Project p)
			throws ProcessException {
		// Makes sure the folder exists, then copies every built-in sample file with replace=false.
		// Files already present, including edited ones, are kept, and only missing ones are
		// restored, with OS line-breaks through copyTo.
		File sampleDir = new File(p.settings().getProjectPath()
				+ OSHelper.FILE_SEPARATOR + "input/sampledata");
		if (!sampleDir.exists()) {
			sampleDir.mkdirs();
		}
		for (int i = 0; i < DataValues.ORIG_SAMPLE_DATA_FILES.length; i++) {
			copyToInput(p, DataValues.ORIG_SAMPLE_DATA_FILES[i], false);
		}
	}

	/**
	 * Checks if the applications sampledata are present at all. They must exist
	 * as they are referenced by the read-definitions.
	 * 
	 * @param p
	 *            The project to be used.
	 * @return is true, if SampleData folder exists with valid files.
	 */
	public static boolean isSampleDataPresent(Project p) {
		// Returns true only when the folder exists and holds exactly as many non-'c_' '.txt' files
		// as the built-in list has entries. Names are not compared, so the count alone decides,
		// and custom 'c_' files do not affect the result.
		boolean everythingClean = false;
		File sampleDir = new File(p.settings().getProjectPath()
				+ OSHelper.FILE_SEPARATOR + "input/sampledata");
		if (sampleDir.exists() && sampleDir.isDirectory()) {
			// => dir exists
			File[] files = sampleDir.listFiles(FILEFILTER_BUILTIN_SAMPLE_DATA);
			if (files.length == DataValues.ORIG_SAMPLE_DATA_FILES.length) {
				everythingClean = true;
			}
		}
		return everythingClean;
	}

	/**
	 * Created the project file name in the proper format (with qtp extension).
	 * 
	 * @return The name of the project file.
	 */
	public static String createProjectFileName(String projectName) {
		// Every space is removed before trim, so trim only strips other leading or trailing
		// whitespace such as tabs. Example: ' My Project ' gives 'MyProject.qtp'.
		return projectName.replace(" ", "").trim() + ".qtp";
	}

	/**
	 * Created the project log-file name in the proper format (with log
	 * extension).
	 * 
	 * @return The name of the log file.
	 */
	public static String createLogFileName(String projectName) {
		// Uses the same normalisation as createProjectFileName. Example: 'My Project' gives
		// 'MyProject.log'.
		return projectName.replace(" ", "").trim() + ".log";
	}

	/**
	 * Returns the current versions from the web server. In case of any
	 * problem, the versions are returned as they are without the web content.
	 * 
	 * @return The Versions holding the release versions if downloadable.
	 */
	public static Versions getWebVersions() {
		// Starts empty, so any failure below still returns a Versions object without web data
		// instead of throwing.
		Versions versions = new Versions();
		try {
			// The time of day as HHmmss is appended as a query parameter so that request URLs
			// differ from call to call and no cache answers them. Caching is also switched off on
			// the connection.
			SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
			URL url = new URL(getInternalConfig()
					.getProperty("url.website.version.file")
					+ "?time=" + sdf.format(new Date()));
			URLConnection connection = url.openConnection();
			connection.setUseCaches(false);
			connection.setDefaultUseCaches(false);
			// Connecting and each read wait up to 3000 ms before failing.
			connection.setReadTimeout(3000);
			connection.setConnectTimeout(3000);
			connection.connect();
			// The response is decoded with the platform default charset. Every exception is only
			// logged, including timeouts and the malformed URL that results when the version-file
			// property is missing.
			versions
					.load(new InputStreamReader(connection.getInputStream()));
		} catch (Exception ex) {
			Logger.getLogger(Helper.class.getName()).log(Level.WARN, "Couldn' load versions from web!", ex);
		}
		return versions;
	}

	/**
	 * Returns the node value of the first child of the first descendant element named tag; for
	 * <v>1.2</v> that is '1.2'. When no such element exists or it has no children,
	 * defaultValue.toString() is returned, so defaultValue must be non-null in those cases. If the
	 * first child is an element, its node value is null.
	 */
	public static String getXMLValue(String tag, Element element,
			Object defaultValue) {
		NodeList nodes = element.getElementsByTagName(tag);
		if (nodes == null) {
			return defaultValue.toString();
		}
		Node node = nodes.item(0);
		if (node == null) {
			return defaultValue.toString();
		}
		Node node2 = node.getChildNodes().item(0);
		if (node2 == null) {
			return defaultValue.toString();
		}
		return node2.getNodeValue();
	}

	/**
	 * Opens the default browser with the corresponding URL.
	 * 
	 * @param url
	 *            The URL to be opened in the default browser.
	 */
	public static void openURL(String url) {
		// Does nothing when the desktop API is unsupported. A malformed URL or a failing browser
		// is only logged, under the UpdatePanel logger.
		if (Desktop.isDesktopSupported()) {
			try {
				URI uri = new URI(url);
				Desktop.getDesktop().browse(uri);
			} catch (IOException | URISyntaxException e) {
				Logger.getLogger(UpdatePanel.class.getName()).log(Level.FATAL,
						"Couldn't open url: " + url, e);
			}
		}
	}

	/**
	 * Opens the default explorer at the given folder.
	 * 
	 * @param folder
	 *            The folder to be opened in the explorer.
	 */
	public static void openFolder(String folder) {
		// Hands the folder to the system's open action. Unsupported desktops are skipped silently,
		// and an IOException is only logged.
		File file = new File(folder);
		Desktop desktop = null;
		if (Desktop.isDesktopSupported()) {
			desktop = Desktop.getDesktop();
			try {
				desktop.open(file);
			} catch (IOException e) {
				Logger.getLogger(UpdatePanel.class.getName()).log(Level.FATAL,
						"Couldn't open folder: " + folder, e);
			}
		}
	}

	/**
	 * Edits the file in the default editor.
	 * 
	 * @param file
	 *            The file to be edited.
	 */
	public static void editFile(String file) {
		// Uses the system's registered edit action for the file type. An IOException is only
		// logged.
		File f = new File(file);
		Desktop desktop = null;
		if (Desktop.isDesktopSupported()) {
			desktop = Desktop.getDesktop();
			try {
				desktop.edit(f);
			} catch (IOException e) {
				Logger.getLogger(UpdatePanel.class.getName()).log(Level.FATAL,
						"Couldn't edit file: " + file, e);
			}
		}
	}

	/**
	 * Register the current application.
	 */
	public static void register() {
		// This and the following license methods fetch the handler from LicenseUtils.getHandler()
		// on every call rather than keeping it.
		LicenseUtils.getHandler().register();
	}

	/**
	 * Returns if the application has already been registered or not.
	 * @return Is true, if the application is registered.
	 */
	public static boolean getRegisteredFlag() {
		return LicenseUtils.getHandler().isRegistered();
	}

	/**
	 * Unregister the current application key.
	 */
	public static void unregister() {
		LicenseUtils.getHandler().unregister();
	}

	/**
	 * Deactivate the online license.
	 * @return Is true, if the online license could be deactivated.
	 */
	public static boolean decreaseLicense(LicensedApplication app) {
		// Any exception from the online deactivation is logged and turned into false, so callers
		// learn of failure only through the return value.
		try {
			return LicenseUtils.getHandler().decreaseOnlineLicense(app);
		} catch (Exception ex) {
			Logger.getLogger(Helper.class).log(Level.ERROR, "Cannot deactivate online license.", ex);
			return false;
		}
	}

	/**
	 * Returns the license information of the application.
	 * @return The current license key information.
	 */
	public static String[] getLicenseInfo(LicensedApplication app) {
		return LicenseUtils.getHandler().getLicenseKey(app);
	}

	/**
	 * Returns the local file where the activated license artifact should be located.
	 * @param app The application instance.
	 * @return The local license artifact file.
	 */
	public static File getLicenseArtifactFile(LicensedApplication app) {
		// The path and file name are joined without a separator, so the license path must end with
		// one for the artifact to land inside that folder.
		return new File(app.getLicensePath() + app.getLicenseArtifactFileName());
	}

	/**
	 * Installs (copies) a given file as the locally used license artifact.
	 * @param app The application instance.
	 * @param source The local file containing the license artifact of interest.
	 * @return Is true, if the source file could be transfered to the application local artifact storage.
	 */
	public static boolean installLicenseArtifact(LicensedApplication app, File source) {
		// Creates missing parent folders of the target and then overwrites any existing artifact.
		// Any exception, including a missing source file, is logged and yields false.
		try {
			File target = getLicenseArtifactFile(app);
			File parent = target.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (Exception ex) {
			Logger.getLogger(Helper.class).log(Level.ERROR, "Couldn't install license artifact!", ex);
			return false;
		}
	}

	/**
	 * Check the current used registration key for validity.
	 */
	public static String checkRegistration(LicensedApplication app) {
		// Returns the handler's state string. Any exception is logged and mapped to 'INV', which
		// checkLicense treats as an inactive registration.
		try {
			return LicenseUtils.getHandler().checkRegistration(app);
		} catch (Exception ex) {
			Logger.getLogger(Helper.class).log(Level.ERROR, "License check failed!", ex);
			return "INV";
		}
	}

	/**
	 * Checks if the current registration is OK and valid and warns the user
	 * otherwise.
	 */
	public static void checkLicense(LicensedApplication app, QFrame qframe) {
		// 'CHCK' means valid and 'INIT' means not registered; both return without a dialog. Every
		// other state, including 'INV' from a failed check, is logged and triggers the warning
		// dialog when a frame is given.
		String state = Helper.checkRegistration(app);
		if ("CHCK".equals(state)) {
			Logger.getLogger(Helper.class).log(Level.INFO, "QTools registration is valid.");
			return;
		} else if ("INIT".equals(state)) {
			Logger.getLogger(Helper.class).log(Level.INFO, "QTools not registered.");
			return;
		} else {
			Logger.getLogger(Helper.class).log(Level.INFO,
				"QTools registration is not active (" + state + ").");
		}

		// display some warning!
		if (qframe != null) {
			// Every '{supportEmail}' in the bundle text is replaced by the support address from
			// the internal config.
			String str = Helper.replaceAllWithVariable(
					Helper.getResourceBundle().getString("Registration.invalid"), "{supportEmail}",
					Helper.getInternalConfig().getProperty("email.support"));
			JOptionPane.showMessageDialog(qframe, str, getResourceBundle().getString("Warning.information"),
					JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Converts the given type string into a type string which can be used in some
	 * expression and not being nice to read but much quicker to check.
	 * @param typeString The type string to check.
	 * @return The prepared type string.
	 */
	public static String prepareTypeIgnoreValuesWithoutPrefixes(String typeString) {
		// Strips prefixes first, then lower-cases the result and removes its spaces. This also
		// flattens values that prepareTypeWithoutPrefixes kept as they were. Example:
		// '!A-Fixed=Hello World' becomes 'Fixed=Hello World' and then 'fixed=helloworld'.
		return prepareTypeIgnoreValues(prepareTypeWithoutPrefixes(typeString));
	}

	/**
	 * Converts the given type string into a type string which can be used in some
	 * expression and not being nice to read but much quicker to check.
	 * @param typeString The type string to check.
	 * @return The prepared type string.
	 */
	public static String prepareTypeIgnoreValues(String typeString) {
		// null maps to '-'. Example: ' Int Number ' becomes 'intnumber'.
		if (typeString == null) {
			return "-";
		}
		return typeString.toLowerCase().trim().replace(" ", "");
	}

	/**
	 * Converts the given type string into a type string which can be used in some
	 * expression and not being nice to read but much quicker to compare.
	 * @param typeString The type string to check.
	 * @return The prepared type string.
	 */
	public static String prepareTypeWithoutPrefixes(String typeString) {
		// null maps to '-', the same placeholder prepareTypeIgnoreValues uses.
		if (typeString == null) {
			return "-";
		}
		typeString = typeString.trim();
		// Removes one leading '!' only.
		if (!typeString.isEmpty() && typeString.charAt(0) == '!') {
			typeString = typeString.substring(1, typeString.length());
		}
		String prepared = typeString;
		// Cuts off a prefix of one or two characters followed by '-', cutting at the first '-'.
		// Example: 'ab-text' gives 'text' and 'a-b-c' gives 'b-c'. Strings of length 2 or less are
		// never cut.
		if (typeString.length() > 2 && (typeString.charAt(1) == '-' || typeString.charAt(2) == '-')) {
			int i = typeString.indexOf('-');
			prepared = typeString.substring(i + 1, typeString.length());
		}
		prepared = prepared.trim();
		String test = prepared.toLowerCase();
		// Plain types come back lower-cased with all spaces removed. Values starting with fixed=,
		// formula= or subst=, in any case, keep their case and inner spaces. Example: 'S-Date
		// Time' gives 'datetime', while 'S-Fixed=Hello World' gives 'Fixed=Hello World'.
		if (!(test.startsWith("fixed=")
				|| test.startsWith("formula=")
				|| test.startsWith("subst="))) {
			return test.replace(" ", "");
		}
		return prepared;
	}

	/**
	 * Parse a array of String values and return the integer-values.
	 * @param values Array of integer values to be parsed.
	 * @return The array of parsed integer values.
	 */
	public static int[] intValues(String[] values) {
		// Each entry goes through Integer.valueOf, so surrounding spaces or non-numeric text throw
		// NumberFormatException. An empty array gives an empty result.
		int[] intVals = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			intVals[i] = Integer.valueOf(values[i]);
		}
		return intVals;
	}

	/**
	 * Parse a array of String values and return the float-values.
	 * @param values Array of float values to be parsed.
	 * @return The array of parsed float values.
	 */
	public static float[] floatValues(String[] values) {
		float[] flVals = new float[values.length];
		for (int i = 0; i < values.length; i++) {
			// Float.valueOf accepts leading and trailing whitespace, unlike the integer parsing in
			// intValues; other non-numeric text throws NumberFormatException.
			flVals[i] = Float.valueOf(values[i]);
		}
		return flVals;
	}

	/**
	 * Extract the values (separated by comma) from within the type string which contains
	 * values within [] brackets like this: blabla[xyz,xyz,xyz].
	 * @param typeWithValues The type-text with error values like described above.
	 * @return The array of values.
	 * @throws Exception Thrown in case the values cannot be extracted.
	 */
	public static String[] splitValues(String typeWithValues) throws Exception {
		// Takes the text between the first '[' and the first ']' and splits it on commas without
		// trimming. Example: 'range[1, 5]' gives '1' and ' 5'. A missing ']' raises the exception.
		int start = typeWithValues.indexOf('[') + 1;
		int end = typeWithValues.indexOf(']');

		if (start == -1 || end == -1) {
			throw new Exception("Values not extractable from type.");
		} else {
			return typeWithValues.substring(start, end).split(",");
		}
	}

	/**
	 * Converting the String with the formatted date to a real date-object.
	 * @param strDate The date to be used.
	 * @return The date representing the "strDate".
	 * @throws ParseException Thrown in case the date-String cannot be parsed.
	 */
	public static Date createDate(String strDate) throws ParseException {
		// Parses with the shared Constants.DATE_FORMAT, the same format getHeader uses to write
		// its date line.
		return Constants.DATE_FORMAT.parse(strDate);
	}

	/**
	 * Get the pattern to be displayed in front of a warning message.
	 * @return The pattern from the resources.
	 */
	public static String getWarnPattern() {
		return bundle.getString("Pattern.warning");
	}

	/**
	 * Get the pattern to be displayed in front of an error message.
	 * @return The pattern from the resources.
	 */
	public static String getErrorPattern() {
		return bundle.getString("Pattern.error");
	}

    /**
     * Queues the work on the Swing event thread and returns at once. The clip plays
     * asynchronously, and the listener closes it on STOP to release the audio line. Any failure,
     * including a missing sound resource, leaves the application silent without logging.
     */
    public static void playFinishSound(final boolean success) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
				URL url;
				if (success) {
					url = Helper.class.getResource(Constants.SOUND_FILE_FINISH_OK);
				} else {
					url = Helper.class.getResource(Constants.SOUND_FILE_FINISH_NOK);
				}
                try {
                    // The line is obtained and the listener attached before the stream is opened
                    // and started, so the STOP event cannot be missed.
                    final Clip clip = (Clip) AudioSystem.getLine(new Line.Info(Clip.class));
                    clip.addLineListener(new LineListener() {
                        public void update(LineEvent event) {
                            if (event.getType() == LineEvent.Type.STOP) {
                                clip.close();
                            }
                        }
                    });
                    clip.open(AudioSystem.getAudioInputStream(url));
                    clip.start();
                } catch (Exception e) {
                    // do nothing.
                }
            }
        });
    }

    /**
     * A single timestamp for the whole application: a second startTime call before stopTime
     * overwrites it, so nested measurements report the time since the latest start.
     */
    private static long startTime = 0;

    /**
     * Start time.
     */
    public static void startTime() {
        startTime = System.nanoTime();
    }

    /**
     * Stop time.
     * @param id Some id for the log-message.
     * @param clazz The class requesting the time.
     */
    public static void stopTime(String id, Class clazz) {
        // Nanoseconds since the last startTime are truncated to whole milliseconds. Without an
        // earlier startTime, the start is 0 and the result is an arbitrary large number, because
        // nanoTime has no fixed origin.
        long time = System.nanoTime() - startTime;
        Logger.getLogger(clazz.getName()).log(Level.INFO, id + " - Time elapsed: " + TimeUnit.MILLISECONDS.convert(time, TimeUnit.NANOSECONDS) + "ms");
    }

	/**
	 * Set's the dialog button labels to the selected language. The java
	 * defaults of UIManager reflects the OS language and not the language
	 * these dialogs are opened in.
	 */
	public static void setDialogLanguage() {
        // button text localization for JOptionPane
		UIManager.put("OptionPane.yesButtonText",       getResourceBundle().getString("Yes"));
		// Labels are read from the bundle at call time, so after createNewBundle this method must
		// run again for new dialogs to use the new language.
		UIManager.put("OptionPane.noButtonText",        getResourceBundle().getString("No"));
		UIManager.put("OptionPane.cancelButtonText",    getResourceBundle().getString("Cancel"));
        // button text localization for JFileChooser
		UIManager.put("FileChooser.saveButtonText",     getResourceBundle().getString("Save"));
		UIManager.put("FileChooser.openButtonText",     getResourceBundle().getString("Open"));
		UIManager.put("FileChooser.cancelButtonText",   getResourceBundle().getString("Cancel"));
		UIManager.put("FileChooser.newFolderButtonText", getResourceBundle().getString("NewFolder"));
		UIManager.put("FileChooser.mac.newFolder", getResourceBundle().getString("NewFolder"));
		UIManager.put("FileChooser.filesOfTypeLabelText", getResourceBundle().getString("FileFormat"));
		UIManager.put("FileChooser.saveDialogFileNameLabelText", getResourceBundle().getString("SaveAs"));
	}

    /** File filter to only get those files which are delivered by default. */
    private static final FilenameFilter FILEFILTER_BUILTIN_SAMPLE_DATA = new FilenameFilter() {
        // Accepts '.txt' files that do not start with 'c_', which are the built-in sample files
        // that isSampleDataPresent counts.
        public boolean accept(File dir, String name) {
            if (name.startsWith("c_") || !name.endsWith(".txt")) {
                return false;
            }
            return true;
        }
    };

}
