/*
 * Turns one definition record (field name, alias, type text) into a new TableDefModel entry and
 * classifies its type text into an integer simple type, several flags and pre-parsed values.
 * preParse first stores the names and three Helper-normalized forms of the type. It then derives
 * percentage, struct, special, guess, id and not-allowed flags from the prefixed and prefix-free
 * forms. An exact-name switch picks one of the ids 1 to 75, and anything else falls through, in
 * order, to fixed and subst/formula prefix tests, a bracketed range branch that converts string,
 * int, float and date values, and a lookup in DataValues' custom data. Entries that fit none of
 * these, or whose values fail to convert, are only flagged as not preparseable. The class holds no
 * state: the string constants are the type names matched, and the int constants are the
 * simple-type codes stored on the entry.
 */
package ch.brivetec.qtools.project;

import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.sampledata.DataValues;

import java.util.Date;
import java.util.Map;

/**
 * PreParse a TableDefModel
 */
public class PreParser {

    /**
     * Expects record to hold at least three elements: index 0 is the field name, 1 the alias and 2
     * the raw type text, and nothing beyond index 2 is read. Each call creates its entry through
     * createAndAddNewEntry and afterwards only sets properties on it. Where two steps call
     * setSimpleType, the later one wins, which is why the range prefix tests below replace the
     * generic range id.
     */
    public static void preParse(final TableDefModel tableDefModel, final String[] record) {

        // record[2] is read here, before the entry is created, so a record with fewer than three
        // elements throws ArrayIndexOutOfBoundsException without touching the model. This prefixed
        // form drives the blank, percentage, special, guess and not-allowed checks, while the id
        // flag, struct type and switch read the prefix-free form.
        String preparedType = Helper.prepareTypeIgnoreValues(record[2]);

        // The entry is added before it is classified, so it stays in the model even when the type
        // later proves unparseable; consumers must check the notPreparseable flag instead of
        // relying on the entry being absent.
        TableDefModel.Entry entry = tableDefModel.createAndAddNewEntry();
        entry.setFieldName(record[0]);
        entry.setAliasName(record[1]);
        // Three views of the type are stored: one ignoring values, one without prefixes, and one
        // ignoring values and without prefixes; the later checks read only the local preparedType
        // or the stored prefix-free form.
        entry.setPreparedType(Helper.prepareTypeIgnoreValues(record[2]));
        entry.setPreparedTypeWithoutPrefixes(Helper.prepareTypeWithoutPrefixes(record[2]));
        entry.setPrepareTypePrimitive(Helper.prepareTypeIgnoreValuesWithoutPrefixes(record[2]));

        // A type of "-" or an empty string counts as blank. Overwriting the prefix-free form with
        // "blank" makes the switch below land on its TYPE_BLANK case instead of falling through to
        // the default branch.
        if (preparedType.equals("-") || preparedType.equals("")) {
            entry.setSimpleType(TYPE_BLANK_ID);
            entry.setPreparedTypeWithoutPrefixes(TYPE_BLANK);
        }

        // Flags a type whose second or third character is a dash, for example "5-x" or "10-x". The
        // length check keeps charAt(2) in range, so "-" and two-character types are never flagged.
        if (preparedType.length() > 2 && (preparedType.charAt(1) == '-' || preparedType.charAt(2) == '-')) {
            entry.setPercentageType(TableDefModel.Entry.FLAG_TRUE);
        }

        // Sets a struct type when the first colon is the next-to-last character, meaning exactly
        // one character follows it. For "city:x", the length is 6 and the colon index is 4, so the
        // struct type becomes "city". A missing colon gives -1, which never equals length - 2 once
        // the length exceeds 2.
        if (entry.getPrepareTypeWithoutPrefixes().length() > 2 && entry.getPrepareTypeWithoutPrefixes().indexOf(":") == entry.getPrepareTypeWithoutPrefixes().length() - 2) {
            String[] cTypes = entry.getPrepareTypeWithoutPrefixes().split(":");
            entry.setStructType(cTypes[0]);
        }

        // Types starting with subst=, formula=, id, foreignid, uniqueid or a dash count as special
        // and leave noSpecialType unset; every other type gets noSpecialType 1, including the
        // empty string, since it starts with none of these. These are plain prefix tests, so any
        // type text beginning with the letters "id" counts as special.
        if (preparedType.startsWith(TYPE_SUBST) || preparedType.startsWith(TYPE_FORMULA) || preparedType.startsWith(TYPE_ID) || preparedType.startsWith(TYPE_FOREIGNID) || preparedType.startsWith(TYPE_UNIQUEID) || preparedType.startsWith("-")) {

        } else {
            entry.setNoSpecialType(TableDefModel.Entry.FLAG_TRUE);
        }

        // A subst type containing '@' anywhere in its text gets guess type 1001; formula types are
        // not tested here.
        if (preparedType.startsWith(TYPE_SUBST) && preparedType.indexOf("@") != -1) {
            entry.setGuessType(TableDefModel.Entry.FLAG_POSSIBLE_EMAIL);
        }

        // Unlike the special check above, the id flag tests the prefix-free form and leaves out
        // subst= and formula=.
        if (entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_ID) || entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_UNIQUEID) || entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_FOREIGNID) || entry.getPrepareTypeWithoutPrefixes().startsWith("-")) {
            entry.setIdType(TableDefModel.Entry.FLAG_TRUE);
        }

        // Flags types that start with '!' and have a dash at index 2 or 3, for example "!5-x" or
        // "!10-x"; the length check keeps charAt(3) in range. "!5-x" has its dash at index 2, so
        // it is also flagged as a percentage type above.
        if (preparedType.length() > 3 && preparedType.charAt(0) == '!' && (preparedType.charAt(2) == '-' || preparedType.charAt(3) == '-')) {
            entry.setNotAllowedType(TableDefModel.Entry.FLAG_TRUE);
        }

        // A String switch compares with equals, so only an exact, case-sensitive match of the
        // whole prefix-free type selects one of the ids 1 to 75. Any extra text, such as values,
        // brackets or a colon suffix, sends the type to default.
        switch (entry.getPrepareTypeWithoutPrefixes()) {
            case TYPE_ACTIVE_OR_DEACTIVATED:
                entry.setSimpleType(TYPE_ACTIVE_OR_DEACTIVATED_ID);
                break;
            case TYPE_BLANK:
                entry.setSimpleType(TYPE_BLANK_ID);
                break;
            case TYPE_GUID:
                entry.setSimpleType(TYPE_GUID_ID);
                break;
            case TYPE_ZIP:
                entry.setSimpleType(TYPE_ZIP_ID);
                break;
            case TYPE_TIMEZONE:
                entry.setSimpleType(TYPE_TIMEZONE_ID);
                break;
            case TYPE_USERNAME:
                entry.setSimpleType(TYPE_USERNAME_ID);
                break;
            case TYPE_SHIRTSIZE:
                entry.setSimpleType(TYPE_SHIRTSIZE_ID);
                break;
            case TYPE_STATECODE:
                entry.setSimpleType(TYPE_STATECODE_ID);
                break;
            case TYPE_STATE:
                entry.setSimpleType(TYPE_STATE_ID);
                break;
            case TYPE_LANGUAGE:
                entry.setSimpleType(TYPE_LANGUAGE_ID);
                break;
            case TYPE_LANGCODE:
                entry.setSimpleType(TYPE_LANGCODE_ID);
                break;
            case TYPE_LATITUDE:
                entry.setSimpleType(TYPE_LATITUDE_ID);
                break;
            case TYPE_LONGITUDE:
                entry.setSimpleType(TYPE_LONGITUDE_ID);
                break;
            case TYPE_RACE:
                entry.setSimpleType(TYPE_RACE_ID);
                break;
            case TYPE_ISBN:
                entry.setSimpleType(TYPE_ISBN_ID);
                break;
            case TYPE_MAC:
                entry.setSimpleType(TYPE_MAC_ID);
                break;
            case TYPE_IP4:
                entry.setSimpleType(TYPE_IP4_ID);
                break;
            case TYPE_IP6:
                entry.setSimpleType(TYPE_IP6_ID);
                break;
            case TYPE_GENDER:
                entry.setSimpleType(TYPE_GENDER_ID);
                break;
            case TYPE_PASSWORD:
                entry.setSimpleType(TYPE_PASSWORD_ID);
                break;
            case TYPE_FREQUENCY:
                entry.setSimpleType(TYPE_FREQUENCY_ID);
                break;
            case TYPE_ENCRYPT:
                entry.setSimpleType(TYPE_ENCRYPT_ID);
                break;
            case TYPE_ONE_OR_ZERO:
                entry.setSimpleType(TYPE_ONE_OR_ZERO_ID);
                break;
            case TYPE_URL:
                entry.setSimpleType(TYPE_URL_ID);
                break;
            case TYPE_ID:
                entry.setSimpleType(TYPE_ID_ID);
                break;
            case TYPE_UNIQUEID:
                entry.setSimpleType(TYPE_UNIQUEID_ID);
                break;
            case TYPE_FOREIGNID:
                entry.setSimpleType(TYPE_FOREIGNID_ID);
                break;
            case TYPE_ADDRESS:
                entry.setSimpleType(TYPE_ADDRESS_ID);
                break;
            case TYPE_ADDRESS_LINE_2:
                entry.setSimpleType(TYPE_ADDRESS_LINE_2_ID);
                break;
            case TYPE_ASSET_CATEGORY:
                entry.setSimpleType(TYPE_ASSET_CATEGORY_ID);
                break;
            case TYPE_ASSET_CLASS:
                entry.setSimpleType(TYPE_ASSET_CLASS_ID);
                break;
            case TYPE_ASSET_TYPE:
                entry.setSimpleType(TYPE_ASSET_TYPE_ID);
                break;
            case TYPE_ASSET_SUBTYPE:
                entry.setSimpleType(TYPE_ASSET_SUBTYPE_ID);
                break;
            case TYPE_BOOLEAN:
                entry.setSimpleType(TYPE_BOOLEAN_ID);
                break;
            case TYPE_BIRTH_DATE:
                entry.setSimpleType(TYPE_BIRTH_DATE_ID);
                break;
            case TYPE_BUSINESS_NAME:
                entry.setSimpleType(TYPE_BUSINESS_NAME_ID);
                break;
            case TYPE_BUY_OR_SELL:
                entry.setSimpleType(TYPE_BUY_OR_SELL_ID);
                break;
            case TYPE_CREDIT_CARD:
                entry.setSimpleType(TYPE_CREDIT_CARD_ID);
                break;
            case TYPE_CC_NUMBER:
                entry.setSimpleType(TYPE_CC_NUMBER_ID);
                break;
            case TYPE_CLIENT_TYPE:
                entry.setSimpleType(TYPE_CLIENT_TYPE_ID);
                break;
            case TYPE_COUNTRY:
                entry.setSimpleType(TYPE_COUNTRY_ID);
                break;
            case TYPE_COMPANY:
                entry.setSimpleType(TYPE_COMPANY_ID);
                break;
            case TYPE_CURRENCY:
                entry.setSimpleType(TYPE_CURRENCY_ID);
                break;
            case TYPE_EMAIL:
                entry.setSimpleType(TYPE_EMAIL_ID);
                break;
            case TYPE_DOMAIN:
                entry.setSimpleType(TYPE_DOMAIN_ID);
                break;
            case TYPE_FIRSTNAME:
                entry.setSimpleType(TYPE_FIRSTNAME_ID);
                break;
            case TYPE_FLOAT:
                entry.setSimpleType(TYPE_FLOAT_ID);
                break;
            case TYPE_LASTNAME:
                entry.setSimpleType(TYPE_LASTNAME_ID);
                break;
            case TYPE_INCOMEGROUP:
                entry.setSimpleType(TYPE_INCOMEGROUP_ID);
                break;
            case TYPE_INCOMETYPE:
                entry.setSimpleType(TYPE_INCOMETYPE_ID);
                break;
            case TYPE_INVESTMENTSTRATEGY:
                entry.setSimpleType(TYPE_INVESTMENTSTRATEGY_ID);
                break;
            case TYPE_MANAGEMENTTYPE:
                entry.setSimpleType(TYPE_MANAGEMENTTYPE_ID);
                break;
            case TYPE_NAME:
                entry.setSimpleType(TYPE_NAME_ID);
                break;
            case TYPE_NUMBER:
                entry.setSimpleType(TYPE_NUMBER_ID);
                break;
            case TYPE_PRODUCT:
                entry.setSimpleType(TYPE_PRODUCT_ID);
                break;
            case TYPE_PROJECT:
                entry.setSimpleType(TYPE_PROJECT_ID);
                break;
            case TYPE_PHONENUMBER:
                entry.setSimpleType(TYPE_PHONENUMBER_ID);
                break;
            case TYPE_PREFIX:
                entry.setSimpleType(TYPE_PREFIX_ID);
                break;
            case TYPE_PSEUDOISIN:
                entry.setSimpleType(TYPE_PSEUDOISIN_ID);
                break;
            case TYPE_CHAR:
                entry.setSimpleType(TYPE_CHAR_ID);
                break;
            case TYPE_WORD:
                entry.setSimpleType(TYPE_WORD_ID);
                break;
            case TYPE_REGION:
                entry.setSimpleType(TYPE_REGION_ID);
                break;
            case TYPE_STREETNAME:
                entry.setSimpleType(TYPE_STREETNAME_ID);
                break;
            case TYPE_STREETSUFFIX:
                entry.setSimpleType(TYPE_STREETSUFFIX_ID);
                break;
            case TYPE_STREET:
                entry.setSimpleType(TYPE_STREET_ID);
                break;
            case TYPE_SUFFIX:
                entry.setSimpleType(TYPE_SUFFIX_ID);
                break;
            case TYPE_SWIFTCODE:
                entry.setSimpleType(TYPE_SWIFTCODE_ID);
                break;
            case TYPE_IBANCODE:
                entry.setSimpleType(TYPE_IBANCODE_ID);
                break;
            case TYPE_TRXTYPE:
                entry.setSimpleType(TYPE_TRXTYPE_ID);
                break;
            case TYPE_TRXSUBTYPE:
                entry.setSimpleType(TYPE_TRXSUBTYPE_ID);
                break;
            case TYPE_CITY:
                entry.setSimpleType(TYPE_CITY_ID);
                break;
            case TYPE_TIME:
                entry.setSimpleType(TYPE_TIME_ID);
                break;
            case TYPE_TIMEUS:
                entry.setSimpleType(TYPE_TIMEUS_ID);
                break;
            case TYPE_COLOR:
                entry.setSimpleType(TYPE_COLOR_ID);
                break;
            case TYPE_HEXCOLOR:
                entry.setSimpleType(TYPE_HEXCOLOR_ID);
                break;

            default:

                // The fixed test passes the already prefix-free form through Helper once more, but
                // the split uses the stored form. Splitting with limit 2 cuts only at the first
                // '=', so "fixed=a=b" stores "a=b" and "fixed=" stores an empty string; only text
                // with no '=' at all is marked not preparseable.
                if (Helper.prepareTypeIgnoreValuesWithoutPrefixes(entry.getPrepareTypeWithoutPrefixes()).startsWith(TYPE_FIXED)) {
                    entry.setSimpleType(TYPE_FIXED_ID);
                    String[] pair = entry.getPrepareTypeWithoutPrefixes().split("=", 2);
                    if (pair.length > 1) {
                        entry.setValueFromType(pair[1]);
                    } else {
                        entry.setNotPreparseable(true);
                    }

                } else if (Helper.prepareTypeIgnoreValuesWithoutPrefixes(entry.getPrepareTypeWithoutPrefixes()).startsWith(TYPE_SUBST) || Helper.prepareTypeIgnoreValuesWithoutPrefixes(entry.getPrepareTypeWithoutPrefixes()).startsWith(TYPE_FORMULA)) {
                    // Subst and formula share TYPE_SUBST_ID. The stored value keeps the part
                    // before '=' so the two stay distinguishable, and both sides are trimmed and
                    // lowercased, so "formula= A+B " becomes "formula=a+b".
                    entry.setSimpleType(TYPE_SUBST_ID);
                    String[] pair = entry.getPrepareTypeWithoutPrefixes().split("=", 2);
                    if (pair.length > 1) {
                        entry.setValueFromType(pair[0].trim().toLowerCase() + "=" + pair[1].trim().toLowerCase());
                    } else {
                        entry.setNotPreparseable(true);
                    }

                } else if (entry.getPrepareTypeWithoutPrefixes().indexOf('[') != -1) {
                    // Any remaining type containing '[' is a range. TYPE_RANGE_ID is set first and
                    // stays only if none of the prefix tests further down matches.
                    entry.setSimpleType(TYPE_RANGE_ID);
                    String[] values;
                    int[] v = new int[0];
                    float[] f = new float[0];
                    // Any exception inside this block only marks the entry not preparseable. The
                    // simple type and any arrays set before the failure stay on the entry; for
                    // example, if Helper.intValues throws, the entry keeps TYPE_RANGE_ID and the
                    // string values but gets no int values.
                    try {
                        values = Helper.splitValues(entry.getPrepareTypeWithoutPrefixes());
                        entry.setStringValues(values);
                        // Types containing "date" anywhere skip the generic int and float
                        // conversion because their values are dates; the date branches below
                        // convert what they need themselves.
                        if (!entry.getPrepareTypeWithoutPrefixes().contains("date")) {
                            v = Helper.intValues(values);
                            entry.setIntValues(v);
                        }

                        // The type text is split a second time for the float conversion, so a
                        // non-date range that gets this far carries both an int array and a float
                        // array derived from the same text.
                        String[] fvalues = Helper.splitValues(entry.getPrepareTypeWithoutPrefixes());
                        if (!entry.getPrepareTypeWithoutPrefixes().contains("date")) {
                            f = Helper.floatValues(fvalues);
                            entry.setFloatValues(f);
                        }
                        // "basedate" does not start with "date", so it is tested first. The
                        // between forms and "dates" all begin with "date" and must come before the
                        // plain "date" test, which would otherwise catch them too. basedate needs
                        // at least three values: a date at index 0 and ints at 1 and 2. Fewer
                        // values throw ArrayIndexOutOfBoundsException, and the catch marks the
                        // entry not preparseable.
                        if (entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_DATE_BASE)) {
                            entry.setSimpleType(TYPE_DATE_BASE_ID);
                            // Only indexes 1 and 2 are converted because index 0 holds the base
                            // date; no earlier int array exists, since "basedate" contains "date".
                            v = Helper.intValues(new String[]{ values[1], values[2] });
                            entry.setIntValues(v);
                            entry.setDates(new Date[]{ Helper.createDate(values[0]) });
                        } else if (entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_DATE_BETWEEN)) {
                            entry.setSimpleType(TYPE_DATE_BETWEEN_ID);
                            // The between forms need at least two values, read as the start and
                            // end dates.
                            entry.setDates(new Date[]{ Helper.createDate(values[0]), Helper.createDate(values[1]) });
                        } else if (entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_DATETIME_BETWEEN)) {
                            entry.setSimpleType(TYPE_DATETIME_BETWEEN_ID);
                            entry.setDates(new Date[]{ Helper.createDate(values[0]), Helper.createDate(values[1]) });
                        } else if (entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_DATETIMEUS_BETWEEN)) {
                            entry.setSimpleType(TYPE_DATETIMEUS_BETWEEN_ID);
                            entry.setDates(new Date[]{ Helper.createDate(values[0]), Helper.createDate(values[1]) });
                        } else if (entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_DATES)) {
                            // Every split value becomes one date, so the array length equals the
                            // number of values.
                            Date[] dates = new Date[values.length];
                            for (int j = 0; j < values.length; j++) {
                                dates[j] = Helper.createDate(values[j]);
                            }
                            entry.setSimpleType(TYPE_DATES_ID);
                            entry.setDates(dates);
                        } else if (entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_DATE)) {
                            entry.setSimpleType(TYPE_DATE_ID);
                            // Plain date reads only the first value; any further values are
                            // ignored.
                            entry.setDates(new Date[]{ Helper.createDate(values[0]) });
                        } else if (entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_GAUSSIAN)) {
                            // The numeric, float and text range types below only change the simple
                            // type; their bounds are the int and float arrays already stored
                            // above.
                            entry.setSimpleType(TYPE_GAUSSIAN_ID);
                        } else if (entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_NUMBERBETWEEN)) {
                            entry.setSimpleType(TYPE_NUMBERBETWEEN_ID);
                        } else if (entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_NUMBERTEXT)) {
                            entry.setSimpleType(TYPE_NUMBERTEXT_ID);
                        } else if (entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_NUMBERUPTO)) {
                            entry.setSimpleType(TYPE_NUMBERUPTO_ID);
                        } else if (entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_FLOAT_BETWEEN)) {
                            entry.setSimpleType(TYPE_FLOAT_BETWEEN_ID);
                        } else if (entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_CHARSBETWEEN)) {
                            entry.setSimpleType(TYPE_CHARSBETWEEN_ID);
                        } else if (entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_CHARSLENGTH)) {
                            entry.setSimpleType(TYPE_CHARSLENGTH_ID);
                        } else if (entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_TEXTLENGTH)) {
                            entry.setSimpleType(TYPE_TEXTLENGTH_ID);
                        } else if (entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_TEXTBETWEEN)) {
                            entry.setSimpleType(TYPE_TEXTBETWEEN_ID);
                        } else if (entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_WORDLENGTH)) {
                            entry.setSimpleType(TYPE_WORDLENGTH_ID);
                        } else if (entry.getPrepareTypeWithoutPrefixes().startsWith(TYPE_WORDBETWEEN)) {
                            entry.setSimpleType(TYPE_WORDBETWEEN_ID);
                        }

                    } catch (Exception e) {
                        entry.setNotPreparseable(true);
                    }
                } else {
                    // Types without a known name, fixed/subst prefix or bracket are looked up in
                    // DataValues' custom data by the text before the first colon. This is the same
                    // part used for the struct type above, so "city:x" looks up "city".
                    String[] cTypes = entry.getPrepareTypeWithoutPrefixes().split(":");
                    Map<String, String[]> customData = DataValues.getCustomData();
                    String[] values = customData.get(cTypes[0]);
                    if (values != null) {
                        entry.setSimpleType(TYPE_CUSTOM_ID);
                    } else {
                        // countrycity is accepted as custom even when the custom data has no key
                        // for it; any other unknown name is marked not preparseable.
                        switch (cTypes[0]) {
                            case TYPE_COUNTRYCITY:
                                entry.setSimpleType(TYPE_CUSTOM_ID);
                                break;
                            default:
                                entry.setNotPreparseable(true);
                        }
                    }
                }
        }
    }

    // Used for simple checks
    public static final String TYPE_ACTIVE_OR_DEACTIVATED = "active,deactivated";
    /**
     * Some names are comma lists, such as "1,0" and "buy,sell". The switch matches them as whole
     * strings, so "0,1" or added spaces would not match.
     */
    public static final String TYPE_ONE_OR_ZERO = "1,0";
    public static final String TYPE_ADDRESS = "address";
    public static final String TYPE_ADDRESS_LINE_2 = "addressline2";
    public static final String TYPE_ASSET_CATEGORY = "assetcategory";
    public static final String TYPE_ASSET_CLASS = "assetclass";
    public static final String TYPE_ASSET_TYPE = "assettype";
    public static final String TYPE_ASSET_SUBTYPE = "assetsubtype";
    public static final String TYPE_BLANK = "blank";
    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_BIRTH_DATE = "birthdate";
    public static final String TYPE_BUSINESS_NAME = "businessname";
    public static final String TYPE_BUY_OR_SELL = "buy,sell";
    public static final String TYPE_CREDIT_CARD = "creditcard";
    public static final String TYPE_CC_NUMBER = "ccnumber";
    public static final String TYPE_CLIENT_TYPE = "clienttype";
    public static final String TYPE_COUNTRY = "country";
    /**
     * countrycity has no switch case or id of its own; it only appears in the custom-data
     * fallback, where it maps to TYPE_CUSTOM_ID.
     */
    public static final String TYPE_COUNTRYCITY = "countrycity";
    public static final String TYPE_COMPANY = "company";
    public static final String TYPE_COLOR = "color";
    public static final String TYPE_HEXCOLOR = "hexcolor";
    public static final String TYPE_CURRENCY = "currency";
    /**
     * The date, gaussian, number-range, float-between, character, text and word range names have
     * no case in the exact switch. They are only tested as prefixes inside the '[' branch, so
     * without a bracket they fall through to the custom-data lookup.
     */
    public static final String TYPE_DATE = "date";
    public static final String TYPE_DATES = "dates";
    public static final String TYPE_DATE_BASE = "basedate";
    public static final String TYPE_DATE_BETWEEN = "datebetween";
    public static final String TYPE_DATETIME_BETWEEN = "datetimebetween";
    public static final String TYPE_DATETIMEUS_BETWEEN = "datetimeusbetween";
    public static final String TYPE_EMAIL = "emailaddress";
    public static final String TYPE_DOMAIN = "domain";
    public static final String TYPE_ENCRYPT = "encrypt";
    public static final String TYPE_FIRSTNAME = "firstname";
    public static final String TYPE_FLOAT = "float";
    public static final String TYPE_FLOAT_BETWEEN = "floatbetween";
    /**
     * formula= and subst= end in '=' and are only used as prefixes; both lead to TYPE_SUBST_ID.
     */
    public static final String TYPE_FORMULA = "formula=";
    public static final String TYPE_FREQUENCY = "frequency";
    public static final String TYPE_GAUSSIAN = "gaussian";
    public static final String TYPE_GENDER = "gender";
    public static final String TYPE_GUID = "guid";
    public static final String TYPE_LASTNAME = "lastname";
    public static final String TYPE_LONGITUDE = "longitude";
    public static final String TYPE_LATITUDE = "latitude";
    public static final String TYPE_LANGUAGE = "language";
    public static final String TYPE_LANGCODE = "languagecode";
    public static final String TYPE_IBANCODE = "iban";
    public static final String TYPE_INCOMEGROUP = "incomegroup";
    public static final String TYPE_INCOMETYPE = "incometype";
    public static final String TYPE_INVESTMENTSTRATEGY = "investmentstrategy";
    public static final String TYPE_IP4 = "ip4";
    public static final String TYPE_IP6 = "ip6";
    public static final String TYPE_ISBN = "isbn";
    public static final String TYPE_MAC = "mac";
    public static final String TYPE_MANAGEMENTTYPE = "managementtype";
    public static final String TYPE_NAME = "name";
    public static final String TYPE_NUMBER = "number";
    public static final String TYPE_NUMBERBETWEEN = "numberbetween";
    public static final String TYPE_NUMBERTEXT = "numbertext";
    public static final String TYPE_NUMBERUPTO = "numberupto";
    public static final String TYPE_PASSWORD = "password";
    public static final String TYPE_PHONENUMBER = "phonenumber";
    public static final String TYPE_PRODUCT = "product";
    public static final String TYPE_PROJECT = "project";
    public static final String TYPE_PREFIX = "prefix";
    public static final String TYPE_PSEUDOISIN = "pseudoisin";
    public static final String TYPE_CHAR = "character";
    public static final String TYPE_CHARSBETWEEN = "charactersbetween";
    public static final String TYPE_CHARSLENGTH = "characterslength";
    public static final String TYPE_TEXTLENGTH = "textlength";
    public static final String TYPE_TEXTBETWEEN = "textbetween";
    public static final String TYPE_WORD = "word";
    public static final String TYPE_WORDLENGTH = "wordlength";
    public static final String TYPE_WORDBETWEEN = "wordbetween";
    public static final String TYPE_RACE = "race";
    public static final String TYPE_REGION = "region";
    public static final String TYPE_SHIRTSIZE = "shirtsize";
    public static final String TYPE_STATE = "state";
    public static final String TYPE_STATECODE = "statecode";
    public static final String TYPE_STREETNAME = "streetname";
    public static final String TYPE_STREETSUFFIX = "streetsuffix";
    public static final String TYPE_STREET = "street";
    public static final String TYPE_SUFFIX = "suffix";
    public static final String TYPE_SWIFTCODE = "swift";
    public static final String TYPE_TIMEUS = "timeus";
    public static final String TYPE_TIME = "time";
    public static final String TYPE_TIMEZONE = "timezone";
    public static final String TYPE_TRXTYPE = "transactiontype";
    public static final String TYPE_TRXSUBTYPE = "transactionsubtype";
    public static final String TYPE_UNIQUEID = "uniqueid";
    public static final String TYPE_USERNAME = "username";
    public static final String TYPE_FOREIGNID = "foreignid";
    public static final String TYPE_SUBST = "subst=";
    /**
     * Because id is only two letters, the prefix tests for the special and id flags match every
     * type text starting with "id", such as "identifier".
     */
    public static final String TYPE_ID = "id";
    public static final String TYPE_URL = "url";
    public static final String TYPE_CITY = "city";
    /**
     * fixed= is matched as a prefix in the default branch, and the text after its first '='
     * becomes the entry's value.
     */
    public static final String TYPE_FIXED = "fixed=";
    public static final String TYPE_ZIP = "zip";

    // Id types
    public static final int TYPE_ACTIVE_OR_DEACTIVATED_ID = 1;
    /**
     * Ids 1 to 75 come only from the exact-name switch, one per matched name; TYPE_DOMAIN_ID is 75
     * although its name is declared mid-list.
     */
    public static final int TYPE_BLANK_ID = 2;
    public static final int TYPE_GUID_ID = 3;
    public static final int TYPE_ZIP_ID = 4;
    public static final int TYPE_TIMEZONE_ID = 5;
    public static final int TYPE_USERNAME_ID = 6;
    public static final int TYPE_SHIRTSIZE_ID = 7;
    public static final int TYPE_STATECODE_ID = 8;
    public static final int TYPE_STATE_ID = 9;
    public static final int TYPE_LANGUAGE_ID = 10;
    public static final int TYPE_LANGCODE_ID = 11;
    public static final int TYPE_LATITUDE_ID = 12;
    public static final int TYPE_LONGITUDE_ID = 13;
    public static final int TYPE_RACE_ID = 14;
    public static final int TYPE_ISBN_ID = 15;
    public static final int TYPE_MAC_ID = 16;
    public static final int TYPE_IP4_ID = 17;
    public static final int TYPE_IP6_ID = 18;
    public static final int TYPE_GENDER_ID = 19;
    public static final int TYPE_PASSWORD_ID = 20;
    public static final int TYPE_FREQUENCY_ID = 21;
    public static final int TYPE_ENCRYPT_ID = 22;
    public static final int TYPE_ONE_OR_ZERO_ID = 23;
    public static final int TYPE_URL_ID = 24;
    public static final int TYPE_ID_ID = 25;
    public static final int TYPE_UNIQUEID_ID = 26;
    public static final int TYPE_FOREIGNID_ID = 27;
    public static final int TYPE_ADDRESS_ID = 28;
    public static final int TYPE_ADDRESS_LINE_2_ID = 29;
    public static final int TYPE_ASSET_CATEGORY_ID = 30;
    public static final int TYPE_ASSET_CLASS_ID = 31;
    public static final int TYPE_ASSET_TYPE_ID = 32;
    public static final int TYPE_ASSET_SUBTYPE_ID = 33;
    public static final int TYPE_BOOLEAN_ID = 34;
    public static final int TYPE_BIRTH_DATE_ID = 35;
    public static final int TYPE_BUSINESS_NAME_ID = 36;
    public static final int TYPE_BUY_OR_SELL_ID = 37;
    public static final int TYPE_CREDIT_CARD_ID = 38;
    public static final int TYPE_CC_NUMBER_ID = 39;
    public static final int TYPE_CLIENT_TYPE_ID = 40;
    public static final int TYPE_COUNTRY_ID = 41;
    public static final int TYPE_COMPANY_ID = 42;
    public static final int TYPE_CURRENCY_ID = 43;
    public static final int TYPE_EMAIL_ID = 44;
    public static final int TYPE_FIRSTNAME_ID = 45;
    public static final int TYPE_FLOAT_ID = 46;
    public static final int TYPE_LASTNAME_ID = 47;
    public static final int TYPE_INCOMEGROUP_ID = 48;
    public static final int TYPE_INCOMETYPE_ID = 49;
    public static final int TYPE_INVESTMENTSTRATEGY_ID = 50;
    public static final int TYPE_MANAGEMENTTYPE_ID = 51;
    public static final int TYPE_NAME_ID = 52;
    public static final int TYPE_NUMBER_ID = 53;
    public static final int TYPE_PRODUCT_ID = 54;
    public static final int TYPE_PROJECT_ID = 55;
    public static final int TYPE_PHONENUMBER_ID = 56;
    public static final int TYPE_PREFIX_ID = 57;
    public static final int TYPE_PSEUDOISIN_ID = 58;
    public static final int TYPE_CHAR_ID = 59;
    public static final int TYPE_WORD_ID = 60;
    public static final int TYPE_REGION_ID = 61;
    public static final int TYPE_STREETNAME_ID = 62;
    public static final int TYPE_STREETSUFFIX_ID = 63;
    public static final int TYPE_STREET_ID = 64;
    public static final int TYPE_SUFFIX_ID = 65;
    public static final int TYPE_SWIFTCODE_ID = 66;
    public static final int TYPE_IBANCODE_ID = 67;
    public static final int TYPE_TRXTYPE_ID = 68;
    public static final int TYPE_TRXSUBTYPE_ID = 69;
    public static final int TYPE_CITY_ID = 70;
    public static final int TYPE_TIME_ID = 71;
    public static final int TYPE_TIMEUS_ID = 72;
    public static final int TYPE_COLOR_ID = 73;
    public static final int TYPE_HEXCOLOR_ID = 74;
    public static final int TYPE_DOMAIN_ID = 75;

    /**
     * Ids 1001 to 1017 are set only inside the '[' branch, where they replace TYPE_RANGE_ID when a
     * prefix matches.
     */
    public static final int TYPE_DATE_BETWEEN_ID = 1001;
    public static final int TYPE_DATETIME_BETWEEN_ID = 1002;
    public static final int TYPE_DATETIMEUS_BETWEEN_ID = 1003;

    public static final int TYPE_DATE_BASE_ID = 1004;
    public static final int TYPE_DATES_ID = 1005;
    public static final int TYPE_DATE_ID = 1006;
    public static final int TYPE_GAUSSIAN_ID = 1007;
    public static final int TYPE_NUMBERBETWEEN_ID = 1008;
    public static final int TYPE_NUMBERTEXT_ID = 1009;
    public static final int TYPE_NUMBERUPTO_ID = 1010;
    public static final int TYPE_FLOAT_BETWEEN_ID = 1011;
    public static final int TYPE_CHARSBETWEEN_ID = 1012;
    public static final int TYPE_CHARSLENGTH_ID = 1013;
    public static final int TYPE_TEXTLENGTH_ID = 1014;
    public static final int TYPE_TEXTBETWEEN_ID = 1015;
    public static final int TYPE_WORDLENGTH_ID = 1016;
    public static final int TYPE_WORDBETWEEN_ID = 1017;

    /**
     * Set for names found as keys in DataValues' custom data and for countrycity.
     */
    public static final int TYPE_CUSTOM_ID = 2001;
    /**
     * fixed= types get 4001, and subst= and formula= types both get 4002.
     */
    public static final int TYPE_FIXED_ID = 4001;
    public static final int TYPE_SUBST_ID = 4002;
    /**
     * Bracketed types keep 6001 when no range prefix matches or when conversion fails before a
     * prefix is tested.
     */
    public static final int TYPE_RANGE_ID = 6001;
}
