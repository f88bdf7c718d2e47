/*
 * Shows a guest feedback form for one table, collects five star ratings with contact details and a
 * birthday, and submits them through ServiceCall.sendfeedback. onCreate binds the views and reads
 * the table group JSON and the table number from the launching Intent. It also wires a date picker
 * that writes the birthday as yyyy-MM-dd, plus the cancel and submit buttons. Submit builds a
 * Feedback object, requires a name and a mobile number, then branches on the reply string. A reply
 * of "1" returns to FirstActivity, "0" shows a generic error, and any other reply is shown as it
 * is.
 */
package in.prirono.hotelblutooth;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prirono.hotelblutooth.api.Feedback;
import in.prirono.hotelblutooth.api.TableGroups;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FeedbackActivity extends Activity {

    /**
     * Table group parsed by Gson from the "tabledata" extra; on submit its getId() becomes the
     * feedback's POSTypeRefid.
     */
    TableGroups t;
    /**
     * Table number from the "tableno" extra; when it is null the label keeps its layout text and
     * null is still copied into feedback.tableno.
     */
    String Tableno;
    /**
     * Formats the birthday field both at start-up and after a pick: year first, then month and day
     * zero-padded to two digits, joined by hyphens.
     */
    private SimpleDateFormat dateFormatter;
    SimpleDateFormat simpleDateFormat;
    RatingBar ratingbar1;
    RatingBar ratingbar2;
    RatingBar ratingbar3;
    RatingBar ratingbar4;
    RatingBar ratingbar5;

    Button btn_submit;
    Button btn_cancel;

    EditText et_name;
    EditText et_mobile;
    EditText et_email;
    EditText et_suggestion;
    EditText et_birthday;
    TextView tv_tblno;
    ImageView imageview;
    private DatePickerDialog pickDatePickerDialog;
    private DatePickerDialog pickDatePickerDialog1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback);

        ratingbar1 = (RatingBar) findViewById(R.id.ratingBar1);
        ratingbar2 = (RatingBar) findViewById(R.id.ratingBar2);
        ratingbar3 = (RatingBar) findViewById(R.id.ratingBar3);
        ratingbar4 = (RatingBar) findViewById(R.id.ratingBar4);
        ratingbar5 = (RatingBar) findViewById(R.id.ratingBar5);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        et_name = (EditText) findViewById(R.id.name);
        et_mobile = (EditText) findViewById(R.id.mobile);
        et_email = (EditText) findViewById(R.id.email);
        et_suggestion = (EditText) findViewById(R.id.suggestion);
        et_birthday = (EditText) findViewById(R.id.birthday);
        tv_tblno = (TextView) findViewById(R.id.tv_tblno);
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        imageview = (ImageView) findViewById(R.id.imageView1);

        // Current date and time; it seeds the picker's initial selection and the default birthday
        // text.
        Calendar newCalendar = Calendar.getInstance();
        Gson gson = new Gson();
        t = gson.fromJson(getIntent().getStringExtra("tabledata"), TableGroups.class);
        Tableno = getIntent().getStringExtra("tableno");
        if (Tableno != null) {
            tv_tblno.setText("TableNo: " + Tableno);

        }
        System.out.print(t);
        pickDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            // monthOfYear arrives zero-based, the same convention Calendar.set uses, so it is
            // passed straight through.
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Only the date fields are replaced and the time of day stays as now, but the
                // formatter prints the date only.
                newDate.set(year, monthOfYear, dayOfMonth);
                et_birthday.setText(dateFormatter.format(newDate.getTime()));

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The birthday defaults to today's date, so it is filled unless the user clears it, and
        // submit does not check it.
        et_birthday.setText(dateFormatter.format(newCalendar.getTime()));
        // The picker opens from the image view, not from the birthday text field.
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDatePickerDialog.show();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Feedback feedback = new Feedback();
                feedback.Name = et_name.getText().toString().trim();
                feedback.Email = et_email.getText().toString().trim();
                feedback.Mobile = et_mobile.getText().toString().trim();
                feedback.Birthday = et_birthday.getText().toString().trim();
                feedback.Suggestion = et_suggestion.getText().toString().trim();
                // Ratings are the RatingBar floats, 0 for any bar left untouched; bars 1 to 5 map
                // in order to ambience, promptness, courtesy, food and beverage.
                feedback.Ambience = ratingbar1.getRating();
                feedback.Promptness = ratingbar2.getRating();
                feedback.Courtesy = ratingbar3.getRating();
                feedback.Food = ratingbar4.getRating();
                feedback.Beverge = ratingbar5.getRating();
                feedback.tableno = Tableno;
                feedback.POSTypeRefid = t.getId();
                // Values were trimmed, so whitespace-only input counts as empty; only the first
                // missing field (name, then mobile) is reported, and email and suggestion are
                // optional.
                if (feedback.Name.isEmpty()) {
                    Toast.makeText(FeedbackActivity.this, "Please Enter Name", Toast.LENGTH_LONG).show();
                } else if (feedback.Mobile.isEmpty()) {
                    Toast.makeText(FeedbackActivity.this, "Please Enter Mobile", Toast.LENGTH_LONG).show();
                } else {
                    // Logs the JSON payload at error level before it is sent.
                    Log.e("Feedback",new Gson().toJson(feedback));

                    // The reply is a string compared case-insensitively below: "1" means saved,
                    // "0" means failed, and anything else is shown to the user as it is.
                    String s = ServiceCall.sendfeedback(feedback);
                    if (s != null && s.equalsIgnoreCase("1")) {
                        Toast.makeText(FeedbackActivity.this, "Thanks For the Feedback", Toast.LENGTH_LONG).show();
                        // After success FirstActivity is started and this form finishes, so Back
                        // does not return to the filled form.
                        Intent intent = new Intent(FeedbackActivity.this,FirstActivity.class);
                        startActivity(intent);
                       finish();
                    } else if (s != null && s.equalsIgnoreCase("0")) {
                        Toast.makeText(FeedbackActivity.this, "Opps somthing went wrong", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(FeedbackActivity.this, s, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * Resets the five ratings and the name, email, mobile and suggestion fields; the birthday and
     * the table label keep their values.
     */
    public void clearfun() {
        ratingbar1.setRating(0);
        ratingbar2.setRating(0);
        ratingbar3.setRating(0);
        ratingbar4.setRating(0);
        ratingbar5.setRating(0);
        et_suggestion.setText("");
        et_name.setText("");
        et_email.setText("");
        et_mobile.setText("");
    }

}
