/*
 * Base class for the Robolectric app tests. Each test gets a fresh PosServer on a free port, and
 * start writes that address into the "settings" preferences before FirstActivity is built, so the
 * app's service calls go to it. The helpers build on each other (start, login, tables, then
 * openTable or runningTable), and each step waits for the next screen title through waitFor, which
 * idles the main looper while polling. Views are found by text: layout measures the window so
 * grids create their children, and find searches them depth first.
 */
package in.prirono.hotelblutooth;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import posserver.PosServer;

/**
 * Starts the POS server stand-in on a free port for each test, and drives the app from its start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected PosServer server;
	protected FirstActivity app;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take any free port; getPort gives the one actually used, which
		// start then saves.
		server = new PosServer(0);
	}

	@After
	public void stopServer() {
		server.stop();
		// start installs an ExceptionHandler as the process-wide default, as crashReportIsMailed
		// checks, so it is reset here to keep it out of later tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Saves the server's address as the server screen does, and starts FirstActivity. */
	protected FirstActivity start() {
		// commit writes synchronously, so the address is stored before the activity is set up and
		// reads it.
		context().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("ip", "127.0.0.1")
				.putString("port", String.valueOf(server.getPort())).commit();
		app = Robolectric.buildActivity(FirstActivity.class).setup().get();
		return app;
	}

	/** Past the licence check, as a try begins: FirstActivity is up, then the steward logs in. */
	protected FirstActivity login(String name, String password) {
		start();
		ServiceCall.callUsersService();
		waitFor(() -> "Login".equals(title()));
		click(button(R.id.gridview, name));
		// The password dialog's content view is the text field the password is typed into.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) shadowOf(dialog).getView()).setText(password);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "Table Groups".equals(title()));
		return app;
	}

	/** Logs in as Ravi and opens the first group's tables. */
	protected FirstActivity tables() {
		login("Ravi", "1234");
		GridView groups = (GridView) app.findViewById(R.id.gridview);
		// Without a layout pass the grid has no child views, and getChildAt(0) would return null.
		layout();
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		waitFor(() -> title().endsWith("Tables"));
		return app;
	}

	/** Opens a table; a covers question is answered with one cover. */
	protected void openTable(String tableno) {
		click(button(R.id.gridview, tableno));
		AlertDialog covers = ShadowAlertDialog.getLatestAlertDialog();
		// Only a showing dialog titled "Covers" is answered, so an older dialog left from a
		// previous step is ignored.
		if (covers != null && covers.isShowing() && "Covers".equals(shadowOf(covers).getTitle().toString())) {
			click(inDialog(covers, "1"));
		}
		// The order screen counts as ready once the "Soups" category appears.
		waitFor(() -> has(R.id.categorygrid, "Soups"));
	}

	protected void addProduct(String category, String product) {
		click(button(R.id.categorygrid, category));
		waitFor(() -> has(R.id.productgrid, product));
		click(button(R.id.productgrid, product));
	}

	/** Orders the products (category, product, ...) on a table and saves, back to the tables. */
	protected void runningTable(String tableno, String... products) {
		openTable(tableno);
		// products holds category and product pairs, so i steps by 2; ("Soups", "Tomato Soup")
		// gives one addProduct call.
		for (int i = 0; i < products.length; i += 2) {
			addProduct(products[i], products[i + 1]);
		}
		click(app.findViewById(R.id.save));
		waitFor(() -> title().endsWith(" Tables"));
	}

	protected boolean has(int container, String text) {
		layout();
		View group = app.findViewById(container);
		return group != null && find((ViewGroup) group, text) != null;
	}

	protected static View inDialog(AlertDialog dialog, String text) {
		View root = dialog.getWindow().getDecorView();
		// Dialog windows are not laid out by layout(), so the dialog is measured here at 1000
		// pixels wide and at most 1800 high before it is searched.
		root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, 1000, root.getMeasuredHeight());
		View found = find((ViewGroup) root, text);
		if (found == null) {
			throw new AssertionError("no " + text);
		}
		return found;
	}

	protected String text(int id) {
		return ((TextView) app.findViewById(id)).getText().toString();
	}

	protected String title() {
		View title = app.findViewById(R.id.screentitle);
		return title == null ? "" : ((TextView) title).getText().toString();
	}

	protected void waitFor(BooleanSupplier done) {
		// Background calls get ten seconds; each round runs whatever they have posted to the main
		// looper, then checks the condition and sleeps 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lays the screen out, so that grids make their children. */
	protected void layout() {
		View root = app.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
	}

	/** The view with this text inside the given container. */
	protected View button(int container, String text) {
		layout();
		View found = find((ViewGroup) app.findViewById(container), text);
		if (found == null) {
			throw new AssertionError("no " + text);
		}
		return found;
	}

	static View find(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Only a TextView whose whole text equals the string matches; "2.0" does not match
			// "12.0". The first match in child order wins.
			if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
				return child;
			}
			if (child instanceof ViewGroup) {
				View found = find((ViewGroup) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected void press(AlertDialog dialog, int which) {
		click(dialog.getButton(which));
	}

	protected void click(View view) {
		view.performClick();
		// Idling runs the handlers the click posted, so the next step sees their effect.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
