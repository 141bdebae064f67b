/*
 * Turns a loaded project definition into a generated load script and optional sample data, running
 * on its own thread through run(). process() reloads the definition through the controller, then
 * appends script sections in a fixed order to the frame's script buffer. Each section can be
 * headed by a "///$tab" marker, and some sections copy companion files into the project's output
 * folder. The buffered script is then written to disk, sample data is optionally built per table,
 * and the console text is saved as a log. The controller hears the outcome through completed(),
 * with null when process() succeeds and a ProcessException when it fails.
 */
package ch.brivetec.qtools.control;

import ch.brivetec.qtools.Constants;
import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.QTools;
import ch.brivetec.qtools.exception.ProcessException;
import ch.brivetec.qtools.os.OSHelper;
import ch.brivetec.qtools.project.Table;
import ch.brivetec.qtools.project.TableDefModel;
import ch.brivetec.qtools.sampledata.DataProducer;
import ch.brivetec.qtools.util.BigAscKeyHolder;

import com.google.code.mathparser.MathParser;
import com.google.code.mathparser.MathParserFactory;
import com.google.code.mathparser.parser.calculation.Result;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Processor implements Runnable {

	/**
	 * Bit flags combined by getScannerFunctions; for example, types "!city" and "formula=..." in
	 * one table give 1 | 8 = 9, and only a nonzero total matters to createSampleData.
	 */
	private static final int PROCESS_FUNCTION_NOT_VALUES = 1;
	private static final int PROCESS_FUNCTION_PLACEHOLDER_VALUES = 4;
	private static final int PROCESS_FUNCTION_FORMULA = 8;

	
	/**
	 * Source of the frame, the project and its settings, which every section method reads and
	 * writes through.
	 */
	private final QTools qtools;
	/**
	 * Supplies the tab titles for each section; a key that is absent falls back to the English
	 * default passed with it.
	 */
	private final Properties tabSectionProps;
	/**
	 * Boolean.valueOf makes this false for any value other than "true" in any letter case, and a
	 * false value suppresses every "///$tab" header.
	 */
	private boolean createTabs = true;
	private final Controller controller;
	/**
	 * A single parser is reused for every formula column of every generated row.
	 */
	private final MathParser mathParser;
	private long startTime = 0;
	/**
	 * Replaced with a new map for each generated row, so columns sharing a structure type read one
	 * value within a row but get a fresh one on the next row.
	 */
	private Map<String,String> rowStructures = new HashMap<String,String>();

	public Processor(Controller controller, QTools qtools, Properties tabSectionProps) {
		this.qtools = qtools;
		this.tabSectionProps = tabSectionProps;
		this.createTabs = Boolean.valueOf(tabSectionProps.getProperty(Constants.TAB_CREATE_TABS, "true"));
		this.controller = controller;
		this.mathParser = MathParserFactory.create();
	}

	@Override
	public void run() {
		// Stays null on success, so the controller receives null when nothing failed.
		ProcessException pe = null;
		// Set before process() so notifyController can report the whole run's elapsed time.
		startTime = System.nanoTime();
		try {
			boolean state = process();
			if (!state) {
				pe = new ProcessException(ProcessException.ERR_CODE_PROCESS);
				Logger.getLogger(Processor.class.getName()).log(Level.FATAL,
						"Processor failed!", pe);
			}
		} catch (ProcessException ex) {
			pe = ex;
			Logger.getLogger(Processor.class.getName()).log(Level.FATAL,
					"Processor failed!", ex);
		} catch (RuntimeException ex) {
			// Any other failure ends the run as well, so the controller still learns of it.
			pe = new ProcessException(ProcessException.ERR_CODE_PROCESS, ex.toString());
			Logger.getLogger(Processor.class.getName()).log(Level.FATAL,
					"Processor failed!", ex);
		}
		notifyController(pe);
	}

	/**
	 * Holds the controller's monitor while it logs the elapsed time and calls completed(); the
	 * nanosecond difference is truncated to whole milliseconds.
	 */
	private void notifyController(ProcessException ex) {
		synchronized (controller) {
			long time = System.nanoTime() - startTime;
			Logger.getLogger(Processor.class.getName())
					.log(Level.INFO,
							"PROCESSOR - Time elapsed: "
									+ TimeUnit.MILLISECONDS.convert(time,
											TimeUnit.NANOSECONDS) + "ms");
			controller.completed(ex);
		}
	}

	/**
	 * Returns false only when the controller fails to reload; every later failure propagates as a
	 * ProcessException. The order is required: writeScript saves whatever the frame buffer holds
	 * at that point, so all sections must be appended first. writeLogFile runs last so the log
	 * contains the console lines of every earlier step. The standard variables and tables sections
	 * are always emitted, and the rest depend on project settings.
	 */
	public boolean process() throws ProcessException {
		qtools.getQFrame()
				.addConsoleOutput(
						Helper.getResourceBundle().getString("Excel.reload")
								+ OSHelper.NEWLINE);
		boolean state = controller.load(true);
		if (!state) {
			return false;
		}
		processStandardVariables();
		if (qtools.getProject().settings().isIncludeVariables()) {
			processVariables();
		}
		if (qtools.getProject().settings().isIncludePreScriptFile()) {
			processPreScript();
		}
		processTables();
		if (qtools.getProject().settings().isIncludeTranslation()) {
			processTranslations();
		}
		if (qtools.getProject().settings().isIncludeGeo()) {
			processGeo();
		}
		if (qtools.getProject().settings().isIncludeRename()) {
			processRename();
		}
		if (qtools.getProject().settings().isIncludePostScriptFile()) {
			processPostScript();
		}
		writeScript();
		if (qtools.getProject().settings().isCreateSampleData()) {
			createSampleData();
		}
		writeLogFile();
		return true;
	}

	/**
	 * Reads a user-supplied file from the project folder and turns any failure into
	 * ERR_CODE_READ_PP_SCRIPT naming that path.
	 */
	private StringBuffer readInputScript(String scriptFile)
			throws ProcessException {
		try {
			return Helper.readSourceInputContents(scriptFile);
		} catch (Exception ex) {
			Logger.getLogger(Processor.class.getName()).log(Level.FATAL,
					"Read script failed: " + scriptFile, ex);
			throw new ProcessException(ProcessException.ERR_CODE_READ_PP_SCRIPT,
					scriptFile);
		}
	}

	/**
	 * Reads a bundled template from the classpath under /resources/templates/, and reports the
	 * full resource path if the read fails.
	 */
	private StringBuffer readScript(String scriptFile) throws ProcessException {
		try {
			return Helper
					.readSourceContents("/resources/templates/" + scriptFile);
		} catch (Exception ex) {
			Logger.getLogger(Processor.class.getName()).log(Level.FATAL,
					"Read script failed: " + scriptFile, ex);
			throw new ProcessException(
					ProcessException.ERR_CODE_RESOURCE_READ_FAILED,
					"/resources/templates/" + scriptFile);
		}
	}

	/**
	 * The template name includes the current language; for example, language "en" would select
	 * qt_standard_variables_en.qvs.
	 */
	private void processStandardVariables() throws ProcessException {
		String tabName = tabSectionProps.getProperty(
				Constants.TAB_KEY_STD_VAR, "Standard Variables");
		if (createTabs) {
			qtools.getQFrame().addScriptOutput("///$tab " + tabName);
			qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		}
		qtools.getQFrame().addConsoleOutput(
				MessageFormat.format(
						Helper.getResourceBundle().getString("Process.section"),
						tabName));
		qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
		String result = readScript(
				"qt_standard_variables_" + qtools.getLanguage() + ".qvs")
				.toString();
		// The three newlines after the template leave blank lines between this section and the
		// next, a pattern each section method repeats.
		qtools.getQFrame().addScriptOutput(result);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
	}

	/**
	 * Appends the variables template, then copies the matching workbook into the output folder so
	 * the script has data to load.
	 */
	private void processVariables() throws ProcessException {
		String tabName = tabSectionProps.getProperty(Constants.TAB_KEY_VAR,
				"Variables");
		if (createTabs) {
			qtools.getQFrame().addScriptOutput("///$tab " + tabName);
			qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		}
		qtools.getQFrame().addConsoleOutput(
				MessageFormat.format(
						Helper.getResourceBundle().getString("Process.section"),
						tabName));
		qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
		String result = readScript("qt_variables.qvs").toString();
		qtools.getQFrame().addScriptOutput(result);
		// Copying happens before the console line is written, so a copy failure stops the run
		// before the file is reported as created.
		Helper.copyToOutput(qtools.getProject(), "qt_variables.xlsx");
		qtools.getQFrame().addConsoleOutput(
				MessageFormat.format(
						Helper.getResourceBundle().getString("Process.file"),
						"qt_variables.xlsx"));
		qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
	}

	/**
	 * The project path is joined with the pre-script path constant without an added separator.
	 */
	private void processPreScript() throws ProcessException {
		String tabName = tabSectionProps.getProperty(Constants.TAB_KEY_PRE,
				"Pre-Script");
		if (createTabs) {
			qtools.getQFrame().addScriptOutput("///$tab " + tabName);
			qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		}
		qtools.getQFrame().addConsoleOutput(
				MessageFormat.format(
						Helper.getResourceBundle().getString("Process.section"),
						tabName));
		qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
		// A missing or unreadable pre-script file aborts the whole run through readInputScript's
		// exception.
		String result = readInputScript(
				qtools.getProject().settings().getProjectPath()
						+ Constants.PROJECT_INPUT_PATH_PRE_SCRIPT).toString();
		qtools.getQFrame().addScriptOutput(result);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
	}

	/**
	 * Mirrors processPreScript but reads the post-script path and runs after all generated
	 * sections.
	 */
	private void processPostScript() throws ProcessException {
		String tabName = tabSectionProps.getProperty(Constants.TAB_KEY_POST,
				"Post-Script");
		if (createTabs) {
			qtools.getQFrame().addScriptOutput("///$tab " + tabName);
			qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		}
		qtools.getQFrame().addConsoleOutput(
				MessageFormat.format(
						Helper.getResourceBundle().getString("Process.section"),
						tabName));
		qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
		String result = readInputScript(
				qtools.getProject().settings().getProjectPath()
						+ Constants.PROJECT_INPUT_PATH_POST_SCRIPT).toString();
		qtools.getQFrame().addScriptOutput(result);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
	}

	/**
	 * The output format here comes from the frame's combo box selection, while writeScript and
	 * createSampleData read it from the project settings.
	 */
	private void processTables() throws ProcessException {
		String outputFormat = qtools.getQFrame().jComboBox_OutputFormat
				.getSelectedItem().toString();
		String tabName = tabSectionProps.getProperty(Constants.TAB_KEY_TABLES,
				"Tables");
		if (createTabs) {
			qtools.getQFrame().addScriptOutput("///$tab " + tabName);
			qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		}
		// For SQL output, a placeholder comment for the database connection is written ahead of
		// the generated table statements.
		if (outputFormat.equals("SQL")) {
			qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
			qtools.getQFrame().addScriptOutput(
			"// ACTION: Please add your DB connection here:");
			qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
			qtools.getQFrame()
					.addScriptOutput(
							"// e.g. ODBC CONNECT TO <DATASOURCENAME> (XUserId is *************);");
			qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
			qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		}
		qtools.getQFrame().addConsoleOutput(
				MessageFormat.format(
						Helper.getResourceBundle().getString("Process.section"),
						tabName));
		qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
		// Only the file name of the definition workbook goes into the script header, not its
		// folder.
		String defInputFile = new File(qtools.getProject().settings()
				.getExcelFile()).getName();
		qtools.getQFrame().addScriptOutput("/**");
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(" *");
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(
				" * Tables generated based on Excel Definition file '"
						+ defInputFile + "'.");
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(" *");
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(" */");
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		String result = readTables(outputFormat);
		qtools.getQFrame().addScriptOutput(result);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
	}

	/**
	 * Concatenates each table's own script in project iteration order; an empty project yields an
	 * empty string.
	 */
	private String readTables(String outputFormat) {
		StringBuffer result = new StringBuffer();
		Iterator<Table> it = qtools.getProject().iterator();
		while (it.hasNext()) {
			result.append(it.next().toScript(outputFormat));
		}
		return result.toString();
	}

	private void processTranslations() throws ProcessException {
		String tabName = tabSectionProps.getProperty(Constants.TAB_KEY_TRANS,
				"Translations");
		if (createTabs) {
			qtools.getQFrame().addScriptOutput("///$tab " + tabName);
			qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		}
		qtools.getQFrame().addConsoleOutput(
				MessageFormat.format(
						Helper.getResourceBundle().getString("Process.section"),
						tabName));
		qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
		String result = readScript("qt_translations.qvs").toString();
		qtools.getQFrame().addScriptOutput(result);
		Helper.copyToOutput(qtools.getProject(), "qt_translations.xlsx");
		qtools.getQFrame().addConsoleOutput(
				MessageFormat.format(
						Helper.getResourceBundle().getString("Process.file"),
						"qt_translations.xlsx"));
		qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
	}

	/**
	 * Emits two templates, the country data first and then the general geodata, and copies the
	 * workbook and the flags archive to output.
	 */
	private void processGeo() throws ProcessException {
		String tabName = tabSectionProps.getProperty(Constants.TAB_KEY_GEO,
				"Geodata");
		if (createTabs) {
			qtools.getQFrame().addScriptOutput("///$tab " + tabName);
			qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		}
		qtools.getQFrame().addConsoleOutput(
				MessageFormat.format(
						Helper.getResourceBundle().getString("Process.section"),
						tabName));
		qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
		String result = readScript("qt_geodata_countries.qvs").toString();
		qtools.getQFrame().addScriptOutput(result);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		result = readScript("qt_geodata.qvs").toString();
		qtools.getQFrame().addScriptOutput(result);
		Helper.copyToOutput(qtools.getProject(), "qt_geodata.xlsx");
		qtools.getQFrame().addConsoleOutput(
				MessageFormat.format(
						Helper.getResourceBundle().getString("Process.file"),
						"qt_geodata.xlsx"));
		qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
		Helper.copyToOutput(qtools.getProject(), "qt_geodata_flags.zip");
		qtools.getQFrame().addConsoleOutput(
				MessageFormat.format(
						Helper.getResourceBundle().getString("Process.file"),
						"qt_geodata_flags.zip"));
		qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
	}

	/**
	 * Appends the rename template and builds the rename workbook that the template refers to.
	 */
	private void processRename() throws ProcessException {
		String tabName = tabSectionProps.getProperty(Constants.TAB_KEY_RENAME,
				"GUI Aliases");
		if (createTabs) {
			qtools.getQFrame().addScriptOutput("///$tab " + tabName);
			qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		}
		qtools.getQFrame().addConsoleOutput(
				MessageFormat.format(
						Helper.getResourceBundle().getString("Process.section"),
						tabName));
		qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
		StringBuffer result = readScript("qt_rename.qvs");
		String defInputFile = new File(qtools.getProject().settings()
				.getExcelFile()).getName();
		// Replaces the {defInputFile} placeholder in the template with the definition file name,
		// the same name written into the tables header.
		result = Helper.replaceVariable(result, "{defInputFile}", defInputFile);
		qtools.getQFrame().addScriptOutput(result);
		createRenameExcel();
		qtools.getQFrame().addConsoleOutput(
				MessageFormat.format(
						Helper.getResourceBundle().getString("Process.file"),
						"qt_rename.xlsx"));
		qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addScriptOutput(OSHelper.NEWLINE);
	}

	/**
	 * Copies the bundled rename template and fills it with one row for each field that has an
	 * alias. The result is written to output/qt_rename.xlsx under the project path. The output
	 * file is opened before the template is parsed, and the stream is closed in the finally block.
	 */
	private void createRenameExcel() throws ProcessException {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		String renameOutputExcelPath = qtools.getProject().settings()
				.getProjectPath()
				+ OSHelper.FILE_SEPARATOR
				+ "output"
				+ OSHelper.FILE_SEPARATOR + "qt_rename.xlsx";
		try {
			fos = new FileOutputStream(renameOutputExcelPath);
			Workbook wb = WorkbookFactory.create(Controller.class
					.getResourceAsStream("/resources/templates/qt_rename.xlsx"));
			Sheet sheet = wb.getSheetAt(0);
			// Rows start at index 1, so row 0 of the template is left untouched; x grows only when
			// a row is written, which keeps the rows contiguous.
			int x = 1;
			Iterator<Table> it = qtools.getProject().iterator();
			while (it.hasNext()) {
				Table table = it.next();
				TableDefModel.Entry[] entries = table.getData().getEntries();
				for (TableDefModel.Entry entry : entries) {
					String oldVal = entry.getFieldName();
					String newVal = entry.getAliasName();
					// A null or empty alias, or a lone "-", means the field keeps its name and
					// gets no rename row.
					if (newVal == null || newVal.length() == 0
							|| newVal.equals("-")) {
						continue;
					}
					Row row = sheet.createRow(x);
					Cell cell0 = row.createCell(0);
					Cell cell1 = row.createCell(1);
					cell0.setCellValue(oldVal);
					cell1.setCellValue(newVal);
					x++;
				}
			}
			wb.write(fos);
		} catch (IOException | InvalidFormatException ex) {
			Logger.getLogger(Processor.class.getName()).log(Level.FATAL,
					"Create rename excel failed!", ex);
			throw new ProcessException(
					ProcessException.ERR_CODE_READ_XLS_RENAME,
					"/resources/templates/qt_rename.xlsx");
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
				Logger.getLogger(Processor.class.getName()).log(Level.FATAL,
						"Couldn't close streams!", ex);
				throw new ProcessException(
						ProcessException.ERR_CODE_READ_XLS_RENAME,
						ex.getMessage());
			}
		}
	}

	/**
	 * The file name combines project name and output format; for example, project "Sales" with
	 * format "SQL" gives s_Sales_SQL.qvs in the project's output folder. Any existing file of that
	 * name is overwritten with the whole script buffer.
	 */
	private void writeScript() throws ProcessException {
		String fileName = "s_" + qtools.getProject().getName() + "_"
				+ qtools.getProject().settings().getOutputFormat() + ".qvs";
		String scriptOutputPath = qtools.getProject().settings()
				.getProjectPath()
				+ OSHelper.FILE_SEPARATOR + "output" + OSHelper.FILE_SEPARATOR
				+ fileName;
		// Shows the target path in the frame's label before writing, so it is displayed even if
		// the write then fails.
		qtools.getQFrame().jLabel1.setText(Helper.getResourceBundle()
				.getString("Script.text") + ": " + scriptOutputPath);
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(
					scriptOutputPath));
			out.write(qtools.getQFrame().getScriptOutput());
			out.flush();
			out.close();
		} catch (IOException ex) {
			Logger.getLogger(Processor.class.getName()).log(Level.FATAL,
					"Couldn't write script!", ex);
			throw new ProcessException(ProcessException.ERR_CODE_WRITE_SCRIPT,
					fileName);
		}
		qtools.getQFrame().addConsoleOutput(
				MessageFormat.format(Helper.getResourceBundle().getString(
						"Process.script"), fileName));
		qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
	}

	/**
	 * The output folder and log name are joined directly with no separator added, and the full
	 * console text so far is written.
	 */
	private void writeLogFile() throws ProcessException {
		String logName = Helper.createLogFileName(qtools.getProject().getName());
		String logPath = Helper.getOutputFolder(qtools.getProject()) + logName;
		try {
			FileWriter fw = new FileWriter(logPath);
			fw.write(qtools.getQFrame().getConsoleOutput());
			fw.flush();
			fw.close();
		} catch (IOException ex) {
			Logger.getLogger(Processor.class.getName()).log(Level.WARN,
					"Couldn't write log file!", ex);
			throw new ProcessException(
					ProcessException.ERR_CODE_WRITE_LOG_FILE, ex.getMessage());
		}
	}

	/**
	 * Builds one workbook per table, or streams records through an adapter when the project has a
	 * big-data table. A first pass records every field's prepared type and which tables share each
	 * field name. A second pass generates header and data rows, applying blank percentages, shared
	 * structures, "!" exclusions and subst/formula resolution. Shared key columns are then
	 * renumbered or associated, and the adapter writes the output.
	 */
	private void createSampleData() throws ProcessException {
		String outputFormat = qtools.getProject().settings().getOutputFormat();
		boolean bigDataMode = qtools.getProject().hasBigDataTable();
		OutputAdapter adapter = null;
		
		// A big-data project with SQL output goes through the temporary CSV adapter first and is
		// converted to SQL at the end.
		if (qtools.getProject().hasBigDataTable() && outputFormat.equals("SQL")) {
			adapter = OutputFactory.createOutputAdapter("TMPCSV");
		} else {
			adapter = OutputFactory.createOutputAdapter(outputFormat);
		}
		
		
		
		// Maps each field name to the tables that contain it; a list longer than one marks the
		// field as a key shared across tables.
		Map<String, List<Table>> keyMap = new HashMap<String, List<Table>>();
		// Indexed by table position in iteration order, the same index later used for books and
		// thidx, so the iteration order must not change between passes.
		Map<Integer, String[]> allTypes = new HashMap<Integer, String[]>();
		int tableIdx = 0;
		Iterator<Table> it = qtools.getProject().iterator();
		while (it.hasNext()) {
			Table table = it.next();
			TableDefModel.Entry[] entries = table.getData().getEntries();
			String[] typeHolder = new String[entries.length];
			for (int i = 0; i < entries.length; i++) {
				String fieldName = entries[i].getFieldName();
				String type = entries[i].getPreparedType();
				typeHolder[i] = type;
				if (keyMap.containsKey(fieldName)) {
					List<Table> tables = keyMap.get(fieldName);
					tables.add(table);
				} else {
					List<Table> tables = new ArrayList<Table>();
					tables.add(table);
					keyMap.put(fieldName, tables);
				}
			}
			allTypes.put(tableIdx, typeHolder);
			tableIdx++;
		}
		
		if (adapter instanceof SQLAdapter) {
			((SQLAdapter) adapter).setTypes(allTypes);
		}
		
		// One workbook per table: HSSF for the XLS format and XSSF for every other format,
		// including in big-data mode.
		Workbook[] books = new Workbook[qtools.getProject()
				.getAmountOfTables()];
		for (int w = 0; w < books.length; w++) {
			if (outputFormat.equals("XLS")) {
				books[w] = new HSSFWorkbook();
			} else {
				books[w] = new XSSFWorkbook();
			}
		}
		qtools.getQFrame().addConsoleOutput(
				Helper.getResourceBundle().getString("Process.createData1"));
		qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
		qtools.getQFrame().addConsoleOutput(
				Helper.getResourceBundle().getString("Process.createData2"));
		qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
		// One holder per shared field name, filled with the last uniqueid value of each table that
		// generates that field.
		Map<String, BigAscKeyHolder> bigAscKeyHolders = new HashMap<String, BigAscKeyHolder>();
		tableIdx = 0;
		int amountRecords = qtools.getProject().settings()
				.getAmountOfRecords();
		
		Iterator<Table> tableIt = qtools.getProject().iterator();
		while (tableIt.hasNext()) {
			Table table = tableIt.next();
			String tableName = table.getName();
			// For example, 100 records with a test data factor of 2 gives amount 200 and rowLen
			// 201, the extra row being the header.
			int amount = amountRecords * table.getTestDataFactor();
			int rowLen = amount + 1;
			TableDefModel.Entry[] entries = table.getData().getEntries();
			Row[] rows = null;
			// Spaces in the table name become underscores in the sheet name.
			Sheet sheet = books[tableIdx].createSheet(tableName.replace(" ",
					"_"));
			
			// In big-data mode no row objects are kept, so rows stays null and everything goes
			// through the record adapter.
			if (bigDataMode) {
				((RecordOutputAdapter) adapter).prepare(qtools, books[tableIdx]);
			} else {
				rows = new Row[rowLen];
				for (int r = 0; r < amount + 1; r++) {
					rows[r] = sheet.createRow(r);
				}
			}
			Map<Integer, Integer> blankPercentHolder = new HashMap<Integer, Integer>();
			Map<Integer, Object> structureHolder = new HashMap<Integer, Object>();
			Map<String, List<Integer>> notHolder = new HashMap<String, List<Integer>>();
			String[] typeHolder = allTypes.get(tableIdx);
			String[] headerRowValues = new String[entries.length];
			for (int i = 0; i < entries.length; i++) {
				String name = entries[i].getFieldName();
				String type = typeHolder[i];
				
				int typeBL = entries[i].getPercentageType();
				String typeST = entries[i].getStructType();
				int typeNST = entries[i].getNoSpecialType();
				
				
				// The percentage is the text before the first '-'. With "20-..." and rowLen 201,
				// pct becomes (int)(0.2 * 201) = 40 and step = 201 / 40 = 5, so every fifth row is
				// blanked. A percentage of 0 leaves step 0, which means no blanks, and a
				// non-numeric prefix is ignored.
				if (typeBL == TableDefModel.Entry.FLAG_TRUE) {
					int idx = type.indexOf('-');
					String percent = type.substring(0, idx);
					try {
						int pct = Integer.valueOf(percent);
						float ratio = (float) pct / 100;
						pct = (int) (ratio * rowLen);
						int step = 0;
						if (pct > 0) {
							step = rowLen / pct;
						}
						blankPercentHolder.put(i, step);
					} catch (NumberFormatException ex) {
						// ignore if failed
					}
				}
				// Only the presence of the key matters; createCellValue checks it to decide
				// whether the column takes part in a shared structure.
				if (typeST != null) {
					structureHolder.put(i, null);
				}
				// Records exclusion links: if column i has type T, has no structure type and has a
				// no-special type of 1, each column j typed "!T" is listed under T. For example,
				// "city" at index 0 and "!city" at index 2 give {"city": [2]}.
				for (int j = 0; j < typeHolder.length; j++) {
					String type2 = typeHolder[j];
					if (type.charAt(0) != '!'
							&& ("!" + type).equals(type2) 
							&& typeST == null
							&& typeNST == TableDefModel.Entry.FLAG_TRUE) {
						if (notHolder.containsKey(type)) {
							List<Integer> indexes = notHolder.get(type);
							indexes.add(j);
						} else {
							List<Integer> indexes = new ArrayList<Integer>();
							indexes.add(j);
							notHolder.put(type, indexes);
						}
					}
				}
				headerRowValues[i] = name;
				if (!bigDataMode) {
					Cell cell = rows[0].createCell(i);
					cell.setCellValue(name);
				}
				// keyMap always has the name because the first pass added every field; a holder is
				// created once per shared name across all tables.
				if (keyMap.get(name).size() > 1
						&& !bigAscKeyHolders.containsKey(name)) {
					BigAscKeyHolder bikh = new BigAscKeyHolder();
					bigAscKeyHolders.put(name, bikh);
				}
			}
	
			// The header values are sent as the first record so streamed output has the same
			// header as a sheet.
			if (bigDataMode) {
				List<String> headerValueHolder = Arrays.asList(headerRowValues);
				((RecordOutputAdapter) adapter).writeRecord(headerValueHolder, null);
			}
			
			int processfunctions = getScannerFunctions(typeHolder);
			boolean firstCall = true;
			// Data rows start at 1 because index 0 holds the header.
			for (int j = 1; j < rowLen; j++) {
				this.rowStructures = new HashMap<String, String>();
				List<String> valueHolder = new ArrayList<String>();
				for (int i = 0; i < entries.length; i++) {
					String name = entries[i].getFieldName();
					String typeWP = entries[i].getPrepareTypeWithoutPrefixes();
					int typeID = entries[i].getIdType();
					Integer step = blankPercentHolder.get(i);
					String value;
					// Columns with an id type of 1 are never blanked, whatever percentage they
					// carry.
					if (typeID == TableDefModel.Entry.FLAG_TRUE) {
						value = createCellValue(entries[i], tableName, name, i, structureHolder);
					} else {
						if (step == null || step == 0) {
							value = createCellValue(entries[i], tableName, name, i, structureHolder);
						} else {
							// With step 5, rows 5, 10, 15 and so on get an empty value.
							if (j % step == 0) {
								value = "";
							} else {
								value = createCellValue(entries[i], tableName, name, i, structureHolder);
							}
						}
					}
					valueHolder.add(value);
					// On the last data row, a shared uniqueid column stores its final value, so
					// foreign keys can later be cycled over the generated id range.
					if ((rowLen - 1) == j && keyMap.get(name).size() > 1
							&& typeWP.equals("uniqueid")) {
						bigAscKeyHolders.get(name).addLastId(value);
					}
				}

				// Runs after the whole row is generated, because exclusions compare columns and
				// placeholders read other columns' values from the same row.
				if (processfunctions > 0) {
					scanAndlinkRecords(valueHolder, entries, typeHolder,
							headerRowValues, notHolder, firstCall);
				}
				
				if (!bigDataMode) {
					for (int i = 0; i < entries.length; i++) {
						Cell cell = rows[j].createCell(i);
						cell.setCellValue(valueHolder.get(i));
					}
				} else {
					((RecordOutputAdapter) adapter).writeRecord(valueHolder, null);
				}
				// After the first row, the email decision made in scanAndlinkRecords is fixed for
				// the rest of the table.
				firstCall = false;
			}
			
			if (bigDataMode) {
				((RecordOutputAdapter) adapter).finish(qtools, amount);
			}
			tableIdx++;
		}
		// Rewrites foreign-key columns of shared fields in every sheet as a repeating count. For
		// example, a holder of size 3 over 7 data rows gives 1, 2, 3, 1, 2, 3, 1.
		if (!bigDataMode) {
			qtools.getQFrame().addConsoleOutput(
					Helper.getResourceBundle().getString("Process.createKeys"));
			qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
			int thidx = 0;
			for (Workbook wb : books) {
				String[] typeHolder = allTypes.get(thidx);
				// Sheet 0 is the only sheet created in each workbook above.
				Sheet sheet = wb.getSheetAt(0);
				Row row = sheet.getRow(0);
				// Includes the header row, which is why j runs from 1 to this count minus one.
				int amountOfRows = sheet.getPhysicalNumberOfRows();
				int ct = 0;
				Iterator<Cell> cellIt = row.iterator();
				while (cellIt.hasNext()) {
					Cell headerCell = cellIt.next();
					String col = headerCell.getStringCellValue();
					String type = typeHolder[headerCell.getColumnIndex()];
					if (bigAscKeyHolders.containsKey(col) && Helper.prepareTypeWithoutPrefixes(type).equals("foreignid")) {
						BigAscKeyHolder keyValues = bigAscKeyHolders.get(col);
						int kvSize = keyValues.size();
						int vc = 0;
						for (int j = 1; j < amountOfRows; j++) {
							if (vc < kvSize) {
								sheet.getRow(j).getCell(ct)
										.setCellValue(String.valueOf(vc + 1));
							} else {
								// Resetting to 0 and writing vc + 1 restarts the cycle at 1 on the
								// row after the last key value.
								vc = 0;
								sheet.getRow(j).getCell(ct)
										.setCellValue(String.valueOf(vc + 1));
							}
							vc++;
						}
					}
					ct++;
				}
				thidx++;
			}
		}
		
		if (!bigDataMode) {
			qtools.getQFrame().addConsoleOutput(
					Helper.getResourceBundle().getString("Process.excelFiles"));
			qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
			// All workbooks are handed to the adapter together after the keys have been rewritten.
			adapter.writeOutput(qtools, books, outputFormat);
		}
		
		// Streamed output cannot be edited in place, so key association, and SQL conversion for
		// SQL output, are delegated to the CSV adapter.
		if (bigDataMode) {
			qtools.getQFrame().addConsoleOutput(
					Helper.getResourceBundle().getString("Process.createKeys"));
			qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
			((CSVAdapter) adapter).createAssociations(qtools, allTypes, bigAscKeyHolders);
			if (outputFormat.equals("SQL")) {
				((CSVAdapter) adapter).convertToSql(qtools, books, allTypes);
			}
		}
		
		
	}

	
	/**
	 * Returns the not-parseable marker for disallowed types. Otherwise a structured column takes
	 * one part of a value shared across the row. The first column of a structure type in a row
	 * stores the producer's value in rowStructures, and later columns of that type reuse it. The
	 * number after ':' picks a part, 1 to 3, of the ';'-separated value. For example, "addr:2"
	 * over "Main St;Zurich;8000" returns "Zurich".
	 */
	private String createCellValue(TableDefModel.Entry entry, String tableName, String name, int index, Map<Integer,Object> structureHolder) {
		if (entry.getNotAllowedType() == TableDefModel.Entry.FLAG_TRUE) {
			return Constants.MSG_TYPE_NOT_PARSEABLE;
		} else {
			String type = entry.getPrepareTypeWithoutPrefixes();
			String typeST = entry.getStructType();
			if (typeST != null && structureHolder.containsKey(index)) {
				String[] cTypes = type.split(":");
				String value = DataProducer.getInstance().getValue(entry, tableName, name);
				// A not-parseable value is returned before it reaches rowStructures, so the next
				// column of this structure generates a fresh value.
				if (value.equals(Constants.MSG_TYPE_NOT_PARSEABLE)) {
					return value;
				}
				if (!rowStructures.containsKey(typeST)) {
					rowStructures.put(typeST, value);
				} else {
					value =  rowStructures.get(typeST);
				}
				int strTypeIdx;
				try {
					strTypeIdx = Integer.valueOf(cTypes[1]);
				} catch (NumberFormatException ex) {
					return Constants.MSG_TYPE_STRUCTURE_WRONG;
				}
				// Index 0, any index above 3, or a non-numeric index all yield the structure-wrong
				// marker.
				if (strTypeIdx != 0 && strTypeIdx <= 3) {
					strTypeIdx = strTypeIdx - 1;
					String[] structuredValues = value.split(";");
					value = structuredValues[strTypeIdx];
					return value;
				} else {
					return Constants.MSG_TYPE_STRUCTURE_WRONG;
				}
			} else {
				return DataProducer.getInstance().getValue(entry, tableName, name);
			}
		}
	}
	
	
	/**
	 * Runs two passes over one generated row. First, each column listed in notIndexMap regenerates
	 * its dependent "!" columns until they differ from its own value. Second, subst= and formula=
	 * columns replace {field} placeholders with this row's values. A formula is then evaluated,
	 * while a subst value may be lowercased when it looks like an email address.
	 */
	private void scanAndlinkRecords(List<String> valueHolder,
			TableDefModel.Entry[] entries, String[] typeHolder,
			String[] headerRowValues,
			Map<String, List<Integer>> notIndexMap, boolean firstCall) {

		for (int i = 0; i < typeHolder.length; i++) {
			String type = typeHolder[i];
			String val = valueHolder.get(i);
			if (val == null || val.isEmpty()) {
				continue;
			}
			if (notIndexMap.containsKey(type)) {
				String vOk = val;
				// A source value that failed to parse has nothing to compare against, so its
				// dependents are left as generated.
				if (vOk.equals(Constants.MSG_TYPE_NOT_PARSEABLE)) {
					continue;
				}
				List<Integer> l = notIndexMap.get(type);
				for (int index : l) {
					String vNot = valueHolder.get(index);
					// A dependent holding the marker ends the handling of the remaining dependents
					// listed for this type.
					if (vNot.equals(Constants.MSG_TYPE_NOT_PARSEABLE)) {
						break;
					}
					// Regeneration uses the source column's entry with "<T>" as table and field
					// name, and repeats until the value differs. A disallowed type ends the loop
					// with the marker instead.
					while (vNot.equals(vOk)) {
						if (entries[i].getNotAllowedType() == TableDefModel.Entry.FLAG_TRUE) {
							vNot = Constants.MSG_TYPE_NOT_PARSEABLE;
							break;
						} else {
							vNot = DataProducer.getInstance()
								.getValue(entries[i], "<T>", "<T>");
						}
					}
					valueHolder.set(index, vNot);
				}
			}
		}

		int len = typeHolder.length;
		for (int i = 0; i < len; i++) {
			String val = valueHolder.get(i);
			if (val == null || val.isEmpty()) {
				continue;
			}
			String typeWP = entries[i].getPreparedTypePrimitive();
			int typeGS = entries[i].getGuessType();
			if (typeWP.startsWith("subst=")
					|| typeWP.startsWith("formula=")) {
				String expr = val;
				// Only the text between the first and second '=' is used, so the expression itself
				// must not contain '='.
				String[] text = expr.split("=");
				if (text.length > 1) {
					String toReplace = text[1];
					for (int j = 0; j < headerRowValues.length; j++) {
						String field = headerRowValues[j];
						String replacement = valueHolder.get(j);
						// Placeholders use the lowercase header name; for headers "Price" and
						// "Qty" with row values 10 and 3, "{price}*{qty}" becomes "10*3".
						toReplace = toReplace.replace("{"
								+ field.toLowerCase() + "}", replacement);
					}
					if (typeWP.startsWith("formula=")) {
						try {
							// The parser's result is stored as a double's string, so "10*3"
							// becomes "30.0"; any failure stores the not-parseable marker.
							Result calcResult = this.mathParser.calculate(toReplace);
							String result = String.valueOf(calcResult.doubleValue());
							valueHolder.set(i, result);
						} catch (Exception e) {
							valueHolder.set(i, Constants.MSG_TYPE_NOT_PARSEABLE);
						}
					} else {
						String lowerVal = toReplace.toLowerCase();
						// On the first row only, a column with guess type 1001 is tested against
						// the email pattern. A match sets guess type 5001, which makes every later
						// row lowercase this column; a miss sets it to 0 for good.
						if (firstCall) { 
							if (typeGS == TableDefModel.Entry.FLAG_POSSIBLE_EMAIL) { 
								// check if mail addressing
								Matcher matcher = Constants.REGEX_PATTERN_EMAIL.matcher(lowerVal);
								if (matcher.matches()) {
									toReplace = lowerVal;
									entries[i].setGuessType(TableDefModel.Entry.FLAG_EMAIL);
								} else {
									entries[i].setGuessType(TableDefModel.Entry.FLAG_FALSE);
								}
							}
						} else {
							// all next calls if typeGS == 5001
							if (entries[i].getGuessType() == TableDefModel.Entry.FLAG_EMAIL) {
								toReplace = lowerVal;
							} 
						}
						valueHolder.set(i, toReplace);
					}
				}
			}
		}
	}

	/**
	 * ORs together one flag for each kind of type seen; for example, types "!a", "subst=..." and
	 * "b" give 1 | 4 = 5, and zero lets createSampleData skip scanAndlinkRecords.
	 */
	private int getScannerFunctions(String[] typeHolder) {
		int functions = 0;
		for (String v : typeHolder) {
			if (v.charAt(0) == '!') {
				functions = functions | PROCESS_FUNCTION_NOT_VALUES;
			}
			// The subst and formula prefixes are tested on the type with values ignored, while the
			// '!' test looks at the raw type.
			if (Helper.prepareTypeIgnoreValues(v).startsWith("subst=")) {
				functions = functions | PROCESS_FUNCTION_PLACEHOLDER_VALUES;
			}
			if (Helper.prepareTypeIgnoreValues(v).startsWith("formula=")) {
				functions = functions | PROCESS_FUNCTION_FORMULA;
			}
		}
		return functions;
	}
}
