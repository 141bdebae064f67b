/*
 * Holds the sample-data value lists as static arrays and builds pseudo ISIN strings from them.
 * loadProjectSampleData must run before any loaded list is read. It picks a directory or classpath
 * folder, reads each list through DataFile, and, when a project is given, fills a map of custom
 * lists from the project's own files. Fixed lists such as genders or shirt sizes are constants and
 * need no loading. All state is static and shared, so each load replaces what an earlier one set.
 */
package ch.brivetec.qtools.sampledata;

import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.os.OSHelper;
import ch.brivetec.qtools.project.Project;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DataValues
{
	/**
	 * The fixed seed makes the random sequence repeat from run to run, as long as the calls come
	 * in the same order.
	 */
	private final static Random random = new Random(93285);
    /**
     * Digits and upper-case letters, 36 in all, from which getPseudoISIN draws its eight random
     * characters.
     */
    private final static String[] values = {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    /**
     * This field and the other non-final arrays stay null until loadProjectSampleData assigns them
     * from their files.
     */
    private static String[] words = null;
    private static String[] emailHosts = null;
    private static String[] tlds = null;
    private static String[] urls = null;
    private static String[] currencies = null;
    private final static String[] booleans = {"true","false"};
    private static String[] businessTypes = null;
    private static String[] assetTypes = null;
    private static String[] assetSubtypes = null;
    private static String[] assetClasses = null;
    private static String[] assetCategories = null;
    private static String[] transactionTypes = null;
    private static String[] transactionSubtypes = null;
    private static String[] investmentStrategies = null;
    private static String[] incomeGroups = null;
    private static String[] incomeTypes = null;
    private static String[] clientTypes = null;
    private static String[] managementTypes = null;
    private static final String[] oneOrZero = {"1","0"}; 
    private static final String[] buyOrSell = {"Buy", "Sell"}; 
    private static final String[] activeOrDeactivated = {"Active", "Deactivated"}; 
    private static final String[] suffixes = {"II","III","Phd","Jr","Sr"};
    private static final String[] prefixes = {"Mr","Mrs","Ms",};
    private static final String[] genders = {"Male","Female"};
    private static String[] firstNames = null;
    private static String[] lastNames = null;
    private static String[] streetNames = null;
    private static String[] addressSuffixes = null;
    private static String[] cities = null;
    private static String[] countryCodes = null;
    private static String[] countries = null;
    private static String[] countryCities = null;
    private static String[] companies = null;
    private static String[] region = null;
    private static String[] products = null;
    private static String[] projects = null;
    private static String[] phonenumbers = null;
    private static String[] ccnumbers = null;
    private static String[] creditcards = null;
    private static String[] swiftcodes = null;
    private static String[] ibancodes = null;
    private static String[] colors = null;
    private static String[] hexcolors = null;
    private static String[] isbns = null;
    private static String[] languages = null;
    private static String[] languagecodes = null;
    private static String[] states = null;
    private static String[] statecodes = null;
    /**
     * Holds the digits, both letter cases and the three marks $ ! and . as single characters.
     */
    protected final static char[] pwchars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ$!.".toCharArray();
    /**
     * The sixteen lower-case hexadecimal digits.
     */
    protected final static char[] encrypt = "0123456789abcdef".toCharArray();
    private final static String[] frequencies = {"Yearly","Never","Once","Seldom","Often","Daily","Weekly","Monthly"}; 
    private final static String[] shirtsizes = {"XXS","XS","S","M","L","XL","XXL"}; 
    private static String[] races = null;
    private static String[] timezones = null;
	/**
	 * Maps a lower-case id taken from a custom file name to that file's lines; it is filled only
	 * by a load that is given a project.
	 */
	private final static Map<String,String[]> customData = new HashMap<String,String[]>();
	
	/**
	 * A list of the original sample data file names.
	 */
	public final static String[] ORIG_SAMPLE_DATA_FILES = 
		{
			"sampledata/ADDRESSSUFFIXES.txt",
			"sampledata/ASSETCATEGORIES.txt",
			"sampledata/ASSETCLASSES.txt",
			"sampledata/ASSETSUBTYPES.txt",
			"sampledata/ASSETTYPES.txt",
			"sampledata/BUSINESSTYPES.txt",
			"sampledata/CLIENTTYPES.txt",
			"sampledata/COUNTRIES.txt",
			"sampledata/COUNTRYCITY.txt",
			"sampledata/COMPANIES.txt",
			"sampledata/COUNTRYCODES.txt",
			"sampledata/CURRENCIES.txt",
			"sampledata/EMAILHOSTS.txt",
			"sampledata/FIRSTNAMES.txt",
			"sampledata/INCOMEGROUPS.txt",
			"sampledata/INCOMETYPES.txt",
			"sampledata/INVESTMENTSTRATEGIES.txt",
			"sampledata/LASTNAMES.txt",
			"sampledata/PROJECTS.txt",
			"sampledata/PRODUCTS.txt",
			"sampledata/MANAGEMENTTYPES.txt",
			"sampledata/REGIONS.txt",
			"sampledata/STREETNAMES.txt",
			"sampledata/TLDS.txt",
			"sampledata/URLS.txt",
			"sampledata/TRANSACTIONSUBTYPES.txt",
			"sampledata/TRANSACTIONTYPES.txt",
			"sampledata/CITIES.txt",
			"sampledata/WORDS.txt",
			"sampledata/CCNUMBERS.txt",
			"sampledata/CREDITCARDS.txt",
			"sampledata/PHONENUMBERS.txt",
			"sampledata/SWIFTCODES.txt",
			"sampledata/IBANCODES.txt",
			"sampledata/COLORS.txt",
			"sampledata/HEXCOLORS.txt",
			"sampledata/RACES.txt",
			"sampledata/ISBN.txt",
			"sampledata/LANGUAGES.txt",
			"sampledata/LANGCODES.txt",
			"sampledata/STATES.txt",
			"sampledata/STATECODES.txt",
			"sampledata/TIMEZONES.txt"
		};
	
	/**
	 * Loads the datafiles and populates the internal
	 * string arrays if the parameter is different from null. 
	 * Otherwise, default sample data is loaded.
	 */
	public static void loadProjectSampleData(Project p)
	throws Exception
	{
		// The source depends on the project. With copied sample data, the project's
		// input/sampledata folder is read from disk. Otherwise, and with no project, the files are
		// read as classpath resources under /resources/templates/sampledata/.
		String path = null;
		boolean isStream = false;
		if(p == null)
		{
			path = "/resources/templates/sampledata/";
			isStream = true;
		} else
		{
			if(p.settings().isCopySampleData())
			{
				// The folder name is joined with OSHelper.FILE_SEPARATOR on both sides, while the
				// folder name itself contains a forward slash.
				path = p.settings().getProjectPath()+OSHelper.FILE_SEPARATOR+"input/sampledata"+OSHelper.FILE_SEPARATOR;
				isStream = false;
			} else
			{
				path = "/resources/templates/sampledata/";
				isStream = true;
			}
		}
		// The files are read one after another. If one fails, the exception leaves the method:
		// arrays assigned before it already hold the new data, and later arrays keep their earlier
		// values.
		addressSuffixes = new DataFile(path+"ADDRESSSUFFIXES.txt",isStream).getData();
		assetCategories = new DataFile(path+"ASSETCATEGORIES.txt",isStream).getData();
		assetClasses = new DataFile(path+"ASSETCLASSES.txt",isStream).getData();
		assetSubtypes = new DataFile(path+"ASSETSUBTYPES.txt",isStream).getData();
		assetTypes = new DataFile(path+"ASSETTYPES.txt",isStream).getData();
		businessTypes = new DataFile(path+"BUSINESSTYPES.txt",isStream).getData();
		clientTypes = new DataFile(path+"CLIENTTYPES.txt",isStream).getData();
		countries = new DataFile(path+"COUNTRIES.txt",isStream).getData();
		countryCities = new DataFile(path+"COUNTRYCITY.txt",isStream).getData();
		companies = new DataFile(path+"COMPANIES.txt",isStream).getData();
		countryCodes = new DataFile(path+"COUNTRYCODES.txt",isStream).getData();
		currencies = new DataFile(path+"CURRENCIES.txt",isStream).getData();
		emailHosts = new DataFile(path+"EMAILHOSTS.txt",isStream).getData();
		firstNames = new DataFile(path+"FIRSTNAMES.txt",isStream).getData();
		incomeGroups = new DataFile(path+"INCOMEGROUPS.txt",isStream).getData();
		incomeTypes = new DataFile(path+"INCOMETYPES.txt",isStream).getData();
		investmentStrategies = new DataFile(path+"INVESTMENTSTRATEGIES.txt",isStream).getData();
		lastNames = new DataFile(path+"LASTNAMES.txt",isStream).getData();
		managementTypes= new DataFile(path+"MANAGEMENTTYPES.txt",isStream).getData();
		products = new DataFile(path+"PRODUCTS.txt",isStream).getData();
		projects = new DataFile(path+"PROJECTS.txt",isStream).getData();
		region = new DataFile(path+"REGIONS.txt",isStream).getData();
		streetNames = new DataFile(path+"STREETNAMES.txt",isStream).getData();
		tlds = new DataFile(path+"TLDS.txt",isStream).getData();
		urls = new DataFile(path+"URLS.txt",isStream).getData();
		transactionSubtypes = new DataFile(path+"TRANSACTIONSUBTYPES.txt",isStream).getData();
		transactionTypes = new DataFile(path+"TRANSACTIONTYPES.txt",isStream).getData();
		cities = new DataFile(path+"CITIES.txt",isStream).getData();
		words = new DataFile(path+"WORDS.txt",isStream).getData();
		phonenumbers = new DataFile(path+"PHONENUMBERS.txt",isStream).getData();
		ccnumbers = new DataFile(path+"CCNUMBERS.txt",isStream).getData();
		creditcards = new DataFile(path+"CREDITCARDS.txt",isStream).getData();
		swiftcodes = new DataFile(path+"SWIFTCODES.txt",isStream).getData();
		ibancodes = new DataFile(path+"IBANCODES.txt",isStream).getData();
		colors = new DataFile(path+"COLORS.txt",isStream).getData();
		hexcolors = new DataFile(path+"HEXCOLORS.txt",isStream).getData();
		isbns = new DataFile(path+"ISBN.txt",isStream).getData();
		races = new DataFile(path+"RACES.txt",isStream).getData();
		languages = new DataFile(path+"LANGUAGES.txt",isStream).getData();
		languagecodes = new DataFile(path+"LANGCODES.txt",isStream).getData();
		states = new DataFile(path+"STATES.txt",isStream).getData();
		statecodes = new DataFile(path+"STATECODES.txt",isStream).getData();
		timezones = new DataFile(path+"TIMEZONES.txt",isStream).getData();
		// Custom lists exist only for a project. A load with a null project leaves customData as
		// the last project load left it.
		if(p != null)
		{
			customData.clear();
			// Custom files are always read from the project's input/sampledata folder on disk,
			// whatever isCopySampleData says.
			String cPath = p.settings().getProjectPath()+OSHelper.FILE_SEPARATOR+"input/sampledata"+OSHelper.FILE_SEPARATOR;
			//load all the custom sampledata files into memory.
			String[] customFiles = Helper.getCustomSampleDataFiles(p);
			for(int i=0;i<customFiles.length;i++)
			{
				// The false flag reads the custom file directly from the file system, never as a
				// classpath resource.
				DataFile df = new DataFile(cPath+customFiles[i],false);
				//makes out of file 'c_AAAB.txt', the id 'aaab'
				String cid = customFiles[i].substring(2,customFiles[i].length()-".txt".length()).toLowerCase();
				// Ids are lower-cased, so "c_AB.txt" and "c_ab.txt" share the id "ab", and put
				// keeps the later file in customFiles order.
				customData.put(cid, df.getData());
			}
		}
	}
	
	/**
	 * Gets all the custom data sets.
	 * @return
	 */
	public static Map<String,String[]> getCustomData()
	{
		// Returns the shared map itself, so its contents change when a later project load clears
		// and refills it.
		return customData;
	}
	
	/**
	 * Returns all the first names.
	 * @return the firstnames
	 */
	public static String[] getFirstNames()
	{	
		// Returns the same array held by this class, so changes by a caller are seen by every
		// other caller; it is null before the first load.
		return firstNames;
	}

	/**
	 * Returns all the last names.
	 * @return the lastnames
	 */
	public static String[] getLastNames()
	{	
		return lastNames;
	}
	
	/**
	 * Gets all the prefixes.
	 * @return
	 */
	public static String[] getPrefixes()
	{
		// A constant list of three entries, available without any load.
		return prefixes;
	}

	/**
	 * Gets all the suffixes.
	 * @return
	 */
	public static String[] getSuffixes()
	{
		return suffixes;
	}

	/**
	 * Gets all the city values.
	 * @return
	 */
	public static String[] getCities()
	{
		return cities;
	}

	/**
	 * Gets all the streetnames.
	 * @return
	 */
	public static String[] getStreetNames()
	{
		return streetNames;
	}
	
	/**
	 * Gets all the Address suffixes.
	 * @return
	 */
	public static String[] getAddressSuffixes()
	{
		return addressSuffixes;
	}

	/**
	 * Gets all the country codes.
	 * @return
	 */
	public static String[] getCountryCodes()
	{
		return countryCodes;
	}	
	
	/**
	 * Gets urls
	 * @return
	 */
	public static String[] getUrl()
	{
		// Returns the lines of URLS.txt.
		return urls;
	}

	/**
	 * Gets all the 1 or 0 strings.
	 * @return
	 */
	public static String[] getOneOrZero()
	{
		// The strings "1" and "0", in that order.
		return oneOrZero;
	}	

	/**
	 * Gets all values Buy or Sell
	 * @return the buyOrSell
	 */
	public static String[] getBuyOrSell()
	{
		return buyOrSell;
	}

	/**
	 * Gets all values Active or Deactive.
	 * @return the activeOrDeactivated
	 */
	public static String[] getActiveOrDeactivated()
	{
		return activeOrDeactivated;
	}

	/**
	 * Gets all the current assetTypes
	 * @return the assetTypes
	 */
	public static String[] getAssetTypes()
	{
		return assetTypes;
	}

	/**
	 * Gets all the current assetSubtypes 
	 * @return the assetSubtypes
	 */
	public static String[] getAssetSubtypes()
	{
		return assetSubtypes;
	}

	/**
	 * Gets all the current assetClasses 
	 * @return the assetClasses
	 */
	public static String[] getAssetClasses()
	{
		return assetClasses;
	}

	/**
	 * Gets all the current assetCategories 
	 * @return the assetCategories
	 */
	public static String[] getAssetCategories()
	{
		return assetCategories;
	}

	/**
	 * Gets all the currencies.
	 * @return the currencies
	 */
	public static String[] getCurrencies()
	{
		return currencies;
	}

	/**
	 * Gets all possible transaction types
	 * @return the transactionTypes
	 */
	public static String[] getTransactionTypes()
	{
		return transactionTypes;
	}

	/**
	 * Gets all possible transaction subtypes
	 * @return the transactionSubtypes
	 */
	public static String[] getTransactionSubtypes()
	{
		return transactionSubtypes;
	}

	/**
	 * Gets all the current projects.
	 * @return the projects
	 */
	public static String[] getProjects()
	{
		return projects;
	}

	/**
	 * Gets all the current products
	 * @return the products
	 */
	public static String[] getProducts()
	{
		return products;
	}

	/**
	 * Gets all the possible regions.
	 * @return the region
	 */
	public static String[] getRegions()
	{
		// Returns the lines read from REGIONS.txt.
		return region;
	}
	
	/**
	 * Gets all the possible investment strategies.
	 * @return the investment strategies
	 */
	public static String[] getInvestmentStrategies()
	{
		return investmentStrategies;
	}

	/**
	 * Gets all the income groups.
	 * @return the incomeGroups
	 */
	public static String[] getIncomeGroups()
	{
		return incomeGroups;
	}

	/**
	 * Gets all the income types.
	 * @return the incomeTypes
	 */
	public static String[] getIncomeTypes()
	{
		return incomeTypes;
	}

	/**
	 * Gets all the client types.
	 * @return the clientTypes
	 */
	public static String[] getClientTypes()
	{
		return clientTypes;
	}

	/**
	 * Gets all the management types.
	 * @return the managementTypes
	 */
	public static String[] getManagementTypes()
	{
		return managementTypes;
	}

	/**
	 * Gets all the countries.
	 * @return the countries
	 */
	public static String[] getCountries()
	{
		return countries;
	}

	/**
	 * Gets the countries with their cities.
	 * @return the countryCities
	 */
	public static String[] getCountryCities()
	{
		// Returns the lines read from COUNTRYCITY.txt.
		return countryCities;
	}

	/**
	 * Gets all the companies.
	 * @return the companies
	 */
	public static String[] getCompanies()
	{
		return companies;
	}
	
	/**
	 * Get's a random Prefix value out of the countryCodes 
	 * @return
	 */
	private static String getISINPrefix()
	{
		// Picks a country code uniformly. countryCodes must already be loaded and non-empty, since
		// nextInt rejects a bound of zero.
		return countryCodes[random.nextInt(countryCodes.length)];
	}

	/**
	 * Gets a pseudo ISIN
	 * @return
	 */
	public static String getPseudoISIN()
	{
			// Builds "00" followed by eight characters drawn from the 36 values, then puts a
			// random country code in front. For a two-letter code such as "CH" the result has 12
			// characters, for example "CH00" plus eight characters.
			String isin = "00";
			for(int i=0;i<8;i++)
			{
				isin += values[random.nextInt(values.length)];
			}
			return getISINPrefix()+isin;
	}
	
	/**
	 * Gets all possible words
	 * @return the words
	 */
	public static String[] getWords()
	{
		return words;
	}

	/**
	 * Gets all possible businessTypes
	 * @return the businessTypes
	 */
	public static String[] getBusinessTypes()
	{
		return businessTypes;
	}

	/**
	 * Gets all possible email hosts
	 * @return
	 */
	public static String[] getEmailHosts()
	{
		return emailHosts;
	}
	
	/**
	 * Gets all possible TLDs
	 * @return
	 */
	public static String[] getTlds()
	{
		return tlds;
	}	

	/**
	 * Gets the phonenumbers
	 * @return the phonenumbers
	 */
	public static String[] getPhoneNumbers()
	{
		return phonenumbers;
	}

	/**
	 * Gets the cc numbers
	 * @return the ccnumbers
	 */
	public static String[] getCCNumbers()
	{
		return ccnumbers;
	}

	/**
	 * Gets the creditcards
	 * @return the creditcards
	 */
	public static String[] getCreditCards()
	{
		return creditcards;
	}

	/**
	 * Gets the swift codes
	 * @return the swiftcodes
	 */
	public static String[] getSwiftCodes()
	{
		return swiftcodes;
	}

	/**
	 * Gets the iban codes
	 * @return the ibancodes
	 */
	public static String[] getIbanCodes()
	{
		return ibancodes;
	}

	/**
	 * Gets all the colors
	 * @return the colors
	 */
	public static String[] getColors()
	{
		return colors;
	}

	/**
	 * Get's the hex colors.
	 * @return the hexcolors
	 */
	public static String[] getHexColors()
	{
		return hexcolors;
	}

	/**
	 * Gets the booleans
	 * @return
	 */
	public static String[] getBooleans()
	{
		// The strings "true" and "false", not Boolean values.
		return booleans;
	}

	/**
	 * Gets the frequencies
	 * @return the frequencies
	 */
	public static String[] getFrequencies()
	{
		// A constant list of eight entries in a fixed order, available without any load.
		return frequencies;
	}

	/**
	 * Get's the genders
	 * @return
	 */
	public static String[] getGenders()
	{
		return genders;
	}

	/**
	 * Gets all possible isbn numbers.
	 * @return
	 */
	public static String[] getISBNs() 
	{
		// Returns the lines read from ISBN.txt.
		return isbns;
	}

	/**
	 * Gets all possible races
	 * @return the races
	 */
	public static String[] getRaces()
	{
		return races;
	}

	/**
	 * Get's all possible languages
	 * @return the languages
	 */
	public static String[] getLanguages()
	{
		return languages;
	}

	/**
	 * Get's all possible language codes
	 * @return the languagecodes
	 */
	public static String[] getLanguageCodes()
	{
		// Returns the lines read from LANGCODES.txt.
		return languagecodes;
	}

	/**
	 * Get's all possible states
	 * @return the states
	 */
	public static String[] getStates()
	{
		return states;
	}

	/**
	 * Gets all possible state codes
	 * @return the statecodes
	 */
	public static String[] getStateCodes()
	{
		return statecodes;
	}
	
	/**
	 * Get's all the possible shirt sizes.
	 * @return
	 */
	public static String[] getShirtSizes()
	{
		// The seven sizes run from XXS to XXL in ascending order.
		return shirtsizes;
	}
	
	/**
	 * Get's all the Timezones
	 */
	public static String[] getTimezones()
	{
		// Returns the lines of TIMEZONES.txt, the last file that loadProjectSampleData reads, so a
		// failed load leaves this array unchanged.
		return timezones;
	}
}
