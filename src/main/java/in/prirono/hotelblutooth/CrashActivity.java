package in.prirono.hotelblutooth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import in.prirono.hotelblutooth.api.Mail;

/**
 * Opened by ExceptionHandler after a crash. It mails the report it receives in the "stacktrace"
 * extra.
 */
public class CrashActivity extends Activity {

	Context con;
	String Ddate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		con = CrashActivity.this;
		// Crashes in this activity are also routed through ExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

		// the crash report passed in by the launching intent
		String value = "";
		Intent intent = getIntent();
		// Null when the activity is started without the extra.
		value = intent.getStringExtra("stacktrace");
		SendCrashErrorMail(con, value);
	}

	private Handler loginhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				System.out.println("TIMEEEEEEEEEEE" + Ddate);
			}
		}
	};

	/**
	 * The mail is sent on a background thread because Android rejects network access on the main
	 * thread. A failed send shows "Email was not sent." on the UI thread.
	 */
	private void SendCrashErrorMail(Context com, final String errorlog) {

		new Thread() {
			public void run() {

				int verCode = 0;
				String verName = "";
				try {
					PackageInfo pInfo = CrashActivity.this
							.getPackageManager().getPackageInfo(
									CrashActivity.this.getPackageName(), 0);
					verCode = pInfo.versionCode;
					verName = pInfo.versionName;

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				// The account's password is not built in: it comes from the mail.smtp.password property.
				Mail m = new Mail("sender@mail.example", System.getProperty("mail.smtp.password"));

				String[] toArr = { "recipient@mail.example" };
				m.setTo(toArr);
				m.setFrom("sender@mail.example");
				m.setSubject("StoryLine Crash report");
				m.setBody(errorlog);
				System.out.println("error log displayyyy" + errorlog);

				try {
					if (!m.send()) {
						runOnUiThread(() -> Toast.makeText(CrashActivity.this,
								"Email was not sent.", Toast.LENGTH_LONG)
								.show());
					}
				} catch (Exception e) {
					Log.e("MailApp", "Could not send email", e);
				}
			};
		}.start();
		// Posted at once and does not wait for the mail thread to finish.
		loginhandler.sendEmptyMessage(0);

	}

}
