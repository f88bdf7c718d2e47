/*
 * Holds a set of on/off and numeric settings. The Boolean flags start false, the Integer options
 * start 0, and printerName starts null until it is set.
 */
package in.prirono.hotelservice.api;

public class MainSetting {
	private Boolean companynamebold = false;

	private Boolean print = false;

	private Boolean trialmode = false;

	private String printerName;

	private Integer mobileKotNoWise = 0;

	private Integer mobileStewardWiseTable = 0;

	/**
	 * These four options are public fields with no accessors, so callers read and write them
	 * directly.
	 */
	public Integer mobilePrintOptions = 0;

	public Integer mobileTableChange = 0;

	public Integer mobileTableSplit = 0;

	public Integer GHCreditCustomer = 0;

	/**
	 * Boxed Boolean and Integer values may be set to null, and a caller that unboxes a null gets
	 * an exception.
	 */
	public Boolean getCompanynamebold() {
		return companynamebold;
	}

	public void setCompanynamebold(Boolean companynamebold) {
		this.companynamebold = companynamebold;
	}

	public Boolean getPrint() {
		return print;
	}

	public void setPrint(Boolean print) {
		this.print = print;
	}

	public Boolean getTrialmode() {
		return trialmode;
	}

	public void setTrialmode(Boolean trialmode) {
		this.trialmode = trialmode;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public Integer getMobileKotNoWise() {
		return mobileKotNoWise;
	}

	public void setMobileKotNoWise(Integer mobileKotNoWise) {
		this.mobileKotNoWise = mobileKotNoWise;
	}

	public Integer getMobileStewardWiseTable() {
		return mobileStewardWiseTable;
	}

	public void setMobileStewardWiseTable(Integer mobileStewardWiseTable) {
		this.mobileStewardWiseTable = mobileStewardWiseTable;
	}

}
