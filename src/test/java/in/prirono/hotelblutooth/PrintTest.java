/*
 * Tests the printing module: choosing a paired Bluetooth printer, the two print services, running
 * without Bluetooth, and reprinting from print history. Print output is checked in System.out,
 * which capturePrinter redirects into printed before each test and restore puts back afterwards.
 * savePrinter and startPrint let a test run a service with given data without going through the
 * setup screen.
 */
package in.prirono.hotelblutooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import in.prirono.epsonblutoothprint.MyDbHelper;
import in.prirono.epsonblutoothprint.MyPrinter;
import in.prirono.epsonblutoothprint.OpenedActivity;
import in.prirono.epsonblutoothprint.PrintConnectedService;
import in.prirono.epsonblutoothprint.PrintService;
import in.prirono.epsonblutoothprint.PrinterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;

/** J24, J25 and J26: printer setup, the print services, print history. */
public class PrintTest extends AppTest {
	static final String ADDRESS = "00:11:22:33:AA:BB";
	/**
	 * Autoflush is on, so printed text is in the buffer as soon as it is written.
	 */
	final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	PrintStream stdout;

	@Before
	public void capturePrinter() {
		stdout = System.out;
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void restore() {
		System.setOut(stdout);
	}

	void savePrinter() {
		// The same preference key the setup screen saves, as the first test checks.
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("ipaddress", ADDRESS).commit();
	}

	void startPrint(Class<? extends android.app.Service> service, String data) {
		// Creates the service and delivers one start with flags 0 and start id 1.
		Robolectric.buildService(service, new Intent().putExtra("Data", data)).create().startCommand(0, 1);
	}

	@Test
	public void printerSetupSavesPairedDeviceAndTestPrints() throws Exception {
		// The permission is granted and one device is bonded, so the setup list shows exactly one
		// entry.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(ADDRESS);
		shadowOf(device).setName("TM-P20");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
		PrinterActivity setup = Robolectric.buildActivity(PrinterActivity.class).setup().get();
		ListView devices = (ListView) setup.findViewById(R.id.devices);
		shadowOf(devices).performItemClick(0);
		// Picking the device first asks for Bluetooth to be enabled; once the result comes back
		// OK, the screen shows status 0 for the address and saves both the address and the printer
		// name.
		Intent enable = shadowOf(setup).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(setup).receiveResult(enable, android.app.Activity.RESULT_OK, null);
		waitFor(() -> (ADDRESS + ": status 0").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(ADDRESS, PreferenceManager.getDefaultSharedPreferences(setup).getString("ipaddress", null));
		assertEquals("TM-P20", new MyDbHelper(setup).getObject(MyPrinter.class).get(0).printername);
		setup.findViewById(R.id.testprint).performClick();
		Intent test = shadowOf(setup).getNextStartedActivity();
		// The test print button sets the static istest flag and opens OpenedActivity, whose button
		// sends the sample receipt.
		assertTrue(PrinterActivity.istest);
		OpenedActivity opened = Robolectric.buildActivity(OpenedActivity.class, test).setup().get();
		opened.findViewById(R.id.button1).performClick();
		assertTrue(printed.toString().contains("MULTI CUISINE RESTAURANT"));
	}

	@Test
	public void printServicePrintsJsonListsAndPlainText() {
		savePrinter();
		// Data may be a JSON list of lines with bold and feed settings, or plain text, which is
		// printed as it is.
		startPrint(PrintService.class, "[{data:'KOT  Table : A1',isbold:true,feed:0},{data:'Tomato Soup  1.0',feed:5}]");
		waitFor(() -> printed.toString().contains("Tomato Soup  1.0"));
		assertTrue(printed.toString().contains("KOT  Table : A1"));
		startPrint(PrintService.class, "Plain receipt text");
		waitFor(() -> printed.toString().contains("Plain receipt text"));
	}

	@Test
	public void printerNeverOpenedShowsNotConnected() {
		// No printer address is saved here, so the job ends in a toast and nothing is printed.
		start();
		startPrint(PrintService.class, "Lost receipt");
		waitFor(() -> "Printer Not Connected".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(printed.toString().contains("Lost receipt"));
	}

	@Test
	public void connectedServicePrintsDataAndTheEvent() {
		savePrinter();
		startPrint(PrintConnectedService.class, "Second service text");
		waitFor(() -> printed.toString().contains("Second service text"));
		// A local "my-event" broadcast makes the connected service print again.
		LocalBroadcastManager.getInstance(context()).sendBroadcast(new Intent("my-event").putExtra("message", "test"));
		waitFor(() -> printed.toString().contains("prirono"));
	}

	@Test
	public void withoutBluetoothServicesSurviveAStickyRestartAndEndTheirWorker() {
		// With no Bluetooth, each service still has to start, survive a sticky restart and stop
		// cleanly.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		for (Class<? extends Service> service : List.of(PrintService.class, PrintConnectedService.class)) {
			long workers = workers();
			ServiceController<? extends Service> controller = Robolectric.buildService(service).create();
			// Creating a service starts exactly one worker thread.
			assertEquals(workers + 1, workers());
			// A null intent with START_FLAG_RETRY is how the system restarts a sticky service.
			controller.get().onStartCommand(null, Service.START_FLAG_RETRY, 1);
			controller.destroy();
			// Destroying the service must end its worker, bringing the count back to where it was.
			waitFor(() -> workers() == workers);
		}
		Robolectric.buildActivity(OpenedActivity.class).setup();
		assertEquals("Bluetooth is not available", ShadowToast.getTextOfLatestToast());
	}

	static long workers() {
		// Counts the live threads named ServiceStartArguments.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("ServiceStartArguments")).count();
	}

	@Test
	public void printHistoryPrintsAgain() {
		tables();
		runningTable("A1", "Soups", "Tomato Soup");
		// The KOT printed when the order was saved.
		String kot = shadowOf(app).getNextStartedService().getStringExtra("Data");
		app.menuClick(3);
		// Menu item 3 lists past prints; the newest entry is this KOT.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString().startsWith("KOT A1 "));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent again = shadowOf(app).getNextStartedService();
		assertEquals(PrintService.class.getName(), again.getComponent().getClassName());
		// Choosing it sends exactly the same data to PrintService again.
		assertEquals(kot, again.getStringExtra("Data"));
	}
}
