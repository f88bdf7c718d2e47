/*
 * Connects to an Epson printer over Bluetooth at the address saved under "ipaddress" in default
 * preferences, and sends text jobs to it. It runs either as a launched activity, where onStart and
 * onActivityResult open the printer once Bluetooth is on, or as a helper built by another
 * activity. In the helper form, init does the same work at once through the host. print builds
 * each job and hands it to sendData, which uses the shared printer field. onDestroy closes the
 * printer, and status and battery callbacks are shown on the UI thread.
 */
package in.prirono.epsonblutoothprint;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.epson.eposprint.BatteryStatusChangeEventListener;
import com.epson.eposprint.Builder;
import com.epson.eposprint.EposException;
import com.epson.eposprint.Print;
import com.epson.eposprint.StatusChangeEventListener;

import in.prirono.hotelblutooth.R;

public class OpenedActivity extends Activity implements
		StatusChangeEventListener, BatteryStatusChangeEventListener {
	/**
	 * The activity used for toasts, strings, the launching intent and Bluetooth requests. It is
	 * this activity after onCreate, or the host passed to the three-argument constructor.
	 */
	Activity context;
	Print printer;
	SharedPreferences settings;
	/**
	 * Request code matched in onActivityResult; results with any other code are ignored.
	 */
	private static final int REQUEST_ENABLE_BT = 801;
	/**
	 * Timeout passed to every sendData call.
	 */
	static final int SEND_TIMEOUT = 10000;
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Set only by the three-argument constructor and attached to each new Print in openPrinter. In
	 * the activity form they stay null, so null is passed.
	 */
	BatteryStatusChangeEventListener batterychanged;
	StatusChangeEventListener statuschanged;

	public OpenedActivity() {
		super();
	}

	/**
	 * Helper form: nothing here attaches this object as a running activity, so its lifecycle
	 * methods are not called. All work goes through ctx.
	 */
	public OpenedActivity(Activity ctx,
			StatusChangeEventListener statuschanged,
			BatteryStatusChangeEventListener batterychanged) {
		context = ctx;
		this.batterychanged = batterychanged;
		this.statuschanged = statuschanged;
		settings = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Runs at once so the printer is opened, or Bluetooth is requested, before the caller's
		// first print.
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// openPrinter and print work through context, so it must point at this activity before
		// onStart calls openPrinter.
		context = this;
		setTitle("Printer Connected");
		settings = PreferenceManager.getDefaultSharedPreferences(this);

		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();

		}

		// The test layout and its sample-print button are set up only when PrinterActivity.istest
		// is true; otherwise no content view is set.
		if (PrinterActivity.istest) {
			setContentView(R.layout.activity_opened);

			findViewById(R.id.button1).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							String mytext = "         MULTI CUISINE RESTAURANT         \n"
									+ "         NO.12 EXAMPLE MAIN ROAD,         \n"
									+ "             SAMPLE CITY-000000.          \n"
									+ "    PH : 000-00000000/MOB:00000000000     \n"
									+ "                CASH Bill                 \n"
									+ "Bill No : 1    Date : 27-04-2016-03:39:PM\n"
									+ "------------------------------------------\n"
									+ "Item Name              Qty   Rate   Amount\n"
									+ "------------------------------------------\n"
									+ "SWEET CORN SOUP          1  60.00   60.00\n"
									+ "SWEET CORN CKN SOUP      1  70.00   70.00\n"
									+ "HOT & SOURE VEG SOUP     1  60.00   60.00\n"
									+ "HOT & SOURE CKN SOUP     1  70.00   70.00\n"
									+ "MANCHU VEG SOUP          1  65.00   65.00\n"
									+ "MANCHU CKN SOUP          1  75.00   75.00";

							// Plain text with the third style flag off and a feed of 0.
							print(mytext, false, 0);

						}
					});
		}
	}

	/**
	 * Helper-form counterpart of onStart, using the host for the toast and the enable request.
	 */
	void init() {
		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(context, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();

		}

		// The enable request is started from the host, so its result goes to the host's
		// onActivityResult, not to this object's. Until then printer stays unopened.
		if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			context.startActivityForResult(enableIntent,
					REQUEST_ENABLE_BT);
			// Otherwise, setup the session
		} else {
			openPrinter();
		}
	}

	/**
	 * Closes any earlier printer first. With no saved "ipaddress", printer is left as a new Print
	 * that was never opened. If opening fails, printer is reset to null and the exception is shown.
	 */
	void openPrinter() {
		if (printer != null) {
			try {
				printer.closePrinter();
			} catch (EposException e) {
				e.printStackTrace();
			}
		}
		printer = new Print(context);
		printer.setStatusChangeEventCallback(this.statuschanged);
		printer.setBatteryStatusChangeEventCallback(this.batterychanged);
		try {
			if (settings.getString(
					"ipaddress", null) != null) {
				printer.openPrinter(Print.DEVTYPE_BLUETOOTH, settings
						.getString(
								"ipaddress", ""),
						Print.FALSE, 1000);
			}
		} catch (Exception e) {
			printer = null;
			ShowMsg.showException(e, "openPrinter", context);
		}
	}

	/**
	 * Builds one text job and sends it. styleend switches on the third addTextStyle flag, and
	 * feedn is the feed added after the text. The language comes from the "language" extra of the
	 * intent that launched context (this activity, or the host of the helper) and defaults to
	 * MODEL_ANK.
	 */
	void print(String data, Boolean styleend, Integer feedn) {

		// Declared outside the try so the command buffer is still cleared after a failed step.
		Builder builder = null;
		// Holds the name of the last step started, so ShowMsg reports where a failure happened;
		// for example, a throw from addTextSize is shown as "addTextSize".
		String methodName = "";
		try {
			Intent intent = context.getIntent();
			int language = intent.getIntExtra("language",
					Builder.MODEL_ANK);
			methodName = "Builder";
			builder = new Builder(
					context.getString(R.string.printername_p20), language,
					context);

			methodName = "addTextFont";
			builder.addTextFont(Builder.FONT_B);
			methodName = "addTextAlign";
			builder.addTextAlign(Builder.ALIGN_LEFT);
			methodName = "addTextLineSpace";
			builder.addTextLineSpace(30);
			methodName = "addTextLang";
			builder.addTextLang(Builder.LANG_EN);
			methodName = "addTextSize";
			builder.addTextSize(1, 1);
			methodName = "addTextStyle";
			builder.addTextStyle(Print.FALSE, Print.FALSE,
					styleend ? Print.TRUE : Print.FALSE, Builder.COLOR_1);
			methodName = "addTextPosition";
			builder.addTextPosition(0);
			methodName = "addText";
			builder.addText(data);

			methodName = "addFeedUnit";
			builder.addFeedUnit(feedn);

			sendData(builder);
		} catch (Exception e) {
			ShowMsg.showException(e, methodName, context);
		}

		if (builder != null) {
			try {
				builder.clearCommandBuffer();
			} catch (Exception e) {
			}
		}
	}

	// method to send builder to printer
	private void sendData(Builder builder) {
		// One-element arrays act as out parameters for the library to fill; nothing reads them
		// afterwards.
		int[] status = new int[1];
		int[] battery = new int[1];
		// After a failed openPrinter, printer is null. The resulting exception is not an
		// EposException, so it reaches print's catch and is shown with methodName "addFeedUnit".
		try {
			printer.sendData(builder, SEND_TIMEOUT, status,
					battery);
		} catch (EposException e) {
			// Shows the error, printer and battery status carried by the exception, rather than a
			// stack trace.
			ShowMsg.showStatus(e.getErrorStatus(),
					e.getPrinterStatus(), e.getBatteryStatus(), context);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every return to the foreground. openPrinter closes any earlier printer before
		// reopening.
		if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			// Otherwise, setup the session
		} else {
			openPrinter();
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// If the user declines, the printer is not opened and only a toast is shown.
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				openPrinter();
			} else {
				Toast.makeText(this, R.string.bt_not_enabled_leaving,
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// printer is null after a failed open. Close errors are only logged, since the activity is
		// already going away.
		if (printer != null) {
			try {
				printer.closePrinter();
			} catch (EposException e) {
				e.printStackTrace();
			}
		}
	}

	public void onStatusChangeEvent(String deviceName, int status) {
		// Copied into finals so the Runnable can use them, and the dialog is then shown on the UI
		// thread through runOnUiThread.
		final String s_deviceName = deviceName;
		final int s_status = status;
		runOnUiThread(new Runnable() {
			public synchronized void run() {
				ShowMsg.showStatusChangeEvent(s_deviceName,
						s_status, OpenedActivity.this);
			}
		});
	}

	public void onBatteryStatusChangeEvent(String deviceName, int battery) {
		final String s_deviceName = deviceName;
		final int s_battery = battery;
		runOnUiThread(new Runnable() {
			public synchronized void run() {
				ShowMsg.showBatteryStatusChangeEvent(
						s_deviceName, s_battery, OpenedActivity.this);
			}
		});
	}

}
