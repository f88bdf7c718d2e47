/*
 * Drives the server-address screens under Robolectric by three routes: manual entry, gateway
 * auto-detection and a QR scan. Each test first builds FirstActivity and replays the intent it
 * started into a ConfigServerActivity. It then checks what was written to the private "settings"
 * preferences and, where the flow completes, that FirstActivity is started again. configScreen
 * must run first in every test, because it also sets the base class's shared app field.
 */
package in.prirono.hotelblutooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J1, J2 and J3: the server address screens. */
public class ServerConfigTest extends AppTest {

	/**
	 * With no address saved, FirstActivity's first started intent is the server screen. That
	 * intent is passed on so the new activity gets the same extras it would under Android.
	 */
	ConfigServerActivity configScreen() {
		app = Robolectric.buildActivity(FirstActivity.class).setup().get();
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(ConfigServerActivity.class, intent).setup().get();
	}

	/**
	 * Gives null for a key no screen has written yet.
	 */
	String saved(String key) {
		return context().getSharedPreferences("settings", Context.MODE_PRIVATE).getString(key, null);
	}

	@Test
	public void manualEntrySavesTheAddress() {
		ConfigServerActivity config = configScreen();
		// The dialog that this click shows is the latest one, so its ip and port fields are filled
		// in before pressing OK.
		config.findViewById(R.id.MyButton01).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.ip)).setText("127.0.0.1");
		((EditText) dialog.findViewById(R.id.port)).setText(String.valueOf(server.getPort()));
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("127.0.0.1", saved("ip"));
		assertEquals("http://127.0.0.1:" + server.getPort() + "/HotelService/Controller", ServiceCall._URL);
		assertEquals(FirstActivity.class.getName(),
				shadowOf(config).getNextStartedActivity().getComponent().getClassName());
		// The check is made against the stored URL, so TRUE shows that the saved address reaches
		// the running server.
		assertEquals(Boolean.TRUE, ServiceCall.checkConnection());
	}

	@Test
	public void autoDetectFindsTheServerOnTheGateway() {
		ConfigServerActivity config = configScreen();
		config.findViewById(R.id.MyButton02).performClick();
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007f;
		// The gateway must be in place before scannow is pressed below.
		shadowOf((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		AutoDetectServerActivity detect = Robolectric
				.buildActivity(AutoDetectServerActivity.class, shadowOf(config).getNextStartedActivity()).setup().get();
		((EditText) detect.findViewById(R.id.editText1)).setText("");
		// An empty port is refused with a toast before any scan begins.
		detect.findViewById(R.id.scannow).performClick();
		assertEquals("Please Enter Port No", ShadowToast.getTextOfLatestToast());
		((EditText) detect.findViewById(R.id.editText1)).setText(String.valueOf(server.getPort()));
		detect.findViewById(R.id.scannow).performClick();
		// The scan answers asynchronously, so the test polls for a dialog titled Server Detected
		// instead of checking right after the click.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Server Detected".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		// Only accepting this dialog stores both the ip and the port.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("127.0.0.1", saved("ip"));
		assertEquals(String.valueOf(server.getPort()), saved("port"));
	}

	@Test
	public void qrCodeStartsTheScannerAndReadsItsResult() {
		ConfigServerActivity config = configScreen();
		config.findViewById(R.id.MyButton03).performClick();
		// No camera feature has been set yet, so this first press only shows a toast.
		assertEquals("Camera Not Available", ShadowToast.getTextOfLatestToast());
		shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// With checkActivities on, starting an intent that no installed activity resolves throws,
		// and the screen reports that as No Scanner Found.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		config.findViewById(R.id.MyButton03).performClick();
		assertEquals("No Scanner Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// With the check off, the scan intent is recorded instead of failing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		config.findViewById(R.id.MyButton03).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(config).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		assertEquals(0, scan.requestCode);
		// receiveResult matches the pending request by its intent, so scan.intent is passed back
		// on each reply.
		shadowOf(config).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Scan Was Cancelled", ShadowToast.getTextOfLatestToast());
		shadowOf(config).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hello"));
		// "hello" carries no serverip or port, so it is refused.
		assertEquals("Invalid Code.Please Try Again!", ShadowToast.getTextOfLatestToast());
		// The payload is lenient JSON with single quotes; only the port is asserted before
		// FirstActivity restarts.
		shadowOf(config).receiveResult(scan.intent, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "{serverip:'127.0.0.1',port:'8283'}"));
		assertEquals("8283", saved("port"));
		assertEquals(FirstActivity.class.getName(),
				shadowOf(config).getNextStartedActivity().getComponent().getClassName());
	}
}
