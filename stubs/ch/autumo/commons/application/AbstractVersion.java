/*
 * Stand-in for the unavailable vendor library, written from its callers in this program. Holds
 * the release versions read from the version file and answers whether a newer one exists.
 *
 * The version file is XML: a root element <versions> with one <version> element per release,
 * whose text is the version number, numeric parts separated by dots:
 *
 *   <versions>
 *     <version>1.4.0</version>
 *     <version>1.4.1</version>
 *   </versions>
 *
 * Versions are compared numerically part by part, missing parts count as 0 (1.4 equals 1.4.0).
 * A newer version with the same major number as the running one is a free upgrade; a newer
 * version with a higher major number is a paid upgrade.
 */
package ch.autumo.commons.application;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public abstract class AbstractVersion implements RegistrationVersion {

	private static final String ROOT_ELEMENT = "versions";
	private static final String VERSION_ELEMENT = "version";

	private List<VersionEntry> entries = Collections.emptyList();
	private boolean loaded = false;

	/**
	 * Reads the version file. Only a complete, well-formed file with the root element <versions>
	 * and a valid number in every <version> element is taken; otherwise an IOException is thrown
	 * and the versions known before stay as they were (none, for a fresh object).
	 */
	public void load(InputStreamReader reader) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// no error output on the console; failures arrive as exceptions
			builder.setErrorHandler(null);
			doc = builder.parse(new InputSource(reader));
		} catch (Exception ex) {
			throw new IOException("Version file is not readable XML.", ex);
		}
		Element root = doc.getDocumentElement();
		if (root == null || !ROOT_ELEMENT.equals(root.getTagName())) {
			throw new IOException("Version file has no <" + ROOT_ELEMENT + "> root element.");
		}
		List<VersionEntry> read = new ArrayList<>();
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && VERSION_ELEMENT.equals(node.getNodeName())) {
				String text = node.getTextContent() == null ? "" : node.getTextContent().trim();
				long[] parts = parse(text);
				if (parts == null) {
					throw new IOException("Invalid version number in version file: '" + text + "'");
				}
				read.add(new VersionEntry(text, parts));
			}
		}
		this.entries = read;
		this.loaded = true;
	}

	/**
	 * True once a version file has been read successfully.
	 */
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Returns the highest listed version that is newer than currentVersion and has a higher major
	 * number (a paid upgrade), or null if there is none, nothing is loaded or currentVersion is
	 * not a valid version number.
	 */
	public VersionEntry hasUpgrade(String currentVersion) {
		return findNewest(currentVersion, false);
	}

	/**
	 * Returns the highest listed version that is newer than currentVersion and has the same major
	 * number (a free upgrade), or null if there is none, nothing is loaded or currentVersion is
	 * not a valid version number.
	 */
	public VersionEntry hasFreeUpgrade(String currentVersion) {
		return findNewest(currentVersion, true);
	}

	private VersionEntry findNewest(String currentVersion, boolean sameMajor) {
		if (!loaded || currentVersion == null) {
			return null;
		}
		long[] current = parse(currentVersion.trim());
		if (current == null) {
			return null;
		}
		VersionEntry best = null;
		for (VersionEntry entry : entries) {
			if (compare(entry.parts, current) <= 0) {
				continue;
			}
			boolean free = entry.parts[0] == current[0];
			if (free != sameMajor) {
				continue;
			}
			if (best == null || compare(entry.parts, best.parts) > 0) {
				best = entry;
			}
		}
		return best;
	}

	/**
	 * Parses "1.4.0" into {1, 4, 0}; null when the text is not digits separated by single dots.
	 */
	private static long[] parse(String version) {
		if (version == null || !version.matches("\\d+(\\.\\d+)*")) {
			return null;
		}
		String[] tokens = version.split("\\.");
		long[] parts = new long[tokens.length];
		try {
			for (int i = 0; i < tokens.length; i++) {
				parts[i] = Long.parseLong(tokens[i]);
			}
		} catch (NumberFormatException ex) {
			// more digits than a long holds
			return null;
		}
		return parts;
	}

	/**
	 * Numeric comparison part by part; a missing part counts as 0.
	 */
	private static int compare(long[] a, long[] b) {
		int n = Math.max(a.length, b.length);
		for (int i = 0; i < n; i++) {
			long x = i < a.length ? a[i] : 0;
			long y = i < b.length ? b[i] : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * One release listed in the version file.
	 */
	public static class VersionEntry {

		private final String textValue;
		private final long[] parts;

		private VersionEntry(String textValue, long[] parts) {
			this.textValue = textValue;
			this.parts = parts;
		}

		/**
		 * The version as written in the file, e.g. "1.4.1".
		 */
		public String getTextValue() {
			return textValue;
		}
	}
}
