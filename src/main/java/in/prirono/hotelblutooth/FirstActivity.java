/*
 * Runs the waiter's whole session in one activity by swapping layouts: server address check, an
 * optional licence key, steward login, table groups, tables, order taking, the bill and the KOT
 * view. Requests go out through ServiceCall, and the public methods that take server data
 * (getallUserSucc, tableSucc, tableOrderSucc, tableOrderSucc1 and the others) draw the screens.
 * State shared across screens lives in fields: the steward, the selected group and table, the
 * current order lines, the bill's OrderGroup and mobileno. A non-null mobileno switches the bill
 * and KOT screens from table mode to mobile mode. print hands a JSON list of PrintData to
 * PrintService and keeps the same text in the print history.
 */
package in.prirono.hotelblutooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import in.prirono.epsonblutoothprint.PrintData;
import in.prirono.epsonblutoothprint.PrintService;
import in.prirono.hotelblutooth.adapter.BillOrderAdapter;
import in.prirono.hotelblutooth.adapter.BillOrderMapAdapter;
import in.prirono.hotelblutooth.adapter.CategoryAdapter;
import in.prirono.hotelblutooth.adapter.ChangeTableAdapter;
import in.prirono.hotelblutooth.adapter.CoverAdapter;
import in.prirono.hotelblutooth.adapter.ExpentableAdapter;
import in.prirono.hotelblutooth.adapter.ItemAdapter;
import in.prirono.hotelblutooth.adapter.KotAdapter;
import in.prirono.hotelblutooth.adapter.LoginAdapter;
import in.prirono.hotelblutooth.adapter.MenuListAdapter;
import in.prirono.hotelblutooth.adapter.OrderAdapter;
import in.prirono.hotelblutooth.adapter.ProductAdapter;
import in.prirono.hotelblutooth.adapter.TableAdapter;
import in.prirono.hotelblutooth.api.Category;
import in.prirono.hotelblutooth.api.CompanySettings;
import in.prirono.hotelblutooth.api.Customer;
import in.prirono.hotelblutooth.api.GabrielblGridView;
import in.prirono.hotelblutooth.api.Itemmaster;
import in.prirono.hotelblutooth.api.Order;
import in.prirono.hotelblutooth.api.OrderGroup;
import in.prirono.hotelblutooth.api.SecKey;
import in.prirono.hotelblutooth.api.Steward;
import in.prirono.hotelblutooth.api.Table;
import in.prirono.hotelblutooth.api.TableGroups;
import in.prirono.hotelblutooth.api.UpdatePrintReturn;
import in.prirono.hotelblutooth.db.MyDbHelper;
import in.prirono.hotelblutooth.printutil.PrintHistory;
import in.prirono.hotelservice.api.MainSetting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The launcher and the waiter's whole flow: the licence check, login, table groups, tables, the
 * order screen, the bill and the KOT view. Screens swap with setContentView.
 */
public class FirstActivity extends Activity {

	/**
	 * getSettings reads through this static handle, so it must be set before any settings read;
	 * onCreate sets it first.
	 */
	public static FirstActivity context;
	public static ProgressDialog dialog;
	public static String CompanyRefId;
	/**
	 * The group chosen on the Table Groups screen. Menu entries 0 to 2 refuse to run while it is
	 * null, and the table, item, bill and print-option calls all read it.
	 */
	public static TableGroups selectedtype;
	public static CompanySettings companysettings;
	public static boolean clienttesting = false;

	/**
	 * Delay before the table screen is reloaded when the tablerefresh setting is on: 30 seconds.
	 */
	static final long TABLE_REFRESH_MS = 30000;
	/**
	 * menuClick maps positions to actions, so MENU and MENU_ICONS must keep the same order and
	 * length as its switch.
	 */
	static final String[] MENU = { "Tables", "Table Groups", "Mobile Orders", "Print History", "Settings",
			"Server", "Web", "Logout" };
	static final Integer[] MENU_ICONS = { R.drawable.ic_tables, R.drawable.ic_groups, R.drawable.ic_mobile,
			R.drawable.ic_history, R.drawable.ic_settings, R.drawable.ic_server, R.drawable.ic_web,
			R.drawable.ic_logout };

	MainSetting mainsetting = new MainSetting();
	String imei;
	Steward steward;
	List<Table> tables = new ArrayList<>();
	Table selectedtable;
	String mobileno;
	Integer covers = 0;
	ArrayList<Order> orders = new ArrayList<>();
	/**
	 * Running counter for Order.setSort. It only grows and is never reset, so lines keep the order
	 * in which they were first added.
	 */
	int sortno;
	OrderGroup billog;
	Customer customer;
	/**
	 * True only while the table grid is up; showScreen clears it, so a refresh that is still
	 * pending after leaving does nothing.
	 */
	boolean tablesShown;
	final Handler refreshHandler = new Handler(Looper.getMainLooper());
	/**
	 * tableSucc posts this runnable each time it draws the tables, which keeps the reload cycle
	 * going while the tables stay on screen.
	 */
	final Runnable refreshTables = new Runnable() {
		@Override
		public void run() {
			if (tablesShown) {
				showtable();
			}
		}
	};
	/**
	 * Maps each order row's button views to their Order so that one shared listener can find its
	 * line; it is cleared on every refreshOrders.
	 */
	final Map<View, Order> orderMap = new HashMap<>();

	/**
	 * Listens for the local "printernotconnected" broadcast and only shows a toast.
	 */
	private final BroadcastReceiver printerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			Toast.makeText(FirstActivity.this, "Printer Not Connected", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Private "settings" file, separate from the default preferences where PrinterActivity stores
	 * the printer address.
	 */
	public static SharedPreferences getSettings() {
		return context.getSharedPreferences("settings", MODE_PRIVATE);
	}

	public static Integer getButtonbackgroundcolr() {
		return Color.rgb(0, 77, 64);
	}

	public static Integer getTextcolor() {
		return Color.WHITE;
	}

	public static Integer getOrderbackgroundcolor() {
		return Color.rgb(255, 248, 225);
	}

	public static Integer getOrdertextcolor() {
		return Color.BLACK;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// permitAll lets the synchronous ServiceCall lookups used here (getTrialMode,
		// getItemsService, callStockcheck and others) run on the UI thread without StrictMode
		// objecting to the disk or network access they do.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		dialog = new ProgressDialog(this);
		dialog.setMessage("Please Wait...");
		// Registered here and removed in onDestroy; even when onCreate returns early after
		// serverConfig, finish still leads to onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(printerReceiver,
				new IntentFilter("printernotconnected"));
		// ANDROID_ID is the value kept in the imei field; it goes out with the key check and with
		// each uploaded order and bill.
		imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		SharedPreferences pref = getSettings();
		String ip = pref.getString("ip", null);
		// No saved server address: open the server configuration screen and end this activity
		// without loading anything.
		if (ip == null) {
			serverConfig();
			return;
		}
		// The port defaults to 8080 when none is saved; ServiceCall uses this base URL for its
		// requests.
		ServiceCall._URL = "http://" + ip + ":" + pref.getString("port", "8080") + "/HotelService/Controller";
		showScreen(R.layout.grid_screen, getString(R.string.app_name));
		// Passes the stored "error" text, which is null when none was saved.
		ServiceCall.sendErrorReport(pref.getString("error", null));
		MainSetting trial = ServiceCall.getTrialMode(this, ip, imei);
		// A null answer leaves the empty grid screen in place with nothing more loaded.
		if (trial == null) {
			return;
		}
		// In trial mode the user list is fetched only after keysuccess accepts a key.
		if (trial.getTrialmode()) {
			askKey();
		} else {
			ServiceCall.callUsersService();
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(printerReceiver);
		// Drops a pending table refresh so it cannot run after the activity is gone.
		refreshHandler.removeCallbacks(refreshTables);
		super.onDestroy();
	}

	public void serverConfig() {
		startActivity(new Intent(this, ConfigServerActivity.class));
		finish();
	}

	// ---------------------------------------------------------------- licence key

	/** Adds a text field with this hint to a dialog's form. */
	EditText field(LinearLayout form, String hint) {
		EditText field = new EditText(this);
		field.setHint(hint);
		form.addView(field);
		return field;
	}

	LinearLayout form() {
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		return form;
	}

	void askKey() {
		LinearLayout form = form();
		final EditText name = field(form, "Customer Name");
		final EditText key = field(form, "Key");
		// The dialog cannot be cancelled, so the only way on is to submit a key; keysuccess opens
		// it again when the key is rejected.
		new AlertDialog.Builder(this).setTitle("Trial Mode: Enter The Key").setView(form).setCancelable(false)
				.setPositiveButton("OK", (d, w) -> ServiceCall.checkKey(name.getText().toString(), imei,
						key.getText().toString().trim()))
				.create().show();
	}

	public void keysuccess(SecKey key) {
		// A key counts as valid only when mobile_key is non-empty; a null key or an empty value
		// loops back to askKey.
		if (key != null && key.mobile_key != null && !key.mobile_key.isEmpty()) {
			ServiceCall.callUsersService();
		} else {
			Toast.makeText(this, "Invalid Key", Toast.LENGTH_LONG).show();
			askKey();
		}
	}

	// ---------------------------------------------------------------- screens and menu

	void showScreen(int layout, String title) {
		// Every screen change stops the table auto-refresh first; tableSucc turns it back on.
		tablesShown = false;
		refreshHandler.removeCallbacks(refreshTables);
		// Every layout passed here must contain screentitle and menu views, because the next two
		// lines look them up.
		setContentView(layout);
		((TextView) findViewById(R.id.screentitle)).setText(title);
		findViewById(R.id.menu).setOnClickListener(v -> showMenu());
	}

	void showMenu() {
		ListView list = new ListView(this);
		list.setAdapter(new MenuListAdapter(this, MENU, MENU_ICONS));
		final AlertDialog menu = new AlertDialog.Builder(this).setView(list).create();
		list.setOnItemClickListener((parent, view, position, id) -> {
			menu.dismiss();
			menuClick(position);
		});
		menu.show();
	}

	void menuClick(int position) {
		// Positions 0 to 2 (Tables, Table Groups, Mobile Orders) need a chosen table group; print
		// history, settings, server, web and logout work before login.
		if (position < 3 && selectedtype == null) {
			Toast.makeText(this, "Please Login", Toast.LENGTH_LONG).show();
			return;
		}
		switch (position) {
		case 0:
			showtable();
			break;
		case 1:
			showTableGroup();
			break;
		case 2:
			ServiceCall.callMobileNoService(selectedtype);
			break;
		case 3:
			showPrintHistory();
			break;
		case 4:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case 5:
			serverConfig();
			break;
		case 6:
			// Builds the server's HotelService root URL from the same ip and port settings, using
			// empty strings where they are unset.
			startActivity(new Intent(this, WebActivity.class).putExtra("url", "http://"
					+ getSettings().getString("ip", "") + ":" + getSettings().getString("port", "") + "/HotelService/"));
			break;
		default:
			// Logout (position 7) and any other position fetch the user list again.
			ServiceCall.callUsersService();
		}
	}

	/** The grid of the screen shown, or a detached one when an answer arrives after its screen was left. */
	GridView grid(int id, int columns) {
		GridView grid = (GridView) findViewById(id);
		if (grid == null) {
			grid = new GridView(this);
		}
		grid.setNumColumns(columns);
		return grid;
	}

	// ---------------------------------------------------------------- login

	public void getallUserSucc(List<Steward> users) {
		showScreen(R.layout.grid_screen, "Login");
		List<String> names = new ArrayList<>();
		for (Steward s : users) {
			names.add(s.getEmp_name());
		}
		// Login buttons carry only the name, so the tapped name is matched back to its Steward; if
		// two stewards share a name, the first one in the list is used.
		grid(R.id.gridview, 3).setAdapter(new LoginAdapter(this, names, v -> {
			String name = ((TextView) v).getText().toString();
			for (Steward s : users) {
				if (name.equals(s.getEmp_name())) {
					askPassword(s);
					return;
				}
			}
		}, getButtonbackgroundcolr()));
	}

	void askPassword(final Steward s) {
		final EditText pswd = new EditText(this);
		pswd.setHint("Password");
		new AlertDialog.Builder(this).setTitle(s.getEmp_name()).setView(pswd)
				.setPositiveButton("Login", (d, w) -> login(s, pswd.getText().toString()))
				.setNegativeButton("Cancel", null).create().show();
	}

	void login(Steward s, String password) {
		// The typed password is compared on the device with the value held in the Steward record.
		if (!password.equals(s.getPswd())) {
			Toast.makeText(this, "Wrong Password", Toast.LENGTH_LONG).show();
			return;
		}
		steward = s;
		CompanyRefId = s.getCompanyrefid();
		// Company and main settings are requested before the table groups. addItem reads
		// companysettings, so it must have arrived before the first item is added.
		ServiceCall.callCompanySettings(CompanyRefId);
		ServiceCall.callMainSettings(CompanyRefId);
		ServiceCall.callTablegroupService();
	}

	public void CompanySettingsucc(CompanySettings cs) {
		companysettings = cs;
	}

	public void MainSettingsucc(MainSetting ms) {
		// A null answer keeps the defaults from new MainSetting().
		if (ms != null) {
			mainsetting = ms;
		}
	}

	// ---------------------------------------------------------------- table groups and tables

	public void showTableGroup() {
		ServiceCall.callTablegroupService();
	}

	public void tableGroupSucc(final List<TableGroups> groups) {
		showScreen(R.layout.grid_screen, "Table Groups");
		GridView grid = grid(R.id.gridview, 2);
		// Each cell shows the group's toString.
		grid.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, groups));
		grid.setOnItemClickListener((parent, view, position, id) -> {
			// The chosen group drives showtable and every later item, bill and print call.
			selectedtype = groups.get(position);
			showtable();
		});
	}

	public void showtable() {
		// When steward-wise tables are on (value 1), only this steward's tables are requested;
		// otherwise an empty id is sent.
		String waiterrefid = mainsetting.getMobileStewardWiseTable() == 1 ? steward.getId() : "";
		ServiceCall.callTableService(selectedtype, waiterrefid);
	}

	public void tableSucc(List<Table> list) {
		tables = list;
		// Clearing mobileno puts the bill and KOT screens back into table mode.
		mobileno = null;
		showScreen(R.layout.grid_screen, selectedtype + " Tables");
		// The column count and font size come from settings and default to 4 and 35. The first
		// listener opens the order flow for the table; the second selects the table and opens its
		// bill.
		grid(R.id.gridview, getSettings().getInt("tablecolumn", 4)).setAdapter(new TableAdapter(this, selectedtype,
				list, new HashMap<>(), v -> tableClick((Table) v.getTag()), v -> {
					selectedtable = (Table) v.getTag();
					showBillView();
				}, getSettings().getInt("tablefont", 35)));
		// Set after showScreen has cleared it, so the refresh posted next can run.
		tablesShown = true;
		if (getSettings().getBoolean("tablerefresh", false)) {
			refreshHandler.postDelayed(refreshTables, TABLE_REFRESH_MS);
		}
	}

	void tableClick(final Table table) {
		selectedtable = table;
		Integer groupcovers = selectedtype.getCovers();
		// Covers are asked for only when the table's kotstatus is non-zero and the group has a
		// positive cover count; otherwise covers is 0. For example, a group with 6 covers shows
		// buttons 1 to 6.
		if (table.getKotstatus() == 0 || groupcovers == null || groupcovers <= 0) {
			showOrder(0);
			return;
		}
		List<String> list = new ArrayList<>();
		for (int i = 1; i <= groupcovers; i++) {
			list.add(String.valueOf(i));
		}
		GridView grid = new GabrielblGridView(this);
		grid.setNumColumns(4);
		final AlertDialog coverdialog = new AlertDialog.Builder(this).setTitle("Covers").setView(grid).create();
		grid.setAdapter(new CoverAdapter(this, list, v -> {
			coverdialog.dismiss();
			// The tag holds the cover number as text, so it is parsed back to an Integer.
			showOrder(Integer.valueOf((String) v.getTag()));
		}));
		coverdialog.show();
	}

	public void mobileServiceSucc(List<Table> list) {
		showScreen(R.layout.grid_screen, "Mobile Orders");
		// Both listeners do the same thing: the tapped entry's tableno is taken as the mobile
		// number, which is kept for billing, and its orders are fetched.
		View.OnClickListener click = v -> {
			mobileno = ((Table) v.getTag()).getTableno();
			ServiceCall.callMobileNoOrdersService(mobileno);
		};
		grid(R.id.gridview, getSettings().getInt("tablecolumn", 4)).setAdapter(new TableAdapter(this, selectedtype,
				list, new HashMap<>(), click, click, getSettings().getInt("tablefont", 35)));
	}

	// ---------------------------------------------------------------- order screen

	void showOrder(Integer covers) {
		this.covers = covers;
		// Each visit starts with an empty line list; only lines added on this screen are sent by
		// saveOrder.
		orders = new ArrayList<>();
		showScreen(R.layout.order_screen, "Table " + selectedtable.getTableno());
		final AutoCompleteTextView search = (AutoCompleteTextView) findViewById(R.id.search);
		search.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Refills the suggestions from the local item table on each edit. It skips edits
			// caused by picking a suggestion, which would otherwise reopen the list.
			public void afterTextChanged(Editable s) {
				if (search.isPerformingCompletion()) {
					return;
				}
				search.setAdapter(new ArrayAdapter<>(FirstActivity.this,
						android.R.layout.simple_dropdown_item_1line,
						new MyDbHelper(FirstActivity.this).getItemmaster(s.toString())));
			}
		});
		search.setOnItemClickListener((parent, view, position, id) -> addByName(parent.getItemAtPosition(position).toString()));
		findViewById(R.id.searchadd).setOnClickListener(v -> addByName(search.getText().toString().trim()));
		findViewById(R.id.save).setOnClickListener(v -> saveOrder());
		findViewById(R.id.bill).setOnClickListener(v -> showBillView());
		findViewById(R.id.kot).setOnClickListener(v -> showKotView());
		refreshOrders();
		// The category grid is filled later by CategorySucc; until then only the order list and
		// search are usable.
		ServiceCall.callCategoryService();
	}

	public void CategorySucc(List<Category> list) {
		// A category tap asks for that category's items within the current table group.
		grid(R.id.categorygrid, 4).setAdapter(new CategoryAdapter(this, list,
				v -> ServiceCall.callItemsService((Category) v.getTag(), selectedtype)));
	}

	public void itemSucc(List<Itemmaster> list) {
		grid(R.id.productgrid, getSettings().getInt("productcolumn", 4)).setAdapter(new ProductAdapter(this, list,
				v -> addItem((Itemmaster) v.getTag())));
	}

	void addByName(String name) {
		// An exact local match is tried first; the server is asked only when the local table has
		// none, and the first hit is used.
		List<Itemmaster> local = new MyDbHelper(this).getItemmasterExact(name);
		if (!local.isEmpty()) {
			addItem(local.get(0));
			return;
		}
		Itemmaster[] found = ServiceCall.getItemsService(selectedtype, name);
		if (found != null && found.length > 0) {
			addItem(found[0]);
		} else {
			Toast.makeText(this, "Item Not Found", Toast.LENGTH_LONG).show();
		}
	}

	void addItem(Itemmaster item) {
		// Looks for an existing line for this product, so a repeat tap raises its quantity instead
		// of adding a second line.
		Order line = null;
		for (Order o : orders) {
			if (o.getProductrefid().equals(item.getId())) {
				line = o;
			}
		}
		// Stock is checked only when the stockcheck setting is on and the item has stockneed 1.
		if (getSettings().getBoolean("stockcheck", false) && item.getStockneed() != null
				&& item.getStockneed() == 1) {
			// Quantity already on this order counts against stock. With stock 3 and 3 ordered, a
			// fourth is refused; with 2 ordered, it is allowed.
			float ordered = line == null ? 0 : line.getItem_qty();
			String left = ServiceCall.callStockcheck(item.getId());
			float stock;
			try {
				stock = Float.parseFloat(left.trim());
			} catch (Exception e) {
				// Stock text that is missing or cannot be parsed counts as 0, which refuses the
				// item.
				stock = 0;
			}
			if (stock <= ordered) {
				Toast.makeText(this, "No Stock For " + item.getPname(), Toast.LENGTH_LONG).show();
				return;
			}
		}
		if (line != null) {
			line.setItem_qty(line.getItem_qty() + 1);
		} else {
			line = new Order();
			line.setProductrefid(item.getId());
			line.setPname(item.getPname());
			line.setSale_rate(item.getSalerate());
			line.setItem_qty(1F);
			line.setTax_per(item.getVat() == null ? 0F : item.getVat());
			line.setPostaxtype(companysettings.getPostax());
			line.setServicecharges(selectedtype.getServicescharges() == null ? 0F : selectedtype.getServicescharges());
			line.setServicetax(selectedtype.getServicestax());
			line.setStewaredcomm(item.getStewaredcomm());
			line.setStockneed(item.getStockneed());
			line.setNstock(item.getNstock());
			line.setCat_code(item.getCat_code());
			line.setDept_code(item.getDept_code());
			// sortno is raised before use, so the first line ever added gets 1.
			line.setSort(++sortno);
			orders.add(line);
		}
		refreshOrders();
	}

	void refreshOrders() {
		// Cleared before the new adapter receives it, so views from the previous list cannot map
		// to lines that are no longer shown.
		orderMap.clear();
		grid(R.id.orderlist, 1).setAdapter(new OrderAdapter(this, orders, orderMap, v -> {
			Order o = orderMap.get(v);
			o.setItem_qty(o.getItem_qty() + 1);
			refreshOrders();
		}, v -> {
			Order o = orderMap.get(v);
			// Reaching 0 or less removes the line; the total below is then recalculated from the
			// remaining lines.
			o.setItem_qty(o.getItem_qty() - 1);
			if (o.getItem_qty() <= 0) {
				orders.remove(o);
			}
			refreshOrders();
		}, v -> showKotMsg(orderMap.get(v))));
		// A throwaway OrderGroup is used only to work out the quantity and gross amount of the
		// current lines.
		OrderGroup og = new OrderGroup();
		og.setOrders(orders);
		((TextView) findViewById(R.id.ordertotal)).setText("Items: " + og.getNqty() + "   Amount: " + og.getGrossAmount());
	}

	void showKotMsg(final Order order) {
		// Stored messages for this product are offered as a list. Picking one sets it on the line;
		// Add passes the typed text to ServiceCall.addKotmsg and also sets it.
		final String[] msgs = ServiceCall.getKotmsg(order.getProductrefid());
		final EditText text = new EditText(this);
		text.setHint("New KOT Message");
		new AlertDialog.Builder(this).setTitle(order.getPname()).setView(text)
				.setItems(msgs == null ? new String[0] : msgs, (d, which) -> {
					order.setKotmsg(msgs[which]);
				}).setPositiveButton("Add", (d, w) -> {
					String msg = text.getText().toString().trim();
					ServiceCall.addKotmsg(order.getProductrefid(), msg);
					order.setKotmsg(msg);
				}).setNegativeButton("Cancel", null).create().show();
	}

	/**
	 * Sends the whole current line list with the group, table, steward, device id and covers; the
	 * screen stays as it is until orderUploadSucc runs.
	 */
	void saveOrder() {
		OrderGroup og = new OrderGroup();
		og.setCompanyrefid(CompanyRefId);
		og.setPostyperefid(selectedtype.getId());
		og.setTablenorefid(selectedtable.getId());
		og.setTableno(selectedtable.getTableno());
		og.setStewardrefid(steward.getId());
		og.setImeino(imei);
		og.setCovers(covers);
		og.setServicechargesper(selectedtype.getServicescharges());
		og.setOrders(orders);
		ServiceCall.callOrderUploadService(og);
	}

	boolean failed(UpdatePrintReturn upr) {
		// Shows the server's message when the result is an error; callers stop when this returns
		// true.
		if (upr.getIsError()) {
			new AlertDialog.Builder(this).setMessage(upr.getMessage()).setPositiveButton("OK", null).create().show();
		}
		return upr.getIsError();
	}

	public void orderUploadSucc(UpdatePrintReturn upr, OrderGroup og) {
		if (failed(upr)) {
			return;
		}
		// When printing is on, builds a KOT: a steward line, then each item as a 30-wide
		// left-aligned name and a 5-wide quantity, with any KOT message indented beneath. For
		// example, Tea with quantity 2.0 gives "Tea" padded to 30 characters, then a space and "
		// 2.0".
		if (mainsetting.getPrint()) {
			List<PrintData> data = new ArrayList<>();
			StringBuilder lines = new StringBuilder("Steward : " + steward.getEmp_name() + "\n");
			for (Order o : og.getOrders()) {
				lines.append(String.format("%-30s %5s\n", o.getPname(), o.getItem_qty()));
				if (o.getKotmsg() != null && !o.getKotmsg().isEmpty()) {
					lines.append("  * ").append(o.getKotmsg()).append("\n");
				}
			}
			data.add(new PrintData(lines.toString(), false, 5));
			print("KOT", og.getTableno(), data);
		}
		// Returns to the tables after every successful upload, whether or not anything was
		// printed.
		showtable();
	}

	// ---------------------------------------------------------------- bill

	public void showBillView() {
		// In mobile mode the bill is built from that number's orders; otherwise from the selected
		// table's orders.
		if (mobileno != null) {
			ServiceCall.callMobileNoOrdersService(mobileno);
		} else {
			ServiceCall.callTableOrdersService(selectedtable.getTableno());
		}
	}

	String billNo() {
		// The number shown and sent as the bill's tableno: the mobile number in mobile mode,
		// otherwise the table number.
		return mobileno != null ? mobileno : selectedtable.getTableno();
	}

	public void tableOrderSucc(List<Order> list) {
		billog = new OrderGroup();
		billog.setCompanyrefid(CompanyRefId);
		billog.setPostyperefid(selectedtype.getId());
		billog.setTableno(billNo());
		// In mobile mode the mobile number also fills the table reference id.
		billog.setTablenorefid(mobileno != null ? mobileno : selectedtable.getId());
		billog.setStewardrefid(steward.getId());
		billog.setImeino(imei);
		billog.setServicechargesper(selectedtype.getServicescharges());
		// Copies the list so the caller's list stays unchanged; the Order objects themselves are
		// shared.
		billog.setOrders(new ArrayList<>(list));
		showScreen(R.layout.bill_screen, "Bill " + billNo());
		final Map<View, Order> billMap = new HashMap<>();
		// Flips the line's status, which chooseTable reads as "marked", and updates every checkbox
		// that shows the same Order.
		View.OnClickListener mark = v -> {
			Order o = billMap.get(v);
			o.setStatus(!o.getStatus());
			for (Map.Entry<View, Order> e : billMap.entrySet()) {
				if (e.getValue() == o && e.getKey() instanceof CheckBox) {
					((CheckBox) e.getKey()).setChecked(o.getStatus());
				}
			}
		};
		GridView grid = grid(R.id.billlist, 1);
		// With KOT grouping on (value 1), lines are grouped by kot_no in ascending order through
		// the TreeMap; a line with no kot_no goes under 0.
		if (mainsetting.getMobileKotNoWise() == 1) {
			Map<Integer, List<Order>> kots = new TreeMap<>();
			for (Order o : billog.getOrders()) {
				Integer kot = o.getKot_no() == null ? 0 : o.getKot_no();
				if (!kots.containsKey(kot)) {
					kots.put(kot, new ArrayList<>());
				}
				kots.get(kot).add(o);
			}
			grid.setAdapter(new BillOrderMapAdapter(this, kots, billMap, mark, this::askKotDelete));
		} else {
			grid.setAdapter(new BillOrderAdapter(this, billog.getOrders(), billMap, mark, this::askKotDelete));
		}
		((TextView) findViewById(R.id.billtotals)).setText("Gross: " + billog.getGrossAmount() + "\nTax: "
				+ billog.getTaxAmount() + "\nService Charges: " + billog.getServiceChargesAmt() + "\nTotal: "
				+ billog.getTotal());
		// The last chosen customer is applied again only when its mobile number equals this bill's
		// number.
		if (customer != null && billNo().equals(customer.mobileno)) {
			setCustomer(customer);
		}
		findViewById(R.id.print).setOnClickListener(v -> choosePrintOption());
		findViewById(R.id.kotview).setOnClickListener(v -> showKotView());
		findViewById(R.id.customer).setOnClickListener(v -> askCustomer());
		findViewById(R.id.feedback).setOnClickListener(v -> startActivity(new Intent(this, FeedbackActivity.class)
				.putExtra("tabledata", new Gson().toJson(selectedtype)).putExtra("tableno", billNo())));
		View change = findViewById(R.id.changetable);
		View split = findViewById(R.id.split);
		// Change and split are offered only for table bills, and only when the matching main
		// setting equals 1.
		change.setVisibility(mobileno == null && mainsetting.mobileTableChange == 1 ? View.VISIBLE : View.GONE);
		split.setVisibility(mobileno == null && mainsetting.mobileTableSplit == 1 ? View.VISIBLE : View.GONE);
		change.setOnClickListener(v -> chooseTable(false));
		split.setOnClickListener(v -> chooseTable(true));
	}

	void askKotDelete(final Order order) {
		final EditText qty = new EditText(this);
		// Pre-fills the current quantity as a whole number, e.g. 2.0 shows as 2; text that is not
		// a number is reported and not sent.
		qty.setText(String.valueOf(order.getItem_qty().intValue()));
		new AlertDialog.Builder(this).setTitle("Cancel " + order.getPname()).setView(qty)
				.setPositiveButton("OK", (d, w) -> {
					try {
						ServiceCall.callKotDeleteService(order, Integer.valueOf(qty.getText().toString().trim()),
								CompanyRefId);
					} catch (NumberFormatException e) {
						Toast.makeText(this, "Invalid Quantity", Toast.LENGTH_LONG).show();
					}
				}).setNegativeButton("Cancel", null).create().show();
	}

	void choosePrintOption() {
		// printoptions is a comma-separated list. When the picker setting is off the first option
		// is used, e.g. "Dine In,Parcel" prints as Dine In.
		final String[] options = selectedtype.getPrintoptions().split(",");
		if (mainsetting.mobilePrintOptions == 1) {
			new AlertDialog.Builder(this).setTitle("Print Option")
					.setItems(options, (d, which) -> printOption(options[which].trim())).create().show();
		} else {
			printOption(options[0].trim());
		}
	}

	void printOption(String option) {
		// The option is stored on billog before the request, so the OrderGroup that is sent
		// carries it.
		billog.setPostype(option);
		ServiceCall.callUpdatePrintoptionService(billog, option);
	}

	public void UpdatePrintOptionSucc(OrderGroup og, UpdatePrintReturn upr) {
		if (failed(upr)) {
			return;
		}
		if (mainsetting.getPrint()) {
			List<PrintData> data = new ArrayList<>();
			StringBuilder lines = new StringBuilder();
			for (Order o : og.getOrders()) {
				// Bill lines put the name in 24 characters, the quantity in 5 and the amount in 9
				// with two decimals; totals use a 30-wide label, so both kinds of line end at
				// column 40.
				lines.append(String.format("%-24s %5s %9.2f\n", o.getPname(), o.getItem_qty(), o.getAmount()));
			}
			lines.append(String.format("%-30s %9.2f\n%-30s %9.2f\n%-30s %9.2f\n", "Gross", og.getGrossAmount(), "Tax",
					og.getTaxAmount(), "Service Charges", og.getServiceChargesAmt()));
			data.add(new PrintData(lines.toString(), false, 0));
			// TOTAL goes in its own PrintData with the bold flag set.
			data.add(new PrintData(String.format("%-30s %9.2f\n", "TOTAL", og.getTotal()), true, 5));
			print("BILL", og.getTableno(), data);
		}
		showtable();
	}

	void chooseTable(final boolean split) {
		final List<Order> marked = new ArrayList<>();
		// Collects the lines marked on the bill screen; only a split sends them, and a split with
		// none marked is refused.
		for (Order o : billog.getOrders()) {
			if (o.getStatus()) {
				marked.add(o);
			}
		}
		if (split && marked.isEmpty()) {
			Toast.makeText(this, "Please Select Items To Split", Toast.LENGTH_LONG).show();
			return;
		}
		List<Table> free = new ArrayList<>();
		for (Table t : tables) {
			// Only tables with kotstatus 2 are offered as targets, taken from the table list that
			// was loaded last.
			if (t.getKotstatus() == 2) {
				free.add(t);
			}
		}
		GridView grid = new GabrielblGridView(this);
		grid.setNumColumns(4);
		final AlertDialog tabledialog = new AlertDialog.Builder(this).setTitle(split ? "Split To" : "Change To")
				.setView(grid).create();
		grid.setAdapter(new ChangeTableAdapter(this, selectedtype, free, v -> {
			tabledialog.dismiss();
			if (split) {
				ServiceCall.callTableChangeService(selectedtable.getId(), (Table) v.getTag(), billog, marked);
			} else {
				ServiceCall.callTableChangeService(selectedtable.getId(), (Table) v.getTag(), billog);
			}
		}));
		tabledialog.show();
	}

	// ---------------------------------------------------------------- customer

	void askCustomer() {
		final AutoCompleteTextView mobile = new AutoCompleteTextView(this);
		mobile.setHint("Mobile No");
		// Suggestions appear after the first typed character.
		mobile.setThreshold(1);
		String[] known = ServiceCall.getCustomerAutocomplete();
		mobile.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,
				known == null ? new String[0] : known));
		new AlertDialog.Builder(this).setTitle("Customer").setView(mobile).setPositiveButton("OK", (d, w) -> {
			String no = mobile.getText().toString().trim();
			Customer c = ServiceCall.getCustomer(no);
			// A found customer must have a non-null id; otherwise the number goes to the
			// registration form.
			if (c != null && c.id != null) {
				setCustomer(c);
			} else {
				registerCustomer(no);
			}
		}).setNegativeButton("Cancel", null).create().show();
	}

	void registerCustomer(final String mobileno) {
		LinearLayout form = form();
		final EditText name = field(form, "Name");
		final EditText address = field(form, "Address");
		final EditText city = field(form, "City");
		new AlertDialog.Builder(this).setTitle("New Customer " + mobileno).setView(form)
				.setPositiveButton("Save", (d, w) -> {
					Customer c = new Customer();
					c.mobileno = mobileno;
					c.CustomerName = name.getText().toString().trim();
					c.address1 = address.getText().toString().trim();
					c.city = city.getText().toString().trim();
					ServiceCall.addCustomer(c);
				}).setNegativeButton("Cancel", null).create().show();
	}

	public void customerRegisteredSucc(Customer c) {
		setCustomer(c);
	}

	/**
	 * Writes to billog, so it needs a bill to have been loaded first.
	 */
	void setCustomer(Customer c) {
		customer = c;
		billog.setCustomerRefId(String.valueOf(c.id));
		billog.setAccountrefid(c.accountRefid);
		((TextView) findViewById(R.id.customername)).setText("Customer: " + c.CustomerName + " (" + c.mobileno + ")");
	}

	// ---------------------------------------------------------------- KOT view

	void showKotView() {
		if (mobileno != null) {
			ServiceCall.callMobileNoOrdersService1(mobileno);
		} else {
			ServiceCall.callTableOrdersService1(selectedtable.getTableno());
		}
	}

	public void tableOrderSucc1(List<Order> list) {
		// The LinkedHashMap keeps KOTs in the order their first line appears. items holds each
		// KOT's own list, so adding to kot.getItems() fills both maps.
		Map<String, KotAdapter> kots = new LinkedHashMap<>();
		HashMap<String, List<ItemAdapter>> items = new HashMap<>();
		for (Order o : list) {
			// kot_no is turned into text, so lines with no number group under "null".
			String kotno = String.valueOf(o.getKot_no());
			KotAdapter kot = kots.get(kotno);
			if (kot == null) {
				kot = new KotAdapter();
				kot.setKotno(kotno);
				kot.setKotdate(o.getKot_date());
				kot.setItems(new ArrayList<>());
				kots.put(kotno, kot);
				items.put(kotno, kot.getItems());
			}
			ItemAdapter item = new ItemAdapter();
			item.setName(o.getPname());
			item.setKotmsg(o.getKotmsg());
			item.setQty(o.getItem_qty());
			item.setRate(o.getSale_rate());
			item.setAmount(o.getAmount());
			kot.getItems().add(item);
		}
		showScreen(R.layout.kot_screen, "KOT " + billNo());
		ExpandableListView view = (ExpandableListView) findViewById(R.id.kotlist);
		view.setAdapter(new ExpentableAdapter(this, new ArrayList<>(kots.values()), items));
		// All groups start expanded.
		for (int i = 0; i < kots.size(); i++) {
			view.expandGroup(i);
		}
	}

	// ---------------------------------------------------------------- products and printing

	public void getallitemSucc(Itemmaster[] items) {
		MyDbHelper db = new MyDbHelper(this);
		// Replaces the whole local product table that search and addByName read.
		db.deleteallItemmaster();
		db.addItemMaster(items);
		Toast.makeText(this, items.length + " Products Updated", Toast.LENGTH_LONG).show();
	}

	/** Prints a bold heading (type, table, time) above the lines, and keeps the job in the print history. */
	void print(String type, String tableno, List<PrintData> lines) {
		// The heading reads, for example, "KOT  Table : 5" and then the time as dd/MM/yyyy
		// HH:mm:ss.
		String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
		// Inserted at index 0 so the heading prints first; this changes the caller's list.
		lines.add(0, new PrintData(type + "  Table : " + tableno + "\n" + now + "\n", true, 0));
		// The same JSON goes to PrintService and into the history, so a reprint from history sends
		// an identical job.
		String data = new Gson().toJson(lines);
		startService(new Intent(this, PrintService.class).putExtra("Data", data));
		new MyDbHelper(this).addObject(new PrintHistory(data, type, type + " " + tableno + " " + now));
	}

	void showPrintHistory() {
		final List<PrintHistory> history = new MyDbHelper(this).getObject(PrintHistory.class);
		// Each entry is labelled with the record's toString, and a tap sends its stored JSON
		// straight back to PrintService.
		String[] labels = new String[history.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = history.get(i).toString();
		}
		new AlertDialog.Builder(this).setTitle("Print History").setItems(labels, (d, which) -> startService(
				new Intent(this, PrintService.class).putExtra("Data", history.get(which).data))).create().show();
	}
}
