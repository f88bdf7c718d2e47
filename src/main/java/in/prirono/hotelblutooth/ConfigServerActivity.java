/*
 * Lets the user set the server address in one of three ways, then return to FirstActivity. One
 * button launches an external barcode scanner with request code 0, and onActivityResult passes the
 * scanned text to parseScanResult, which reads it into ServerConfig with Gson. Another button
 * opens AutoDetectServerActivity. A third opens a dialog with ip and port fields, which also
 * rebuilds ServiceCall._URL. The scan and manual paths both save ip and port into
 * FirstActivity.getSettings() with commit before calling showHome.
 */
package in.prirono.hotelblutooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import in.prirono.hotelblutooth.api.ServerConfig;

public class ConfigServerActivity extends Activity{
	
	/**
	 * Set to this activity in onCreate. The listeners and parseScanResult use it for toasts and
	 * dialogs.
	 */
	Activity context;
	private static final int ZBAR_SCANNER_REQUEST = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = ConfigServerActivity.this;
		setTitle("Server Configure");
		setContentView(R.layout.activity_config_server);
		
		Button b1= (Button)findViewById(R.id.MyButton03);
		Button b2= (Button)findViewById(R.id.MyButton02);
		Button b3= (Button)findViewById(R.id.MyButton01);
		Button b4= (Button)findViewById(R.id.myButton1);
		
		b1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks for the camera feature first, so a device without a camera never tries
				// the scanner intent.
				if (!isCameraAvailable()) {
					Toast.makeText(context, "Camera Not Available", Toast.LENGTH_LONG).show();
					return;
				}
				try {
					// Request code 0 must match the check in onActivityResult. If no app handles
					// the SCAN action, the catch offers to download one.
					startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), 0);
				} catch (ActivityNotFoundException e) {
					showDownloadDialog(context, "No Scanner Found", "Download a scanner app?", "Yes", "No");
				}
			}
		});
		
		
		b2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,AutoDetectServerActivity.class);
				startActivity(intent);
				// Finishes this screen. AutoDetectServerActivity opens FirstActivity itself after
				// a save.
				finish();
				
			}
		});
		
		b3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				final View view2= getLayoutInflater().inflate(R.layout.addbranch, null);
				SharedPreferences pref = FirstActivity.getSettings();
				((EditText)view2.findViewById(R.id.ip)).setText(pref.getString("ip", ""));
				((EditText)view2.findViewById(R.id.port)).setText(pref.getString("port", "8080"));
				builder.setView(view2).setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						  String ip = ((EditText)view2.findViewById(R.id.ip)).getText().toString().trim();
						  String port = ((EditText)view2.findViewById(R.id.port)).getText().toString().trim();
						  ServiceCall._URL = "http://"+ip+":"+port+"/HotelService/Controller";
								SharedPreferences.Editor preferencesEditor = FirstActivity.getSettings().edit();
								preferencesEditor.putString("ip", ip);
								preferencesEditor.putString("port", port);
								preferencesEditor.commit();
							  Toast.makeText(context, "Settings Saved Succesfully", Toast.LENGTH_LONG).show();
							  showHome();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel closes the whole activity, not only the dialog.
						finish();
					}
				}).create().show();
				
			}
		});
		
		b4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the screen without saving anything.
				finish();
			}
		});
	}
	
	
	/**
	 * Opens FirstActivity and finishes this activity, so Back does not return here.
	 */
	void showHome(){
		startActivity(new Intent(this, FirstActivity.class));
		finish();
	}
	
	public boolean isCameraAvailable() {
		PackageManager pm = getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
	
	/**
	 * Static, so it depends only on the given Context. The positive button opens a store search
	 * for the scanner package and shows a toast if no app can open market URIs. The negative
	 * button only dismisses the dialog.
	 */
	private static AlertDialog showDownloadDialog(final Context context,
			CharSequence stateTitle, String stateMessage,
			CharSequence stateButton1, CharSequence stateButton2) {
		AlertDialog.Builder downloadDialog = new AlertDialog.Builder(context);
		downloadDialog.setTitle(stateTitle);
		downloadDialog.setMessage(stateMessage);
		downloadDialog.setPositiveButton(stateButton1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						Uri uri = Uri
								.parse("market://search?q=pname:com.google.zxing.client.android");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						try {
							context.startActivity(intent);
						} catch (ActivityNotFoundException anf) {
							Toast.makeText(
									context,
									"Android Market is not installed; cannot install Barcode Scanner",
									Toast.LENGTH_LONG).show();
						}
					}
				});
		downloadDialog.setNegativeButton(stateButton2,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
		return downloadDialog.show();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 0 is handled. Result codes other than OK and CANCELED are ignored.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				// The scanner returns its decoded text in the SCAN_RESULT extra.
				parseScanResult(intent.getStringExtra("SCAN_RESULT"));
			} else if (resultCode == RESULT_CANCELED) {
				Toast scancancelToast = Toast.makeText(this,"Scan Was Cancelled", Toast.LENGTH_LONG);
				scancancelToast.setGravity(Gravity.TOP, 25, 400);
				scancancelToast.show();
			}
		}
	}
	
	/**
	 * Gson reads the scanned text into ServerConfig, and its serverip and port values are saved.
	 * Any exception, including a null config from a null result, lands in the catch and shows a
	 * toast before anything is committed.
	 */
	void parseScanResult(String result){
		try{
		ServerConfig config = new Gson().fromJson(result, ServerConfig.class);
		SharedPreferences.Editor preferencesEditor = FirstActivity.getSettings().edit();
		preferencesEditor.putString("ip", config.serverip);
		preferencesEditor.putString("port", config.port);
		preferencesEditor.commit();
		Toast.makeText(context, "Settings Saved Succesfully", Toast.LENGTH_LONG).show();
		showHome();
		}catch(Exception e){
			Toast.makeText(context, "Invalid Code.Please Try Again!", Toast.LENGTH_LONG).show();
		}
	}

}
