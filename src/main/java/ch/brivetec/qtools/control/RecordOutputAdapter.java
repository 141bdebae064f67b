package ch.brivetec.qtools.control;

import ch.brivetec.qtools.QTools;
import ch.brivetec.qtools.exception.ProcessException;

import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * interface for adapter which might need repeated access to the meta data
 */
public interface RecordOutputAdapter extends OutputAdapter {
    /**
     * Will be called before <tt>writeRecord</tt>, can be used for example to
     * open streams
     *
     * @param qtools
     * @param wb
     * @throws ProcessException
     */
    void prepare(QTools qtools, Workbook wb) throws ProcessException;

    /**
     * Write the record to the target
     *
     * @param values
     * @param row
     * @throws ProcessException
     */
    void writeRecord(List<String> values, Row row) throws ProcessException;

    /**
     * Will be called after all the records are written to the target
     *
     * @param qtools
     * @param amountOfRecords
     * @throws ProcessException
     */
    void finish(QTools qtools, int amountOfRecords) throws ProcessException;

}
