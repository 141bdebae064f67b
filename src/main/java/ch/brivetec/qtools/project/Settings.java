/*
 * Holds a project's settings, mirrors each change into the main window's widgets, and round-trips
 * the values through the project file's XML. The constructor seeds the window's text fields with
 * the same defaults the fields start with. load applies the stored values through the setters, so
 * checkboxes, edit buttons and path fields follow the loaded state, then fillInputFields copies
 * the plain numeric and text values into their fields. toXML writes the values back under the
 * element names load reads. Several setters build file paths from projectPath, so it must be set
 * before them.
 */
package ch.brivetec.qtools.project;

import ch.brivetec.qtools.Constants;
import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.QTools;
import ch.brivetec.qtools.exception.ProcessException;
import ch.brivetec.qtools.os.OSHelper;

import java.io.File;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each instance is bound to one QTools whose frame must exist when the instance is built, because
 * the constructor and most setters touch its widgets.
 */
public class Settings {

    /**
     * Folder of the project file; load sets it to the project file's parent directory, and the
     * script and spreadsheet paths are built by appending to it.
     */
    private String projectPath = "";
    /**
     * Stored as given; a leading '.' marks it as relative to projectPath, which
     * getTranslatedExcelFile resolves.
     */
    private String excelFile = "";
    private int sheetOffset = 0;
    private int columnOffset = 0;
    private int rowOffset = 0;
    /**
     * These three defaults are repeated as literals in the constructor and as fallbacks in load,
     * so change all three places together.
     */
    private String defColumnName = "Field";
    private String defGuiAlias = "Alias";
    private String defType = "Type";
    private boolean includePreScriptFile = false;
    private boolean includePostScriptFile = false;
    private boolean includeRename = false;
    private boolean includeGeo = false;
    private boolean includeTranslation = false;
    private boolean includeVariables = false;
    private boolean createSampleData = false;
    private boolean copySampleData = false;
    /**
     * The default 1000 matches the constructor's sample field and load's fallback; load forces it
     * to 1 when the registered flag is false.
     */
    private int amountOfRecords = 1000;
    /**
     * setOutputFormat keeps this to a key of Constants.OUTPUT_MAP, falling back to "XLS".
     */
    private String outputFormat = "XLS";

    private final QTools qtools;

    /**
     * Writes the default values into the window's fields so the UI matches a fresh instance before
     * any project is loaded.
     */
    public Settings(QTools qtools) {
        this.qtools = qtools;
        this.qtools.getQFrame().jTextField_YOffset.setText("0");
        this.qtools.getQFrame().jTextField_XOffset.setText("0");
        this.qtools.getQFrame().jTextField_SheetOffset.setText("0");
        this.qtools.getQFrame().jTextField_ColName.setText("Field");
        this.qtools.getQFrame().jTextField_Alias.setText("Alias");
        this.qtools.getQFrame().jTextField_Format.setText("Type");
        this.qtools.getQFrame().jTextField_Sample.setText("1000");
        this.qtools.getQFrame().jComboBox_OutputFormat.setSelectedItem("XLS");
    }

    public String getProjectPath() {
        return projectPath;
    }

    public void setProjectPath(String projectPath) {
        this.projectPath = projectPath;
    }

    public String getExcelFile() {
        return excelFile;
    }

    /**
     * Returns null for a null or empty path. If the path starts with '.', it returns projectPath
     * plus everything after that first character. Any other path comes back unchanged. For
     * example, projectPath "C:\p" with ".\def.xlsx" gives "C:\p\def.xlsx", while "def.xlsx" is
     * returned as is.
     */
    public String getTranslatedExcelFile() {
        if (excelFile == null || excelFile.length() == 0) {
            return null;
        } else if (excelFile.charAt(0) == '.') {
            return getProjectPath() + excelFile.substring(1, excelFile.length());
        } else {
            return excelFile;
        }
    }

    /**
     * The definition edit button is enabled only for a non-empty path, so null and "" both disable
     * it.
     */
    public void setExcelFile(String excelFile) {
        this.excelFile = excelFile;
        if (excelFile == null || excelFile.length() == 0) {
            this.qtools.getQFrame().jButton_Set_EditDef.setEnabled(false);
        } else {
            this.qtools.getQFrame().jButton_Set_EditDef.setEnabled(true);
        }
    }

    public int getSheetOffset() {
        return sheetOffset;
    }

    public void setSheetOffset(int sheetOffset) {
        this.sheetOffset = sheetOffset;
    }

    public int getColumnOffset() {
        return columnOffset;
    }

    public void setColumnOffset(int columnOffset) {
        this.columnOffset = columnOffset;
    }

    public int getRowOffset() {
        return rowOffset;
    }

    public void setRowOffset(int rowOffset) {
        this.rowOffset = rowOffset;
    }

    public String getDefColumnName() {
        return defColumnName;
    }

    public void setDefColumnName(String defColumnName) {
        this.defColumnName = defColumnName;
    }

    public String getDefGuiAlias() {
        return defGuiAlias;
    }

    public void setDefGuiAlias(String defGuiAlias) {
        this.defGuiAlias = defGuiAlias;
    }

    public String getDefType() {
        return defType;
    }

    public void setDefType(String defType) {
        this.defType = defType;
    }

    public boolean isIncludePreScriptFile() {
        return includePreScriptFile;
    }

    /**
     * Any value that is not a key of Constants.OUTPUT_MAP is replaced by "XLS". The stored value,
     * not the argument, is then selected in the combo box, so the UI shows what was kept.
     */
    public void setOutputFormat(String outputFormat) {
        if (!Constants.OUTPUT_MAP.keySet().contains(outputFormat)) {
            this.outputFormat = "XLS";
        } else {
            this.outputFormat = outputFormat;
        }
        this.qtools.getQFrame().jComboBox_OutputFormat.setSelectedItem(this.outputFormat);
    }

    public String getOutputFormat() {
        return outputFormat;
    }

    /**
     * Ticks the checkbox. When the flag is set, it shows the pre script path and enables its edit
     * button; when cleared, it empties the path field. If there is a current project whose pre
     * script is missing, it copies qt_pre.qvs into the project's input. A failed copy is logged
     * and not thrown, so the flag stays set even without the file.
     */
    public void setIncludePreScriptFile(boolean includePreScriptFile) {
        this.includePreScriptFile = includePreScriptFile;
        this.qtools.getQFrame().jCheckBox_Pre.setSelected(includePreScriptFile);
        if (includePreScriptFile) {
            this.qtools.getQFrame().jButton_Set_EditPre.setEnabled(true);
            this.qtools.getQFrame().jTextField_Pre.setText(getPreScriptFile());
            if (this.qtools.getProject() != null) {
                // The existence check uses the current project's own settings path plus
                // Constants.PROJECT_INPUT_PATH_PRE_SCRIPT, while the text field shows the path
                // this instance builds in getPreScriptFile.
                File preScript = new File(this.qtools.getProject().settings().getProjectPath() + Constants.PROJECT_INPUT_PATH_PRE_SCRIPT);
                if (!preScript.exists()) {
                    try {
                        Helper.copyToInput(this.qtools.getProject(), "qt_pre.qvs");
                    } catch (ProcessException ex) {
                        Logger.getLogger(Settings.class.getName()).log(Level.FATAL, "Couldn't copy pre script!", ex);
                    }
                }
            }
        } else {
            this.qtools.getQFrame().jButton_Set_EditPre.setEnabled(false);
            this.qtools.getQFrame().jTextField_Pre.setText("");
        }
    }

    public boolean isIncludePostScriptFile() {
        return includePostScriptFile;
    }

    /**
     * Same steps as setIncludePreScriptFile, for the post script qt_post.qvs.
     */
    public void setIncludePostScriptFile(boolean includePostScriptFile) {
        this.includePostScriptFile = includePostScriptFile;
        this.qtools.getQFrame().jCheckBox_Post.setSelected(includePostScriptFile);
        if (includePostScriptFile) {
            this.qtools.getQFrame().jButton_Set_EditPost.setEnabled(true);
            this.qtools.getQFrame().jTextField_Post.setText(getPostScriptFile());
            if (this.qtools.getProject() != null) {
                File postScript = new File(this.qtools.getProject().settings().getProjectPath() + Constants.PROJECT_INPUT_PATH_POST_SCRIPT);
                if (!postScript.exists()) {
                    try {
                        Helper.copyToInput(this.qtools.getProject(), "qt_post.qvs");
                    } catch (ProcessException ex) {
                        Logger.getLogger(Settings.class.getName()).log(Level.FATAL, "Couldn't copy post script!", ex);
                    }
                }
            }
        } else {
            this.qtools.getQFrame().jButton_Set_EditPost.setEnabled(false);
            this.qtools.getQFrame().jTextField_Post.setText("");
        }
    }

    public boolean isIncludeRename() {
        return includeRename;
    }

    /**
     * This setter and the ones for variables, geodata and translation only update the checkbox,
     * edit button and path field; they copy no file.
     */
    public void setIncludeRename(boolean includeRename) {
        this.includeRename = includeRename;
        this.qtools.getQFrame().jCheckBox_IncRename.setSelected(includeRename);
        if (includeRename) {
            this.qtools.getQFrame().jButton_Set_EditRename.setEnabled(true);
            this.qtools.getQFrame().jTextField_IncRename.setText(getRenameFile());
        } else {
            this.qtools.getQFrame().jButton_Set_EditRename.setEnabled(false);
            this.qtools.getQFrame().jTextField_IncRename.setText("");
        }
    }

    public boolean isIncludeVariables() {
        return includeVariables;
    }

    public void setIncludeVariables(boolean includeVariables) {
        this.includeVariables = includeVariables;
        this.qtools.getQFrame().jCheckBox_IncVariables.setSelected(includeVariables);
        if (includeVariables) {
            this.qtools.getQFrame().jButton_Set_EditVars.setEnabled(true);
            this.qtools.getQFrame().jTextField_IncVariables.setText(getVariablesFile());
        } else {
            this.qtools.getQFrame().jButton_Set_EditVars.setEnabled(false);
            this.qtools.getQFrame().jTextField_IncVariables.setText("");
        }
    }

    public boolean isIncludeGeo() {
        return includeGeo;
    }

    public void setIncludeGeo(boolean includeGeo) {
        this.includeGeo = includeGeo;
        this.qtools.getQFrame().jCheckBox_IncGeo.setSelected(includeGeo);
        if (includeGeo) {
            this.qtools.getQFrame().jButton_Set_EditGeo.setEnabled(true);
            this.qtools.getQFrame().jTextField_IncGeo.setText(getGeodataFile());
        } else {
            this.qtools.getQFrame().jButton_Set_EditGeo.setEnabled(false);
            this.qtools.getQFrame().jTextField_IncGeo.setText("");
        }
    }

    public boolean isIncludeTranslation() {
        return includeTranslation;
    }

    public void setIncludeTranslation(boolean includeTranslation) {
        this.includeTranslation = includeTranslation;
        this.qtools.getQFrame().jCheckBox_IncTrans.setSelected(includeTranslation);
        if (includeTranslation) {
            this.qtools.getQFrame().jButton_Set_EditTrans.setEnabled(true);
            this.qtools.getQFrame().jTextField_IncTrans.setText(getTranslationFile());
        } else {
            this.qtools.getQFrame().jButton_Set_EditTrans.setEnabled(false);
            this.qtools.getQFrame().jTextField_IncTrans.setText("");
        }
    }

    public boolean isCreateSampleData() {
        return createSampleData;
    }

    public boolean isCopySampleData() {
        return copySampleData;
    }

    /**
     * Only the checkbox follows this flag; no button or path is tied to it.
     */
    public void setCreateSampleData(boolean createSampleData) {
        this.createSampleData = createSampleData;
        this.qtools.getQFrame().jCheckBox_Sample.setSelected(createSampleData);
    }

    public void setCopySampleData(boolean copySampleData) {
        this.copySampleData = copySampleData;
        this.qtools.getQFrame().jCheckBox_CopyData.setSelected(copySampleData);
    }

    public int getAmountOfRecords() {
        return amountOfRecords;
    }

    /**
     * Stores any int with no range check and leaves the sample field alone; fillInputFields copies
     * the value there.
     */
    public void setAmountOfRecords(int amountOfRecords) {
        this.amountOfRecords = amountOfRecords;
    }

    /**
     * Builds the settings element line by line with platform newlines; the text values are
     * XML-escaped, so the parser in load gives them back unchanged. Booleans appear as true or
     * false, which load reads back with Boolean.valueOf. includeGeo is written under the element
     * name inculdeGeo, the same name load reads, so both must change together. projectPath is not
     * written, because load derives it from the file location.
     */
    public String toXML() {
        return "    <settings>" + OSHelper.NEWLINE
                + "        <excelFile>" + StringEscapeUtils.escapeXml10(this.excelFile) + "</excelFile>" + OSHelper.NEWLINE
                + "        <sheetOffset>" + this.sheetOffset + "</sheetOffset>" + OSHelper.NEWLINE
                + "        <columnOffset>" + this.columnOffset + "</columnOffset>" + OSHelper.NEWLINE
                + "        <rowOffset>" + this.rowOffset + "</rowOffset>" + OSHelper.NEWLINE
                + "        <defColumnName>" + StringEscapeUtils.escapeXml10(this.defColumnName) + "</defColumnName>" + OSHelper.NEWLINE
                + "        <defGuiAlias>" + StringEscapeUtils.escapeXml10(this.defGuiAlias) + "</defGuiAlias>" + OSHelper.NEWLINE
                + "        <defType>" + StringEscapeUtils.escapeXml10(this.defType) + "</defType>" + OSHelper.NEWLINE
                + "        <includePreScriptFile>" + this.includePreScriptFile + "</includePreScriptFile>" + OSHelper.NEWLINE
                + "        <includePostScriptFile>" + this.includePostScriptFile + "</includePostScriptFile>" + OSHelper.NEWLINE
                + "        <includeRename>" + this.includeRename + "</includeRename>" + OSHelper.NEWLINE
                + "        <inculdeGeo>" + this.includeGeo + "</inculdeGeo>" + OSHelper.NEWLINE
                + "        <includeTranslation>" + this.includeTranslation + "</includeTranslation>" + OSHelper.NEWLINE
                + "        <includeVariables>" + this.includeVariables + "</includeVariables>" + OSHelper.NEWLINE
                + "        <createSampleData>" + this.createSampleData + "</createSampleData>" + OSHelper.NEWLINE
                + "        <copySampleData>" + this.copySampleData + "</copySampleData>" + OSHelper.NEWLINE
                + "        <amountOfRecords>" + this.amountOfRecords + "</amountOfRecords>" + OSHelper.NEWLINE
                + "        <outputFormat>" + this.outputFormat + "</outputFormat>" + OSHelper.NEWLINE
                + "    </settings>" + OSHelper.NEWLINE;
    }

    /**
     * Reads every settings element in doc in order, applying each value through its setter with
     * the given fallback text, so with several elements the last one wins. The project path comes
     * from the project file's parent directory and is set before the loop, because the include
     * setters build the displayed paths from it. A failing number parse throws out of the method,
     * and any values applied before it stay in place.
     */
    public void load(Document doc, String projectFileName, Project p) throws Exception {
        NodeList nodes = doc.getElementsByTagName("settings");

        File f = new File(projectFileName);
        final String projectFilePathFromFile = f.getParent();
        String projectFilePathFromConfig = null;

        setProjectPath(projectFilePathFromFile);

        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                // Without a projectPath element the file's own folder counts as the stored one.
                projectFilePathFromConfig = Helper.getXMLValue("projectPath", element, projectFilePathFromFile);
                setExcelFile(Helper.getXMLValue("excelFile", element, ""));
                // The fallback "0" parses. Text such as "abc" or "1.5" makes Integer.valueOf throw
                // NumberFormatException.
                setSheetOffset(Integer.valueOf(Helper.getXMLValue("sheetOffset", element, "0")));
                setColumnOffset(Integer.valueOf(Helper.getXMLValue("columnOffset", element, "0")));
                setRowOffset(Integer.valueOf(Helper.getXMLValue("rowOffset", element, "0")));
                setDefColumnName(Helper.getXMLValue("defColumnName", element, "Field"));
                setDefGuiAlias(Helper.getXMLValue("defGuiAlias", element, "Alias"));
                setDefType(Helper.getXMLValue("defType", element, "Type"));
                // Boolean.valueOf gives true only for "true" in any letter case; "yes" or "1"
                // become false.
                setIncludePreScriptFile(Boolean.valueOf(Helper.getXMLValue("includePreScriptFile", element, "false")));
                setIncludePostScriptFile(Boolean.valueOf(Helper.getXMLValue("includePostScriptFile", element, "false")));
                setIncludeVariables(Boolean.valueOf(Helper.getXMLValue("includeVariables", element, "false")));
                setIncludeRename(Boolean.valueOf(Helper.getXMLValue("includeRename", element, "false")));
                setIncludeGeo(Boolean.valueOf(Helper.getXMLValue("inculdeGeo", element, "false")));
                setIncludeTranslation(Boolean.valueOf(Helper.getXMLValue("includeTranslation", element, "false")));
                // The fallback here is "XLSX", unlike the field's initial "XLS". A stored value
                // that is not a key of Constants.OUTPUT_MAP still becomes "XLS" in
                // setOutputFormat.
                setOutputFormat(Helper.getXMLValue("outputFormat", element, "XLSX"));

                // unregistered users get neither copied data nor more than one record
                if (Helper.getRegisteredFlag()) {
                    setCopySampleData(Boolean.valueOf(Helper.getXMLValue("copySampleData", element, "false")));
                    setAmountOfRecords(Integer.valueOf(Helper.getXMLValue("amountOfRecords", element, "1000")));
                } else {
                    setCopySampleData(false);
                    setAmountOfRecords(1);
                }

                setCreateSampleData(Boolean.valueOf(Helper.getXMLValue("createSampleData", element, "false")));
            }
        }
        if (!projectFilePathFromFile.equals(projectFilePathFromConfig)) {
            setProjectPath(projectFilePathFromFile);
            p.markForSave();
        }

        // Runs after the loop so the text fields show the loaded values; the setters already
        // updated the checkboxes.
        fillInputFields();
    }

    /**
     * Each path helper joins projectPath, a subfolder and a fixed file name with the platform
     * separator. Scripts sit under input and spreadsheets under output. For example, projectPath
     * "/p" gives "/p/input/qt_pre.qvs" when FILE_SEPARATOR is "/".
     */
    private String getPreScriptFile() {
        return getProjectPath() + OSHelper.FILE_SEPARATOR + "input" + OSHelper.FILE_SEPARATOR + "qt_pre.qvs";
    }

    private String getPostScriptFile() {
        return getProjectPath() + OSHelper.FILE_SEPARATOR + "input" + OSHelper.FILE_SEPARATOR + "qt_post.qvs";
    }

    private String getRenameFile() {
        return getProjectPath() + OSHelper.FILE_SEPARATOR + "output" + OSHelper.FILE_SEPARATOR + "qt_rename.xlsx";
    }

    private String getVariablesFile() {
        return getProjectPath() + OSHelper.FILE_SEPARATOR + "output" + OSHelper.FILE_SEPARATOR + "qt_variables.xlsx";
    }

    private String getGeodataFile() {
        return getProjectPath() + OSHelper.FILE_SEPARATOR + "output" + OSHelper.FILE_SEPARATOR + "qt_geodata.xlsx";
    }

    private String getTranslationFile() {
        return getProjectPath() + OSHelper.FILE_SEPARATOR + "output" + OSHelper.FILE_SEPARATOR + "qt_translations.xlsx";
    }

    /**
     * Copies the offsets, definition names, record count, definition path and project folder into
     * the text fields, with "" + turning the ints into decimal text. It only reads fields, so call
     * it after they are set, as load does.
     */
    public void fillInputFields() {
        this.qtools.getQFrame().jTextField_Sample.setText("" + amountOfRecords);
        this.qtools.getQFrame().jTextField_Format.setText("" + defType);
        this.qtools.getQFrame().jTextField_Alias.setText("" + defGuiAlias);
        this.qtools.getQFrame().jTextField_ColName.setText("" + defColumnName);
        this.qtools.getQFrame().jTextField_SheetOffset.setText("" + sheetOffset);
        this.qtools.getQFrame().jTextField_YOffset.setText("" + rowOffset);
        this.qtools.getQFrame().jTextField_XOffset.setText("" + columnOffset);
        this.qtools.getQFrame().jTextField_Definition.setText(excelFile);
        this.qtools.getQFrame().jTextField_ProjectFolder.setText(projectPath);
    }

}
