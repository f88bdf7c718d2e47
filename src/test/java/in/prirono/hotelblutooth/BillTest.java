/*
 * Tests the bill of the mobile order 9876543210 and the actions started from it: totals, KOT
 * grouping, the print options, KOT delete, the KOT view, customer lookup and registration, and
 * feedback. Most tests begin with mobileBill, which logs in and goes through the Mobile Orders
 * screen. totalsFollowTheTaxMode needs no server: it sets the static FirstActivity.companysettings
 * itself and checks OrderGroup's arithmetic for each tax mode.
 */
package in.prirono.hotelblutooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import in.prirono.epsonblutoothprint.PrintService;
import in.prirono.hotelblutooth.api.CompanySettings;
import in.prirono.hotelblutooth.api.Order;
import in.prirono.hotelblutooth.api.OrderGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** J14, J15, J16, J19, J21 and J22: the bill and what is done from it. */
public class BillTest extends AppTest {

	void mobileBill() {
		tables();
		// Menu item 2 lists the mobile numbers that have open orders.
		app.menuClick(2);
		waitFor(() -> title().equals("Mobile Orders"));
		click(button(R.id.gridview, "9876543210"));
		waitFor(() -> title().equals("Bill 9876543210"));
	}

	/** A GridView gives every row the first row's height: the last row must still end inside it. */
	void assertBillShownWhole() {
		layout();
		GridView bill = (GridView) app.findViewById(R.id.billlist);
		// Equal counts mean every bill row has a view, and the last row ending within the grid's
		// height means no row is cut off.
		assertEquals(bill.getCount(), bill.getChildCount());
		assertTrue(bill.getChildAt(bill.getChildCount() - 1).getBottom() <= bill.getHeight());
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void billShowsTotalsAndGroupsByKotWhenSet() {
		mobileBill();
		assertTrue(has(R.id.billlist, "KOT NO : 1"));
		assertBillShownWhole();
		// The line comes to 360 before tax; at 18% tax that is 64.8, at 5% service charge 18, and
		// 360 + 64.8 + 18 = 442.8.
		assertEquals("Gross: 360.0\nTax: 64.8\nService Charges: 18.0\nTotal: 442.8", text(R.id.billtotals));
		// With KOT-wise grouping turned off and the bill redrawn, the item must still appear while
		// the "KOT NO : 1" header is gone.
		app.mainsetting.setMobileKotNoWise(0);
		app.showBillView();
		waitFor(() -> has(R.id.billlist, "Paneer Butter Masala") && !has(R.id.billlist, "KOT NO : 1"));
		assertBillShownWhole();
	}

	@Test
	public void totalsFollowTheTaxMode() {
		OrderGroup og = new OrderGroup();
		og.setOrders(Arrays.asList(new Gson().fromJson(
				"{sale_rate:118,item_qty:1,tax_per:18,servicecharges:0,postaxtype:'Inclusive'}", Order.class)));
		FirstActivity.companysettings = new Gson().fromJson("{postax:'Inclusive'}", CompanySettings.class);
		// Inclusive: the rate 118 already holds 18% tax, so the gross is 118 / 1.18 = 100 and the
		// total stays 118.
		assertEquals(100f, og.getGrossAmount(), 0.001);
		assertEquals(118f, og.getTotal(), 0.001);
		FirstActivity.companysettings = new Gson().fromJson("{postax:\"Inclusive Don't Show Tax\"}", CompanySettings.class);
		// In this mode the total drops the tax and comes to the gross, 100.
		assertEquals(100f, og.getTotal(), 0.001);
		og.getOrders().get(0).setPostaxtype("Exclusive");
		og.getOrders().get(0).setSale_rate(100f);
		FirstActivity.companysettings = new Gson().fromJson("{postax:'Exclusive'}", CompanySettings.class);
		// Exclusive: the tax is added on top, so 100 becomes 118.
		assertEquals(118f, og.getTotal(), 0.001);
	}

	@Test
	public void printOptionMarksPrintedThenSettlementFreesIt() {
		mobileBill();
		click(app.findViewById(R.id.print));
		// Option 0 marks the bill printed: the app returns to the tables and starts PrintService
		// with a bill that contains TOTAL.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> title().equals("AC Hall Tables"));
		Intent print = shadowOf(app).getNextStartedService();
		assertEquals(PrintService.class.getName(), print.getComponent().getClassName());
		assertTrue(print.getStringExtra("Data").contains("TOTAL"));
		app.menuClick(2);
		waitFor(() -> title().equals("Mobile Orders"));
		click(button(R.id.gridview, "9876543210"));
		waitFor(() -> title().equals("Bill 9876543210"));
		click(app.findViewById(R.id.print));
		// Option 1 settles the bill, after which the server has no orders left for the number.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> title().equals("AC Hall Tables"));
		assertTrue(ServiceCall.callTableOrders("9876543210").isEmpty());
	}

	@Test
	public void kotDeleteLowersTheLineAndTooManyIsRefused() {
		mobileBill();
		app.mainsetting.setMobileKotNoWise(0);
		app.showBillView();
		waitFor(() -> !has(R.id.billlist, "KOT NO : 1"));
		// "2.0" is the line's quantity cell; tapping it opens a dialog that asks how many to
		// cancel.
		click(button(R.id.billlist, "2.0"));
		AlertDialog cancel = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(cancel).getView()).setText("5");
		press(cancel, AlertDialog.BUTTON_POSITIVE);
		// A new dialog replacing the cancel dialog is the refusal: 5 is more than the 2 ordered,
		// so the allowed range is 1 to 2.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != cancel);
		assertEquals("Cancel Quantity Must Be 1 To 2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		click(button(R.id.billlist, "2.0"));
		AlertDialog one = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(one).getView()).setText("1");
		press(one, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> has(R.id.billlist, "1.0"));
		// Cancelling 1 of 2 leaves quantity 1, both on screen and on the server.
		assertEquals(1f, ServiceCall.callTableOrders("9876543210").get(0).getItem_qty(), 0);
	}

	@Test
	public void kotViewListsEachKot() {
		mobileBill();
		click(app.findViewById(R.id.kotview));
		waitFor(() -> title().equals("KOT 9876543210"));
		ExpandableListView kots = (ExpandableListView) app.findViewById(R.id.kotlist);
		// One group per KOT; this order has one KOT.
		assertEquals(1, kots.getExpandableListAdapter().getGroupCount());
		assertTrue(has(R.id.kotlist, "Kot No: 1"));
		assertTrue(has(R.id.kotlist, "Paneer Butter Masala"));
	}

	@Test
	public void customerIsFoundOrRegistered() {
		mobileBill();
		click(app.findViewById(R.id.customer));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		AutoCompleteTextView mobile = (AutoCompleteTextView) shadowOf(ask).getView();
		// The field suggests the known customers' numbers; the first is the existing customer.
		assertEquals("9876543210", mobile.getAdapter().getItem(0));
		mobile.setText("9876543210");
		press(ask, AlertDialog.BUTTON_POSITIVE);
		// A known number is applied straight away, with no wait, and takes the customer's
		// reference id 1.
		assertEquals("Customer: Anand Kumar (9876543210)", text(R.id.customername));
		assertEquals("1", app.billog.getCustomerRefId());
		click(app.findViewById(R.id.customer));
		AlertDialog ask2 = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask2).getView()).setText("9000000001");
		press(ask2, AlertDialog.BUTTON_POSITIVE);
		// An unknown number opens a registration form; its first field is the name, and the server
		// gives the new customer reference id 2.
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((LinearLayout) shadowOf(form).getView()).getChildAt(0)).setText("Priya");
		press(form, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> text(R.id.customername).equals("Customer: Priya (9000000001)"));
		assertEquals("2", app.billog.getCustomerRefId());
	}

	@Test
	public void feedbackIsSentForTheTable() {
		mobileBill();
		click(app.findViewById(R.id.feedback));
		// The feedback screen is opened with the table number; the test builds it from that same
		// intent.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("9876543210", intent.getStringExtra("tableno"));
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		feedback.findViewById(R.id.btn_submit).performClick();
		// Submit checks the name first, then the mobile number, and finishes only once both are
		// filled.
		assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.name)).setText("Priya");
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals("Please Enter Mobile", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.mobile)).setText("9000000001");
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals("Thanks For the Feedback", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		assertFalse(intent.getStringExtra("tabledata").isEmpty());
	}
}
