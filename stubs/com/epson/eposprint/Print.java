// Stand-in for the Epson ePOS-Print SDK, which cannot be had here (see README: stand-ins).
// The printer is a device: an opened printer writes each job's text to standard output; one that
// was never opened refuses the job, as the device does.
package com.epson.eposprint;

import android.content.Context;

public class Print {
	public static final int DEVTYPE_BLUETOOTH = 2;
	public static final int FALSE = 0;
	public static final int TRUE = 1;

	private String deviceName;
	private StatusChangeEventListener statusListener;

	public Print(Context context) {
	}

	public void setStatusChangeEventCallback(StatusChangeEventListener listener) {
		statusListener = listener;
	}

	public void setBatteryStatusChangeEventCallback(BatteryStatusChangeEventListener listener) {
	}

	public void openPrinter(int deviceType, String deviceName, int enabled, int interval)
			throws EposException {
		this.deviceName = deviceName;
		if (statusListener != null) {
			statusListener.onStatusChangeEvent(deviceName, 0);
		}
	}

	public void sendData(Builder builder, int timeout, int[] status, int[] battery) throws EposException {
		if (deviceName == null) {
			throw new EposException(EposException.ERR_ILLEGAL);
		}
		System.out.println(builder.text);
	}

	public void closePrinter() throws EposException {
		deviceName = null;
	}
}
