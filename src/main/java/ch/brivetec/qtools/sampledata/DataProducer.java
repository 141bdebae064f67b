/*
 * Generates random sample values for table columns, mostly by drawing from lists that DataValues
 * serves, and dispatches on a table-definition entry's simple type id in getValue. A single lazily
 * created instance is used, but the Random behind every method is static and starts from a fixed
 * seed, so the same call order yields the same values until randomize swaps the generator.
 * Per-column state lives in three maps keyed by "table:field": ID counters, unique-ID counters and
 * cycling date lists. reload first loads a project's sample data and then clears all three maps,
 * so counters restart at 1 and date cycles rebuild from the next entry's dates. Nearly every
 * list-based generator funnels through getElement, which applies a percentage chance before
 * picking an index.
 */
package ch.brivetec.qtools.sampledata;

import ch.brivetec.qtools.Constants;
import ch.brivetec.qtools.project.PreParser;
import ch.brivetec.qtools.project.Project;
import ch.brivetec.qtools.project.TableDefModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class DataProducer {

	/**
	 * Fixed seed makes generated data repeatable between runs; the field is static, so replacing
	 * it in randomize affects every caller.
	 */
	private static Random random = new Random(93285);
	private static DataProducer singleton;
	
	/**
	 * Counter per "table:field" key for getUniqueId; absent means the next value handed out is 1.
	 */
	private final Map<String,Integer> uniqueIdMap = new HashMap<>();
	/**
	 * Per-key formatted dates in which exactly one element carries a trailing '#', marking the
	 * date the next getADate call returns.
	 */
	private final Map<String,String[]> dateMap = new HashMap<>();	
	/**
	 * Counters for getId, kept apart from uniqueIdMap so the same key counts independently in each
	 * map.
	 */
	private final Map<String,Integer> idMap = new HashMap<>();		
	
	private 	   DataProducer() {		
	};

	public static final DataProducer getInstance() {
		if (singleton == null) {
			singleton = new DataProducer();
		}
		return singleton;
	}
		
	/**
	 * If loading the project data throws, the exception propagates before the maps are cleared, so
	 * old counters and date cycles survive.
	 */
	public void reload( Project p ) throws Exception {
		DataValues.loadProjectSampleData(p);		
		uniqueIdMap.clear();
		idMap.clear();
		dateMap.clear();
	}
	
	public String getBusinessName() {
		return getElement( DataValues.getBusinessTypes() );
	}
	
	public String getEmailAddress() {	
		   String email;
		   // nextInt(100) yields 0..99, so the test below splits the two email shapes about
		   // evenly.
		   int test = random.nextInt(100);
		   if (test < 50) 
		       email = getFirstName().charAt(0) + getLastName(); 
		   else 
		       email = getFirstName() + "." + getLastName(); 
		   
		   email+="@" + getElement( DataValues.getEmailHosts() ) + "." + getElement( DataValues.getTlds() );
		   return email.toLowerCase();
	}	
	
	public String getDomain() {	
		   String domain= getElement( DataValues.getEmailHosts() ) + "." + getElement( DataValues.getTlds() );
		   return domain.toLowerCase(); 
	}		

	/**
	 * pDates is only read on the first call for an identification; later calls cycle through the
	 * stored copy and ignore the argument. With dates A, B, C the calls return A, B, C, A, and so
	 * on. An empty pDates array makes getNextDateElement throw ArrayIndexOutOfBoundsException,
	 * which getValue turns into the not-parseable message.
	 */
	public String getADate( String identification, Date[] pDates ) {
		String[] dates = dateMap.get(identification);
		if ( dates !=null ) {
			return getNextDateElement( identification, dates);			
		} else {
			List<String> l = new ArrayList<>();
			boolean first=true;
			for (int i=0; i < pDates.length;i++) {
				if (first) {
					// The first date is pre-marked so the first call returns it.
					l.add(Constants.DATE_FORMAT.format(pDates[i])+"#");
					first=false;
				} else {
					l.add(Constants.DATE_FORMAT.format(pDates[i]));	
				}

			}
			dates = new String[l.size()];
			dates = l.toArray(dates); 
			dateMap.put(identification,dates);
			return getNextDateElement(identification,dates);
		}
	}
	
	/**
	 * Finds the first element with a '#', strips the marker, moves it to the following element
	 * (wrapping to index 0 after the last) and returns the stripped date. The array is changed in
	 * place, so the map already holds the updated state before the put.
	 */
	private String getNextDateElement(String identification,String[] dates) {
		String curr = null;
		int currIdx = 0;
		for (int i=0; i < dates.length; i++) {
			String date = dates[i];		
			if (date.lastIndexOf('#')!=-1) {
				curr = date.substring(0, date.length()-1);
				currIdx = i;
				break;
			}
		}
		int newIdx = 0;
		dates[currIdx] = curr;		
		// Wrap-around: after the last date the marker returns to the first.
		if (((dates.length-1)==currIdx)) {
			newIdx = 0;			
		} else {
			newIdx = currIdx + 1;			
		}
		dates[newIdx]=dates[newIdx]+"#";		
		dateMap.put(identification,dates);
		return curr;		
	}

	/**
	 * Returns "1" on the first call for a key, "2" on the second, and so on; the string is the
	 * counter's decimal form.
	 */
	public String getUniqueId( String identification ) {
		Integer counter = uniqueIdMap.get(identification);
		if ( counter != null ) {
			counter++;
			uniqueIdMap.put(identification,counter);
		} else {
			counter = 1;
			uniqueIdMap.put(identification,counter);			
		}
		return counter.toString();
	}	
	
	/**
	 * Same counting as getUniqueId but on idMap, so a column using both type ids gets two separate
	 * sequences.
	 */
	public String getId( String identification ) {
		Integer counter = idMap.get(identification);
		if ( counter != null ) {
			counter++;
			idMap.put(identification,counter);
		} else {
			counter = 1;
			idMap.put(identification,counter);			
		}
		return counter.toString();
	}	
	
	public String getUrl() {
		return getElement( DataValues.getUrl() );
	}
	
	public String getOneOrZero() {
		return getElement( DataValues.getOneOrZero() );
	}
	
	public String getBuyOrSell() {
		return getElement( DataValues.getBuyOrSell() );
	}	
	
	public String getBoolean() {
		return getElement( DataValues.getBooleans() );
	}	
	
	public String getActiveOrDeactivated() {
		return getElement( DataValues.getActiveOrDeactivated() );
	}		
	
	public String getAssetType() {
		return getElement( DataValues.getAssetTypes() );
	}	
	
	public String getAssetSubtype() {
		return getElement( DataValues.getAssetSubtypes() );
	}	
	
	public String getAssetClass() {
		return getElement( DataValues.getAssetClasses() );
	}	
	
	public String getAssetCategory() {
		return getElement( DataValues.getAssetCategories() );
	}	
	
	public String getTransactionType() {
		return getElement( DataValues.getTransactionTypes() );
	}	
	
	public String getTransactionSubtype() {
		return getElement( DataValues.getTransactionSubtypes() );
	}	
	
	public String getCurrency() {
		return getElement( DataValues.getCurrencies() );
	}	
	
	public String getRegion() {
		return getElement( DataValues.getRegions() );
	}	
	
	public String getInvestmentStrategy() {
		return getElement( DataValues.getInvestmentStrategies() );
	}	
	
	public String getIncomeType() {
		return getElement( DataValues.getIncomeTypes() );
	}	
	
	public String getIncomeGroup() {
		return getElement( DataValues.getIncomeGroups() );
	}		
	
	public String getManagementType() {
		return getElement( DataValues.getManagementTypes() );
	}	
	
	public String getClientType() {
		return getElement( DataValues.getClientTypes() );
	}	
	
	public String getPseudoISIN() {
		return DataValues.getPseudoISIN();
	}	
	
	public String getSwiftCode() {
		return getElement( DataValues.getSwiftCodes() );
	}
	
	public String getIbanCode() {
		return getElement( DataValues.getIbanCodes() );
	}
	
	public String getColor() {
		return getElement( DataValues.getColors() );
	}	
	
	public String getHexColor() {
		return getElement( DataValues.getHexColors() );
	}	
	
	/**
	 * Returns the not-parseable message when the entry cannot be pre-parsed, when the id matches
	 * no branch, or when any generator throws. Ids 1 to 75 take no parameters; 1001 to 1017 read
	 * the entry's dates, int values or float values; 2001 looks up a named custom list.
	 */
	public String getValue(TableDefModel.Entry entry, String tableName, String fieldName) {
        String type = entry.getPrepareTypeWithoutPrefixes();
        if (entry.isNotPreParseable())
        	return Constants.MSG_TYPE_NOT_PARSEABLE;
        
        try {
        	
        // simple type ids as delivered by the table definition entry
        int idType = entry.getSimpleType();
		switch( idType ) {
			case PreParser.TYPE_ACTIVE_OR_DEACTIVATED_ID: return getActiveOrDeactivated();
			case PreParser.TYPE_BLANK_ID: return getBlank();
			case PreParser.TYPE_GUID_ID: return getGUID();
			case PreParser.TYPE_ZIP_ID: return getZipCode();
			case PreParser.TYPE_TIMEZONE_ID: return getTimezone();
			case PreParser.TYPE_USERNAME_ID: return getUsername();
			case PreParser.TYPE_SHIRTSIZE_ID: return getShirtSize();
			case PreParser.TYPE_STATECODE_ID: return getStateCode();
			case PreParser.TYPE_STATE_ID: return getState();
			case PreParser.TYPE_LANGUAGE_ID: return getLanguage();
			case PreParser.TYPE_LANGCODE_ID: return getLanguageCode();
			case PreParser.TYPE_LATITUDE_ID: return getLatitude();
			case PreParser.TYPE_LONGITUDE_ID: return getLongitude();
			case PreParser.TYPE_RACE_ID: return getRace();
			case PreParser.TYPE_ISBN_ID: return getISBN();
			case PreParser.TYPE_MAC_ID: return getMacAddress();
			case PreParser.TYPE_IP4_ID: return getIP4Address();
			case PreParser.TYPE_IP6_ID: return getIP6Address();
			case PreParser.TYPE_GENDER_ID: return getGender();
			case PreParser.TYPE_PASSWORD_ID: return getPassword();
			case PreParser.TYPE_FREQUENCY_ID: return getFrequency();
			case PreParser.TYPE_ENCRYPT_ID: return getEncrypt();
			case PreParser.TYPE_ONE_OR_ZERO_ID: return getOneOrZero();
			case PreParser.TYPE_URL_ID: return getUrl();
			// Keying by table and field gives each column its own sequence starting at 1.
			case PreParser.TYPE_ID_ID: return getId( tableName +":" + fieldName );
			case PreParser.TYPE_UNIQUEID_ID: return getUniqueId( tableName +":"+fieldName);
			// Foreign-key columns receive this literal placeholder rather than a generated value.
			case PreParser.TYPE_FOREIGNID_ID: return "<FK>";
			case PreParser.TYPE_ADDRESS_ID: return getAddress();
			case PreParser.TYPE_ADDRESS_LINE_2_ID: return getAddressLine2();
			case PreParser.TYPE_ASSET_CATEGORY_ID: return getAssetCategory();
			case PreParser.TYPE_ASSET_CLASS_ID: return getAssetClass();
			case PreParser.TYPE_ASSET_TYPE_ID: return getAssetType();
			case PreParser.TYPE_ASSET_SUBTYPE_ID: return getAssetSubtype();
			case PreParser.TYPE_BOOLEAN_ID: return getBoolean();
			case PreParser.TYPE_BIRTH_DATE_ID: return Constants.DATE_FORMAT.format(getBirthDate());
			case PreParser.TYPE_BUSINESS_NAME_ID: return getBusinessName();
			case PreParser.TYPE_BUY_OR_SELL_ID: return getBuyOrSell();
			case PreParser.TYPE_CREDIT_CARD_ID: return getCreditCard();
			case PreParser.TYPE_CC_NUMBER_ID: return getCCNumber();
			case PreParser.TYPE_CLIENT_TYPE_ID: return getClientType();
			case PreParser.TYPE_COUNTRY_ID: return getCountry();
			case PreParser.TYPE_COMPANY_ID: return getCompany();
			case PreParser.TYPE_CURRENCY_ID: return getCurrency();
			case PreParser.TYPE_EMAIL_ID: return getEmailAddress();
			case PreParser.TYPE_FIRSTNAME_ID: return getFirstName();
			case PreParser.TYPE_FLOAT_ID: return ""+getFloat();
			case PreParser.TYPE_LASTNAME_ID: return getLastName();
			case PreParser.TYPE_INCOMEGROUP_ID: return getIncomeGroup();
			case PreParser.TYPE_INCOMETYPE_ID: return getIncomeType();
			case PreParser.TYPE_INVESTMENTSTRATEGY_ID: return getInvestmentStrategy();
			case PreParser.TYPE_MANAGEMENTTYPE_ID: return getManagementType();
			case PreParser.TYPE_NAME_ID: return getName();
			case PreParser.TYPE_NUMBER_ID: return ""+getNumber();
			case PreParser.TYPE_PRODUCT_ID: return getProduct();
			case PreParser.TYPE_PROJECT_ID: return getProject();
			case PreParser.TYPE_PHONENUMBER_ID: return getPhoneNumber();
			// chance(100) is always true, so a prefix is always chosen and never null.
			case PreParser.TYPE_PREFIX_ID: return getPrefix(100);
			case PreParser.TYPE_PSEUDOISIN_ID: return getPseudoISIN();
			case PreParser.TYPE_CHAR_ID: return ""+getRandomChar();
			case PreParser.TYPE_WORD_ID: return getRandomWord();
			case PreParser.TYPE_REGION_ID: return getRegion();
			case PreParser.TYPE_STREETNAME_ID: return getStreetName();
			case PreParser.TYPE_STREETSUFFIX_ID: return getStreetSuffix();
			case PreParser.TYPE_STREET_ID: return getStreet();
			case PreParser.TYPE_SUFFIX_ID: return getSuffix(100);
			case PreParser.TYPE_SWIFTCODE_ID: return getSwiftCode();
			case PreParser.TYPE_IBANCODE_ID: return getIbanCode();
			case PreParser.TYPE_TRXTYPE_ID: return getTransactionType();
			case PreParser.TYPE_TRXSUBTYPE_ID: return getTransactionSubtype();
			case PreParser.TYPE_CITY_ID: return getCity();
			case PreParser.TYPE_TIME_ID: return getTime();
			case PreParser.TYPE_TIMEUS_ID: return getUSTime();
			case PreParser.TYPE_COLOR_ID: return getColor();
			case PreParser.TYPE_HEXCOLOR_ID: return getHexColor();
			case PreParser.TYPE_DOMAIN_ID: return getDomain();
            default: 
            	if ( idType == PreParser.TYPE_FIXED_ID ) {
            		return entry.getValueFromType();
            	}
            	if ( idType == PreParser.TYPE_SUBST_ID ) {
            		return entry.getValueFromType();
            	}
            	
            	// Arrays are fetched once for all branches; a branch that reads index 0 or 1 on a
            	// shorter array throws, which the catch maps to the not-parseable message.
            	int[] v = entry.getIntValues();
            	float[] f = entry.getFloatValues();
            	
            	if ( idType == PreParser.TYPE_DATE_BETWEEN_ID ) {
            		// Date and the two datetime variants below pick an instant between the entry's
            		// first two dates and differ only in output format.
            		return Constants.DATE_FORMAT.format(getDateBetween( entry.getDates()[0] , entry.getDates()[1] ));
            	} else if ( idType == PreParser.TYPE_DATES_ID ) {
            		// Cycles through all the entry's dates for this column instead of picking
            		// randomly.
            		return getADate( tableName +":"+fieldName, entry.getDates() );            		
            	} else if ( idType == PreParser.TYPE_DATETIME_BETWEEN_ID ) {
            		return Constants.DATETIME_FORMAT.format(getDateBetween( entry.getDates()[0] , entry.getDates()[1] ));
            	} else if ( idType == PreParser.TYPE_DATETIMEUS_BETWEEN_ID ) {
            		return Constants.DATETIMEUS_FORMAT.format(getDateBetween( entry.getDates()[0] , entry.getDates()[1] ));
            	}   else if ( idType == PreParser.TYPE_DATE_BASE_ID ) {
            		// Adds a day offset in [v[0], v[1]) to the first date; equal bounds make
            		// nextInt throw.
            		return Constants.DATE_FORMAT.format(getDate( entry.getDates()[0] , v[0], v[1] ));
            	} else if ( idType == PreParser.TYPE_DATE_ID ) {
            		return Constants.DATE_FORMAT.format(entry.getDates()[0]);            		
            	}  else if ( idType == PreParser.TYPE_GAUSSIAN_ID ) {
            		// Normal value with mean v[0] and standard deviation v[1].
            		return getGaussian( v[0], v[1] );            		
            	} else if ( idType == PreParser.TYPE_NUMBERBETWEEN_ID ) {
            		return ""+getNumberBetween( v[0], v[1] );
            	} else 	if ( idType == PreParser.TYPE_NUMBERTEXT_ID ) {
            		return ""+getNumberText( v[0] );            	
            	}  else if ( idType == PreParser.TYPE_NUMBERUPTO_ID ) {
            		return ""+getNumberUpTo( v[0] );
            	}  else if ( idType == PreParser.TYPE_FLOAT_BETWEEN_ID ) {
            		return ""+getFloatBetween( f[0], f[1]  );            		
            	}  else if ( idType == PreParser.TYPE_CHARSBETWEEN_ID ) {
            		return getRandomChars( v[0], v[1] );            		
            	} else if ( idType == PreParser.TYPE_CHARSLENGTH_ID ) {
            		return getRandomChars( v[0] );            		
            	} else if ( idType == PreParser.TYPE_TEXTLENGTH_ID ) {
            		return getRandomText( v[0] );            		
            	} else if ( idType == PreParser.TYPE_TEXTBETWEEN_ID ) {
            		return getRandomText( v[0], v[1] );            		
            	} else if ( idType == PreParser.TYPE_WORDLENGTH_ID ) {
            		return getRandomWord( v[0] );            		
            	} else if ( idType == PreParser.TYPE_WORDBETWEEN_ID ) {
            		return getRandomWord( v[0], v[1] );            		
            	} else if ( idType == PreParser.TYPE_CUSTOM_ID ) {
            		// Only the part before the first ':' names the custom list; a name found in
            		// neither the custom data nor the built-in switch falls through to the break.
            		String[] cTypes = type.split(":");
            		Map<String,String[]> customData = DataValues.getCustomData();
            		String[] values = customData.get(cTypes[0]);
            		if ( values!=null ) {
            			return this.getEntry(values);
            		} else {
            			// built-in lists that are not part of the custom data
            			switch ( cTypes[0] ) {
            			   case "countrycity" : return this.getCountryCity();
            			};
            		}
            	}  	            		           		
            	
                // Leaves the switch so the method ends at the not-parseable return below.
                break;
		}
		} catch ( Exception e) {
			return Constants.MSG_TYPE_NOT_PARSEABLE;
		}
        return Constants.MSG_TYPE_NOT_PARSEABLE;
	}
	
	public String getEntry(String[] values) {
		return getElement(values);
	}
	
	public String getTime() {
		// A random long can be any millisecond instant, including far before or after the epoch;
		// only the TIME_FORMAT rendering of it is returned.
		Date d = new Date(random.nextLong()); 
		return Constants.TIME_FORMAT.format(d);
	}

	public String getUSTime() {
		Date d = new Date(random.nextLong()); 
		return Constants.TIMEUS_FORMAT.format(d);
	}

	public String getProduct() {
		return getElement( DataValues.getProducts() );
	}
	
	public String getProject() {
		return getElement( DataValues.getProjects() );
	}	
	
	public String getPhoneNumber() {
		return getElement( DataValues.getPhoneNumbers() );
	}
	
	public String getCCNumber() {
		return getElement( DataValues.getCCNumbers() );
	}
	
	public String getCreditCard() {
		return getElement( DataValues.getCreditCards() );
	}	
	
	public String getFirstName() {
		return getElement( DataValues.getFirstNames() );
	}
	
	public String getName() {
		// First and last name are drawn independently, so any pairing can occur.
		return getElement( DataValues.getFirstNames() ) + " " + getElement( DataValues.getLastNames() );
	}
	
	public String getLastName() {
		return getElement( DataValues.getLastNames() );
	}	
	
	public String getStreetName() {
		return getElement( DataValues.getStreetNames() );
	}	
	
	public String getStreetSuffix() {
		return getElement( DataValues.getAddressSuffixes() );
	}	
	
	public String getStreet() {
		// Suffix comes before the name here, while getAddress puts the suffix after it.
		return getStreetSuffix() +" " +getStreetName();
	}	
	
	public String getCity() {
		return getElement( DataValues.getCities() );
	}
	
	public String getCountry() {
		return getElement( DataValues.getCountries() );
	}	
	
	public String getCountryCity() {
		return getElement( DataValues.getCountryCities() );
	}	
	
	public String getCompany() {
		return getElement( DataValues.getCompanies() );
	}	
	
	public String getEncrypt() {
		return getRandomEncryptChars(40);
	}	
	
	public String getFrequency() {
		return getElement( DataValues.getFrequencies() );
	}	
	
	public String getPassword() {
		// Length is 6 plus nextInt(10), so passwords are 6 to 15 characters; 16 is never reached.
		return getRandomPWChars(6,16);
	}		
	
	public String getGender() {
		return getElement(DataValues.getGenders());
	}
	
	public String getIP4Address() {
		// Upper bounds are exclusive: the first octet is 10..254 and the others 0..254.
		return getNumberBetween(10,255)+"."+
			   getNumberBetween(0,255)+"."+
			   getNumberBetween(0,255)+"."+
			   getNumberBetween(0,255);
	}
	
	public String getIP6Address() {
		// Eight groups of four characters drawn from DataValues.encrypt, joined by colons.
		return
 			   getRandomEncryptChars(4)+":"+
 			   getRandomEncryptChars(4)+":"+
 			   getRandomEncryptChars(4)+":"+
 			   getRandomEncryptChars(4)+":"+
 			   getRandomEncryptChars(4)+":"+
  			   getRandomEncryptChars(4)+":"+
 			   getRandomEncryptChars(4)+":"+
			   getRandomEncryptChars(4);
	}	
	
	public String getMacAddress() {
		   // Six two-character groups, uppercased after joining.
		   return (getRandomEncryptChars(2)+":"+
		   getRandomEncryptChars(2)+":"+
		   getRandomEncryptChars(2)+":"+
		   getRandomEncryptChars(2)+":"+
		   getRandomEncryptChars(2)+":"+
		   getRandomEncryptChars(2)).toUpperCase();
	}	
	
	public String getISBN() {
		return getElement( DataValues.getISBNs() );
	}	
	
	public String getRace() {
		return getElement( DataValues.getRaces() );
	}	
	
	public String getLongitude() {
		// precision 8 gives factor 100000000, so the long range is -18000000000 to 17999999999
		// before dividing back to degrees with eight decimals.
		return ""+getDoubleBetween(-180, 180, 8);		
	}		
	
	public String getLatitude() {
		return ""+getDoubleBetween(-90, 90, 8);		
	}		
	
	public String getLanguage() {
		return getElement( DataValues.getLanguages() );
	}
	
	public String getLanguageCode() {
		return getElement( DataValues.getLanguageCodes() );
	}	
	
	public String getState() {
		return getElement( DataValues.getStates() );
	}
	
	public String getStateCode() {
		return getElement( DataValues.getStateCodes() );
	}	
	
	public String getShirtSize() {
		return getElement( DataValues.getShirtSizes() );
	}	
	
	public String getUsername() {
		   return (getFirstName().charAt(0)+getLastName()).toLowerCase();		  
	}		
	
	public String getTimezone() {
		return getElement( DataValues.getTimezones() );
	}	
	
	public String getZipCode() {
		// Numbers 1000..99998, rendered through ZIPCODE_FORMAT.
		return Constants.ZIPCODE_FORMAT.format(getNumberBetween(1000, 99999));
	}	
	
	public String getGUID() {
		   // Groups of 8, 4, 4, 4 and 12 characters from the encrypt table.
		   return getRandomEncryptChars(8)+"-"+getRandomEncryptChars(4)+"-"+getRandomEncryptChars(4)+"-"+getRandomEncryptChars(4)+"-"+ getRandomEncryptChars(12);
	}		
	
	public String getGaussian( int mean, int deviation ) {
		// A standard normal sample scaled and shifted: with mean 50, deviation 10 and d = 1.2 the
		// result is "62.0".
		double d = random.nextGaussian();		
		d = d * deviation;
		d = d + mean;
		return ""+d;
	}
	
	public String getBlank() {
		return "";
	}
	
	public String getAddress()
	{
	    // House numbers run from 404 to 1803.
	    int num = 404 + random.nextInt(1400);
	    return  "" + num + " " + getStreetName() + " " + getStreetSuffix(); 
	}

	public String getAddressLine2(int probability)
	{
	    return getAddressLine2(probability, null);
	}

	public String getAddressLine2(int probability, String defaultValue)
	{
	    return chance(probability) ? getAddressLine2() : defaultValue;
	}

	public String getAddressLine2()
	{
	    int test = random.nextInt(100);
	    if (test < 50) {
	        // The random number is appended after "100", e.g. 42 gives "Apt #10042".
	        return "Apt #100" + random.nextInt(1000);
	    } else {
	        return "Suite #100" + random.nextInt(1000);
	    }
	}	
	
	public Date getBirthDate()
	{
	    // Offsets of -5475 to 5474 days (5475 is 15 times 365) around the epoch start, in the
	    // JVM's default time zone.
	    Date base = new Date(0L);
	    return getDate(base, -5475, 5475);
	}	
	
	public float getFloat()
	{
		// 0..99 divided by 100, so values run from 0.0 to 0.99.
		int i = getNumberBetween(0, 100);
		if (i == 0)
			return 0;
		else
		    return (i/100f);
	}
	
	public float getFloatBetween(float min, float max) {
		// The bounds are scaled before the cast, so 1.5 to 5.0 becomes 150..499 and yields 1.5 to
		// 4.99. Equal bounds make nextInt(0) throw.
		int i = getNumberBetween((int)(min*100), (int)(max*100));
		if (i == 0)
			return 0;
		else
		    return (i/100f);
	}
	
	public double getDoubleBetween(double min, double max, int precision) {
		int factor=10;
		// factor ends as 10 to the power of precision, or 10 when precision is 1 or less.
		for (int j=0; j<precision-1;j++) factor = factor*10;
		long i = getLongBetween((long)min*factor, (long)max*factor);
		if (i == 0)
			return 0;
		else
		    return ((double)i/(double)(factor));
	}
	

	public int getNumber()
	{
	    // Range -1000000000 up to 999999999; the difference still fits in an int.
	    return getNumberBetween(-1000000000, 1000000000);
	}
	
	public int getNumberUpTo( int max )
	{
	    return getNumberBetween(0, max);
	}

	public int getNumberBetween(int min, int max)
	{
	    if (max < min)
	        throw new IllegalArgumentException(String.format("Minimum must be less than minimum (min=%d, max=%d)", min, max));
	    // Result lies in [min, max); max equal to min makes nextInt(0) throw
	    // IllegalArgumentException.
	    return min + random.nextInt(Math.abs(max - min));
	}

	public long getLongBetween(long min, long max)
	{
	    if (max < min)
	        throw new IllegalArgumentException(String.format("Minimum must be less than minimum (min=%d, max=%d)", min, max));
	    // Long counterpart of getNumberBetween, also in [min, max).
	    return min + nextLong(max - min);
	}

	private long nextLong(long n)
	{
	    // uniformly distributed value in [0, n)
	    long bits, val;
	    do {
	       // Shifting left then unsigned right clears the sign bit, giving a non-negative 63-bit
	       // value. The loop condition overflows to negative when bits falls in the last
	       // incomplete block of size n, and such draws are rejected so val stays uniform. n of
	       // zero makes the modulo throw ArithmeticException.
	       bits = (random.nextLong() << 1) >>> 1;
	       val = bits % n;
	    } while (bits-val+(n-1) < 0L);
	    return val;
	}	
	
	public Date getDate(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();		
		cal.clear();
		// Callers pass a 1-based month, while Calendar months start at 0; clear() beforehand also
		// zeroes milliseconds.
		cal.set(year, month-1, day, 0, 0, 0);
		return cal.getTime();
	}

	public Date getDate(Date baseDate, int minDaysFromDate, int maxDaysFromDate)
	{
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(baseDate);
	    // Day offset lies in [min, max); equal bounds make nextInt throw.
	    int diff = minDaysFromDate + random.nextInt(maxDaysFromDate - minDaysFromDate);
	    cal.add(Calendar.DATE, diff);
	    return cal.getTime();
	}

	public Date getDateBetween(Date minDate, Date maxDate)
	{
	    // Works in whole seconds, so the result keeps minDate's milliseconds and never reaches
	    // maxDate.
	    long seconds = (maxDate.getTime() - minDate.getTime()) / 1000L;
	    seconds = (long)(random.nextDouble() * (double)seconds);
	    Date result = new Date();
	    result.setTime(minDate.getTime() + (seconds * 1000L));
	    return result;
	}
	
	
	public String getRandomText(int length)
	{
	    return getRandomText(length, length);
	}

	public String getRandomText(int minLength, int maxLength)
	{
	    validateMinMaxParams(minLength, maxLength);
	    // Builds words until the length budget is used up; each separating space costs one. Target
	    // 10 with "alpha" then "beta" leaves 10-5-1-4 = 0 and returns "alpha beta"; a long last
	    // word can overshoot the target, and a target of 0 returns "".
	    StringBuilder sb = new StringBuilder(maxLength);
	    int length = minLength;
	    if (maxLength != minLength)
	        length += random.nextInt(maxLength - minLength);
	    while (length > 0) 
	    {
	        if (sb.length() != 0) {
	            sb.append(" ");
	            length--;
	        }
	        String word = getRandomWord();
	        sb.append(word);
	        length -= word.length();
	    }
	    return sb.toString();
	}

	private void validateMinMaxParams(int minLength, int maxLength)
	{
	    if (minLength < 0)
	        throw new IllegalArgumentException("Minimum length must be a non-negative number");
	    if (maxLength < 0)
	        throw new IllegalArgumentException("Maximum length must be a non-negative number");
	    if (maxLength < minLength)
	        throw new IllegalArgumentException(String.format("Minimum length must be less than maximum length (min=%d, max=%d)", minLength, maxLength));		
	}	
	
	public char getRandomChar()
	{
	    // 97 is 'a', so the result is a lowercase ASCII letter a to z.
	    return (char)(random.nextInt(26) + 97);
	}

	private char getRandomPWChar()
	{
	    // Indexes 0..64, so pwchars must hold at least 65 characters.
	    return DataValues.pwchars[random.nextInt(65)];
	}
	
	private char getRandomEncryptChar()
	{
	    // Indexes 0..15 of the encrypt table.
	    return DataValues.encrypt[random.nextInt(16)];
	}	

	public String getRandomChars(int length)
	{
	    return getRandomChars(length, length);
	}

	public String getRandomChars(int minLength, int maxLength)
	{
	    validateMinMaxParams(minLength, maxLength);
	    StringBuilder sb = new StringBuilder(maxLength);
	    int length = minLength;
	    if (maxLength != minLength)
	        length += random.nextInt(maxLength - minLength);
	    for (; length > 0; length--)
	        sb.append(getRandomChar());

	    return sb.toString();
	}

	public String getRandomPWChars( int length)
	{		
	    StringBuilder sb = new StringBuilder(length);	
	    for (; length > 0; length--)
	        sb.append(getRandomPWChar());

	    return sb.toString();
	}	
	

	public String getRandomPWChars(int minLength, int maxLength)
	{
	    validateMinMaxParams(minLength, maxLength);
	    StringBuilder sb = new StringBuilder(maxLength);
	    int length = minLength;
	    if (maxLength != minLength)
	        length += random.nextInt(maxLength - minLength);
	    for (; length > 0; length--)
	        sb.append(getRandomPWChar());

	    return sb.toString();
	}	
	

	public String getRandomEncryptChars( int length)
	{
	    StringBuilder sb = new StringBuilder(length);	
	    for (; length > 0; length--)
	        sb.append(getRandomEncryptChar());

	    return sb.toString();
	}	
	

	public String getRandomEncryptChars(int minLength, int maxLength)
	{
	    validateMinMaxParams(minLength, maxLength);
	    StringBuilder sb = new StringBuilder(maxLength);
	    int length = minLength;
	    if (maxLength != minLength)
	        length += random.nextInt(maxLength - minLength);
	    for (; length > 0; length--)
	        sb.append(getRandomEncryptChar());

	    return sb.toString();
	}		
	
	
	public String getRandomWord()
	{
	    return getElement( DataValues.getWords() );
	}

	
	public String getRandomWord(int length)
	{
	    return getRandomWord(length, length);
	}

	public String getRandomWord(int length, boolean exactLength)
	{
	    // Non-exact length means any word from 0 up to length characters.
	    if (exactLength)
	        return getRandomWord(length, length);
	    else
	        return getRandomWord(0, length);
	}

	public String getRandomWord(int minLength, int maxLength)
	{
	    validateMinMaxParams(minLength, maxLength);
	    // A maximum of 1 short-circuits to "a" or "I" without consulting the word list or the
	    // minimum.
	    if (maxLength == 1)
	        if (chance(50))
	            return "a";
	        else
	            return "I";
	    String words[] = DataValues.getWords();
	    // The scan starts at a random index and wraps, returning the first word whose length fits;
	    // if none fits, random letters of the requested length are returned instead.
	    int pos = random.nextInt(words.length);
	    for (int i = 0; i < words.length; i++) {
	        int idx = (i + pos) % words.length;
	        String test = words[idx];
	        if (test.length() >= minLength && test.length() <= maxLength)
	            return test;
	    }

	    return getRandomChars(minLength, maxLength);
	}	
	

	public String getSuffix(int chance)
	{
	    // Returns a suffix with the given percent chance, otherwise null.
	    return getElement(DataValues.getSuffixes(), chance);
	}	
	

	public String getPrefix(int chance)
	{
	    return getElement(DataValues.getPrefixes(), chance);
	}		
	
	public String getNumberText(int digits)
	{
		// Digits are independent, so leading zeros occur; zero digits gives "".
		String result="";
		for (int i=0; i < digits;i++) {
		   result+=random.nextInt(10);
		}
	    return result;
	}		
	
	public <T> T getElement(List<T> elements)
	{
	    return getElement(elements, 100, null);
	}

	public <T> T getElement(List<T> elements, int probability)
	{
	    return getElement(elements, probability, null);
	}

	public <T> T getElement(List<T> elements, int probability, T defaultElement)
	{
	    if (elements == null)
	        throw new IllegalArgumentException("Element list cannot be null");
	    if (elements.isEmpty())
	        throw new IllegalArgumentException("Element list cannot be empty");
	    // The list is validated before chance is rolled, so an empty list throws even at
	    // probability 0; the shorter overloads default to null.
	    return chance(probability) ? elements.get(random.nextInt(elements.size())) : defaultElement;
	}

	public <T> T getElement(T elements[])
	{
	    return getElement(elements, 100, null);
	}	
	
	public <T> T getElement(T elements[], int probability)
	{
	    return getElement(elements, probability, null);
	}

	public <T> T getElement(T elements[], int probability, T defaultElement)
	{
	    if (elements == null)
	        throw new IllegalArgumentException("Element array cannot be null");
	    if (elements.length == 0)
	        throw new IllegalArgumentException("Element array cannot be empty");
	    // Same rules as the list version, applied to arrays.
	    return chance(probability) ? elements[random.nextInt(elements.length)] : defaultElement;
	}	
	
	public boolean chance(int chance)
	{
	    // Percent chance: 0 or below is never true, 100 or above is always true.
	    return random.nextInt(100) < chance;
	}

	public void randomize(int seed)
	{
	    // Replaces the shared generator for all later calls; reusing a seed reproduces the same
	    // sequence from that point.
	    random = new Random(seed);
	}
	
}
