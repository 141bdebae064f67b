/*
 * Saves each workbook whole as a spreadsheet file named tab_<first sheet name> in the project's
 * output folder, then prints the file name and row count to the console. Only the first sheet
 * supplies the name and the count.
 */
package ch.brivetec.qtools.control;

import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.QTools;
import ch.brivetec.qtools.exception.ProcessException;
import ch.brivetec.qtools.os.OSHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelOutputAdapter implements OutputAdapter {

    @Override
    public void writeOutput(QTools qtools, Workbook[] books, String outputFormat) throws ProcessException {
        String suffix = ".xlsx";
        // Only the exact string XLS selects .xls; any other format, including XLSX, gets .xlsx.
        if (outputFormat.equals("XLS")) {
            suffix = ".xls";
        }
        for (Workbook wb : books) {
            Sheet sheet = wb.getSheetAt(0);
            String sheetName = sheet.getSheetName().replace(" ", "_");
            // Path of the target file.
            String file = Helper.getOutputFolder(qtools.getProject()) + "tab_" + sheetName + suffix;

            try (FileOutputStream fos = new FileOutputStream(file)) {
                wb.write(fos);
                fos.flush();

            } catch (IOException ex) {
                Logger.getLogger(ExcelOutputAdapter.class.getName()).log(Level.FATAL, "Couldn't close streams!", ex);
                // The exception carries the target path as its message; the cause goes only to the
                // log.
                throw new ProcessException(ProcessException.ERR_CODE_WRITE_SAMPLE_DATA, file);
            }
            // The reported count is physical rows of the first sheet minus one, leaving out the
            // first row.
            qtools.getQFrame().addConsoleOutput(MessageFormat.format(Helper.getResourceBundle().
                    getString("Process.excel"), "tab_" + sheetName + suffix, "" + (wb.getSheetAt(0).getPhysicalNumberOfRows() - 1)));
            qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);

        }
    }

}
