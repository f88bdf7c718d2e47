/*
 * AsyncTask that shows FirstActivity's shared static progress dialog, then reads the response body
 * of the first URLConnection on a background thread. It returns that body as one string, which
 * AsyncTask hands to onPostExecute; this class does not override onPostExecute or dismiss the
 * dialog.
 */
package in.prirono.hotelblutooth.api;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import in.prirono.hotelblutooth.FirstActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLConnection;

public class MyAsynTask extends AsyncTask<URLConnection, Integer, String> {
    protected StringBuffer sb = new StringBuffer();
    /**
     * The dialog is read from the static FirstActivity field when the task is constructed, so it
     * must be set by then.
     */
    protected ProgressDialog dialog =FirstActivity.dialog;
    protected FirstActivity context;

    public MyAsynTask(FirstActivity context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        dialog.show();
    }

    @Override
    protected String doInBackground(URLConnection... params) {
        // Only the first connection is read; any further arguments are ignored.
        URLConnection conn = params[0];
        try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
            String line;
            // readLine strips line terminators, so a multi-line body comes back joined with no
            // separators.
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception ex) {
            // The marker is appended after any text already read, so a failure partway through
            // returns the partial body followed by "Network Error".
            sb.append("Network Error");
            ex.printStackTrace();
        }
        return sb.toString();
    }

}
