// Stand-in for the Epson ePOS-Print SDK, which cannot be had here (see README: stand-ins).
package com.epson.eposprint;

public interface BatteryStatusChangeEventListener {
	void onBatteryStatusChangeEvent(String deviceName, int battery);
}
