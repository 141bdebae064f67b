/*
 * Turns the first sheet of each workbook into a SQL script named tab_ plus the sheet name plus
 * .sql. The script holds a create table statement built from the header row and the column types
 * for that sheet, followed by one insert statement per data row. writeOutput drives the cycle for
 * each workbook: prepare opens the file and resets per-sheet state, writeRecord is called for
 * every row, and finish closes the file, reports the count and moves on to the next set of types.
 * Header and data rows share state held in fields, so calls must follow that order, and setTypes
 * must be called before prepare.
 */
package ch.brivetec.qtools.control;

import ch.brivetec.qtools.Helper;
import ch.brivetec.qtools.QTools;
import ch.brivetec.qtools.exception.ProcessException;
import ch.brivetec.qtools.os.OSHelper;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * SQL output.
 * 
 */
public class SQLAdapter implements RecordOutputAdapter {
    /**
     * Column type names keyed by sheet position; entry typesIdx is used for the current workbook,
     * so the map needs one entry per workbook passed to writeOutput.
     */
    private Map<Integer, String[]> types = null;
    /**
     * Writer for the current script; opened in prepare and closed in finish, so writeRecord only
     * works in between.
     */
    private BufferedWriter bw = null;
    /**
     * Collects the create table statement while the header row is read; it is written out in one
     * piece once the last typed column is reached.
     */
    private StringBuffer buf = new StringBuffer();
    /**
     * Column positions whose raw type contains time but not timezone; their data values get :00
     * appended.
     */
    private List<Integer> dtidxs = new ArrayList<>();
    /**
     * Column positions whose raw type contains timeus; their data values lose their last three
     * characters.
     */
    private List<Integer> dtusidxs = new ArrayList<>();
    private Sheet sheet = null;
    private String sheetName = null;
    private String tableName = null;
    /**
     * True until the header row has supplied a name for every typed column; decides whether a row
     * is read as header or as data.
     */
    private boolean firstRow = true;
    /**
     * Ensures only the first uniqueid column becomes the primary key.
     */
    private boolean firstFound = true;
    /**
     * Column name of the primary key, or null when no column has the uniqueid type.
     */
    private String uniqueId = null;
    /**
     * Parenthesised column list, for example (id,name), repeated in every insert statement.
     */
    private String sqlNamesStr = "(";
    private String sqlValuesStr;
    /**
     * Header column position; it keeps counting across calls until the header is complete.
     */
    private int ci = 0;
    /**
     * Data column position used to look up the time columns; reset at the start of each row.
     */
    private int idx = 0;
    private String[] tabTypes = null;
    /**
     * Selects which entry of types the next prepare uses; advanced by finish.
     */
    private int typesIdx = 0;
    /**
     * Counts every writeRecord call, header rows included, across all workbooks; it is never
     * reset.
     */
    private int recordCounter = 0;
    
    /**
     * Column types per sheet.
     * 
     * @param types column types by sheet index
     */
    public void setTypes(Map<Integer, String[]> types) {
        this.types = types;
    }
    
    @Override
	public void prepare(QTools qtools, org.apache.poi.ss.usermodel.Workbook book) throws ProcessException {
        // setTypes must have been called first, since a null map throws NullPointerException here.
        tabTypes = types.get(typesIdx);
        
        // Only the first sheet of each workbook is exported.
        sheet = book.getSheetAt(0);
        
        // Spaces become underscores for both the file name and the table name, so a sheet named
        // Sales Data gives tab_Sales_Data.sql and table sales_data.
        sheetName= sheet.getSheetName().replace(" ", "_");
        tableName=sheetName.toLowerCase();
        
        String file = Helper.getOutputFolder(qtools.getProject())+ "tab_"+sheetName+".sql";

        try {
            // FileWriter replaces any existing file of the same name.
            bw = new BufferedWriter(new FileWriter(file));
            // Resetting the per-sheet state here lets one adapter export several workbooks in
            // turn; typesIdx and recordCounter are kept.
            firstRow = true;
            firstFound = true;
            uniqueId = null;
            ci = 0;
            sqlNamesStr = "(";
            dtidxs = new ArrayList<>();
            dtusidxs = new ArrayList<>();
            buf = new StringBuffer();
            // The statement is only opened here; column lines, the primary key and the closing
            // parenthesis are added by writeRecord from the header row.
            buf.append(OSHelper.NEWLINE)
            .append("-- QTools 1.4.0 generated SQL script.")
            .append(OSHelper.NEWLINE)
            .append(OSHelper.NEWLINE)
            .append("create table ")
            .append(tableName)
            .append(" (")
            .append(OSHelper.NEWLINE);
        } catch (IOException ex) {
            throw new ProcessException(ProcessException.ERR_CODE_WRITE_SAMPLE_DATA,ex.getMessage());
        }  
    }
    
    @Override
	public void writeRecord(List<String> values, Row row) throws ProcessException {
        // Each call starts a fresh value list and data column position.
        sqlValuesStr = "(";
        idx = 0;
        try
        {
	        
	        // number of cells
	        int vLen;
	        // With no row, the caller's list supplies the values; with a row, the cells are read
	        // directly and values is ignored.
	        if (row==null) {
	        	 vLen = values.size();
	        }
	        else {
	        	// The loop reads positions 0 up to the last filled cell.
	        	vLen = row.getLastCellNum();
	        }
	       
	        
	        for (int vIdx = 0; vIdx < vLen; vIdx++) {
	        	String value;
	        	
	        	// collect value
	        	if (row!=null) {
		   			// A cell never created between filled ones counts as blank.
		   			Cell cell = row.getCell(vIdx, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
		   			
		   			// Every cell is turned into text: formulas give their formula text rather than
		   			// a result, dates become SQL date text (with the time, less its seconds, in the
		   			// time columns, which get :00 below), and other cell types become an empty
		   			// string.
		   			switch (cell.getCellType()) {
		   				case Cell.CELL_TYPE_STRING:
		   					value = cell.getRichStringCellValue().getString();
		   					break;
		   				case Cell.CELL_TYPE_NUMERIC:
		   					if (DateUtil.isCellDateFormatted(cell)) {
		   						value = new SimpleDateFormat(dtidxs.contains(idx) ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").format(cell.getDateCellValue());
		   					} 
		   					else {
		   						// Numbers come out in double form, so 5 becomes 5.0.
		   						value = String.valueOf(cell.getNumericCellValue());
		   					}
		   					break;
		   				case Cell.CELL_TYPE_BOOLEAN:
		   					value = String.valueOf(cell.getBooleanCellValue());
		   					break;
		   				case Cell.CELL_TYPE_FORMULA:
		   					value = cell.getCellFormula();
		   					break;
		   				default:
		   					value = "";
		   			}
	        	}
	        	else {
	        		value = values.get(vIdx);
	        	}
	        			
	        	// in case this is the first row like id,firstname,lastname ... -> header line            
	            if (firstRow) {
	                // check for the correct range
	                if (ci < tabTypes.length) {
	                    String type = tabTypes[ci];
	                    
	                    // These tests use the raw type with substring matching, so prefixed types
	                    // such as !timeus still match; a timeus column also contains time and so
	                    // lands in both lists.
	                    if (type.contains("timeus")) {
	                        // keep the column id
	                        dtusidxs.add(ci);
	                    }
	                    // Other types containing time, such as datetimebetween, are added as well.
	                    if (type.contains("time") && !type.contains("timezone")) {
	                        // keep the column id
	                        dtidxs.add(ci);
	                    }
	                    
	                    // translate column name and type 
	                    String sqlType = translateType(type);
	                    // Spaces in the header text become underscores to form the column name.
	                    String sqlName = value.replace(" ", "_");
	                    
	                    // add comma if another column is present
	                    if (ci<tabTypes.length-1)
	                    {
		                    // Every column except the last ends with a comma; the last column
		                    // leaves its line open so the primary key clause or the closing
		                    // parenthesis can follow.
		                    buf.append("    ")
		                     .append(sqlName)
		                     .append(" ")
		                     .append(sqlType)
		                     .append(",")
		                     .append(OSHelper.NEWLINE);
		                    sqlNamesStr=sqlNamesStr+sqlName+",";
	                    }
	                    else {
		                    buf.append("    ")
		                     .append(sqlName)
		                     .append(" ")
		                     .append(sqlType);
		                    // The closing parenthesis finishes the column list used by all
		                    // inserts.
		                    sqlNamesStr=sqlNamesStr+sqlName+")";
	                    }
	
	                    // find our primary key and keep it for SQL
	                    if (firstFound && type.equals("uniqueid")) {
	                        // The match is made against the raw type, so a prefixed uniqueid does
	                        // not become the key.
	                        uniqueId=sqlName;
	                        firstFound=false;
	                    }
	                    
	                    // last column defined -> add primary key info and close table creation sql
	                    if (ci == tabTypes.length - 1) {
	                        // only if we have one add the PK SQL
	                        if (uniqueId!=null) {
		                    	// The comma continues the last column line before the key clause.
		                    	buf.append(",")
		                    	.append(OSHelper.NEWLINE)
		                        .append("    PRIMARY KEY (")
		                        .append(uniqueId)
		                        .append(")")
		                        .append(OSHelper.NEWLINE);
	                        }
	                        else {
	                            buf.append(OSHelper.NEWLINE);
	                        }
	                        buf.append(");").append(OSHelper.NEWLINE)
	                        .append(OSHelper.NEWLINE);
	                        // The whole create statement is written only now, once all typed
	                        // columns are known.
	                        bw.write(buf.toString());
	                        
	                        // From now on every row is treated as data.
	                        firstRow= false;
	                    }
	                    
	                    // header complete -> no insert statement for this row
	                    ci++;
	                    // Returning here prevents an insert from being written for the header row,
	                    // and any header cells beyond the typed columns are skipped.
	                    if (ci == tabTypes.length) {
	                        return;
	                    }
	                }
	            }
	            else {
	            	// insert stmt part
	                // trim 'timeus' values and append seconds to 'time' values
	                if (dtusidxs.contains(idx)) {
	                    // Drops the last three characters, so a value of length 12 keeps 9; a
	                    // value shorter than three characters throws
	                    // StringIndexOutOfBoundsException.
	                    value=value.substring(0, value.length()-3);
	                }
	                if (dtidxs.contains(idx)) {
	                    // For example, 10:15 becomes 10:15:00; a timeus column is trimmed first
	                    // and then extended.
	                    value=value+":00";
	                }
	                
	                // replace ' in values to get less SQL related problems
	                value=value.replaceAll("\\'", "\\''");
	                
	                // finish value as last
	                if (vIdx<vLen-1) {
	                	// Each value is quoted as text after its single quotes are doubled, so
	                	// O'Brien becomes 'O''Brien'; every value except the last ends with a
	                	// comma.
	                	sqlValuesStr=sqlValuesStr+"'"+value+"',";
	                }
	                else {
	                	// The last value closes the list.
	                	sqlValuesStr=sqlValuesStr+"'"+value+"')";
	                }
	
	                idx++;
	            }
	        }
	        
	        // One insert per data row; values line up with the header column list by position.
	        bw.write("insert into "+tableName+" "+sqlNamesStr+" values "+sqlValuesStr+";");
    		bw.newLine();
	        
    		// The periodic flush below applies only to calls that pass a value list; writeOutput
    		// passes rows and relies on finish to flush.
    		recordCounter++;
    		// flush every 1000 records
    		if (row==null && recordCounter % 1000 == 0) {
    			bw.flush();
    		}
	    } catch (IOException ex) {
	        throw new ProcessException(ProcessException.ERR_CODE_WRITE_SAMPLE_DATA,ex.getMessage());
	    }  
	}

    @Override
	public void finish(QTools qtools, int amountOfRecords) throws ProcessException {
    	try {
    		// Flushing before closing makes sure all buffered insert lines reach the file.
    		bw.flush();
    		bw.close();
         } catch (IOException ex) {
             throw new ProcessException(ProcessException.ERR_CODE_WRITE_SAMPLE_DATA,ex.getMessage());
         }
    	// Reports the file name and record count on the console through the resource text
    	// Process.excel.
    	qtools.getQFrame().addConsoleOutput(MessageFormat.format(Helper.getResourceBundle().getString("Process.excel"),"tab_"+sheetName+".sql",""+amountOfRecords));
        qtools.getQFrame().addConsoleOutput(OSHelper.NEWLINE);
        
        // Moves on so the next prepare reads the types for the next sheet.
        typesIdx++;
	}

    @Override
    public void writeOutput(QTools qtools, Workbook[] books, String outputFormat) throws ProcessException {
    	// Each workbook gets its own prepare, row loop and finish, and writes a separate file.
    	for (Workbook wb:books) {
	        prepare(qtools, wb);
	                
	        // get the iterator
	        Iterator<Row> itr = sheet.iterator();
	        
	        try {
	            // records
	            while (itr.hasNext())
	            {
	            	Row row = itr.next();
	            
	                sqlValuesStr = "(";
	                idx = 0;
	            
	                // Passing null for values makes writeRecord read the cells of the row; the first
	                // row becomes the header.
	                writeRecord(null,row);
	            }
	        } catch (ProcessException | RuntimeException ex) {
	            // The script file opened in prepare is closed before the failure goes on.
	            try {
	                bw.close();
	            } catch (IOException e) {
	            }
	            throw ex;
	        }
	        
	        // The header row is excluded from the reported count, so a sheet with 101 rows reports
	        // 100.
	        finish(qtools, wb.getSheetAt(0).getPhysicalNumberOfRows()-1);
    	}
    }
    
    /**
     * Map the column type for SQL.
     * @param type column type
     * @return SQL description
     */
    private static String translateType(String type) {
    	// no type defined?
    	if (type.equals("-") || type.equals("") || type.equals("blank")) {
    		// These checks come before charAt, so an empty type returns here instead of throwing.
    		return "VARCHAR(50)";
    	}
    	// strip a leading '!'
        if (type.charAt(0)=='!') {
        	// For example, !city becomes city.
        	type=type.substring(1, type.length());
        }
        // strip a short prefix ending in '-'
        if (type.length()>2 && (type.charAt(1)=='-' || type.charAt(2)=='-')) {
        	// Cuts through the first '-', so ab-zip becomes zip and x-city becomes city; the '-'
        	// must be at position 1 or 2.
        	int i = type.indexOf('-');
        	type=type.substring(i+1, type.length());
        }
        
        // Exact type names are matched first; anything else falls through to the prefix checks in
        // default.
        switch (type) {
            case "id": 
                return "INT";
            case "firstname": 
                return "VARCHAR(50)";
            case "lastname":
                return "VARCHAR(50)";
            case "businessname":
                return "VARCHAR(50)";
            case "username":
                return "VARCHAR(50)";
            case "emailaddress":
                return "VARCHAR(128)";
            case "street": 
                return "VARCHAR(100)";
            case "streetname": 
                return "VARCHAR(50)";
            case "streetsuffix": 
                return "VARCHAR(50)";
            case "address":
                return "VARCHAR(255)";
            case "addressline2":
                return "VARCHAR(255)";
            case "zip": 
                return "VARCHAR(5)";
            case "city": 
                return "VARCHAR(50)";
            case "gender":
                return "VARCHAR(6)";
            case "birthdate":
                return "DATE";
            case "number":
                return "INT";
            case "foreignid":
                return "INT";
            case "uniqueid":
                return "INT";
            case "float":
                return "FLOAT";
            case "time":
                return "TIME";
            case "timeus":
                return "TIME";
            case "suffix":
                return "VARCHAR(3)";
            case "prefix":
                return "VARCHAR(3)";
            case "name":
                return "VARCHAR(100)";
            case "encrypt":
                return "VARCHAR(40)";
            case "phonenumber":
                return "VARCHAR(30)";
            case "ip4":
                return "VARCHAR(15)";
            case "ip6":
                return "VARCHAR(39)";
            case "mac":
                return "VARCHAR(17)";
            case "iban":
                return "VARCHAR(40)";
            case "swift":
                return "VARCHAR(12)";
            case "state":
                return "VARCHAR(50)";
            case "statecode":
                return "VARCHAR(2)";
            case "country":
                return "VARCHAR(50)";
            case "race":
                return "VARCHAR(50)";
            case "word":
                return "VARCHAR(30)";
            case "url":
                return "VARCHAR(255)";
            case "region":
                return "VARCHAR(30)";
            case "clienttype":
                return "VARCHAR(50)";
            case "managementtype":
                return "VARCHAR(50)";
            case "investmentstrategy":
                return "VARCHAR(50)";
            case "product":
                return "VARCHAR(50)";
            case "assetclass":
                return "VARCHAR(50)";
            case "assetcategory":
                return "VARCHAR(50)";
            case "assettype":
                return "VARCHAR(50)";
            case "assetsubtype":
                return "VARCHAR(50)";
            case "currency":
                return "VARCHAR(3)";
            case "creditcard":
                return "VARCHAR(50)";
            case "ccnumber":
                return "VARCHAR(30)";
            case "language":
                return "VARCHAR(40)";
            case "languagecode":
                return "VARCHAR(2)";
            case "latitude":
                return "FLOAT";
            case "longitude":
                return "FLOAT";
            case "color":
                return "VARCHAR(50)";
            case "hexcolor":
                return "VARCHAR(7)";
            case "domain":
                return "VARCHAR(64)";
            case "transactiontype":
                return "VARCHAR(50)";
            case "transactionsubtype":
                return "VARCHAR(50)";
            case "company":
                return "VARCHAR(128)";
            case "character":
                return "VARCHAR(1)";
            case "timezone":
                return "VARCHAR(50)";
            case "boolean":
                return "VARCHAR(5)";
            case "buy,sell":
                return "VARCHAR(4)";
            case "active,deactivated":
                return "VARCHAR(20)";
            case "1,0":
                return "INT";
            case "incomegroup":
                return "VARCHAR(50)";
            case "incometype":
                return "VARCHAR(50)";
            case "frequency":
                return "VARCHAR(20)";
            case "shirtsize":
                return "VARCHAR(5)";
            case "pseudoisin":
                return "VARCHAR(50)";
            case "isbn":
                return "VARCHAR(50)";
            case "password":
                return "VARCHAR(16)";
            case "project":
                return "VARCHAR(50)";
            case "guid":
                return "VARCHAR(36)";
            case "gaussian":
                return "DOUBLE";
            default:
                // fixed value definitions
                if (type.startsWith("fixed=")) {
                    return "VARCHAR(255)";
                }
                // format and use subst
                if (type.startsWith("subst=")) {
                    return "VARCHAR(255)";
                }
                // numeric value definitions
                if (type.startsWith("formula=")) {
                    return "DOUBLE";
                }
                // date and time value definitions
                if (type.startsWith("datetimebetween")) {
                    // The datetime prefixes are checked before date because they also start with
                    // date and would otherwise map to DATE.
                    return "DATETIME";
                }
                if (type.startsWith("datetimeusbetween")) {
                    return "DATETIME";
                }
                if (type.startsWith("datebetween")) {
                    return "DATE";
                }
                if (type.startsWith("basedate")) {
                    return "DATE";
                }
                if (type.startsWith("dates")) {
                    return "DATE";
                }
                if (type.startsWith("date")) {
                    return "DATE";
                }
                // The exact name number is handled by the switch; these prefixes cover the
                // parameterised forms.
                if (type.startsWith("numberbetween")) {
                    return "INT";
                }
                if (type.startsWith("numbertext")) {
                    return "VARCHAR(255)";
                }
                if (type.startsWith("numberupto")) {
                    return "INT";
                }
                if (type.startsWith("floatbetween")) {
                    return "FLOAT";
                }
                if (type.startsWith("charactersbetween")) {
                    return "VARCHAR(255)";
                }
                if (type.startsWith("characterslength")) {
                    return "VARCHAR(255)";
                }
                // text creation
                if (type.startsWith("textlength")) {
                    return "VARCHAR(255)";
                }
                if (type.startsWith("textbetween")) {
                    return "VARCHAR(4000)";
                }
                if (type.startsWith("wordlength")) {
                    return "VARCHAR(50)";
                }
                if (type.startsWith("wordbetween")) {
                    return "VARCHAR(50)";
                }
                if (type.startsWith("countrycity")) {
                    return "VARCHAR(50)";
                }
                
                // fallback
                return "VARCHAR(255)";
        }
    }
}
