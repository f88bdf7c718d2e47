// Stand-in for the Epson ePOS-Print SDK, which cannot be had here (see README: stand-ins).
package com.epson.eposprint;

public class EposException extends Exception {
	public static final int ERR_ILLEGAL = 3;
	private final int errorStatus;

	public EposException(int errorStatus) {
		super("EposException " + errorStatus);
		this.errorStatus = errorStatus;
	}

	public int getErrorStatus() {
		return errorStatus;
	}

	public int getPrinterStatus() {
		return 0;
	}

	public int getBatteryStatus() {
		return 0;
	}
}
