/*
 * Builds a plain-text crash report when a thread dies with an uncaught exception, and hands it to
 * CrashActivity. uncaughtException gathers the full stack trace and two stored strings from pref.
 * It then adds device, display and firmware details, the raw stack frames and the direct cause.
 * Finally it starts CrashActivity with the report in the "stacktrace" extra and kills the process.
 */
package in.prirono.hotelblutooth;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.PrintWriter;
import java.io.StringWriter;

class ExceptionHandler implements java.lang.Thread.UncaughtExceptionHandler {
	/**
	 * Must be an Activity, because the report reads the display size through getWindowManager; it
	 * also launches CrashActivity.
	 */
	private final Activity myContext;
	private final String LINE_SEPARATOR = "\n";
	/**
	 * Source of the stored user detail strings. When pref is null, both sections read "No Data
	 * Available".
	 */
	SharedPreferences pref;
	SharedPreferences.Editor editor;

	public ExceptionHandler(Activity context) {
		myContext = context;
	}

	public void uncaughtException(Thread thread, Throwable exception) {
		StringWriter stackTrace = new StringWriter();
		// printStackTrace includes the whole "Caused by" chain, unlike the frame lists appended
		// later.
		exception.printStackTrace(new PrintWriter(stackTrace));

		StringBuilder errorReport = new StringBuilder();
		errorReport.append("************ CAUSE OF ERROR ************\n\n");
		errorReport.append(stackTrace.toString());

		errorReport
				.append("\n************ USER DEVICE DADABASE DATA ***********\n");
		errorReport.append(pref != null ? pref.getString("DB-User-Details", "No Data Available")
				: "No Data Available");

		errorReport
				.append("\n************ APPController DATA ***********\n");
		errorReport.append(pref != null ? pref.getString("APPController-User-Details",
				"No Data Available") : "No Data Available");

		errorReport.append("\n************ DEVICE INFORMATION ***********\n");
		errorReport.append("Brand: ");
		errorReport.append(Build.BRAND);
		errorReport.append("\n");
		errorReport.append("Device: ");
		errorReport.append(Build.DEVICE);
		errorReport.append("\n");
		errorReport.append("Model: ");
		errorReport.append(Build.MODEL);
		errorReport.append("\n");
		errorReport.append("Metric: ");

		String dpi = null;
		// Only low, medium, high and extra-high densities get a label. Any other density appends
		// nothing here, but the numeric dpi still follows.
		switch (myContext.getResources().getDisplayMetrics().densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			dpi = "LDPI ";
			errorReport.append(dpi);
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			dpi = "MDPI ";
			errorReport.append(dpi);
			break;
		case DisplayMetrics.DENSITY_HIGH:
			dpi = "HDPI ";
			errorReport.append(dpi);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			dpi = "XHDPI ";
			errorReport.append(dpi);
			break;
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
        myContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Appends text such as "1080x1920  480dpi".
        errorReport.append(String.valueOf(metrics.widthPixels)+"x"+String.valueOf(metrics.heightPixels)+"  "+String.valueOf(metrics.densityDpi)+"dpi");

		errorReport.append("\n");
		errorReport.append("Id: ");
		errorReport.append(Build.ID);
		errorReport.append("\n");
		errorReport.append("Product: ");
		errorReport.append(Build.PRODUCT);
		errorReport.append("\n");

		errorReport.append("\n************ FIRMWARE ************\n");

		errorReport.append("SDK: ");
		errorReport.append(Build.VERSION.SDK);
		errorReport.append("\n");
		errorReport.append("Release: ");
		errorReport.append(Build.VERSION.RELEASE);
		errorReport.append("\n");
		errorReport.append("Incremental: ");
		errorReport.append(Build.VERSION.INCREMENTAL);
		errorReport.append("\n");

		errorReport.append("\r\n");
		errorReport.append("\r\n");
		errorReport.append("--------- Stack trace ---------\n\n");
		StackTraceElement[] elements = exception.getStackTrace();
		// Lists frames of the top-level exception only, one per line with four leading spaces.
		for (int i = 0; i < elements.length; i++) {
			errorReport.append("    ");
			errorReport.append(elements[i].toString());
			errorReport.append("\r\n");
		}

		Throwable exceptionCause = exception.getCause();
		// Only the direct cause is listed here; deeper causes appear only in the printStackTrace
		// text at the top.
		if (exceptionCause != null) {
			errorReport.append("-------------------------------\n\n");
			errorReport.append("--------- Cause ---------\n\n");
			errorReport.append(exceptionCause.toString());
			errorReport.append("\r\n");
			errorReport.append("\r\n");
			StackTraceElement[] causeElements = exceptionCause.getStackTrace();
			for (int i = 0; i < causeElements.length; i++) {
				errorReport.append("    ");
				errorReport.append(causeElements[i].toString());
				errorReport.append("\r\n");
			}
		}
		
		System.out.println(":::::::::::::::::::::::::::: ExceptionHandler Called Sending Crash Report To Mail");

		Intent intent = new Intent(myContext, CrashActivity.class);
		// CrashActivity reads the report from the "stacktrace" extra
		intent.putExtra("stacktrace", errorReport.toString());
		// Must run before killProcess, since nothing after that call runs in this process.
		myContext.startActivity(intent);

		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}
}
