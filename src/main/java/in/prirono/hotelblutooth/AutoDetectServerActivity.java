/*
 * Scans the Wi-Fi subnet for a server on a port the user types, then lets the user save a host
 * that answers. onCreate reads the DHCP gateway and connection details and shows them. It also
 * pre-fills the port from FirstActivity's shared settings. The scan button stores the port in a
 * field and calls scanAction, which starts one thread per host address. Each thread calls service,
 * and a host that answers is sent back as a local "IPDetected" broadcast; mMessageReceiver passes
 * it to showSuccessIP only while the activity is resumed, and confirming the dialog writes ip and
 * port to settings and returns to FirstActivity.
 */
package in.prirono.hotelblutooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoDetectServerActivity extends Activity {
	private String defaultgateway;
	/**
	 * Port typed by the user. It is set on each scan click and read later by the scan threads
	 * through service and by the save dialog, so it must be set before scanAction runs.
	 */
	private String port;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_detect_server);
		setTitle("Auto Detect Server");
		
		// Keeps the screen on so the activity is not paused during a scan; a pause would
		// unregister the receiver and drop results.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		// get the wifi manager and info
        WifiManager wifi = (WifiManager) super.getSystemService(Context.WIFI_SERVICE);
        // Network Gateway
        DhcpInfo d = wifi.getDhcpInfo();
 
        // Constructing the IP Address
        defaultgateway = Formatter.formatIpAddress(d.gateway);
        
        // AccessPoint Info
	   	 	
	   	WifiInfo wifiInfo = wifi.getConnectionInfo();
	   
	    String ssid         = wifiInfo.getSSID();
	    String bssid        = wifiInfo.getBSSID();
	    int ip              = wifiInfo.getIpAddress();
	    String wifiIPaddress       = Formatter.formatIpAddress(ip);
	    System.out.println("WiFi address is " + wifiIPaddress);
        
        ((TextView)findViewById(R.id.textView1)).setText(ssid);
		((TextView)findViewById(R.id.textView3)).setText(bssid);
		((TextView)findViewById(R.id.textView4)).setText(wifiIPaddress);
		((TextView)findViewById(R.id.textView5)).setText(defaultgateway);
		
		
		final ProgressBar  prog = (ProgressBar)findViewById(R.id.progressBar1);
		
	    final EditText e1 = (EditText)findViewById(R.id.editText1);
		// Pre-fills the last saved port, or leaves the field empty when none is stored.
		e1.setText(FirstActivity.getSettings().getString("port", ""));
	    
		((Button)findViewById(R.id.scannow)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				prog.setVisibility(View.VISIBLE);
				port = ((EditText)findViewById(R.id.editText1)).getText().toString();
	    		if(port.isEmpty()){
	    			Toast.makeText(AutoDetectServerActivity.this, "Please Enter Port No", Toast.LENGTH_LONG).show();
	    		}else{
	    			 scanAction();
	    		}
			}
		});
		
        
	}
	
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Registered here and removed in onPause, so a host that answers while the activity is
	    // paused is never shown.
	    LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("IPDetected"));
	}
	@Override
	protected void onPause() {
	    // Unregister since the activity is not visible
	    LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	    super.onPause();
	}
	
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		  @Override
		  public void onReceive(Context context, Intent intent) {
			  String message = intent.getStringExtra("message");
			  showSuccessIP(message);
			  Log.e("receiver", "Got message: " + message);
		  }
		};
		
	/**
	 * Called once for each host that answers, so several servers on the subnet open several
	 * dialogs. OK saves the shown ip together with the current port field.
	 */
	void showSuccessIP(final String ip){
		new AlertDialog.Builder(this).setTitle("Server Detected").setMessage(ip+"\n Do you want to use this Ip as Server").setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = FirstActivity.getSettings().edit();
				editor.putString("ip", ip);
				editor.putString("port", port);
				editor.commit();
				Intent intent = new Intent(AutoDetectServerActivity.this, FirstActivity.class);
				startActivity(intent);
				// Finishing means Back does not return to the scan screen after FirstActivity
				// starts.
				finish();
				
			}
		}).create().show();
	}
	
	private void scanAction() {
		
		// Use Pattern like \d+.\d+.\d+.\ from defaultgateway
		Pattern pattern = Pattern.compile("(\\d+\\.\\d+.\\d+\\.)\\d+");
		Matcher matcher = pattern.matcher(defaultgateway);
		if (matcher.find() && matcher.groupCount() > 0 ) {
			matcher.group(0);
			String ip_addr = matcher.group(1);
			// check every host address of the gateway's subnet
			for (int i = 1; i < 255; i++) {
				int ip_range = i;
				String testip = ip_addr + ip_range;
				// run reads ip from the MyThread field, so each thread checks the address it was
				// built with.
				MyThread t = new MyThread(testip) {
					public void run() {
							// Runs on the worker thread. The result goes back through
							// LocalBroadcastManager instead of touching views here.
							if(service(ip)){
								Intent intent = new Intent("IPDetected");
			                    intent.putExtra("message", ip);
			                    LocalBroadcastManager.getInstance(AutoDetectServerActivity.this).sendBroadcast(intent);
								
							}
					}
				};
				t.start();
			}
		} else {
			Toast.makeText(this, "Invalid  GateWay", Toast.LENGTH_LONG).show();
		}
	}
	
	Boolean service(String ip){
		// Passes the shared port field along with the candidate address.
		return ServiceCall.checkServer(ip, port);
	}
	// Thread that checks one candidate host for the server
	class MyThread extends Thread {
		/**
		 * Candidate address, set by the constructor and read by the overriding run.
		 */
		public String ip;

		public MyThread(String i) {
			ip = i;

		}

		
	}

}
