/*
 * Writes the first sheet of each workbook as a semicolon-separated text file named tab_<sheet
 * name> in the project's output folder, or writes value lists handed in by the caller. The record
 * cycle is prepare to open the writer and pick the sheet, writeRecord once per row, then finish to
 * close the writer and report to the console; writeOutput drives that cycle for every workbook. In
 * pre-SQL mode the files get a .tmp extension, and createAssociations and convertToSql later
 * reread them table by table, rewriting foreign-id columns and then feeding every line to an
 * SQLAdapter before deleting the file.
 */
package ch.brivetec.qtools.control;

import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.QTools;
import ch.brivetec.qtools.exception.ProcessException;
import ch.brivetec.qtools.os.OSHelper;
import ch.brivetec.qtools.project.Table;
import ch.brivetec.qtools.util.BigAscKeyHolder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class CSVAdapter implements RecordOutputAdapter {

    /**
     * Opened by prepare and closed by finish, so writeRecord only works between those two calls;
     * each prepare replaces it with a new writer.
     */
    private BufferedWriter bw = null;
    /**
     * First sheet of the workbook given to the latest prepare; writeOutput takes its row iterator
     * from here.
     */
    private Sheet sheet = null;
    /**
     * Sheet name with spaces turned into underscores, reused by finish to name the file in the
     * console message.
     */
    private String sheetName;
    /**
     * Either .tmp or .csv; it is part of every file name built in this class, so the rewrite and
     * conversion steps find the files written in the same mode.
     */
    private String extension;
    /**
     * Counts records over the adapter's whole lifetime and is never reset, so with several
     * workbooks the flush interval runs over the combined total.
     */
    private int recordCounter = 0;

    public CSVAdapter(boolean preSqlMode) {
        if (preSqlMode) {
            extension = ".tmp";
        } else {
            extension = ".csv";
        }
    }

    @Override
    public void prepare(QTools qtools, Workbook book) throws ProcessException {
        // Only sheet index 0 is exported; any other sheets of the workbook are ignored.
        sheet = book.getSheetAt(0);
        sheetName = sheet.getSheetName().replace(" ", "_");
        String file = Helper.getOutputFolder(qtools.getProject()) + "tab_" + sheetName + extension;
        try {
            // FileWriter truncates an existing file of the same name.
            bw = new BufferedWriter(new FileWriter(file));
        } catch (IOException ex) {
            throw new ProcessException(ProcessException.ERR_CODE_WRITE_SAMPLE_DATA, ex.getMessage());
        }
    }

    @Override
    public void writeRecord(List<String> values, Row row) throws ProcessException {
        String value;
        int vLen;
        try {
            // With a row the field count comes from the sheet and values is ignored; without one,
            // every entry of values becomes a field.
            if (row == null) {
                vLen = values.size();
            } else {
                vLen = row.getLastCellNum();
            }

            for (int vIdx = 0; vIdx < vLen; vIdx++) {
                if (row != null) {
                    // A cell never created between filled ones counts as blank.
                    Cell cell = row.getCell(vIdx, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
                    // Booleans become true or false, date-formatted numbers go through
                    // Date.toString, other numbers print as doubles (5 becomes 5.0), strings stay
                    // as they are, formulas give their formula text rather than the computed
                    // value, and any other type, such as blank, gives an empty field.
                    switch (cell.getCellType()) {
                        case Cell.CELL_TYPE_BOOLEAN:
                            value = String.valueOf(cell.getBooleanCellValue());
                            break;
                        case Cell.CELL_TYPE_NUMERIC:
                            if (DateUtil.isCellDateFormatted(cell)) {
                                value = cell.getDateCellValue().toString();
                            } else {
                                value = String.valueOf(cell.getNumericCellValue());
                            }
                            break;
                        case Cell.CELL_TYPE_STRING:
                            value = cell.getRichStringCellValue().getString();
                            break;
                        case Cell.CELL_TYPE_FORMULA:
                            value = cell.getCellFormula();
                            break;
                        default:
                            value = "";
                    }
                } else {
                    value = values.get(vIdx);
                }

                // Semicolons inside a value become colons so later split(";") calls yield one
                // entry per column; a value a;b is written as a:b.
                value = value.replaceAll(";", ":");
                // The separator follows every field but the last, so values x, y, z give the line
                // x;y;z.
                if (vIdx < (vLen - 1)) {
                    bw.write(value + ";");
                } else {
                    bw.write(value);
                }
            }
            bw.newLine();
            recordCounter++;
            // Only the list-based path flushes along the way, after every 1000th record (1000,
            // 2000, ...); row-based output waits for finish.
            if (row == null) {
                if (recordCounter % 1000 == 0) {
                    bw.flush();
                }
            }

        } catch (IOException ex) {
            throw new ProcessException(ProcessException.ERR_CODE_WRITE_SAMPLE_DATA, ex.getMessage());
        }
    }

    @Override
    public void finish(QTools qtools, int amountOfRecords) throws ProcessException {
        try {
            bw.flush();
            bw.close();
        } catch (IOException ex) {
            throw new ProcessException(ProcessException.ERR_CODE_WRITE_SAMPLE_DATA, ex.getMessage());
        }

        // The .tmp mode reports under its own message key; both messages get the file name and the
        // record count.
        if (extension.equals(".tmp")) {
            qtools.getQFrame().addConsoleOutput(MessageFormat.format(Helper.getResourceBundle().
                    getString("Process.excel.temp"), "tab_" + sheetName + extension, "" + amountOfRecords));
        } else {
            qtools.getQFrame().addConsoleOutput(MessageFormat.format(Helper.getResourceBundle().
                    getString("Process.excel"), "tab_" + sheetName + extension, "" + amountOfRecords));

        }
        qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);

    }

    @Override
    public void writeOutput(QTools qtools, Workbook[] books, String outputFormat) throws ProcessException {
        for (Workbook wb : books) {
            // prepare also sets the sheet field the iterator below is taken from.
            prepare(qtools, wb);
            Iterator<Row> itr = sheet.iterator(); // iterating over excel file
            while (itr.hasNext()) {
                Row row = itr.next();
                writeRecord(null, row);
            }
            // One row is left out of the count, matching the first line that the later steps read
            // as the column header.
            finish(qtools, wb.getSheetAt(0).getPhysicalNumberOfRows() - 1);
        }
    }

    /**
     * Puts references into the record of the csvfile, cycling through as many
     * ids as the matching entry of the bigAscKeyHolders map holds.
     *
     * @param qtools
     * @param allTypes
     * @param bigAscKeyHolders
     * @throws ProcessException
     */
    public void createAssociations(QTools qtools, Map<Integer, String[]> allTypes, Map<String, BigAscKeyHolder> bigAscKeyHolders) throws ProcessException {
        try {
            String tablename;
            Table table;
            // thidx pairs the n-th table of the project's iteration with the allTypes entry under
            // key n, so both must follow the same table order.
            int thidx = 0;

            Iterator<Table> it = qtools.getProject().iterator();
            while (it.hasNext()) {
                // Go through all tables
                table = it.next();
                tablename = table.getName().replace(" ", "_");
                String[] typeHolder = allTypes.get(thidx);

                String filename = Helper.getOutputFolder(qtools.getProject()) + "tab_" + tablename + extension;
                LineNumberReader lnr = new LineNumberReader(new FileReader(filename));
                // The first line is the header; its column names are the keys looked up in
                // bigAscKeyHolders, and typeHolder is indexed by the same column position.
                String header = lnr.readLine();
                String[] tmpValues = header.split(";");
                BufferedWriter bw = null;

                // Rewrite all foreignid references.
                for (int i = 0; i < tmpValues.length; i++) {
                    String col = tmpValues[i];
                    String type = typeHolder[i];
                    // Only columns that have a key holder and whose type, stripped of prefixes, is
                    // foreignid are rewritten.
                    if (bigAscKeyHolders.containsKey(col)
                            && Helper.prepareTypeWithoutPrefixes(type).equals("foreignid")) {
                        // A column before this one has consumed the records: its copy replaces
                        // the file and is read again, so every such column is rewritten.
                        if (bw != null) {
                            bw.close();
                            lnr.close();
                            Helper.moveTempCSVFile(qtools, tablename, extension);
                            lnr = new LineNumberReader(new FileReader(filename));
                            lnr.readLine();
                            bw = null;
                        }
                        // The copy t_tab_<name> is opened only when a matching column is found, so
                        // a table without one keeps its file and no move happens.
                        if (bw == null) {
                            bw = new BufferedWriter(
                                    new FileWriter(Helper.getOutputFolder(qtools.getProject())
                                            + "t_tab_" + tablename + extension));
                            bw.write(header);
                            bw.newLine();
                        }
                        BigAscKeyHolder keys = bigAscKeyHolders.get(col);
                        int vc = 0; // used to store the counter of last foreign
                        // ids
                        int kvSize = keys.size();

                        String record;
                        // This loop reads the source to its end; a later matching column
                        // rereads the copy written here.
                        while ((record = lnr.readLine()) != null) {
                            // The limit -1 keeps trailing empty fields.
                            String[] recordValues = record.split(";", -1);
                            // Ids cycle from 1 to kvSize: with three keys the records get 1, 2, 3,
                            // 1, 2, 3; with an empty holder every record gets 1.
                            if (vc < kvSize) {
                                recordValues[i] = String.valueOf(vc + 1);
                            } else {
                                vc = 0;
                                recordValues[i] = String.valueOf(vc + 1);
                            }

                            // Fields are rejoined with semicolons and no trailing separator.
                            String newLine = "";
                            for (int j = 0; j < recordValues.length; j++) {
                                if ((j + 1) == recordValues.length) {
                                    newLine += recordValues[j];
                                } else {
                                    newLine += recordValues[j] + ";";
                                }
                            }

                            bw.write(newLine);
                            bw.newLine();
                            vc++;
                        }

                    }
                }
                lnr.close();
                // Only a table whose copy was written has that copy moved over its original file.
                if (bw != null) {
                    bw.flush();
                    bw.close();
                    // Delete the old tmp file and write the temp one as main
                    // file
                    Helper.moveTempCSVFile(qtools, tablename, extension);
                }

                thidx++;
            }
        } catch (IOException ex) {
            throw new ProcessException(ProcessException.ERR_CODE_WRITE_SAMPLE_DATA, ex.getMessage());
        }
    }

    /**
     * Converts the written csv files of all tables to sql with the sqlAdapter
     * and deletes them afterwards.
     *
     */
    public void convertToSql(QTools qtools, Workbook[] books, Map<Integer, String[]> allTypes) throws ProcessException {
        // One SQLAdapter serves all tables, with the type arrays of every table set before the
        // first record.
        SQLAdapter sqlAdapter = new SQLAdapter();
        sqlAdapter.setTypes(allTypes);
        try {
            Iterator<Table> it = qtools.getProject().iterator();
            // b pairs each table with the workbook at the same position in books, so the project
            // and the array must share one order.
            int b = 0;
            while (it.hasNext()) {
                // prepare runs before the table is fetched, each time for the workbook at the
                // upcoming table's position.
                sqlAdapter.prepare(qtools, books[b]);
                Table table = it.next();
                String tablename = table.getName().replace(" ", "_");
                String filename = Helper.getOutputFolder(qtools.getProject()) + "tab_" + tablename + extension;
                LineNumberReader lnr = new LineNumberReader(new FileReader(filename));
                String[] values;
                String record;
                List<String> list;
                // Starting at -1 leaves the header line out of the count: a header plus 10 data
                // lines reports 10.
                int amountOfRecords = -1;
                while ((record = lnr.readLine()) != null) {
                    // Every line, the header included, is split at semicolons and handed over as a
                    // value list with a null row.
                    values = record.split(";", -1);
                    list = Arrays.asList(values);
                    sqlAdapter.writeRecord(list, null);
                    amountOfRecords++;
                }
                // Sends the amount of records with the finish method
                sqlAdapter.finish(qtools, amountOfRecords);
                lnr.close();
                // clean up
                new File(filename).delete();
                b++;
            }

            // Report that the temp files were deleted
            qtools.getQFrame().addConsoleOutput(Helper.getResourceBundle().getString("Process.excel.temp.delete"));
            qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);

        } catch (IOException ex) {
            // Read failures here use the SQL conversion error code rather than the write one.
            throw new ProcessException(ProcessException.ERR_CODE_CONVERT_SQL, ex.getMessage());
        }
    }
}
