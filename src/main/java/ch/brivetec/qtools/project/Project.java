/*
 * Holds a project's name, settings and list of tables, and moves them between the GUI form, an XML
 * project file and an Excel definition workbook. save copies form fields into Settings and writes
 * toXML to a file named from the project name in the project folder, while open parses such a
 * file, rebuilds the table list and refreshes sample data through DataProducer. loadExcel walks
 * the workbook from the configured sheet, row and column offsets, and finds the header columns
 * matching the default column name, alias and type. It collects each later row in the shared data
 * buffer and turns each sheet with rows into a table model and a TablePanel. The saved flag drives
 * the window title and save controls, while saveMark records that loadExcel added or dropped
 * tables, so open saves again.
 */
package ch.brivetec.qtools.project;

import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.QTools;
import ch.brivetec.qtools.exception.ProcessException;
import ch.brivetec.qtools.os.OSHelper;
import ch.brivetec.qtools.sampledata.DataProducer;
import ch.brivetec.qtools.view.QFrame;
import ch.brivetec.qtools.view.table.TableFactory;
import ch.brivetec.qtools.view.table.TablePanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.DateUtil;

/**
 * This class represents a qTools project.
 * <p>
 * A project consists of name, settings and a set of tables.
 */
public class Project implements Iterable<Table> {

    /**
     * The qTools instance the project belongs to.
     */
    private final QTools qtools;
    /**
     * The applications GUI.
     */
    private final QFrame qframe;

    /**
     * Indicates whether the project is completely saved.
     */
    private boolean saved = false;
    /**
     * Indicates that the project was changed and needs to be saved.
     */
    private boolean saveMark = false;
    /**
     * The name of the project.
     */
    private String name;
    /**
     * The set of tables the project contains.
     */
    private final Collection<Table> tables = new ArrayList<Table>();
    /**
     * The projects settings.
     */
    private Settings settings = null;
    /**
     * The columns Excel header information.
     */
    private final String[] header = new String[3];
    /**
     * The columns Excel data information.
     */
    private final ArrayList<String[]> data = new ArrayList<String[]>();

    /**
     * Constructs an instance of a qTools project.
     *
     * @param qtools The application
     */
    public Project(QTools qtools) {
        this.qtools = qtools;
        // The frame is captured once here, so every later GUI update from save, setSaved and
        // loadExcel goes to the frame present at construction time.
        this.qframe = qtools.getQFrame();
        settings = new Settings(qtools);
    }

    /**
     * Constructs an instance of a project with given name.
     *
     * @param qtools The application
     * @param name The projects name
     */
    public Project(QTools qtools, String name) {
        this(qtools);
        this.name = name;
        settings = new Settings(qtools);
    }

    /**
     * Creates an array of the sorted tables in the project.
     *
     * @return A sorted array of tables.
     */
    public Table[] toTableArray() {
        // The cast holds because tables is created as an ArrayList. The sort uses Table's natural
        // order and reorders the project's own list in place, so later iteration and toXML also
        // see the sorted order.
        Collections.sort((List<Table>) tables);
        // A zero-length argument lets toArray allocate a new array of the exact size, so changing
        // the returned array does not change the project's list.
        return tables.toArray(new Table[0]);
    }

    /**
     * Gets an iterator over the tables in the projects.
     */
    @Override
    public Iterator<Table> iterator() {
        // The iterator runs over the internal list, so remove through it deletes tables from the
        // project, as loadExcel does for dropped sheets.
        return tables.iterator();
    }

    /**
     * Checks if one or more tables in the project contains more then 20.000 values.
     *
     * @return <code>true</code> if a table contains more then 20.000 values, <code>false</code> otherwise.
     */
    public boolean hasBigDataTable() {
        Iterator<Table> it = tables.iterator();
        while (it.hasNext()) {
            Table table = it.next();
            // A table's value count is its test data factor times the records setting. For
            // example, factor 3 with 10000 records gives 30000 and returns true, while exactly
            // 20000 does not exceed the limit.
            if ((table.getTestDataFactor() * settings.getAmountOfRecords()) > 20000) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a given table to the project.
     *
     * @param table The table to add.
     */
    public void addTable(Table table) {
        // Names are not checked, so two tables with the same name can coexist, and lookupTable
        // then returns the first in list order.
        tables.add(table);
    }

    /**
     * Clears the tables contained in the project.
     */
    public void clearTables() {
        tables.clear();
    }

    /**
     * Returns the projects settings instance.
     *
     * @return The projects settings
     */
    public Settings settings() {
        return settings;
    }

    /**
     * Gets the amount of tables in the project.
     *
     * @return The amount of tables in the project.
     */
    public int getAmountOfTables() {
        return tables.size();
    }

    /**
     * Creates a XML representation of the project.
     *
     * @return The XML representation of the project.
     */
    public String toXML() {
        // The tables section is built first, and the return statement then assembles the whole
        // document around it.
        StringBuffer sb = new StringBuffer();
        sb.append("    <tables>");
        sb.append(OSHelper.NEWLINE);
        Iterator<Table> it = iterator();
        while (it.hasNext()) {
            Table table = it.next();
            // Each table supplies its own XML fragment, appended in the list's current order.
            sb.append(table.toXML());
        }
        sb.append("    </tables>");
        sb.append(OSHelper.NEWLINE);
        // The name goes, XML-escaped, into the project element's name attribute, which open reads
        // back. The settings fragment comes before the tables.
        return "<!-- QTools 1.4.0 project file. -->" + OSHelper.NEWLINE + "<project name=\"" + StringEscapeUtils.escapeXml10(name) + "\">" + OSHelper.NEWLINE + settings.toXML() + sb.toString() +
            "</project>" + OSHelper.NEWLINE;
    }

    /**
     * Saves the project.
     *
     * @throws IOException If an I/O error occurs
     */
    public void save() throws IOException {
        // Integer.valueOf throws NumberFormatException for an empty or non-numeric field. The save
        // then stops with the earlier settings already updated and no file written.
        settings.setAmountOfRecords(Integer.valueOf(qframe.jTextField_Sample.getText()));
        settings.setColumnOffset(Integer.valueOf(qframe.jTextField_XOffset.getText()));
        settings.setRowOffset(Integer.valueOf(qframe.jTextField_YOffset.getText()));
        settings.setSheetOffset(Integer.valueOf(qframe.jTextField_SheetOffset.getText()));
        // Copying of sample data is stored as selected only when Helper's registered flag is set;
        // otherwise it is stored as false whatever the checkbox shows.
        if (Helper.getRegisteredFlag()) {
            settings.setCopySampleData(qframe.jCheckBox_CopyData.isSelected());
        } else {
            settings.setCopySampleData(false);
        }
        settings.setCreateSampleData(qframe.jCheckBox_Sample.isSelected());

        settings.setDefColumnName(qframe.jTextField_ColName.getText());
        settings.setDefGuiAlias(qframe.jTextField_Alias.getText());
        settings.setDefType(qframe.jTextField_Format.getText());
        settings.setExcelFile(qframe.jTextField_Definition.getText());
        settings.setIncludeVariables(qframe.jCheckBox_IncVariables.isSelected());
        settings.setIncludeRename(qframe.jCheckBox_IncRename.isSelected());
        settings.setIncludeTranslation(qframe.jCheckBox_IncTrans.isSelected());
        settings.setIncludeGeo(qframe.jCheckBox_IncGeo.isSelected());
        settings.setIncludePostScriptFile(qframe.jCheckBox_Post.isSelected());
        settings.setIncludePreScriptFile(qframe.jCheckBox_Pre.isSelected());
        settings.setProjectPath(qframe.jTextField_ProjectFolder.getText());
        // The combo box's selected item is converted with toString, so a selection must exist
        // here.
        settings.setOutputFormat(qframe.jComboBox_OutputFormat.getSelectedItem().toString());

        // The file name comes from Helper and is joined to the project folder just taken from the
        // form, so the file lands in whatever folder the form currently shows.
        String n = Helper.createProjectFileName(name);
        String p = settings.getProjectPath() + OSHelper.FILE_SEPARATOR + n;
        // FileWriter replaces an existing file. If writing throws, try-with-resources still closes
        // the writer and the IOException propagates, so setSaved below is not reached.
        try (FileWriter fw = new FileWriter(new File(p))) {
            fw.write(this.toXML());
            fw.flush();
            fw.close();
        }
        // The project is flagged saved only after a successful write; this also updates the title
        // and disables the save controls.
        setSaved(true);
    }

    /**
     * Creates a new project at the project path of the settings.
     *
     * @throws IOException If an I/O error occurs
     */
    public void newProject() throws Exception {
        // With no project path, nothing is created and the method returns without error.
        if (settings.getProjectPath() != null) {
            File f = new File(settings.getProjectPath());
            // mkdirs also creates missing parents and does nothing when the folder exists; its
            // boolean result is ignored.
            f.mkdirs();
            f = new File(settings.getProjectPath() + OSHelper.FILE_SEPARATOR + "input");
            f.mkdirs();
            f = new File(settings.getProjectPath() + OSHelper.FILE_SEPARATOR + "output");
            f.mkdirs();
            try {
                // This copy runs after the project, input and output folders above have been
                // created.
                Helper.copyToInput(this, "qt_qvSectionNames.txt");
            } catch (ProcessException ex) {
                Logger.getLogger(Project.class.getName()).log(Level.FATAL, "Couldn't create new project!", ex);
                // A ProcessException is logged and rethrown as an IOException that carries only
                // its message, so callers see one exception type for this stage.
                throw new IOException(ex.getMessage());
            }

            // save reads the GUI form, so the form's values decide where the project file is
            // written. It runs before the sample data steps.
            save();
            // The sample data folder is created before templates are copied into it. DataProducer
            // is reloaded last, so it sees the saved settings and any copied templates.
            Helper.createSampleDataFolder(this);
            if (settings().isCopySampleData()) {
                Helper.copySampleDataTemplates(this);
            }
            DataProducer.getInstance().reload(this);
        }
    }

    /**
     * Opens the project with given project file.
     *
     * @param projectFile The project file
     * @throws Exception If an error occurs
     */
    public void open(String projectFile) throws Exception {
        // Parsing is non-validating and drops comments and ignorable whitespace, so the comment
        // line written by toXML is skipped.
        javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        factory.setIgnoringComments(true);
        factory.setIgnoringElementContentWhitespace(true);
        factory.setValidating(false);
        // project files need no external entities or DTDs
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.setExpandEntityReferences(false);
        javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
        // The string form of InputSource is a system identifier, so projectFile is resolved as a
        // URI or path by the parser.
        org.w3c.dom.Document doc = builder.parse(new org.xml.sax.InputSource(projectFile));
        doc.getDocumentElement().normalize();
        // The name comes from the name attribute of the first project element. If the element or
        // the attribute is missing, a NullPointerException ends open before any state changes.
        setName(doc.getElementsByTagName("project").item(0).getAttributes().getNamedItem("name").getTextContent());
        // Settings load their values from the same document, and projectFile is passed along with
        // this project.
        settings.load(doc, projectFile, this);
        // The project must be current in qtools before setSaved below, because setSaved reads the
        // title from qtools.getProject() and not from this object.
        qtools.setProject(this);
        //tables
        org.w3c.dom.NodeList nl = doc.getElementsByTagName("table");
        // Tables are appended to the existing list, so calling open on a project that already has
        // tables keeps the old ones.
        for (int i = 0; i < nl.getLength(); i++) {
            org.w3c.dom.Node n = nl.item(i);
            int fac;
            try {
                // A missing factor attribute gives a null node, and the caught
                // NullPointerException defaults the factor to 1. A non-numeric factor throws
                // NumberFormatException, which is not caught and aborts open.
                fac = Integer.parseInt(n.getAttributes().getNamedItem("factor").getTextContent());
            } catch (NullPointerException x) {
                fac = 1;
            }
            // The name attribute is required; if it is missing, the NullPointerException here is
            // not caught.
            Table t = new Table(n.getAttributes().getNamedItem("name").getTextContent(), fac);
            tables.add(t);
        }
        // If something set saveMark before this point, save rewrites the file from the GUI form's
        // current values and the mark is cleared.
        if (isMarkedForSave()) {
            save();
            resetSaveMark();
        }
        // The project counts as saved whether or not it was rewritten, because its content matches
        // the file just read.
        setSaved(true);

        Helper.createSampleDataFolder(this);
        // Whether templates are copied depends on the settings just loaded from the file.
        if (settings.isCopySampleData()) {
            Helper.copySampleDataTemplates(this);
        }
        DataProducer.getInstance().reload(this);
    }

    /**
     * Looks up a table with given name in the project.
     *
     * @param name The tables name to search for
     * @return The table if found, otherwise <code>null</code>
     */
    public Table lookupTable(String name) {
        // A linear search by equals on each table's name; it returns the first match, or null when
        // none matches or the list is empty.
        Iterator<Table> it = tables.iterator();
        while (it.hasNext()) {
            Table table = it.next();
            if (table.getName().equals(name)) {
                return table;
            }
        }
        return null;
    }

    /**
     * Loads the Excel mapping file into GUI, creates model and a GUI representation of the model.
     *
     * @param reload <code>true</code>, if Excel is reloaded, <code>false</code> otherwise
     * @return list of table panels
     * @throws Exception If an error occurs
     */
    public ArrayList<TablePanel> loadExcel(boolean reload) throws Exception {
        // Only a first load clears the console; on reload the earlier output is kept and new
        // messages add to it.
        if (!reload) {
            qframe.clearConsoleOutput();
        }
        String excel = settings.getTranslatedExcelFile();
        
        // Without a translated Excel path nothing is read and an empty list is returned. The
        // tables stay untouched, and none are dropped.
        if (excel == null) {
            return new ArrayList<>();
        }
        
        qframe.addConsoleOutput(MessageFormat.format(
                Helper.getResourceBundle().getString("Excel.load.start"), settings().getExcelFile()) + OSHelper.NEWLINE);
        boolean error = false;
        List<String> tableNamesfromExcel = new ArrayList<String>();
        FileInputStream fis = new java.io.FileInputStream(excel);
        // WorkbookFactory detects the workbook format from the stream contents.
        org.apache.poi.ss.usermodel.Workbook wb = org.apache.poi.ss.usermodel.WorkbookFactory.create(fis);

        ArrayList<TablePanel> tablePanels = new ArrayList<TablePanel>();

        // tableName keeps the name of the last sheet processed, which is what the no-valid-sheet
        // message reports after the loop.
        String tableName = "<UNKNOWN>";
        boolean sheetFound = false;
        // Sheets before the sheet offset are skipped. With offset 1 and three sheets, only sheets
        // 1 and 2 are read.
        for (int i = settings.getSheetOffset(); i < wb.getNumberOfSheets(); i++) {
            boolean headerError = false;
            // The indexes are reset for each sheet; -1 means that heading was not found in this
            // sheet's header row.
            int indexColumnName = -1;
            int indexGuiAlias = -1;
            int indexType = -1;
            org.apache.poi.ss.usermodel.Sheet sheet = wb.getSheetAt(i);
            tableName = sheet.getSheetName();
            qframe.addConsoleOutput(MessageFormat.format(Helper.getResourceBundle().getString("Excel.sheet.process"),
                    tableName) + OSHelper.NEWLINE);

            // getLastRowNum is the zero-based index of the last row, so +1 makes the loop include
            // it. The row at the row offset is the header, and all rows above it are ignored.
            for (int y = settings.getRowOffset(); y < sheet.getLastRowNum() + 1; y++) {
                org.apache.poi.ss.usermodel.Row row = sheet.getRow(y);
                // Absent data rows are skipped, but an absent header row gets through this test so
                // the check below can report it.
                if ((row != null) || (y == settings.getRowOffset())) {
                    String[] cellData = new String[3];
                    if (row == null) {
                        qframe.addConsoleOutput(MessageFormat.format(
                                Helper.getResourceBundle().getString("Excel.header.missing"), tableName)
                                        + OSHelper.NEWLINE);
                        qframe.addConsoleOutput(Helper.getResourceBundle().getString("Excel.header.failed")
                                + OSHelper.NEWLINE);
                        // Leaving the row loop with data still empty means this sheet produces no
                        // table.
                        break;
                    }
                    String value;
                    // Cells left of the column offset are ignored, and absent cells come back as
                    // null and are skipped.
                    for (int x = settings.getColumnOffset(); x < row.getLastCellNum() + 1; x++) {
                        org.apache.poi.ss.usermodel.Cell cell = row.getCell(x);
                        if (cell != null) {
                            // Each cell becomes text by type. A formula gives its formula text,
                            // not its result, and a date-formatted number gives Date.toString.
                            // Other numbers give their double form, so 3 becomes "3.0", and all
                            // other types give an empty value that is skipped.
                            switch (cell.getCellType()) {
                                case org.apache.poi.ss.usermodel.Cell.CELL_TYPE_BOOLEAN:
                                    value = String.valueOf(cell.getBooleanCellValue());
                                    break;
                                case org.apache.poi.ss.usermodel.Cell.CELL_TYPE_FORMULA:
                                    value = cell.getCellFormula();
                                    break;
                                case org.apache.poi.ss.usermodel.Cell.CELL_TYPE_NUMERIC:

                                    if (DateUtil.isCellDateFormatted(cell)) {
                                        value = cell.getDateCellValue().toString();
                                    } else {
                                        value = String.valueOf(cell.getNumericCellValue());
                                    }

                                    break;
                                case org.apache.poi.ss.usermodel.Cell.CELL_TYPE_STRING:
                                    value = cell.getRichStringCellValue().getString();
                                    break;
                                default:
                                    value = "";
                            }

                            if (!value.isEmpty()) {
                                // In the header row, each non-empty cell is compared with the
                                // three configured headings. If a heading appears twice, the
                                // rightmost column wins because the later x overwrites the index.
                                if (y == settings.getRowOffset()) {
                                    if (settings().getDefColumnName().equals(value)) {
                                        indexColumnName = x;
                                    }
                                    if (settings().getDefGuiAlias().equals(value)) {
                                        indexGuiAlias = x;
                                    }
                                    if (settings().getDefType().equals(value)) {
                                        indexType = x;
                                    }
                                } else {
                                    // In data rows, only cells in the three found columns are
                                    // kept, and a missing cell leaves its slot null.
                                    if (x == indexColumnName) {
                                        cellData[0] = value;
                                    }
                                    if (x == indexGuiAlias) {
                                        cellData[1] = value;
                                    }
                                    if (x == indexType) {
                                        cellData[2] = value;
                                    }
                                }
                            }
                        }
                    } // end x for each cell
                    
                    if (y == settings.getRowOffset()) {
                        if (indexColumnName == -1) {
                            qframe.addConsoleOutput(MessageFormat.format(
                                    Helper.getResourceBundle().getString("Excel.header.notfound"), settings().getDefColumnName(), tableName)
                                            + OSHelper.NEWLINE);
                            headerError = true;
                        }
                        // A missing alias column counts as an error only when rename is included
                        // and both other columns were found. On reload it clears the script output
                        // and throws, which ends the whole load.
                        if ((settings.isIncludeRename()) && (indexGuiAlias == -1) && (indexColumnName != -1) && (indexType != -1)) {
                            qframe.addConsoleOutput(MessageFormat.format(
                                    Helper.getResourceBundle().getString("Excel.header.notfound"), settings().getDefGuiAlias(), tableName)
                                            + OSHelper.NEWLINE);
                            if (reload) {
                                qframe.addConsoleOutput(MessageFormat.format(
                                        Helper.getResourceBundle().getString("Excel.header.alias.notfound"), tableName) + OSHelper.NEWLINE);

                                qframe.clearScriptOutput();

                                throw new ProcessException(ProcessException.ERR_CODE_NECESSARY_ALIAS_MISSING);
                            }

                            headerError = true;
                        }
                        if (indexType == -1) {
                            qframe.addConsoleOutput(MessageFormat.format(
                                    Helper.getResourceBundle().getString("Excel.header.notfound"), settings().getDefType(), tableName)
                                            + OSHelper.NEWLINE);
                            headerError = true;
                        }
                        // A header error ends this sheet's row loop, so data stays empty and the
                        // sheet yields no table, but the next sheet is still processed.
                        if (headerError) {
                            qframe.addConsoleOutput(Helper.getResourceBundle().getString("Excel.header.failed")
                                    + OSHelper.NEWLINE);
                            break; // This table sheet has an error
                        }
                    } else {
                        // Every present data row is added, even one whose three slots are all null
                        // because its values lie in other columns.
                        data.add(cellData);
                    }
                }
            }

            // data is a field shared across sheets and is cleared after each sheet that added
            // rows.
            if (!data.isEmpty()) { // sheet has data
                tableNamesfromExcel.add(tableName);

                // A table whose name matches the sheet is reused and keeps its factor. A new sheet
                // gets a table with factor 1 and marks the project for save.
                Table table = lookupTable(tableName);
                if (table == null) {
                    table = new Table(tableName, 1);
                    tables.add(table);
                    markForSave();
                }
                // The headings shown are the configured names, so the panel's columns match what
                // the header row was searched for.
                header[0] = settings.getDefColumnName();
                header[1] = settings.getDefGuiAlias();
                header[2] = settings.getDefType();

                int size = data.size();

                TableDefModel tableDefModel = new TableDefModel();

                String[][] guiTableDataModel = new String[size][3];
                for (int z = 0; z < size; z++) {
                    String[] record = data.get(z);
                    // PreParser fills the definition model from each record in sheet order, and
                    // the same record fills one row of the GUI grid.
                    PreParser.preParse(tableDefModel, record);
                    guiTableDataModel[z][0] = record[0];
                    guiTableDataModel[z][1] = record[1];
                    guiTableDataModel[z][2] = record[2];
                }

                table.setData(tableDefModel);

                tablePanels.add(TableFactory.createTable(tableName, header, guiTableDataModel, qtools));
                // Clearing here lets the next sheet start with an empty buffer.
                data.clear();
                sheetFound = true;
            }
        }
        // On a first load, finding no usable sheet is not an error. On reload it reports the last
        // sheet name and throws before any tables are dropped.
        if (!sheetFound && reload) {
            qframe.addConsoleOutput(MessageFormat.format(
                    Helper.getResourceBundle().getString("Excel.no.valid.sheet"), tableName) + OSHelper.NEWLINE);

            qframe.clearScriptOutput();
            throw new ProcessException(ProcessException.ERR_CODE_NO_VALID_SHEET_FOUND);
        }
        /*
		 * search for dropped tables!
         */
        Iterator<Table> it = tables.iterator();
        // Any table whose name did not come from a sheet with rows is removed, including tables
        // for sheets that failed the header check or lie before the sheet offset, and the project
        // is then marked for save.
        while (it.hasNext()) {
            Table tab = it.next();
            if (!tableNamesfromExcel.contains(tab.getName())) {
                it.remove();
                markForSave();
            }
        }
        if (error) {
            qframe.addConsoleOutput(MessageFormat.format(
                    Helper.getResourceBundle().getString("Excel.load.end.error"), settings().getExcelFile())
                            + OSHelper.NEWLINE);
        } else {
            qframe.addConsoleOutput(MessageFormat.format(
                    Helper.getResourceBundle().getString("Excel.load.end.ok"), settings().getExcelFile())
                            + OSHelper.NEWLINE);
        }
        fis.close();
        return tablePanels;
    }

    /**
     * Indicates whether the project is completely saved.
     *
     * @return <code>true</code> if the project is saved, otherwise <code>false</code>
     */
    public boolean isSaved() {
        return saved;
    }

    /**
     * Sets whether the project is completely saved.
     *
     * @param saved <code>true</code> if the project is saved, otherwise <code>false</code>
     */
    public void setSaved(boolean saved) {
        this.saved = saved;
        // The title uses the name of qtools' current project, so qtools must already refer to this
        // project, as open arranges before calling this.
        qframe.setTitle(qtools.getProject().getName(), saved);
        // The save button and menu item are enabled exactly when the project is unsaved.
        qframe.getSaveButton().setEnabled(!saved);
        qframe.getSaveMenuItem().setEnabled(!saved);
    }

    /**
     * Gets the projects name.
     *
     * @return The projects name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the projects name.
     *
     * @param name The projects name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Copies the project into a new location and saves it with the new name.
     *
     * @param newProjectPath The new project path
     * @param newName The new project name
     * @throws ProcessException If an error according to the project copying occurs
     * @throws IOException If an I/O error occurs according to saving the XML file
     */
    public void copyTo(String newProjectPath, String newName) throws ProcessException, IOException {
        // Helper copies the project content first; if it throws ProcessException, the name stays
        // unchanged and no file is written.
        Helper.copyProject(this, newProjectPath, newName);
        String oldProject = name;
        // toXML reads the name field, so the name is swapped to write the file under the new name.
        this.name = newName;

        String n = Helper.createProjectFileName(newName);
        String p = newProjectPath + OSHelper.FILE_SEPARATOR + n;
        try (FileWriter fw = new FileWriter(new File(p))) {
            fw.write(this.toXML());
            fw.flush();
            fw.close();
        } finally {
            // The original name is restored, also when writing failed, so this object still
            // represents the source project.
            this.name = oldProject;
        }
    }

    /**
     * Marks the project need a save.
     */
    public void markForSave() {
        // open reads this flag and, when it is set, saves the project and resets the flag.
        saveMark = true;
    }

    /**
     * Resets the save need of the project.
     */
    public void resetSaveMark() {
        saveMark = false;
    }

    /**
     * Indicates whether the project is marked for save.
     *
     * @return <code>true</code> if the project is marked for save, <code>false</code> otherwise
     */
    public boolean isMarkedForSave() {
        return saveMark;
    }
}
