/*
 * Turns printer exceptions, failed print results and status or battery events into single-line
 * long toasts, all built through the one private show helper.
 */
package in.prirono.epsonblutoothprint;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the printer's errors, status and battery events to the user.
 */
public class ShowMsg {

	public static void showException(Exception e, String method, Context context) {
		show(method + ": " + e, context);
	}

	public static void showStatus(int result, int status, int battery, Context context) {
		// The codes are shown raw, e.g. result 1, status 2, battery 0 gives "Print failed: result
		// 1, status 2, battery 0".
		show("Print failed: result " + result + ", status " + status + ", battery " + battery, context);
	}

	public static void showStatusChangeEvent(String deviceName, int status, Context context) {
		show(deviceName + ": status " + status, context);
	}

	public static void showBatteryStatusChangeEvent(String deviceName, int battery, Context context) {
		show(deviceName + ": battery " + battery, context);
	}

	private static void show(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
