/*
 * Settings screen that edits values stored in the SharedPreferences returned by
 * FirstActivity.getSettings and opens related screens. Each toggle or number button opens an
 * AlertDialog around a single Switch or EditText, filled from the stored value or its default
 * (false, 35, 4 and 4). OK writes the new value with commit() and shows a toast, while Cancel
 * discards it. Other buttons open PrinterActivity, call ServiceCall.getItemsService for
 * FirstActivity.selectedtype, swap in a colour layout, or finish the activity. Three of the
 * buttons take their background and text colours from FirstActivity.
 */
package in.prirono.hotelblutooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import in.prirono.epsonblutoothprint.PrinterActivity;

public class SettingsActivity extends Activity {

    /**
     * Holds this activity so the anonymous listeners, where this means the listener, can pass it
     * as the Context for dialogs, widgets and toasts.
     */
    SettingsActivity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        this.setTitle("Settings");
        context = this;
        Button colorbtn = (Button) findViewById(R.id.button1);
        Button homebtn = (Button) findViewById(R.id.button2);
        Button updatelabel = (Button) findViewById(R.id.button3);
        Button updateprooducts = (Button) findViewById(R.id.myButton1);
        Button tableslizebtn = (Button) findViewById(R.id.MyButton01);
        Button productslizebtn = (Button) findViewById(R.id.MyButton02);
        Button tablefontsize = (Button) findViewById(R.id.MyButton03);
        Button tabledefresh = (Button) findViewById(R.id.MyButton04);
        Button stockcheck = (Button) findViewById(R.id.btn_stockcheck);

        // Only these three buttons get the shared colours; the rest keep their layout styling.
        colorbtn.setBackgroundColor(FirstActivity.getButtonbackgroundcolr());
        homebtn.setBackgroundColor(FirstActivity.getButtonbackgroundcolr());
        updatelabel.setBackgroundColor(FirstActivity.getButtonbackgroundcolr());
        (colorbtn).setTextColor(FirstActivity.getTextcolor());
        (homebtn).setTextColor(FirstActivity.getTextcolor());
        (updatelabel).setTextColor(FirstActivity.getTextcolor());

        // Print settings open in a separate activity and this screen stays on the back stack.
        findViewById(R.id.printsettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, PrinterActivity.class);
               startActivity(intent);
            }
        });
        tabledefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The same pattern repeats in every dialog below: the widget is filled from the
                // stored value and the listener for OK writes the preference back.
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        context);
                final Switch input = new Switch(context);
                // getBoolean returns the default false when "tablerefresh" has never been saved.
                Boolean istablerefresh = FirstActivity.getSettings().getBoolean("tablerefresh", false);
                if (istablerefresh == null) {
                    istablerefresh = false;
                }
                input.setChecked(istablerefresh);
                input.setText("Table Refresh");


                alert.setView(input);
                alert.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Any exception while writing is caught and shown as "Error
                                // Occured" instead of ending the activity.
                                try {
                                    SharedPreferences.Editor editor = FirstActivity.getSettings().edit();
                                    editor.putBoolean("tablerefresh", input.isChecked());
                                    // commit() writes synchronously and returns a success flag,
                                    // which is ignored, so the success toast follows either way.
                                    editor.commit();
                                    Toast.makeText(context, "Updated succesfully", Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                alert.setNegativeButton("Cancel", null);
                alert.create().show();
            }
        });
        stockcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        context);
                final Switch input = new Switch(context);
                // Same flow as the table refresh toggle, but stored under the key "stockcheck".
                Boolean isStockCheck = FirstActivity.getSettings().getBoolean("stockcheck", false);
                if (isStockCheck == null) {
                    isStockCheck = false;
                }
                input.setChecked(isStockCheck);
                input.setText("Stock Check");


                alert.setView(input);
                alert.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                try {
                                    SharedPreferences.Editor editor = FirstActivity.getSettings().edit();
                                    editor.putBoolean("stockcheck", input.isChecked());
                                    editor.commit();
                                    Toast.makeText(context, "Updated succesfully", Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                alert.setNegativeButton("Cancel", null);
                alert.create().show();
            }
        });
        tablefontsize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        context);
                final EditText input = new EditText(context);
                // Shows the stored font size, or 35 when none has been saved; the empty-string
                // concatenation turns the int into text.
                input.setText("" + FirstActivity.getSettings().getInt("tablefont", 35));
                alert.setTitle("Table Font Size (15-60)");
                alert.setView(input);
                alert.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                try {
                                    SharedPreferences.Editor editor = FirstActivity.getSettings().edit();
                                   // Empty or non-numeric text makes Integer.valueOf throw, which
                                   // lands in the catch block. The accepted range is 15 to 60
                                   // inclusive: 14 is refused as too small, 60 is saved and 61 is
                                   // refused as too large. A refused value leaves the stored size
                                   // unchanged because the editor is never committed.
                                   int i=Integer.valueOf(input.getText().toString());
                                    if(i < 15){
                                        Toast.makeText(context, "Font Size Too Small", Toast.LENGTH_LONG).show();
                                    }else if(i > 60){
                                        Toast.makeText(context, "Font Size Too Large", Toast.LENGTH_LONG).show();
                                    }else {
                                        // The text is parsed again here and gives the same number
                                        // as i.
                                        editor.putInt("tablefont", Integer.valueOf(input.getText().toString()));
                                        editor.commit();

                                        Toast.makeText(context, "Updated succesfully", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                alert.setNegativeButton("Cancel", null);
                alert.create().show();
            }
        });
        tableslizebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        context);
                final EditText input = new EditText(context);
                // Table column count, defaulting to 4. Any integer the parser accepts is stored,
                // since no range is checked.
                input.setText("" + FirstActivity.getSettings().getInt("tablecolumn", 4));
                alert.setTitle("Table Columns");
                alert.setView(input);
                alert.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                try {
                                    SharedPreferences.Editor editor = FirstActivity.getSettings().edit();
                                    // A non-numeric entry throws here, before anything is put into
                                    // the editor, so the old value stays.
                                    editor.putInt("tablecolumn", Integer.valueOf(input.getText().toString()));
                                    editor.commit();
                                    Toast.makeText(context, "Updated succesfully", Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                alert.setNegativeButton("Cancel", null);
                alert.create().show();
            }
        });
        productslizebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        context);
                final EditText input = new EditText(context);
                // Product column count, defaulting to 4; it is stored the same way as the table
                // columns, without a range check.
                input.setText("" + FirstActivity.getSettings().getInt("productcolumn", 4));
                alert.setTitle("Product Columns");
                alert.setView(input);
                alert.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                try {
                                    SharedPreferences.Editor editor = FirstActivity.getSettings().edit();
                                    editor.putInt("productcolumn", Integer.valueOf(input.getText().toString()));
                                    editor.commit();
                                    Toast.makeText(context, "Updated succesfully", Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                alert.setNegativeButton("Cancel", null);
                alert.create().show();
            }
        });

        colorbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour screen replaces this activity's content view instead of starting a
                // new activity.
                showColorSettings();
            }
        });

        updateprooducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected type is read from FirstActivity's static field when the button is
                // clicked, not when the screen is created.
                ServiceCall.getItemsService(FirstActivity.selectedtype);
            }
        });


        // The same listener instance also serves the home button on the colour layout.
        homebtn.setOnClickListener(homeclick);
    }

    /**
     * Created when the activity object is constructed, so it already exists when onCreate and
     * showColorSettings attach it; it finishes the whole activity.
     */
    View.OnClickListener homeclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };


    private static final int REQ_CREATE_PATTERN = 3;
    private static final int REQ_COMPARE_PATTERN = 4;

    /**
     * After setContentView, findViewById resolves against the changecolor layout, so the ids below
     * refer to that layout's buttons and the settings buttons are no longer shown. The home button
     * here finishes the activity rather than going back to the settings layout.
     */
    private void showColorSettings() {
        this.setContentView(R.layout.changecolor);
        Button a1 = (Button) findViewById(R.id.button1);
        Button a2 = (Button) findViewById(R.id.edit);
        Button a3 = (Button) findViewById(R.id.button3);
        Button a4 = (Button) findViewById(R.id.button4);
        Button a5 = (Button) findViewById(R.id.button5);
        Button a6 = (Button) findViewById(R.id.button2);


        a1.setBackgroundColor(FirstActivity.getButtonbackgroundcolr());
        a2.setBackgroundColor(FirstActivity.getButtonbackgroundcolr());
        a3.setBackgroundColor(FirstActivity.getButtonbackgroundcolr());
        a4.setBackgroundColor(FirstActivity.getButtonbackgroundcolr());
        a5.setBackgroundColor(FirstActivity.getButtonbackgroundcolr());
        a6.setBackgroundColor(FirstActivity.getButtonbackgroundcolr());

        a1.setTextColor(FirstActivity.getTextcolor());
        a2.setTextColor(FirstActivity.getTextcolor());
        a3.setTextColor(FirstActivity.getTextcolor());
        a4.setTextColor(FirstActivity.getTextcolor());
        a5.setTextColor(FirstActivity.getTextcolor());
        a6.setTextColor(FirstActivity.getTextcolor());


        // R.id.button4 is the same view already held in a4; it is looked up again only to attach
        // homeclick.
        Button homebtn = (Button) findViewById(R.id.button4);
        homebtn.setOnClickListener(homeclick);

    }
}
