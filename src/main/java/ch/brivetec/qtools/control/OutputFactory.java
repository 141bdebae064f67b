/*
 * Maps a format name to a new adapter instance; both CSV names share one class and differ only in
 * mode.
 */
package ch.brivetec.qtools.control;

/**
 * Factory to create the corresponding output adapter
 *
 */
public class OutputFactory {
    /**
     * Matching is exact and case-sensitive; an unknown name returns null, and a null name throws
     * NullPointerException.
     */
    public static OutputAdapter createOutputAdapter(String outputFormat) {
        if (outputFormat.equals("XLS") || outputFormat.equals("XLSX")) {
            return new ExcelOutputAdapter();
        } else if (outputFormat.equals("CSV")) {
            return new CSVAdapter(false);
        } else if (outputFormat.equals("TMPCSV")) {
            return new CSVAdapter(true);
        } else if (outputFormat.equals("SQL")) {
            return new SQLAdapter();
        }
        return null;
    }

}
