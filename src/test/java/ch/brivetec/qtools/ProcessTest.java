/*
 * Runs the whole processing chain of a project and checks what it writes. Projects come from
 * ProjectTest.newProjectWithSampleModel, loadModel can swap in a handmade definition workbook, and
 * process saves, processes and waits for the run to finish. The tests cover the load script and
 * its optional sections, sample data in CSV, SQL and XLSX, the rules each field type follows, and
 * foreign-id rewriting by CSVAdapter. They also cover adapters filling gaps and dates, and how a
 * failed run is reported.
 */
package ch.brivetec.qtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.brivetec.qtools.control.CSVAdapter;
import ch.brivetec.qtools.control.SQLAdapter;
import ch.brivetec.qtools.exception.ProcessException;
import ch.brivetec.qtools.project.Project;
import ch.brivetec.qtools.project.Table;
import ch.brivetec.qtools.sampledata.DataProducer;
import ch.brivetec.qtools.sampledata.DataValues;
import ch.brivetec.qtools.util.BigAscKeyHolder;
import ch.brivetec.qtools.view.ProcessFrame;
import ch.brivetec.qtools.view.QFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class ProcessTest {

	/** Processes the current project as the execute button does and waits until it has finished. */
	static void process(QFrame qframe) throws Exception {
		// The console is cleared first, so the wait below cannot be met by an earlier run's end
		// message.
		Gui.edt(qframe::clearConsoleOutput);
		// Saved before processing, as the execute button does.
		Gui.edt(qframe.getController()::save);
		Gui.edt(qframe.getController()::process);
		String end = Helper.getResourceBundle().getString("Process.end");
		// A run counts as finished only when the end message is shown and the execute button is
		// enabled again.
		Gui.await(() -> qframe.getConsoleOutput().contains(end) && qframe.jButton_Execute.isEnabled());
	}

	/** Replaces the project's definition workbook by sheets of these rows, one a comma-separated name, and loads it. */
	static void loadModel(Project p, QFrame qframe, String sheetName, String[][] rows) throws Exception {
		// Overwrites the project's own input/model.xlsx.
		File model = new File(p.settings().getProjectPath(), "input/model.xlsx");
		try (Workbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(model)) {
			// Each comma-separated name gives a sheet holding the same rows; "Orders,Invoices"
			// gives two identical sheets.
			for (String name : sheetName.split(",")) {
				org.apache.poi.ss.usermodel.Sheet sheet = wb.createSheet(name);
				// Row 0 is the header, and each inner array becomes one row of text cells.
				for (int r = 0; r < rows.length; r++) {
					Row row = sheet.createRow(r);
					for (int c = 0; c < rows[r].length; c++)
						row.createCell(c).setCellValue(rows[r][c]);
				}
			}
			wb.write(out);
		}
		Gui.edt(() -> qframe.getController().load(false));
	}

	@Test
	void processWritesTheLoadScript() throws Exception {
		Project p = ProjectTest.newProjectWithSampleModel("script");
		QFrame qframe = Gui.start().getQFrame();
		process(qframe);
		String script = qframe.getScriptOutput();
		// Every table of the project must be named in the script.
		for (Table t : p)
			assertTrue(script.contains(t.getName()), t.getName());
		assertTrue(script.contains("LOAD"), script);
		assertTrue(qframe.getConsoleOutput().contains(Helper.getResourceBundle().getString("Script.show")));

		// the optional sections follow the settings
		String[] optional = { "Variables", "Pre-Script", "Translations", "Geodata", "GUI Aliases", "Post-Script" };
		// Two runs: first with every optional section switched on, then with all of them off.
		for (boolean include : new boolean[] { true, false }) {
			Gui.edt(() -> {
				for (javax.swing.JCheckBox box : new javax.swing.JCheckBox[] { qframe.jCheckBox_IncVariables, qframe.jCheckBox_Pre,
						qframe.jCheckBox_IncTrans, qframe.jCheckBox_IncGeo, qframe.jCheckBox_IncRename, qframe.jCheckBox_Post })
					box.setSelected(include);
			});
			process(qframe);
			String sections = qframe.getScriptOutput();
			// The Tables tab is written whatever the settings are.
			assertTrue(sections.contains("///$tab Tables"), sections);
			// A section counts only when its "///$tab" marker line ends right after the name, with
			// either a line feed or a carriage return.
			for (String section : optional)
				assertEquals(include, sections.contains("///$tab " + section + "\n") || sections.contains("///$tab " + section + "\r"),
						section + " " + include);
		}
	}

	@Test
	void sampleDataIsWrittenInEachFormat() throws Exception {
		Project p = ProjectTest.newProjectWithSampleModel("sampledata");
		QFrame qframe = Gui.start().getQFrame();
		File out = new File(Helper.getOutputFolder(p));
		for (String format : new String[] { "CSV", "SQL", "XLSX" }) {
			Gui.edt(() -> {
				qframe.jCheckBox_Sample.setSelected(true);
				qframe.jComboBox_OutputFormat.setSelectedItem(format);
			});
			process(qframe);
			String ext = "." + format.toLowerCase();
			// Files are picked by the lower-cased format as extension, such as ".xlsx", so files
			// left by earlier formats are not picked.
			File[] files = out.listFiles((d, n) -> n.endsWith(ext));
			assertTrue(files.length > 0, format + " " + Arrays.toString(out.list()));
			if (format.equals("SQL"))
				assertTrue(Files.readString(files[0].toPath()).contains("insert into"));
			// A CSV file holds at least a header and one record.
			if (format.equals("CSV"))
				assertFalse(Files.readAllLines(files[0].toPath()).size() < 2);
		}
	}

	@Test
	void aWorkbookOfAnotherStructureIsReportedNotThrown() throws Exception {
		Project p = ProjectTest.newProjectWithSampleModel("wrongstructure");
		QFrame qframe = Gui.start().getQFrame();
		loadModel(p, qframe, "Notes", new String[][] { { "nothing", "to load" } });
		String console = qframe.getConsoleOutput();
		assertTrue(console.contains(Helper.getResourceBundle().getString("Excel.header.failed")), console);
		assertTrue(qframe.getTablePanels().isEmpty());
	}

	@Test
	void sampleDataFollowsTheTypeRules() throws Exception {
		Project p = ProjectTest.newProjectWithSampleModel("typerules");
		QFrame qframe = Gui.start().getQFrame();
		String[][] rows = { { "Field", "Alias", "Type" }, { "Id", "-", "uniqueid" }, { "Twice", "-", "formula={id}*2" },
				{ "Currency", "-", "fixed=CHF" }, { "Name", "-", "firstname" }, { "Mail", "-", "subst={name}@example.com" },
				{ "Odd", "-", "nosuchtype" }, { "Country", "-", "countrycity:1" }, { "Place", "-", "countrycity:2" },
				{ "City", "-", "city" }, { "Other", "-", "!city" }, { "Never", "-", "-" } };
		loadModel(p, qframe, "Rules", rows);
		Gui.edt(() -> {
			qframe.jCheckBox_Sample.setSelected(true);
			qframe.jComboBox_OutputFormat.setSelectedItem("CSV");
		});
		process(qframe);
		// The file is named tab_ followed by the sheet name.
		java.util.List<String> lines = Files.readAllLines(new File(Helper.getOutputFolder(p), "tab_Rules.csv").toPath());
		// unregistered, one record is written
		assertEquals(2, lines.size(), lines.toString());
		// The header lists the field names joined by semicolons.
		assertEquals("Id;Twice;Currency;Name;Mail;Odd;Country;Place;City;Other;Never", lines.get(0));
		// The limit -1 keeps the trailing empty field of the "Never" column, so v has 11 entries.
		String[] v = lines.get(1).split(";", -1);
		// uniqueid starts at 1, and the formula {id}*2 gives 2 as a decimal, written "2.0".
		assertEquals("1", v[0]);
		assertEquals("2.0", v[1]);
		assertEquals("CHF", v[2]);
		// subst puts the lower-cased first name where {name} stands.
		assertEquals(v[3].toLowerCase() + "@example.com", v[4]);
		// An unknown type writes this marker instead of a value.
		assertEquals(Constants.MSG_TYPE_NOT_PARSEABLE, v[5]);
		// both parts come from one line of the country-city list
		assertTrue(Files.readAllLines(new File("src/main/resources/resources/templates/sampledata/COUNTRYCITY.txt").toPath())
				.contains(v[6] + ";" + v[7]), v[6] + ";" + v[7]);
		// "!city" must give a different city from the "city" field in the same record.
		assertFalse(v[8].equals(v[9]));
		// The type "-" writes an empty value.
		assertEquals("", v[10]);
		// The lower bound may be returned, the upper one never.
		float share = DataProducer.getInstance().getFloatBetween(0.1f, 0.5f);
		assertTrue(share >= 0.1f && share < 0.5f, "" + share);
		// without a project the built-in lists are read
		DataValues.loadProjectSampleData(null);
	}

	@Test
	void foreignIdsCycleOverTheSharedKeys() throws Exception {
		Project p = ProjectTest.newProjectWithSampleModel("foreignids");
		QFrame qframe = Gui.start().getQFrame();
		// a field shared by two sheets with no uniqueid anywhere gets no key to cycle over
		loadModel(p, qframe, "Orders,Invoices", new String[][] { { "Field", "Alias", "Type" }, { "Customer", "-", "foreignid" } });
		Gui.edt(() -> {
			qframe.jCheckBox_Sample.setSelected(true);
			qframe.jComboBox_OutputFormat.setSelectedItem("CSV");
		});
		process(qframe);
		// The run must end without the process error message.
		assertFalse(Gui.messages.contains(Helper.getResourceBundle().getString("Process.error")), Gui.messages.toString());

		// big-data mode rewrites every foreign-id column of the written file, empty last fields kept
		File tmp = new File(Helper.getOutputFolder(p), "tab_Orders.tmp");
		// The file's columns are uniqueid, foreignid, foreignid and word, matching the types for
		// sheet 0 given below.
		Files.write(tmp.toPath(), List.of("Id;A;B;Note", "1;9;9;", "2;9;9;", "3;9;9;"));
		Files.write(new File(Helper.getOutputFolder(p), "tab_Invoices.tmp").toPath(), List.of("Customer", "5"));
		// One key holder per foreign-id column, keyed by column name: A has 2 as its last id and B
		// has 3.
		BigAscKeyHolder two = new BigAscKeyHolder();
		two.addLastId("2");
		BigAscKeyHolder three = new BigAscKeyHolder();
		three.addLastId("3");
		// Types are keyed by sheet index, holders by column name.
		new CSVAdapter(true).createAssociations(Gui.start(), Map.of(0, new String[] { "uniqueid", "foreignid", "foreignid", "word" }, 1, new String[] { "foreignid" }),
				Map.of("A", two, "B", three));
		// Id stays as it was; A cycles 1, 2, 1 over its two keys, B gives 1, 2, 3 over its three,
		// and the empty Note is kept.
		assertEquals(List.of("Id;A;B;Note", "1;1;1;", "2;2;2;", "3;1;3;"), Files.readAllLines(tmp.toPath()));
	}

	@Test
	void adaptersWriteEveryCellOfARow() throws Exception {
		Project p = ProjectTest.newProjectWithSampleModel("adapters");
		QTools qtools = Gui.start();
		new File(Helper.getOutputFolder(p)).mkdirs();
		// a row with a cell never created before its last one, and a date cell
		Workbook wb = new XSSFWorkbook();
		org.apache.poi.ss.usermodel.Sheet sheet = wb.createSheet("Gaps");
		Row header = sheet.createRow(0);
		for (int c = 0; c < 3; c++)
			header.createCell(c).setCellValue(new String[] { "Id", "Name", "Born" }[c]);
		// Cell 1 of this row is never created.
		Row row = sheet.createRow(1);
		row.createCell(0).setCellValue("7");
		org.apache.poi.ss.usermodel.CellStyle date = wb.createCellStyle();
		date.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("dd.mm.yyyy"));
		// Calendar months count from 0, so month 4 is May and the date is 17 May 1990.
		row.createCell(2).setCellValue(new GregorianCalendar(1990, 4, 17).getTime());
		row.getCell(2).setCellStyle(date);
		Workbook[] books = { wb };

		Gui.edt(() -> new CSVAdapter(false).writeOutput(qtools, books, "CSV"));
		List<String> csv = Files.readAllLines(new File(Helper.getOutputFolder(p), "tab_Gaps.csv").toPath());
		// The missing cell is still written as an empty field, giving three fields.
		assertEquals(3, csv.get(1).split(";", -1).length, csv.get(1));
		assertTrue(csv.get(1).startsWith("7;;"), csv.get(1));

		SQLAdapter sql = new SQLAdapter();
		sql.setTypes(Map.of(0, new String[] { "uniqueid", "firstname", "birthdate" }));
		Gui.edt(() -> sql.writeOutput(qtools, books, "SQL"));
		String script = Files.readString(new File(Helper.getOutputFolder(p), "tab_Gaps.sql").toPath());
		// Each value is quoted: the gap becomes '' and the date is written as year-month-day.
		assertTrue(script.contains("values ('7','','1990-05-17');"), script);
	}

	@Test
	void aFailedRunIsReportedAndTheWindowFreed() throws Exception {
		Project p = ProjectTest.newProjectWithSampleModel("failures");
		QFrame qframe = Gui.start().getQFrame();
		// every value of this column is blanked, and a blank time cannot be cut for SQL
		loadModel(p, qframe, "Times", new String[][] { { "Field", "Alias", "Type" }, { "At", "-", "99-timeus" } });
		// Sets the test-data factor of the project's first table to 2.
		p.iterator().next().setTestDataFactor(2);
		Gui.edt(() -> {
			qframe.jCheckBox_Sample.setSelected(true);
			qframe.jComboBox_OutputFormat.setSelectedItem("SQL");
		});
		Gui.messages.clear();
		process(qframe);
		// The run must report the process error message.
		assertTrue(Gui.messages.contains(Helper.getResourceBundle().getString("Process.error")), Gui.messages.toString());

		// a section names file that cannot be read stops the run before it starts
		File names = new File(p.settings().getProjectPath() + Constants.PROJECT_INPUT_PATH_TEXT_SECTION_NAMES);
		// The file is replaced by a folder of the same name, so it cannot be read as a file.
		names.delete();
		names.mkdir();
		// The failure is thrown from process itself.
		Gui.edt(() -> assertThrows(ProcessException.class, qframe.getController()::process));
		Gui.edt(() -> {
			// After the failure the execute button is usable again, and no ProcessFrame is left
			// showing.
			assertTrue(qframe.jButton_Execute.isEnabled());
			assertFalse(Arrays.stream(java.awt.Window.getWindows()).anyMatch(w -> w instanceof ProcessFrame && w.isShowing()));
		});
		// Removes the folder so later runs are not affected.
		names.delete();
	}
}
