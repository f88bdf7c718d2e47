/*
 * Tests the main menu and settings, the web page, ServiceCall methods called directly against the
 * server, the local object store, and mailing of crash reports. Most tests log in through AppTest
 * first; objectStoreGroupsCountsAndDeletes needs no activity, only the application context.
 * crashReportIsMailed starts a GreenMail SMTP server and points Mail at it through system
 * properties, then stops it to check the failure path.
 */
package in.prirono.hotelblutooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import in.prirono.hotelblutooth.db.MyDbHelper;
import in.prirono.hotelblutooth.printutil.PrintHistory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jakarta.mail.internet.MimeMessage;

/** J5, J23, J27, J28 and J29. */
public class MenuAndCallsTest extends AppTest {

	@Test
	public void menuOpensSettingsWhoseFontSizeIsChecked() {
		login("Ravi", "1234");
		click(app.findViewById(R.id.menu));
		ListView menu = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The menu has eight entries; index 3 is Print History and index 4 opens the settings
		// screen.
		assertEquals(8, menu.getCount());
		assertEquals("Print History", menu.getAdapter().getItem(3));
		shadowOf(menu).performItemClick(4);
		Intent intent = shadowOf(app).getNextStartedActivity();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		settings.findViewById(R.id.MyButton03).performClick();
		AlertDialog font = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(font).getView()).setText("14");
		press(font, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Font Size Too Small", ShadowToast.getTextOfLatestToast());
		assertEquals(35, FirstActivity.getSettings().getInt("tablefont", 35));
		settings.findViewById(R.id.MyButton03).performClick();
		AlertDialog font2 = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(font2).getView()).setText("40");
		press(font2, AlertDialog.BUTTON_POSITIVE);
		assertEquals(40, FirstActivity.getSettings().getInt("tablefont", 35));
	}

	@Test
	public void webOpensTheServersPage() {
		login("Ravi", "1234");
		app.menuClick(6);
		Intent intent = shadowOf(app).getNextStartedActivity();
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		// The page address is made from the saved ip and port with /HotelService/ appended.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/HotelService/", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void callsWithoutAScreenAnswerFromTheServer() {
		// A stored "error" entry is present before start; the wait below passes only once the app
		// has removed it.
		context().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("error", "crash log").commit();
		start();
		waitFor(() -> !FirstActivity.getSettings().contains("error"));
		assertTrue(ServiceCall.checkConnection());
		assertTrue(ServiceCall.checkIp());
		assertEquals("Kitchen", ServiceCall.callDepartment().get(0).deptname);
		assertEquals("Paneer Butter Masala", ServiceCall.callTableOrders("9876543210").get(0).getPname());
		assertEquals("Anand Kumar", ServiceCall.getAllCustomer()[0].CustomerName);
		assertEquals("Tomato Soup", ServiceCall.getItemsService("1", "tom")[0].getPname());
		// A search with no match gives an empty array, length 0.
		assertEquals(0, ServiceCall.getItemsService("2", "FR").length);
		// Once the server is stopped, checkConnection returns false instead of throwing.
		server.stop();
		assertFalse(ServiceCall.checkConnection());
	}

	@Test
	public void objectStoreGroupsCountsAndDeletes() {
		MyDbHelper db = new MyDbHelper(context());
		// The third argument is the id: "b2" has the same id as "b" and replaces it, so four adds
		// leave three rows.
		db.addObject(new PrintHistory("a", "KOT", "1"));
		db.addObject(new PrintHistory("b", "KOT", "2"));
		db.addObject(new PrintHistory("c", "BILL", "3"));
		db.addObject(new PrintHistory("b2", "KOT", "2"));
		assertEquals(3, db.getcount(PrintHistory.class));
		assertEquals("b2", db.getObject(PrintHistory.class, "id=?", new String[] { "2" }).get(0).data);
		// Grouped by type there are two groups, KOT and BILL; the having clause keeps only KOT,
		// which has two rows.
		assertEquals(2, db.getObject(PrintHistory.class, null, null, "type", null).size());
		assertEquals(1, db.getObject(PrintHistory.class, null, null, "type", "count(*) > 1").size());
		// Deleting the KOT rows leaves the single BILL row.
		db.deleteObject(PrintHistory.class, "type=?", new String[] { "KOT" });
		assertEquals(1, db.getcount(PrintHistory.class));
	}

	@Test
	public void crashReportIsMailed() throws Exception {
		start();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
		// GreenMail listens on a free loopback port with authentication disabled, so Mail's login
		// gets no refusal.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		smtp.start();
		try {
			// Mail reads these properties when it sends, so setting them here before the crash
			// screen is built sends the report to GreenMail.
			System.setProperty("mail.smtp.host", "127.0.0.1");
			System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
			System.setProperty("mail.smtp.password", "crash-mail");
			Robolectric.buildActivity(CrashActivity.class, new Intent().putExtra("stacktrace", "CAUSE OF ERROR here"))
					.setup();
			// Waits up to ten seconds for one message.
			assertTrue(smtp.waitForIncomingEmail(10000, 1));
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("StoryLine Crash report", mail.getSubject());
			assertTrue(new String(mail.getRawInputStream().readAllBytes()).contains("CAUSE OF ERROR here"));
		} finally {
			smtp.stop();
		}
		// GreenMail is stopped by now, so this report cannot be delivered and the screen shows the
		// failure toast.
		Robolectric.buildActivity(CrashActivity.class, new Intent().putExtra("stacktrace", "again")).setup();
		waitFor(() -> "Email was not sent.".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the properties lets later sends use the defaults again.
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
		System.clearProperty("mail.smtp.password");
	}
}
