/*
 * Loads the bundled about-page HTML from the classpath into one string when constructed. Lines are
 * appended without their line breaks. A read error is only logged, so the text may end up partial
 * or empty, and getAboutData returns whatever was read.
 */
package ch.brivetec.qtools.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class AboutData {

    private StringBuffer data = new StringBuffer();

    public AboutData() {
        try (
                InputStreamReader isr = new InputStreamReader(AboutData.class.getResourceAsStream("/resources/data/about.html"))) {

            LineNumberReader r = new LineNumberReader(isr);
            String line;
            while ((line = r.readLine()) != null) {
                data.append(line);
            }
        } catch (IOException ex) {
            Logger.getLogger(AboutData.class.getName()).log(Level.FATAL,
                    "Couldn't load about data!", ex); 
        }
    }

    public String getAboutData() {
        return data.toString();
    }
}
