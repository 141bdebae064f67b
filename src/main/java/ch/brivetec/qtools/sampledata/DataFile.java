/*
 * Reads a text file once, at construction, from either the file system or a classpath resource,
 * and keeps its lines as an array that getData returns.
 */
package ch.brivetec.qtools.sampledata;

import ch.brivetec.qtools.os.OSHelper;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class DataFile extends File
{
	private static final long serialVersionUID = 1L;
	private String[] data;
	
	/**
	 * Creates a new DataFile that will read and
	 * store all it's data line-by-line
	 * @param filePath - The full path to the file. 
	 * @param isStream - If this should be read in as a stream (eg in a jar).
	 * @throws IOException 
	 * @throws URISyntaxException 
	 */
	public DataFile(String filePath, boolean isStream) throws IOException, URISyntaxException 
	{
		// The File path is set to filePath even in stream mode, where it names a classpath
		// resource and not a file on disk.
		super(filePath);
		FileReader fr = null;
		LineNumberReader r = null;
		if(isStream)
		{
			// Stream mode resolves filePath with Class.getResourceAsStream, so a leading slash
			// searches from the classpath root.
			InputStreamReader isr = new InputStreamReader(DataFile.class.getResourceAsStream(filePath)); 
			r = new LineNumberReader(isr);
		} else
		{
			fr = new FileReader(this);
			r = new LineNumberReader(fr);
		}
		List<String> entries = new ArrayList<String>();
		String line;
		try
		{
			while ((line = r.readLine()) != null)
			{
				// Empty lines and lines equal to OSHelper.NEWLINE are skipped, so the array holds
				// only the remaining lines, in file order.
				if(line != null && line.length() != 0 && !line.equals(OSHelper.NEWLINE))
				{
					entries.add(line);
				}
			}
		} finally
		{
			r.close();
			// Only file mode opens a FileReader, so fr stays null in stream mode.
			if(fr !=  null) fr.close();
		}
		data = new String[entries.size()];
		data = entries.toArray(data);
	}
	
	/**
	 * Gets all the data lines from the current file.
	 * @return The data lines.
	 */
	public String[] getData()
	{
		return data;
	}
}
