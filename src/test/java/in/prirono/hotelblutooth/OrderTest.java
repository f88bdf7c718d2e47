/*
 * Tests the order screen against the server: adding products and saving a KOT, quantity taps,
 * refused and failed saves, the stock check, KOT messages, updating products from settings, item
 * search, and opening a running table's KOT. Each test reaches the tables through AppTest and
 * opens a table; changes on screen are checked in app.orders, and saves are checked by asking the
 * server with ServiceCall.
 */
package in.prirono.hotelblutooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.gson.Gson;

import in.prirono.epsonblutoothprint.PrintData;
import in.prirono.epsonblutoothprint.PrintService;
import in.prirono.hotelblutooth.api.Order;
import in.prirono.hotelblutooth.db.MyDbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J9 to J13: the order screen, stock check, KOT message, item search, update products. */
public class OrderTest extends AppTest {

	@Test
	public void savedOrderReachesServerAndPrintsKot() {
		tables();
		openTable("A1");
		// The category button takes its color from the category's color string.
		assertEquals(Color.parseColor("#90CAF9"),
				((GradientDrawable) button(R.id.categorygrid, "Main Course").getBackground()).getColor().getDefaultColor());
		addProduct("Main Course", "Paneer Butter Masala");
		// Tapping a product already on the order raises its quantity instead of adding a second
		// line.
		click(button(R.id.productgrid, "Paneer Butter Masala"));
		Order line = app.orders.get(0);
		assertEquals(2f, line.getItem_qty(), 0);
		// The line copies the tax mode, service charge and tax rate from the product.
		assertEquals("Exclusive", line.getPostaxtype());
		assertEquals(5f, line.getServicecharges(), 0);
		assertEquals(18f, line.getTax_per(), 0);
		click(app.findViewById(R.id.save));
		waitFor(() -> title().equals("AC Hall Tables"));
		List<Order> saved = ServiceCall.callTableOrders("A1");
		assertEquals(1, saved.size());
		assertEquals(2f, saved.get(0).getItem_qty(), 0);
		assertTrue(saved.get(0).getKot_no() > 1);
		// Status 0 means a KOT is running on the table.
		assertEquals(0, app.tables.get(0).getKotstatus().intValue());
		Intent print = shadowOf(app).getNextStartedService();
		assertEquals(PrintService.class.getName(), print.getComponent().getClassName());
		// The print data is a JSON array of PrintData; the first, bold entry holds the table
		// number and the next one the item.
		PrintData[] data = new Gson().fromJson(print.getStringExtra("Data"), PrintData[].class);
		assertTrue(data[0].isbold);
		assertTrue(data[0].data.contains("A1"));
		assertTrue(data[1].data.contains("Paneer Butter Masala"));
	}

	@Test
	public void lineTapsChangeQuantityAndZeroDropsTheLine() {
		tables();
		openTable("A1");
		addProduct("Soups", "Tomato Soup");
		// Tapping the cell shown as "55.00" raises the quantity from 1 to 2.
		click(button(R.id.orderlist, "55.00"));
		assertEquals(2f, app.orders.get(0).getItem_qty(), 0);
		click(button(R.id.orderlist, "2.0"));
		click(button(R.id.orderlist, "55.0"));
		// After the next two taps the quantity reaches zero, and the line is dropped from the
		// order.
		assertTrue(app.orders.isEmpty());
	}

	@Test
	public void emptyOrderIsRefusedByTheServerAndAnUnsentOneSaysSo() {
		tables();
		openTable("A2");
		// Saving an empty order: the server answers with a "No Items To Save" message and the
		// screen stays on the table.
		click(app.findViewById(R.id.save));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("No Items To Save", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("Table A2", title());
		server.stop();
		click(app.findViewById(R.id.save));
		// With the server gone, the save fails with a toast and the screen still stays.
		waitFor(() -> "Error Occured".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Table A2", title());
	}

	@Test
	public void stockCheckRefusesItemsWithNoStockLeft() {
		// The setting is stored before the app starts, so the stock check is on from the first
		// screen.
		context().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("stockcheck", true).commit();
		tables();
		openTable("A1");
		addProduct("Beverages", "Lime Soda");
		click(button(R.id.productgrid, "Lime Soda"));
		assertEquals(2f, app.orders.get(0).getItem_qty(), 0);
		// The third Lime Soda is refused, with a toast naming the item.
		click(button(R.id.productgrid, "Lime Soda"));
		assertEquals("No Stock For Lime Soda", ShadowToast.getTextOfLatestToast());
		click(button(R.id.productgrid, "Mineral Water"));
		// Mineral Water is refused too, so the order keeps its single line.
		assertEquals(1, app.orders.size());
	}

	@Test
	public void kotMessageIsChosenOrAdded() {
		tables();
		openTable("A1");
		addProduct("Soups", "Sweet Corn Soup");
		// Tapping the item's name opens the list of KOT messages; entry 1 is "Extra Hot".
		click(button(R.id.orderlist, "Sweet Corn Soup"));
		AlertDialog msgs = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(msgs).clickOnItem(1);
		assertEquals("Extra Hot", app.orders.get(0).getKotmsg());
		click(button(R.id.orderlist, "Sweet Corn Soup"));
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(add).getView()).setText("No Salt");
		press(add, AlertDialog.BUTTON_POSITIVE);
		assertEquals("No Salt", app.orders.get(0).getKotmsg());
		assertEquals("No Salt", ServiceCall.getKotmsg("101")[2]);
	}

	@Test
	public void updateProductsFromSettingsFillsTheLocalList() {
		tables();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.myButton1).performClick();
		// The toast reports how many products were downloaded, and the local table holds the same
		// six.
		waitFor(() -> "6 Products Updated".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(6, new MyDbHelper(app).getItemmaster().size());
	}

	@Test
	public void searchAddsLocalItemsAndAsksTheServerForOthers() {
		tables();
		// The local item list is filled with a single item, so only Sweet Corn Soup can be found
		// without the server.
		app.getallitemSucc(new Gson().fromJson("[{id:'101',pname:'Sweet Corn Soup',salerate:60,vat:5}]",
				in.prirono.hotelblutooth.api.Itemmaster[].class));
		openTable("A1");
		AutoCompleteTextView search = (AutoCompleteTextView) app.findViewById(R.id.search);
		search.setText("Swe");
		assertEquals("Sweet Corn Soup", search.getAdapter().getItem(0).toString());
		search.setText("Sweet Corn Soup");
		click(app.findViewById(R.id.searchadd));
		// "fried" is not in the local list, so the server is asked and returns Fried Rice.
		search.setText("fried");
		click(app.findViewById(R.id.searchadd));
		assertEquals("Sweet Corn Soup", app.orders.get(0).getPname());
		assertEquals("Fried Rice", app.orders.get(1).getPname());
		search.setText("Biryani");
		click(app.findViewById(R.id.searchadd));
		// A name found neither locally nor on the server adds no line and shows a toast.
		assertEquals("Item Not Found", ShadowToast.getTextOfLatestToast());
		assertEquals(2, app.orders.size());
	}

	@Test
	public void billAndKotButtonsOpenTheRunningTable() {
		tables();
		runningTable("A1", "Soups", "Tomato Soup");
		click(button(R.id.gridview, "A1"));
		click(app.findViewById(R.id.kot));
		waitFor(() -> title().equals("KOT A1"));
		// A table has no mobile number, so the KOT screen opened from it leaves mobileno null.
		assertNull(app.mobileno);
	}
}
