/*
 * Represents a named table with a test data factor and its field definitions. It turns them into
 * load script text for a chosen output format, or into an XML table line. Equality and hashing use
 * only the name, while ordering uses only the factor.
 */
package ch.brivetec.qtools.project;

import ch.brivetec.qtools.os.OSHelper;

import java.io.Serializable;

import org.apache.commons.lang3.StringEscapeUtils;

public class Table implements Serializable, Comparable<Table> {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 1; toXML writes it as the factor attribute.
     */
    private int testDataFactor = 1;
    private String name = null;
    /**
     * Not serialized: the model is rebuilt from the definition workbook.
     */
    private transient TableDefModel tableDefModel;

    public Table() {
    }

    public Table(String name, int testDataFactor) {
        this.name = name;
        this.testDataFactor = testDataFactor;
    }

    public int getTestDataFactor() {
        return testDataFactor;
    }

    public void setTestDataFactor(int testDataFactor) {
        this.testDataFactor = testDataFactor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setData(TableDefModel tableDefModel) {
        this.tableDefModel = tableDefModel;
    }

    public TableDefModel getData() {
        return tableDefModel;
    }

    /**
     * setData must have been called first. Returns "" when the model has no entries. Otherwise it
     * writes a label, which is the name with spaces turned into underscores, then a LOAD list of
     * bracketed fields, then a FROM clause chosen by outputFormat. For example, "My Table" with
     * fields A and B in "XLSX" yields My_Table:, LOAD, [A], and [B], then FROM tab_My_Table.xlsx
     * with table is [My_Table]. An unlisted format gets no FROM clause.
     */
    public String toScript(String outputFormat) {
        int size = tableDefModel.size();
        TableDefModel.Entry[] entries = tableDefModel.getEntries();

        if (size == 0) {
            return "";
        } else {
            StringBuffer result = new StringBuffer();
            String n = name.replace(" ", "_");
            result.append(n).append(":").append(OSHelper.NEWLINE);
            result.append("LOAD").append(OSHelper.NEWLINE);

            for (int z = 0; z < size; z++) {
                String fieldName = entries[z].getFieldName();
                // Only the last field lacks a comma; for SQL it ends with ';' to close the LOAD
                // before the SQL SELECT.
                if (z == size - 1) {
                    if (outputFormat.equals("SQL")) {
                        result.append("    ").append("[" + fieldName + "];").append(OSHelper.NEWLINE);
                    } else {
                        result.append("    ").append("[" + fieldName + "]").append(OSHelper.NEWLINE);
                    }
                } else {
                    result.append("    ").append("[" + fieldName + "]").append(",").append(OSHelper.NEWLINE);
                }
            }

            if (outputFormat.equals("XLSX")) {
                result.append("FROM").append(OSHelper.NEWLINE);
                result.append("tab_").append(n).append(".xlsx").append(OSHelper.NEWLINE);
                result.append("(ooxml, embedded labels, table is [" +n+"]);").append(OSHelper.NEWLINE);
            } else if (outputFormat.equals("XLS")) {
                result.append("FROM").append(OSHelper.NEWLINE);
                result.append("tab_").append(n).append(".xls").append(OSHelper.NEWLINE);
                result.append("(biff, embedded labels, table is ["+n+"$]);").append(OSHelper.NEWLINE);
            } else if (outputFormat.equals("CSV")) {
                result.append("FROM").append(OSHelper.NEWLINE);
                result.append("tab_").append(n).append(".csv").append(OSHelper.NEWLINE);
                result.append("(txt, codepage is 1252, embedded labels, delimiter is ';', msq);").append(OSHelper.NEWLINE);
            } else if (outputFormat.equals("SQL")) {
                result.append("SQL SELECT *").append(OSHelper.NEWLINE);
                result.append("FROM").append(OSHelper.NEWLINE);
                // Uses the original name lowercased with its spaces kept, not the underscored
                // label.
                result.append(name.toLowerCase()).append(";").append(OSHelper.NEWLINE);
            }
            // Two newlines leave an empty line after each table's block when the scripts are
            // joined.
            result.append(OSHelper.NEWLINE);
            result.append(OSHelper.NEWLINE);

            return result.toString();
        }
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return name.equals(((Table) obj).getName());
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    public String toXML() {
        return "       <table name=\"" + StringEscapeUtils.escapeXml10(name) + "\" factor=\"" + testDataFactor + "\" />" + OSHelper.NEWLINE;
    }

    /**
     * Orders by factor only, so tables with different names and equal factors compare as 0 even
     * though equals treats them as different.
     */
    @Override
    public int compareTo(Table o) {
        return Integer.compare(testDataFactor, o.testDataFactor);
    }
}
