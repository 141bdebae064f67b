/*
 * Declares the single call each output format implements: write the given workbooks for the
 * project, receiving the requested format name as well.
 */
package ch.brivetec.qtools.control;

import ch.brivetec.qtools.QTools;
import ch.brivetec.qtools.exception.ProcessException;

import org.apache.poi.ss.usermodel.Workbook;

public interface OutputAdapter {

    /**
     * Write the output to the specific format
     *
     * @param qtools
     * @param books
     * @param outputFormat
     * @throws ProcessException
     */
    void writeOutput(QTools qtools, Workbook[] books, String outputFormat) throws ProcessException;

}
