/*
 * Exercises the table screens against the base class's server. It covers picking a group, routing
 * a table by its kotstatus, grid settings read from the preferences, the timed refresh, mobile
 * orders, and moving or splitting an order. Helpers such as tables, runningTable, openTable,
 * button, has, inDialog, click and title come from the base class. Several tests force a state by
 * feeding app.tableSucc or setting app fields directly instead of going through the server.
 */
package in.prirono.hotelblutooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.Gson;

import in.prirono.hotelblutooth.api.Table;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** J7, J8, J17, J18, J20 and the covers step of J9. */
public class TablesTest extends AppTest {

	@Test
	public void groupPickShowsItsTables() {
		tables();
		assertEquals("AC Hall", FirstActivity.selectedtype.getTypename());
		assertEquals("AC Hall Tables", title());
		assertTrue(has(R.id.gridview, "A4"));
		assertFalse(has(R.id.gridview, "G1"));
	}

	@Test
	public void statusRoutesToOrderOrBill() {
		tables();
		// The fixed list gives one table per status: 0 leads to ordering, 1 to the bill, and 2
		// asks for covers first.
		List<Table> list = Arrays.asList(new Gson().fromJson(
				"[{id:'11',tableno:'A1',kotstatus:0},{id:'12',tableno:'A2',kotstatus:1},{id:'13',tableno:'A3',kotstatus:2}]",
				Table[].class));
		app.tableSucc(list);
		click(button(R.id.gridview, "A1"));
		assertEquals("Table A1", title());
		waitFor(() -> has(R.id.categorygrid, "Soups"));
		// Opening a table leaves the grid, so the same list is fed again before each click to make
		// the statuses known whatever the server holds.
		app.tableSucc(list);
		click(button(R.id.gridview, "A2"));
		waitFor(() -> title().equals("Bill A2"));
		app.tableSucc(list);
		click(button(R.id.gridview, "A3"));
		AlertDialog covers = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Covers", shadowOf(covers).getTitle().toString());
		click(inDialog(covers, "3"));
		// Picking 3 in the covers dialog stores 3 in app.covers before the order screen opens.
		assertEquals(3, app.covers.intValue());
		assertEquals("Table A3", title());
	}

	@Test
	public void tableSettingsAreRead() {
		context().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("tablecolumn", 2)
				.putInt("tablefont", 20).commit();
		tables();
		assertEquals(2, ((GridView) app.findViewById(R.id.gridview)).getNumColumns());
		Button a1 = (Button) button(R.id.gridview, "A1");
		// getTextSize is in px, so a font of 20 at a scaledDensity of 2 expects 40; the 0.01 delta
		// absorbs float rounding.
		assertEquals(20 * a1.getResources().getDisplayMetrics().scaledDensity, a1.getTextSize(), 0.01);
	}

	@Test
	public void refreshReloadsTablesOnlyWhileShown() {
		context().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("tablerefresh", true)
				.commit();
		tables();
		List<Table> first = app.tables;
		// Advancing the main looper's clock by 31 seconds runs any refresh due by then; a reload
		// shows as app.tables being a new list object.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		waitFor(() -> app.tables != first);
		List<Table> second = app.tables;
		openTable("A1");
		// With a table open, 61 seconds pass with no reload: the same list object stays and the
		// order screen stays up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertSame(second, app.tables);
		assertEquals("Table A1", title());
	}

	@Test
	public void mobileOrdersOpenTheirBill() {
		tables();
		// Menu position 2 is the Mobile Orders entry.
		app.menuClick(2);
		waitFor(() -> title().equals("Mobile Orders"));
		click(button(R.id.gridview, "9876543210"));
		waitFor(() -> title().equals("Bill 9876543210"));
		assertTrue(has(R.id.billlist, "Paneer Butter Masala"));
	}

	@Test
	public void changeTableMovesTheOrder() {
		tables();
		runningTable("A1", "Soups", "Tomato Soup");
		click(button(R.id.gridview, "A1"));
		click(app.findViewById(R.id.bill));
		waitFor(() -> title().equals("Bill A1"));
		click(app.findViewById(R.id.changetable));
		click(inDialog(ShadowAlertDialog.getLatestAlertDialog(), "A2"));
		// The move shows as the second table turning to status 0, running, and the first to status
		// 2, free.
		waitFor(() -> title().equals("AC Hall Tables") && app.tables.get(1).getKotstatus() == 0);
		assertEquals(2, app.tables.get(0).getKotstatus().intValue());
	}

	@Test
	public void splitMovesTheMarkedLines() {
		tables();
		runningTable("A1", "Soups", "Tomato Soup", "Main Course", "Fried Rice");
		app.mainsetting.setMobileKotNoWise(0);
		click(button(R.id.gridview, "A1"));
		click(app.findViewById(R.id.bill));
		waitFor(() -> title().equals("Bill A1"));
		// Clicking a bill line marks it, so split moves only Fried Rice to A3.
		click(button(R.id.billlist, "Fried Rice"));
		click(app.findViewById(R.id.split));
		click(inDialog(ShadowAlertDialog.getLatestAlertDialog(), "A3"));
		waitFor(() -> title().equals("Table Groups"));
		// The server is queried directly: A3 holds one line, and A1 keeps Tomato Soup as its first
		// line.
		assertEquals(1, ServiceCall.callTableOrders("A3").size());
		assertEquals("Tomato Soup", ServiceCall.callTableOrders("A1").get(0).getPname());
	}

	@Test
	public void stewardWiseTablesHideOtherStewardsTables() {
		tables();
		runningTable("A1", "Soups", "Tomato Soup");
		// With steward-wise tables on and Meena as steward, showtable asks the server again. The
		// server's waiter filter drops A1, which has a running order by another steward, and keeps
		// the free A2.
		app.mainsetting.setMobileStewardWiseTable(1);
		app.steward = new Gson().fromJson("{id:'2',emp_name:'Meena'}", in.prirono.hotelblutooth.api.Steward.class);
		List<Table> before = app.tables;
		app.showtable();
		waitFor(() -> app.tables != before);
		assertNotSame(before, app.tables);
		assertFalse(has(R.id.gridview, "A1"));
		assertTrue(has(R.id.gridview, "A2"));
	}
}
