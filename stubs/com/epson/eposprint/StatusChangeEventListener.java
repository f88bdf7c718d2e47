// Stand-in for the Epson ePOS-Print SDK, which cannot be had here (see README: stand-ins).
package com.epson.eposprint;

public interface StatusChangeEventListener {
	void onStatusChangeEvent(String deviceName, int status);
}
