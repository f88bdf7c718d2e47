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

import com.epson.eposprint.BatteryStatusChangeEventListener;
import com.epson.eposprint.Builder;
import com.epson.eposprint.EposException;
import com.epson.eposprint.Print;
import com.epson.eposprint.StatusChangeEventListener;
import com.google.gson.Gson;

import in.prirono.hotelblutooth.FirstActivity;
import in.prirono.hotelblutooth.R;

/**
 * Prints the data passed in with each start request.
 */
public class PrintService extends Service implements StatusChangeEventListener,
		BatteryStatusChangeEventListener {
	/**
	 * Holds only one Print connection, because openPrinter closes any earlier one before opening a
	 * new one.
	 */
	private Print printer = null;
	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;
	final static int SEND_TIMEOUT = 10 * 1000;
	private SharedPreferences settings;
	/**
	 * Any "my-event" local broadcast prints "prirono" in bold with a feed of 5. The message is
	 * only logged.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Get extra data included in the Intent
			String message = intent.getStringExtra("message");
			try {
				print("prirono", true, 5);
			} catch (EposException e) {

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
		 * Reopens the printer for every job. Failures are not retried: an EposException or
		 * PrinterNotConnetedException sends a "printernotconnected" local broadcast.
		 */
		@Override
		public void handleMessage(Message msg) {
			try {
				try {
					openPrinter();
					String data = msg.getData().getString("Data");
					if (data != null) {

						// "Data" is a JSON array of PrintData or plain text. When parsing fails,
						// the whole string is printed without bold or feed.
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
				} catch (EposException e) {
					Intent intent = new Intent(
							"printernotconnected");
					intent.putExtra("message", "data");
					LocalBroadcastManager.getInstance(PrintService.this)
							.sendBroadcast(intent);
					e.printStackTrace();
					e.printStackTrace();
				} catch (PrinterNotConnetedException e) {
					Intent intent = new Intent(
							"printernotconnected");
					intent.putExtra("message", "data");
					LocalBroadcastManager.getInstance(PrintService.this)
							.sendBroadcast(intent);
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
	}

	@Override
	public IBinder onBind(Intent intent) {
		// We don't provide binding, so return null
		return null;
	}

	@Override
	public void onCreate() {
		// Jobs run on a background HandlerThread, away from the main thread.
		HandlerThread thread = new HandlerThread("ServiceStartArguments",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Get the HandlerThread's Looper and use it for our Handler
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();

		}
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("my-event"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// For each start request, send a message to start a job and deliver the
		// start ID so we know which request we're stopping when we finish the
		// job
		if (FirstActivity.clienttesting) {
			Toast.makeText(PrintService.this, "service starting",
					Toast.LENGTH_SHORT).show();
		}

		// The enable prompt needs FLAG_ACTIVITY_NEW_TASK because it is started from a service. The
		// job is queued without waiting for the user's answer.
		if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			enableIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(enableIntent);
		}
		Message msg = mServiceHandler.obtainMessage();
		// arg1 carries startId so that handleMessage stops only this request.
		msg.arg1 = startId;
		// A sticky restart delivers a null intent, which queues a job with no data.
		msg.setData(intent != null ? intent.getExtras() : null);
		mServiceHandler.sendMessage(msg);

		// If we get killed, after returning from here, restart
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (FirstActivity.clienttesting) {
			Toast.makeText(this, "service done", Toast.LENGTH_SHORT).show();
		}

		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
		mServiceLooper.quit();
		// printer is set to null only when closing succeeds.
		if (printer != null) {
			try {
				printer.closePrinter();
				printer = null;
			} catch (EposException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Closes any earlier connection, then opens a new Print over Bluetooth to the "ipaddress"
	 * preference. With no saved address the new object stays unopened. If opening fails, printer
	 * becomes null, and print() then throws PrinterNotConnetedException.
	 */
	void openPrinter() {
		if (printer != null) {
			try {
				printer.closePrinter();
			} catch (EposException e) {
				e.printStackTrace();
			}
		}
		printer = new Print(this);
		printer.setStatusChangeEventCallback(this);
		printer.setBatteryStatusChangeEventCallback(this);

		try {
			if (settings.getString("ipaddress", null) != null) {

				printer.openPrinter(Print.DEVTYPE_BLUETOOTH,
						settings.getString("ipaddress",
								""), Print.FALSE, 1000);
			}
		} catch (Exception e) {
			printer = null;
			Intent intent = new Intent(
					"printernotconnected");
			intent.putExtra("message", "data");
			return;
		}
	}

	void print(String data, Boolean styleend, Integer feedn)
			throws EposException, PrinterNotConnetedException {
		// This intent is new and empty, so the language always falls back to Builder.MODEL_ANK.
		Intent intent = new Intent();
		Builder m_builder = new Builder(
				getString(R.string.printername_p20),
				intent.getIntExtra("language", Builder.MODEL_ANK), this);

		m_builder.addTextFont(Builder.FONT_B);
		m_builder.addTextAlign(Builder.ALIGN_LEFT);
		m_builder.addTextLineSpace(30);
		m_builder.addTextLang(Builder.LANG_EN);

		int height = 1;
		// Bold text is printed double width. For example, styleend true gives addTextSize(2, 1).
		int width = styleend ? 2 : 1;

		m_builder.addTextSize(width, height);
		m_builder.addTextStyle(Builder.FALSE, Builder.FALSE,
				styleend ? Builder.TRUE : Builder.FALSE, Builder.COLOR_1);
		m_builder.addTextPosition(0);
		m_builder.addText(data);

		m_builder.addFeedUnit(feedn);
		int[] status = new int[1];
		int[] battery = new int[1];
		// A null printer, for example after a failed open, raises PrinterNotConnetedException,
		// which the handler turns into a "printernotconnected" broadcast.
		if (printer != null) {
			printer.sendData(m_builder, SEND_TIMEOUT, status, battery);
		} else
			throw new PrinterNotConnetedException();

		// The buffer is cleared only after a successful send, and errors while clearing are
		// ignored.
		try {
			m_builder.clearCommandBuffer();
		} catch (Exception exception) {
		}
	}

	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * Battery and status events are ignored.
	 */
	@Override
	public void onBatteryStatusChangeEvent(String deviceName, int battery) {
	}

	@Override
	public void onStatusChangeEvent(String deviceName, int status) {
	}
}
