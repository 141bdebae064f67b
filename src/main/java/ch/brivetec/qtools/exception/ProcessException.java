/*
 * Checked exception that carries an integer error code alongside an optional message, so callers
 * can tell kinds of failure apart by number; both constructors store the given code, and
 * setErrCode can replace it later.
 */
package ch.brivetec.qtools.exception;

public class ProcessException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The named codes are not contiguous (33, 66, 77 and 99 sit among 1 to 20), so match against
	 * these constants rather than numeric ranges.
	 */
	public static int ERR_CODE_RESOURCE_READ_FAILED = 1;
	public static int ERR_CODE_RESOURCE_COPY_FAILED = 2;
	public static int ERR_CODE_READ_TAB_NAMES_FILE = 3;	
	public static int ERR_CODE_READ_PP_SCRIPT = 33;	
	public static int ERR_CODE_READ_XLS_RENAME = 4;
	public static int ERR_CODE_WRITE_SCRIPT = 5;
	public static int ERR_CODE_WRITE_SAMPLE_DATA = 6;
	public static int ERR_CODE_CONVERT_SQL = 66;
	public static int ERR_CODE_RELOAD_SAMPLE_DATA = 7;
	public static int ERR_CODE_WRITE_LOG_FILE = 8;
	public static int ERR_CODE_COPY_PROJECT_FAILED = 9;
	public static int ERR_CODE_NECESSARY_ALIAS_MISSING = 10;
	public static int ERR_CODE_NO_VALID_SHEET_FOUND = 20;
	public static int ERR_CODE_CSV_RENAME_FAILED = 77;
	public static int ERR_CODE_PROCESS = 99;
	
	
	
	/**
	 * Starts at 0, which no named code uses, but both constructors overwrite it.
	 */
	private int errCode = 0;
	
	public ProcessException(int errCode) {
		super();
		this.errCode = errCode;
	}

	public ProcessException(int errCode, String message) {
		super(message);
		this.errCode = errCode;
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	
	
}
