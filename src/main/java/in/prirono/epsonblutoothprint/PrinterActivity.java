/*
 * Lets the user pick one of the phone's paired Bluetooth devices as the receipt printer and keeps
 * a record of each pick. onCreate fills a list from the bonded devices and keeps the devices field
 * in the same order as the shown names, so a tapped position maps straight to its device. choose
 * then writes the address to the default shared preferences, stores a MyPrinter row, redraws the
 * saved list and builds an OpenedActivity. Status and battery events are posted to the UI thread
 * before they are shown.
 */
package in.prirono.epsonblutoothprint;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.epson.eposprint.BatteryStatusChangeEventListener;
import com.epson.eposprint.StatusChangeEventListener;

import in.prirono.hotelblutooth.R;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Printer setup: lists the paired Bluetooth devices; a pick becomes the printer ("ipaddress" in the
 * default shared preferences, and a MyPrinter row) and is opened. "Test Print" opens OpenedActivity
 * with its sample receipt.
 */
public class PrinterActivity extends Activity implements StatusChangeEventListener,
		BatteryStatusChangeEventListener {

	/**
	 * Static flag set to true just before Test Print starts OpenedActivity; nothing in this class
	 * sets it back to false.
	 */
	public static boolean istest = false;
	private static final int REQUEST_ENABLE_BT = 801;

	OpenedActivity opened;
	/**
	 * Runs parallel to the adapter's names, so index i in both lists is the same bonded device,
	 * which the item click relies on.
	 */
	final List<BluetoothDevice> devices = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Printer Settings");
		setContentView(R.layout.activity_printer);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		List<String> names = new ArrayList<>();
		// With no Bluetooth adapter the list stays empty, but the screen still loads and the saved
		// printers are still shown.
		if (adapter == null) {
			Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
		} else {
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				devices.add(device);
				names.add(device.getName() + "\n" + device.getAddress());
			}
		}
		ListView list = (ListView) findViewById(R.id.devices);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener((parent, view, position, id) -> choose(devices.get(position)));
		findViewById(R.id.testprint).setOnClickListener(v -> {
			istest = true;
			startActivity(new Intent(this, OpenedActivity.class));
		});
		showSaved();
	}

	void choose(BluetoothDevice device) {
		// commit writes synchronously, so the address is stored before the printer row and the
		// OpenedActivity below are created.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("ipaddress", device.getAddress())
				.commit();
		MyPrinter printer = new MyPrinter();
		// The MAC address fills both id and ipaddress, so picking the same device twice gives two
		// rows with the same id.
		printer.id = device.getAddress();
		printer.printername = device.getName();
		printer.printerrawname = device.getName();
		printer.ipaddress = device.getAddress();
		printer.created_date = new Timestamp(System.currentTimeMillis());
		try {
			new MyDbHelper(this).addObject(printer);
		} catch (Exception e) {
			ShowMsg.showException(e, "MyDbHelper", this);
		}
		showSaved();
		opened = new OpenedActivity(this, this, this);
	}

	void showSaved() {
		StringBuilder text = new StringBuilder("Saved printers:");
		try {
			// Reads every stored MyPrinter; on a database error a toast appears, and the heading
			// is still shown with whatever rows were already appended.
			for (MyPrinter p : new MyDbHelper(this).getObject(MyPrinter.class)) {
				text.append("\n").append(p.printername).append("  ").append(p.ipaddress);
			}
		} catch (Exception e) {
			ShowMsg.showException(e, "MyDbHelper", this);
		}
		((TextView) findViewById(R.id.saved)).setText(text);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == RESULT_OK) {
				opened = new OpenedActivity(this, this, this);
			} else {
				Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onStatusChangeEvent(final String deviceName, final int status) {
		// A Toast must be made on a thread with a Looper, and the event may arrive on another
		// thread, so it is posted to the UI thread.
		runOnUiThread(() -> ShowMsg.showStatusChangeEvent(deviceName, status, this));
	}

	@Override
	public void onBatteryStatusChangeEvent(final String deviceName, final int battery) {
		runOnUiThread(() -> ShowMsg.showBatteryStatusChangeEvent(deviceName, battery, this));
	}
}
