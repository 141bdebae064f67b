/*
 * Application-wide constants: date and number formats used by the generated script and the
 * sample data, the locales of the two languages, the output formats, the paths of the project's
 * input scripts, the keys of the section-names file, sound resources, the e-mail pattern and the
 * console colours.
 */
package ch.brivetec.qtools;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.UIManager;

/**
 * Constants of QTools.
 */
public final class Constants {

	private Constants() {
	}

	/** Cell value written where a type could not be parsed. */
	public static final String MSG_TYPE_NOT_PARSEABLE = "#TYPE NOT PARSEABLE#";
	/** Cell value written where a structure type refers to a wrong structure index. */
	public static final String MSG_TYPE_STRUCTURE_WRONG = "#STRUCTURE WRONG#";

	/** Date format of the definitions, the sample data and the script header. */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
	public static final SimpleDateFormat DATETIME_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	public static final SimpleDateFormat DATETIMEUS_FORMAT = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
	public static final SimpleDateFormat TIMEUS_FORMAT = new SimpleDateFormat("hh:mm:ss a", Locale.US);
	public static final DecimalFormat ZIPCODE_FORMAT = new DecimalFormat("00000");
	/** Date shown in the license text. */
	public static final SimpleDateFormat DATE_FORMAT_LIC = new SimpleDateFormat("dd.MM.yyyy");
	/** Date and time of the license acceptance stored in the settings. */
	public static final SimpleDateFormat DATE_FORMAT_LIC_EXT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

	public static final Locale LOCALE_DE = Locale.GERMAN;
	public static final Locale LOCALE_EN = Locale.ENGLISH;
	/** Language code of the settings to its locale. */
	public static final Map<String, Locale> LANG_LOCALE_MAP = Map.of("de", LOCALE_DE, "en", LOCALE_EN);

	/** Output formats of the sample data, by key, with their file extension. */
	public static final Map<String, String> OUTPUT_MAP = new LinkedHashMap<>();
	static {
		OUTPUT_MAP.put("XLS", ".xls");
		OUTPUT_MAP.put("XLSX", ".xlsx");
		OUTPUT_MAP.put("CSV", ".csv");
		OUTPUT_MAP.put("SQL", ".sql");
	}
	/** The output formats offered in the main window. */
	public static final String[] OUTPUT_MAP_GUI = OUTPUT_MAP.keySet().toArray(new String[0]);

	/** Input files, relative to the project path. */
	public static final String PROJECT_INPUT_PATH_PRE_SCRIPT = "/input/qt_pre.qvs";
	public static final String PROJECT_INPUT_PATH_POST_SCRIPT = "/input/qt_post.qvs";
	public static final String PROJECT_INPUT_PATH_TEXT_SECTION_NAMES = "/input/qt_qvSectionNames.txt";

	/** Keys of the section-names file. */
	public static final String TAB_CREATE_TABS = "createTabs";
	public static final String TAB_KEY_INTRO = "intro";
	public static final String TAB_KEY_STD_VAR = "stdVariables";
	public static final String TAB_KEY_VAR = "variables";
	public static final String TAB_KEY_PRE = "preScript";
	public static final String TAB_KEY_POST = "postScript";
	public static final String TAB_KEY_TABLES = "tables";
	public static final String TAB_KEY_TRANS = "translations";
	public static final String TAB_KEY_GEO = "geodata";
	public static final String TAB_KEY_RENAME = "rename";

	public static final String SOUND_FILE_FINISH_OK = "/resources/sounds/finish_ok.wav";
	public static final String SOUND_FILE_FINISH_NOK = "/resources/sounds/finish_nok.wav";

	public static final Pattern REGEX_PATTERN_EMAIL = Pattern.compile("^[a-z0-9._%+-]+@[a-z0-9.-]+\\.[a-z]{2,}$");

	/** Row of Switzerland in data/countries.csv. */
	public static final int COUNTRY_INDEX_SWITZERLAND = 0;

	/** Text colour of the console and script panes, from the theme. */
	public static Color getConsoleTextColor() {
		Color c = UIManager.getColor("TextPane.foreground");
		return c != null ? c : new Color(0xDDDDDD);
	}

	/** Selection colour of the console and script panes, from the theme. */
	public static Color getConsoleSelectionColor() {
		Color c = UIManager.getColor("TextPane.selectionBackground");
		return c != null ? c : new Color(0x4A3F6B);
	}
}
