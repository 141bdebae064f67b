/*
 * Reads the bundled semicolon-separated country list once, at construction, into a fixed table.
 * Each row holds a number, a name and an icon loaded from the path in the third field.
 * getCountries returns that same array, not a copy.
 */
package ch.brivetec.qtools.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import javax.swing.ImageIcon;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CountryData {

    private static final String VALUE_SEPARATOR = ";";

    private static final int FILE_LENGTH = 240;

    /**
     * Has room for 240 rows, one per line read; rows after the last line read stay null.
     */
    private final Object[][] countries = new Object[FILE_LENGTH][3];

    public CountryData() {
        try (
                InputStreamReader isr = new InputStreamReader(CountryData.class.getResourceAsStream("/resources/data/countries.csv"))) {

            LineNumberReader r = new LineNumberReader(isr);
            int i = 0;
            String line;
            while ((line = r.readLine()) != null) {
                String[] record = line.split(VALUE_SEPARATOR);
                countries[i][0] = Integer.valueOf(record[0]);
                countries[i][1] = String.valueOf(record[1]);
                // The third field is resolved as a classpath resource relative to this class's
                // package, unless it starts with a slash.
                countries[i][2] = new ImageIcon(CountryData.class.getResource(record[2]));
                i++;
            }
        } catch (IOException ex) {
            Logger.getLogger(CountryData.class.getName()).log(Level.FATAL,
                    "Couldn't load country data!", ex); 
        }
    }

    public Object[][] getCountries() {
        return countries;
    }
}
