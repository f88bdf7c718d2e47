/*
 * Covers the app's start against the base class's server. With no saved address, the first screen
 * is the server screen. A trial answer brings up a key dialog that the server refuses, and a
 * stopped server shows a Network Error dialog. Logging in either loads the company settings or
 * refuses a wrong password. start and login come from the base class, and fields such as app are
 * read only after them.
 */
package in.prirono.hotelblutooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J4 and J6: the start, the licence check, and the login behind it. */
public class StartTest extends AppTest {

	@Test
	public void withoutServerOpensServerScreen() {
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(ConfigServerActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void trialModeAsksKeyAndServerRefusesIt() {
		start();
		AlertDialog keyDialog = ShadowAlertDialog.getLatestAlertDialog();
		// The key dialog's view is a LinearLayout whose first two children are the name field and
		// the key field, in that order.
		LinearLayout form = (LinearLayout) shadowOf(keyDialog).getView();
		((EditText) form.getChildAt(0)).setText("Hotel Sangam");
		((EditText) form.getChildAt(1)).setText("ABCD-1234");
		press(keyDialog, AlertDialog.BUTTON_POSITIVE);
		// The key check answers asynchronously, so the test waits until another dialog replaces
		// the key dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != keyDialog);
		assertEquals("Invalid Key", ShadowToast.getTextOfLatestToast());
		assertNotSame(keyDialog, ShadowAlertDialog.getLatestAlertDialog());
		// The title staying at app_name shows that the app did not move on after the refusal.
		assertEquals(app.getString(R.string.app_name), title());
	}

	@Test
	public void serverDownOffersToChangeTheAddress() {
		// The server is stopped before start, so the connection check fails.
		server.stop();
		start();
		AlertDialog down = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Network Error", shadowOf(down).getTitle().toString());
		// The negative button is the one that leads back to the server screen.
		press(down, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(ConfigServerActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginSetsCompanyAndShowsGroups() {
		login("Ravi", "1234");
		assertEquals("1", FirstActivity.CompanyRefId);
		assertEquals("Exclusive", FirstActivity.companysettings.getPostax());
		assertEquals(1, app.mainsetting.mobileTableChange.intValue());
	}

	@Test
	public void wrongPasswordIsRefused() {
		start();
		// Users are requested directly so the login grid fills; the test then polls until the
		// title reads Login.
		ServiceCall.callUsersService();
		waitFor(() -> "Login".equals(title()));
		click(button(R.id.gridview, "Meena"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("1234");
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
		assertEquals("Login", title());
	}
}
