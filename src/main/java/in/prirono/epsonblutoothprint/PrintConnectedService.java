package in.prirono.epsonblutoothprint;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;
import com.google.gson.Gson;

import in.prirono.hotelblutooth.FirstActivity;

/**
 * Prints the data passed in with each start request.
 */
public class PrintConnectedService extends Service implements ReceiveListener {

	/**
	 * Static, so every instance of this service shares the same printer object.
	 */
	public static Printer printer;
	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;
	final static int SEND_TIMEOUT = 10 * 1000;
	private SharedPreferences settings;
	/**
	 * Any "my-event" local broadcast prints the fixed text "prirono" in bold with a feed of 5.
	 * The "message" extra is only logged.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Get extra data included in the Intent
			String message = intent.getStringExtra("message");
			try {
				print("prirono", true, 5);
			} catch (Epos2Exception e) {

				e.printStackTrace();
			} catch (PrinterNotConnetedException e) {
				e.printStackTrace();
			}
			Log.d("receiver", "Got message: " + message);
		}
	};

	// Handler that receives messages from the thread
	private final class ServiceHandler extends Handler {

		public ServiceHandler(Looper looper) {
			super(looper);

		}

		/**
		 * Runs on the background thread and handles one start request at a time. If printing the
		 * "Data" extra throws, the printer is closed, reopened and the job is tried once more. If
		 * that retry fails with Epos2Exception or PrinterNotConnetedException, a
		 * "printernotconnected" local broadcast is sent.
		 */
		@Override
		public void handleMessage(Message msg) {
			try {
				try {
					openPrinter();
					String data = msg.getData().getString("Data");
					if (data != null)
						try {
							printAction(data);
						} catch (Exception e) {
							closePrinter();
							openPrinter();
							printAction(data);
						}
				} catch (Epos2Exception e) {
					Intent intent = new Intent(
							"printernotconnected");
					intent.putExtra("message", "data");
					LocalBroadcastManager.getInstance(
							PrintConnectedService.this).sendBroadcast(intent);
					e.printStackTrace();
					e.printStackTrace();
				} catch (PrinterNotConnetedException e) {
					Intent intent = new Intent(
							"printernotconnected");
					intent.putExtra("message", "data");
					LocalBroadcastManager.getInstance(
							PrintConnectedService.this).sendBroadcast(intent);
					e.printStackTrace();
				}
				Thread.sleep(1);
			} catch (InterruptedException e) {
				// Restore interrupt status.
				Thread.currentThread().interrupt();
			}
			// Stop the service using the startId, so that we don't stop
			// the service in the middle of handling another job
			stopSelf(msg.arg1);

		}

		/**
		 * "Data" is either a JSON array of PrintData, where each entry prints with its own bold
		 * flag and feed, or plain text that is printed as is when parsing fails. An empty array
		 * prints nothing.
		 */
		void printAction(String data) throws Epos2Exception,
				PrinterNotConnetedException {
			PrintData ds[] = null;
			try {
				Gson gson = new Gson();
				ds = gson.fromJson(data, PrintData[].class);
			} catch (Exception e) {
				// not a JSON list, print the raw text
				print(data, false, 0);
			}
			if (ds != null) {
				for (PrintData d : ds) {
					print(d.data, d.isbold, d.feed);
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// We don't provide binding, so return null
		return null;
	}

	@Override
	public void onCreate() {
		// Jobs run on a background HandlerThread so that printing does not block the main thread.
		HandlerThread thread = new HandlerThread("ServiceStartArguments",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Get the HandlerThread's Looper and use it for our Handler
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();

		}
		// The receiver stays registered until onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("my-event"));
	}

	void invokeToast(String msg) {
		if (FirstActivity.clienttesting) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// For each start request, send a message to start a job and deliver the
		// start ID so we know which request we're stopping when we finish the
		// job
		invokeToast("service starting");
		// The service has no activity, so the enable prompt needs FLAG_ACTIVITY_NEW_TASK. The job
		// is queued anyway, without waiting for the user's answer.
		if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			enableIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(enableIntent);
		}
		Message msg = mServiceHandler.obtainMessage();
		// arg1 carries startId so that handleMessage can call stopSelf(startId).
		msg.arg1 = startId;
		// A sticky restart delivers a null intent, which queues a job with no data.
		msg.setData(intent != null ? intent.getExtras() : null);
		mServiceHandler.sendMessage(msg);

		// If we get killed, after returning from here, restart
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		invokeToast("service done");
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
		mServiceLooper.quit();
	}

	/**
	 * Stops monitoring, disconnects and drops the shared printer, so the next openPrinter builds a
	 * new one. If stopMonitor or disconnect throws, the old printer is kept.
	 */
	void closePrinter() {
		if (printer != null) {
			try {
				printer.stopMonitor();
				printer.disconnect();
				printer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An existing printer is kept after its monitor is stopped. A new TM_P20 object is created
	 * only when none exists, and connected over Bluetooth to the saved "ipaddress".
	 */
	void openPrinter() {
		if (printer != null) {
			try {
				printer.stopMonitor();
			} catch (Epos2Exception e) {
				e.printStackTrace();
			}
			return;
		}
		try {
			printer = new Printer(Printer.TM_P20,
					Printer.MODEL_ANK, getApplicationContext());
		} catch (Epos2Exception e) {
			e.printStackTrace();
		}
		if (printer != null)
			printer.setReceiveEventListener(this);
		try {
			if (settings.getString(
					"ipaddress", null) != null) {
				printer.connect("BT:" + settings.getString("ipaddress", ""),
						Printer.PARAM_DEFAULT);
			}
		} catch (Exception e) {
			printer = null;
			new Intent(
					"printernotconnected")
					.putExtra("message", "data");
			return;
		}
	}

	/**
	 * Each call builds and sends its job on the shared printer that openPrinter connected; with none,
	 * it throws PrinterNotConnetedException. When styleend is true, width is 2 and height 1, and the
	 * third style flag is set.
	 */
	void print(String data, Boolean styleend, Integer feedn)
			throws Epos2Exception, PrinterNotConnetedException {

		Printer printer = PrintConnectedService.printer;
		if (printer == null)
			throw new PrinterNotConnetedException();

		printer.addTextFont(1);
		printer.addTextAlign(0);
		printer.addLineSpace(30);
		printer.addTextLang(0);

		printer.addTextSize(styleend ? 2 : 1, 1);
		printer.addTextStyle(0, 0,
				styleend ? 1 : 0, 1);
		printer.addFeedPosition(0);
		printer.addText(data);

		printer.addFeedUnit(feedn);
		printer.sendData(Printer.PARAM_DEFAULT);

		try {
			printer.clearCommandBuffer();
		} catch (Exception e) {
		}
	}

	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * Receive results are ignored.
	 */
	@Override
	public void onPtrReceive(Printer receivedPrinter, int code, PrinterStatusInfo status,
			String printJobId) {
	}

}
