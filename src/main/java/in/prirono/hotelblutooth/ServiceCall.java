/*
 * Wraps the app's calls to the hotel service controller, choosing each operation through a
 * ServiceName request header or form field. Most lookups put headers on a URLConnection and hand
 * it to a MyAsynTask subclass. Its onPostExecute parses the reply buffer sb with Gson and calls a
 * matching FirstActivity callback on the task's context; on a parse error it toasts and falls back
 * to an empty array or null. A few writes (uploadorders, updateprintoption, splittable,
 * senderrorreport) override doInBackground to send a form-encoded POST through Apache HttpClient,
 * returning the body or the sentinel "false". The other methods block: they read the body on the
 * calling thread and return the parsed value, or null, "0", false or an empty list on failure.
 * Every method but checkServer reads the shared mutable _URL, and Order and OrderGroup payloads go
 * through the shared gsondatetime instance.
 */
package in.prirono.hotelblutooth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.prirono.hotelblutooth.api.Category;
import in.prirono.hotelblutooth.api.CompanySettings;
import in.prirono.hotelblutooth.api.Customer;
import in.prirono.hotelblutooth.api.Department;
import in.prirono.hotelblutooth.api.Feedback;
import in.prirono.hotelblutooth.api.Itemmaster;
import in.prirono.hotelblutooth.api.MyAsynTask;
import in.prirono.hotelblutooth.api.Order;
import in.prirono.hotelblutooth.api.OrderGroup;
import in.prirono.hotelblutooth.api.SecKey;
import in.prirono.hotelblutooth.api.Steward;
import in.prirono.hotelblutooth.api.Table;
import in.prirono.hotelblutooth.api.TableGroups;
import in.prirono.hotelblutooth.api.UpdatePrintReturn;
import in.prirono.hotelservice.api.MainSetting;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Holds only static members and no instance state; every method opens a fresh connection or
 * HttpClient, so no connection, cookie or session is shared between calls.
 */
public class ServiceCall {

    /**
     * Public and mutable; each method except checkServer reads it when it is called, so assigning
     * a new value redirects every later call, while connections already opened keep the URL they
     * were created with.
     */
    public static String _URL = "http://posserver.example:8283/HotelService/Controller";

    /**
     * Shared Gson that writes and reads java.util.Date fields as two-digit day, two-digit month
     * and four-digit year followed by 24-hour time, so the server must use the same pattern; the
     * plain new Gson() instances elsewhere use Gson's default date format instead.
     */
    public static final Gson gsondatetime = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm:ss").create();



    /**
     * Fetches the full steward list without any company id and passes it to getallUserSucc, or an
     * empty list after a toast when the reply cannot be parsed.
     */
    public static void callUsersService() {

        try {
            // openConnection does not contact the server, so an unreachable host does not land in
            // this method's catch; only a malformed _URL or a setup error does.
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "getallsalesman");
            // The task is built with FirstActivity.context, whose callbacks onPostExecute later
            // calls through the inherited context field, so FirstActivity.context must hold the
            // activity to notify before any asynchronous call starts.
            MyAsynTask ja = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected void onPostExecute(String result) {
                    Steward[] users;
                    try {
                         // Parses sb, the reply buffer held by MyAsynTask, into an array so that
                         // the fallback below can substitute an empty array of the same type.
                         users = new Gson().fromJson( sb.toString(),Steward[].class);
                    } catch(Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                        users =  new Steward[0];
                    }
                    context.getallUserSucc(Arrays.asList(users));

                }


            };
            // Hands the prepared connection to the task, which performs the request; the
            // onPostExecute above then reads the collected reply from sb.
            ja.execute(urlConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the table groups for FirstActivity.CompanyRefId and passes them to tableGroupSucc, or
     * an empty list after a toast when parsing throws.
     */
    public static void callTablegroupService() {

        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "gettablegroup");
            // CompanyRefId is read from FirstActivity when this method runs, so it must already be
            // set; later changes do not affect a request already prepared.
            urlConnection.addRequestProperty("CompanyRefId", FirstActivity.CompanyRefId);
            MyAsynTask ja = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected void onPostExecute(String result) {
                    TableGroups[] tableGroups;
                    try {
                        Gson gson = new Gson();
                        tableGroups = gson.fromJson(sb.toString(), TableGroups[].class);
                    }
                    catch (Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                        tableGroups =  new TableGroups[0];
                    }
                    context.tableGroupSucc(Arrays.asList(tableGroups));
                }


            };
            ja.execute(urlConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking fetch of every customer with no company filter; it returns null when the
     * connection, the read or the parse throws, and also when the body is empty, so callers must
     * check for null.
     */
    public static Customer[] getAllCustomer() {
        Customer[] customers = null;
        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "getallcustomer");
            Gson gson = new Gson();

            String line;
            StringBuffer sb = new StringBuffer();

            // getInputStream is what actually sends the request and waits for the reply; lines are
            // decoded with the platform default charset and joined without separators, which keeps
            // a JSON body intact.
            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            customers = gson.fromJson(sb.toString(), Customer[].class);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return customers;
    }
    /**
     * Blocking counterpart of callTableOrdersService that returns the table's orders as a
     * fixed-size list from Arrays.asList, so callers can replace entries but not add or remove
     * them.
     */
    public static List<Order> callTableOrders(String tblno) {
        Order[] orders = null;
        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "tblorders");
            urlConnection.addRequestProperty("tblno", tblno);
            String line;
            StringBuffer sb = new StringBuffer();
            try{
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
            }catch(Exception e){
                // A read failure leaves this marker text in the buffer, possibly after a partial
                // body; Gson then rejects it and the outer catch substitutes an empty array, so a
                // network failure and an unparseable reply both reach the caller as an empty list.
                sb.append("Network Error");
                e.printStackTrace();
            }
            // Orders are parsed with gsondatetime so that any Date fields are read with the same
            // pattern used when orders are sent.
            orders = gsondatetime.fromJson(sb.toString(), Order[].class);

        } catch (Exception e) {
            e.printStackTrace();
            orders = new Order[]{};
        }
        return Arrays.asList(orders);
    }

    /**
     * Blocking department lookup with the same rule as callTableOrders: a failed read or a failed
     * parse gives an empty, fixed-size list instead of null.
     */
    public static List<Department> callDepartment() {
        Department[] departments = null;
        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "getdepartment");
            Gson gson = new Gson();
            String line;
            StringBuffer sb = new StringBuffer();
            try{
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
            }catch(Exception e){
                sb.append("Network Error");
                e.printStackTrace();
            }
            departments = gson.fromJson(sb.toString(), Department[].class);

        } catch (Exception e) {
            e.printStackTrace();
            departments = new Department[]{};
        }
        return Arrays.asList(departments);
    }


    /**
     * Blocking trial check for the device id imeino that returns the parsed MainSetting, or null
     * after showing a dialog; because it builds dialogs on failure, context must be a live
     * FirstActivity and the method must run where that activity can show dialogs.
     */
    public static MainSetting getTrialMode(final FirstActivity context, String rip, String imeino) {
        MainSetting settings;
        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "trial");
            // Only the device id travels with the request; rip is used solely in the error message
            // text, while the request itself goes to _URL.
            urlConnection.addRequestProperty("imei", imeino);
            Gson gson = new Gson();
            String line;
            StringBuffer sb = new StringBuffer();
            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            settings = gson.fromJson(sb.toString(), MainSetting.class);
        } catch (Exception e) {
            e.printStackTrace();
            settings = null;
            // A ConnectException means no connection could be made, so the dialog names the
            // address and its second button opens serverConfig to change it; any other failure,
            // such as a parse error, shows only the exception message.
            if(e instanceof ConnectException)
            {
                final String ip = rip;
                AlertDialog.Builder adb = new AlertDialog.Builder(context);
                adb.setTitle("Network Error").setMessage("Please Check the Server was running on ip : \"" + ip + "\"");
                adb.setPositiveButton("Ok", null).setNegativeButton("Change The IP", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int i) {
                        context.serverConfig();
                    }
                }).create().show();
            }else{
                new AlertDialog.Builder(context).setMessage(e.getMessage()).setPositiveButton("OK", null).create().show();
            }

        }
        return settings;
    }
    /**
     * Requests the orders of one table and hands them to tableOrderSucc; callTableOrdersService1
     * sends the same request and differs only in delivering to tableOrderSucc1.
     */
    public static void callTableOrdersService(String tblno) {

        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "tblorders");
            // The table number goes as a header, so it is limited to what an HTTP header value can
            // carry.
            urlConnection.addRequestProperty("tblno", tblno);
            MyAsynTask ja = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected void onPostExecute(String result) {
                    Order[] orders;
                    try {
                         // A failed parse toasts and hands an empty list to tableOrderSucc, so the
                         // consumer cannot tell a failure from a table with no orders.
                         orders = gsondatetime.fromJson( sb.toString(),Order[].class);
                    } catch(Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                        orders =  new Order[0];
                    }
                    context.tableOrderSucc(Arrays.asList(orders));

                }


            };
            ja.execute(urlConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Same flow as callTableOrdersService but asks the mblorders operation, sends the mobile
     * number under the tblno header name, and reports to the same tableOrderSucc callback as the
     * table lookup.
     */
    public static void callMobileNoOrdersService(String mblno) {

        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "mblorders");
            urlConnection.addRequestProperty("tblno", mblno);
            MyAsynTask ja = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected void onPostExecute(String result) {
                    Order[] orders;
                    try {
                         orders =gsondatetime.fromJson( sb.toString(),Order[].class);
                    } catch(Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                        orders =  new Order[0];
                    }
                    context.tableOrderSucc(Arrays.asList(orders));

                }


            };
            ja.execute(urlConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Twin of callTableOrdersService whose only difference is that the orders are delivered to
     * tableOrderSucc1.
     */
    public static void callTableOrdersService1(String tblno) {

        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "tblorders");
            urlConnection.addRequestProperty("tblno", tblno);
            MyAsynTask ja = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected void onPostExecute(String result) {
                    Order[] orders;
                    try {
                         orders =gsondatetime.fromJson( sb.toString(),Order[].class);
                    } catch(Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                        orders =  new Order[0];
                    }
                    context.tableOrderSucc1(Arrays.asList(orders));

                }


            };
            ja.execute(urlConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Twin of callMobileNoOrdersService whose only difference is that the orders are delivered to
     * tableOrderSucc1.
     */
    public static void callMobileNoOrdersService1(String mblno) {

        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "mblorders");
            urlConnection.addRequestProperty("tblno", mblno);
            MyAsynTask ja = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected void onPostExecute(String result) {
                    Order[] orders;
                    try {
                         orders =gsondatetime.fromJson( sb.toString(),Order[].class);
                    } catch(Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                        orders =  new Order[0];
                    }
                    context.tableOrderSucc1(Arrays.asList(orders));

                }


            };
            ja.execute(urlConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends a kotdelete request carrying the order as gsondatetime JSON, the quantity and the
     * company id, all as headers, and then returns the screen to the bill view.
     */
    public static void callKotDeleteService(final Order order, final Integer qty,String CompanyRefId) {

        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "kotdelete");
            urlConnection.addRequestProperty("order", gsondatetime.toJson(order));
            // qty is an Integer, so String.valueOf takes the Object overload: 3 is sent as "3",
            // and a null qty as the text "null".
            urlConnection.addRequestProperty("qty", String.valueOf(qty));
            urlConnection.addRequestProperty("companyRefId", CompanyRefId);
            MyAsynTask ja = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected void onPostExecute(String result) {
                    UpdatePrintReturn upr;
                    try {
                        upr =new Gson().fromJson( sb.toString(),UpdatePrintReturn.class);
                    } catch(Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                        upr= null;
                    }
                    // The alert appears only when the reply parsed, is flagged as an error and
                    // carries a message; a failed parse has already toasted, and showBillView runs
                    // in either case.
                    if(upr != null && upr.getIsError() && upr.getMessage() != null) {
                        Toast.makeText(context, upr.getMessage(), Toast.LENGTH_LONG).show();
                        new AlertDialog.Builder(context).setTitle(upr.getMessage()).setPositiveButton("Ok", null).create().show();
                    }
                    context.showBillView();

                }


            };
            ja.execute(urlConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a splittable POST that carries fromid as plain text and totbl, og and the order list
     * tmp as JSON form fields, then shows the table group view.
     */
    public static void callTableChangeService(final String fromid,final Table totbl,final  OrderGroup og,final List<Order> tmp) {
        try {
            MyAsynTask mytask = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {

                }

                @Override
                protected String doInBackground(URLConnection... urlConnections) {
                    try {
                        InputStream is = null;
                        DefaultHttpClient httpclient = new DefaultHttpClient();
                        HttpPost httppost = new HttpPost(ServiceCall._URL);
                        List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
                        nameValues.add(new BasicNameValuePair("ServiceName", "splittable"));

                        nameValues.add(new BasicNameValuePair("og",
                                new Gson().toJson(og)));
                        nameValues.add(new BasicNameValuePair("fromid",
                                fromid));
                        nameValues.add(new BasicNameValuePair("toid",
                                new Gson().toJson(totbl)));
                        nameValues.add(new BasicNameValuePair("orders",
                                new Gson().toJson(tmp)));
                        nameValues.add(new BasicNameValuePair("og",
                                new Gson().toJson(og)));

                        httppost.setEntity(new UrlEncodedFormEntity(nameValues));
                        HttpParams params = httppost.getParams();
                        // Both values are milliseconds, so connecting and each socket read may
                        // each wait up to 100000 ms, that is 100 seconds, before the call fails.
                        HttpConnectionParams.setConnectionTimeout(params,
                                100000);
                        HttpConnectionParams
                                .setSoTimeout(params, 100000);

                        HttpResponse response = httpclient.execute(httppost);
                        HttpEntity entity = response.getEntity();
                        is = entity.getContent();
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(is, "iso-8859-1"), 8);
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        is.close();
                        return sb.toString();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return "false";
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    Order[] orders;
                    try {
                        Gson gson = new Gson();
                        orders = gson.fromJson(sb.toString(), Order[].class);

                    } catch (Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                    }
                    // The table group view is shown whatever the outcome; a parse failure adds
                    // only a toast.
                    context.showTableGroup();

                }
            };
            mytask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Header-only overload that sends a changetable request with the source id, the target table
     * and the order group as JSON, then refreshes through showtable whether or not the reply
     * parsed.
     */
    public static void callTableChangeService(String fromId, Table table, OrderGroup og) {

        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "changetable");
            urlConnection.addRequestProperty("fromid", fromId);
            // Gson's default output has no line breaks, so these JSON values fit in a single
            // header; very large objects make equally large headers.
            urlConnection.addRequestProperty("toid", new Gson().toJson(table));
            urlConnection.addRequestProperty("og", new Gson().toJson(og));
            MyAsynTask ja = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected void onPostExecute(String result) {
                    Order[] orders;
                    try {
                        Gson gson = new Gson();
                        orders = gson.fromJson(sb.toString(), Order[].class);

                    } catch (Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                    }
                    context.showtable();
                }


            };
            ja.execute(urlConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the whole OrderGroup as one JSON form field and, on success, passes the server's
     * UpdatePrintReturn together with the same og instance to orderUploadSucc.
     */
    public static void callOrderUploadService(final OrderGroup og) {
        try {
            MyAsynTask mytask = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected String doInBackground(URLConnection... urlConnections) {
                    try {
                        InputStream is = null;
                        DefaultHttpClient httpclient = new DefaultHttpClient();
                        HttpPost httppost = new HttpPost(ServiceCall._URL);
                        List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
                        nameValues.add(new BasicNameValuePair("ServiceName", "uploadorders"));

                        // The group is serialized with a plain Gson, so any Date fields use Gson's
                        // default format, unlike callUpdatePrintoptionService, which sends og
                        // through gsondatetime.
                        nameValues.add(new BasicNameValuePair("info",
                                new Gson().toJson(og)));


                        httppost.setEntity(new UrlEncodedFormEntity(nameValues));
                        HttpParams params = httppost.getParams();
                        HttpConnectionParams.setConnectionTimeout(params,
                                100000);
                        HttpConnectionParams
                                .setSoTimeout(params, 100000);

                        HttpResponse response = httpclient.execute(httppost);
                        HttpEntity entity = response.getEntity();
                        is = entity.getContent();
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(is, "iso-8859-1"), 8);
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        is.close();
                        return sb.toString();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // Same sentinel as in callTableChangeService: every failure in the request
                        // or the read comes back as "false".
                        return "false";
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    // The comparison ignores case, so a server reply of exactly "false" or "FALSE"
                    // is treated like a failed request, and both cases show the same toast.
                    if(result.equalsIgnoreCase("false")){
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                    }else{
                        UpdatePrintReturn upr = new Gson().fromJson(result, UpdatePrintReturn.class);
                        context.orderUploadSucc(upr,og);
                    }

                }
            };
            mytask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the chosen print option for og and, on success, passes og and the parsed
     * UpdatePrintReturn to UpdatePrintOptionSucc; the "false" sentinel from doInBackground shows
     * an error toast instead.
     */
    public static void callUpdatePrintoptionService(final OrderGroup og,final String option) {
        try {
            MyAsynTask mytask = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected String doInBackground(URLConnection... urlConnections) {
                    try {
                        InputStream is = null;
                        DefaultHttpClient httpclient = new DefaultHttpClient();
                        HttpPost httppost = new HttpPost(ServiceCall._URL);
                        List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
                        nameValues.add(new BasicNameValuePair("ServiceName", "updateprintoption"));

                        // og goes through gsondatetime here, so its dates follow the shared
                        // pattern that orders also use.
                        nameValues.add(new BasicNameValuePair("info",gsondatetime.toJson(og)));
                        nameValues.add(new BasicNameValuePair("option",option));

                        httppost.setEntity(new UrlEncodedFormEntity(nameValues));
                        // The GET-style calls send ServiceName only as a header; this POST carries
                        // it both as a header and as a form field.
                        httppost.addHeader("ServiceName","updateprintoption");
                        HttpParams params = httppost.getParams();
                        HttpConnectionParams.setConnectionTimeout(params,
                                100000);
                        HttpConnectionParams
                                .setSoTimeout(params, 100000);

                        HttpResponse response = httpclient.execute(httppost);
                        HttpEntity entity = response.getEntity();
                        is = entity.getContent();
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(is, "iso-8859-1"), 8);
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        is.close();
                        return sb.toString();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return "false";
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    if(result.equalsIgnoreCase("false")){
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                    }else{
                        UpdatePrintReturn upr = new Gson().fromJson(result, UpdatePrintReturn.class);
                        context.UpdatePrintOptionSucc(og,upr);
                    }


                }
            };
            mytask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the categories for the current company and the selected POS type and passes them to
     * CategorySucc, or an empty list after a toast when parsing fails.
     */
    public static void callCategoryService() {

        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "getcategory");
            urlConnection.addRequestProperty("CompanyRefId", FirstActivity.CompanyRefId);
            // FirstActivity.selectedtype must already be set; if it is null, the
            // NullPointerException is caught below, only a stack trace is printed, no request is
            // made and CategorySucc is not called.
            urlConnection.addRequestProperty("pOSTypeRefId",FirstActivity.selectedtype.getId());
            MyAsynTask ja = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected void onPostExecute(String result) {
                    Category[] categorys;
                    try {
                        categorys = new Gson().fromJson(sb.toString(), Category[].class);
                    } catch (Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                        categorys = new Category[0];
                    }
                    context.CategorySucc(Arrays.asList(categorys));
                }


            };
            ja.execute(urlConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers one customer by sending it as JSON in the info header with the company id; the
     * server's reply, parsed as a Customer, goes to customerRegisteredSucc.
     */
    public static void addCustomer(Customer customer) {

        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "addcustomer");
            urlConnection.addRequestProperty("CompanyRefId", FirstActivity.CompanyRefId);
            urlConnection.addRequestProperty("info",new Gson().toJson(customer));
            MyAsynTask ja = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected void onPostExecute(String result) {
                    Customer cust;
                    try {
                        cust = new Gson().fromJson(sb.toString(),Customer.class);
                        // The callback sits inside the try, so an exception thrown by
                        // customerRegisteredSucc also ends in the generic error toast; on failure
                        // nothing is passed on, unlike the list lookups, which pass an empty list.
                        context.customerRegisteredSucc(cust);
                    } catch (Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                    }
                }


            };
            ja.execute(urlConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the company settings for FirstActivity.CompanyRefId and hands them to
     * CompanySettingsucc, which receives null when the body cannot be parsed.
     */
    public static void callCompanySettings(String companyRefId) {

        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "getcompanysettings");
            urlConnection.addRequestProperty("CompanyRefId", FirstActivity.CompanyRefId);
            MyAsynTask ja = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected void onPostExecute(String result) {
                    CompanySettings cs;
                    try {
                        cs = new Gson().fromJson(sb.toString(), CompanySettings.class);
                    } catch (Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                        cs =null;
                    }
                    context.CompanySettingsucc(cs);
                }


            };
            ja.execute(urlConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as callCompanySettings for the getmainsettings operation; MainSettingsucc receives
     * the parsed MainSetting, or null after a toast.
     */
    public static void callMainSettings(String companyRefId) {

        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "getmainsettings");
            urlConnection.addRequestProperty("CompanyRefId", FirstActivity.CompanyRefId);
            MyAsynTask ja = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected void onPostExecute(String result) {
                    MainSetting cs;
                    try {
                        cs = new Gson().fromJson(sb.toString(), MainSetting.class);
                    } catch (Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                        cs =null;
                    }
                    context.MainSettingsucc(cs);
                }


            };
            ja.execute(urlConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Loads the items of one category for one POS type and passes them to itemSucc, or an empty
     * list after a toast when parsing fails.
     */
    public static void callItemsService(Category ctr,TableGroups stype) {

        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "getitems");
            // A null stype or ctr throws here and is swallowed by the catch, so no request is made
            // and itemSucc is not called.
            urlConnection.addRequestProperty("POSTypeRefid", stype.getId());
            urlConnection.addRequestProperty("categoryid", ctr.getId());
            MyAsynTask ja = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected void onPostExecute(String result) {
                    Itemmaster[] items;
                    try {
                        items = new Gson().fromJson(sb.toString(), Itemmaster[].class);
                    } catch (Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                        items = new Itemmaster[0];
                    }
                    context.itemSucc(Arrays.asList(items));
                }


            };
            ja.execute(urlConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Blocking stockcheck call that returns the raw reply text: an empty string when the read
     * fails after the connection was set up, and null only when building the URL or opening the
     * connection throws.
     */
    static String callStockcheck(String info) {
        String ret = null;
        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "stockcheck");
            urlConnection.addRequestProperty("info", info);
            String line;
            StringBuffer sb = new StringBuffer();
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ret = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }
    /**
     * Blocking item lookup for the POS type stype and the query info that returns the parsed
     * array, or null when the body is empty or any step throws; a failed read leaves an empty
     * buffer, which also ends as null.
     */
    static Itemmaster[] getItemsService(TableGroups stype, String info) {
        Itemmaster items[] = null;
        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "getitem");
            urlConnection.addRequestProperty("postypeid", stype.getId());
            urlConnection.addRequestProperty("info", info);
            Gson gson = new Gson();
            String line;
            StringBuffer sb = new StringBuffer();
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            items = gson.fromJson(sb.toString(), Itemmaster[].class);
        } catch (Exception e) {
            e.printStackTrace();
            items = null;
        }
        return items;
    }
    /**
     * Same as the TableGroups overload, except that the POS type id is passed directly as a
     * string, so callers without a TableGroups object can use it.
     */
    static Itemmaster[] getItemsService(String stype, String info) {
        Itemmaster items[] = null;
        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "getitem");
            urlConnection.addRequestProperty("postypeid", stype);
            urlConnection.addRequestProperty("info", info);
            Gson gson = new Gson();
            String line;
            StringBuffer sb = new StringBuffer();
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            items = gson.fromJson(sb.toString(), Itemmaster[].class);
        } catch (Exception e) {
            e.printStackTrace();
            items = null;
        }
        return items;
    }
    /**
     * Blocking fetch of the KOT display messages for info as a string array; returns null when the
     * body is empty or any step throws.
     */
    static String[] getKotmsg(String info) {
        String[] kotmsgs = null;
        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "getkotdisplaymsg");
            urlConnection.addRequestProperty("info", info);
            Gson gson = new Gson();
            String line;
            StringBuffer sb = new StringBuffer();
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            kotmsgs = gson.fromJson(sb.toString(), String[].class);
        } catch (Exception e) {
            e.printStackTrace();
            kotmsgs = null;
        }
        return kotmsgs;
    }
    /**
     * Blocking add of one KOT display message; the reply is read and then dropped, because for a
     * URLConnection it is getInputStream that actually sends the request, and failures are only
     * printed.
     */
    static void addKotmsg(String info, String msg) {
        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "addkotdisplaymsg");
            urlConnection.addRequestProperty("info", info);
            urlConnection.addRequestProperty("msg", msg);
            String line;
            StringBuffer sb = new StringBuffer();
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads every item of one POS type at once, showing a progress dialog while the request runs,
     * and passes the array to getallitemSucc.
     */
    public static void getItemsService(TableGroups stype) {
        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "getallitems");
            urlConnection.addRequestProperty("postypeid", stype.getId());
            MyAsynTask ja = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {
                    // dialog is a field inherited from MyAsynTask; the progress dialog is shown
                    // before the request starts and stays until onPostExecute cancels it.
                    dialog = ProgressDialog.show(context, "Loading Items", "Please Wait...");
                }

                @Override
                protected void onPostExecute(String result) {
                    // Cancelling before parsing ensures the dialog closes even when the parse
                    // fails.
                    dialog.cancel();
                    Itemmaster[] items;
                    try {
                        items = new Gson().fromJson(sb.toString(), Itemmaster[].class);
                    } catch (Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                        items = new Itemmaster[0];
                    }
                    // Unlike most callbacks here, this one receives the raw array instead of a
                    // list.
                    context.getallitemSucc(items);
                }


            };
            ja.execute(urlConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Loads the tables of one POS type as seen by the waiter waiterrefid and passes them to
     * tableSucc; this outer catch takes Throwable, not just Exception.
     */
    public static void callTableService(TableGroups group,String waiterrefid) {

        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "gettables");
            urlConnection.addRequestProperty("POSTypeRefid", group.getId());
            urlConnection.addRequestProperty("waiterrefid", waiterrefid);
            MyAsynTask ja = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected void onPostExecute(String result) {
                    Table[] tables;
                    try {
                        tables = new Gson().fromJson(sb.toString(), Table[].class);
                    } catch (Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                        tables = new Table[0];
                    }
                    // Gson returns null for an empty body, and this check then keeps tableSucc
                    // from being called, so an empty reply produces neither a callback nor a
                    // toast.
                    if(tables != null) {
                        context.tableSucc(Arrays.asList(tables));
                    }
                }


            };
            ja.execute(urlConnection);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
    /**
     * Same flow as callTableService for the getmobilenoservice operation, without a waiter id,
     * delivering to mobileServiceSucc under the same null check.
     */
    public static void callMobileNoService(TableGroups group) {

        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "getmobilenoservice");
            urlConnection.addRequestProperty("POSTypeRefid", group.getId());
            MyAsynTask ja = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected void onPostExecute(String result) {
                    Table[] tables;
                    try {
                        tables = new Gson().fromJson(sb.toString(), Table[].class);
                    } catch (Exception e) {
                        Toast.makeText(context, "Error Occured", Toast.LENGTH_LONG).show();
                        tables = new Table[0];
                    }
                    if(tables != null) {
                        context.mobileServiceSucc(Arrays.asList(tables));
                    }
                }


            };
            ja.execute(urlConnection);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Blocking upload of one Feedback as JSON in the info header; returns the raw reply, or "0"
     * when anything throws, so a failure looks the same as a server that answers "0".
     */
    public static String sendfeedback(Feedback fb) {
        String result = "0";
        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "addfeedback");
            urlConnection.addRequestProperty("info", new Gson().toJson(fb));
            String line;
            StringBuffer sb = new StringBuffer();
            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            return sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }


    /**
     * Blocking reachability probe through the testconnection operation against the current _URL.
     */
    public static Boolean checkConnection() {
        Boolean response = false;
        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "testconnection");


            String line;
            StringBuffer sb = new StringBuffer();

            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
            }catch(Exception e){
                e.printStackTrace();
            }
            // Boolean.valueOf is true only for "true" in any letter case, so "TRUE" gives true
            // while "yes", an empty buffer after a failed read, or any other text gives false.
            response = Boolean.valueOf(sb.toString());


        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Same probe as checkConnection but uses the testip operation and a connect timeout.
     */
    public static Boolean checkIp() {
        Boolean response = false;
        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            // The connect timeout is 5000 ms, so an unreachable host fails after about five
            // seconds; the read itself has no timeout set.
            urlConnection.setConnectTimeout(5000);
            urlConnection.addRequestProperty("ServiceName", "testip");
            String line;
            StringBuffer sb = new StringBuffer();
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
            }catch(Exception e){
                e.printStackTrace();
            }
            response = Boolean.valueOf(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
    /**
     * Tests a candidate host and port at the /HotelService/Controller path without touching _URL;
     * it returns true or false by the same rule as checkConnection.
     */
    public static Boolean checkServer(String host,String port) {
        // Starts as null rather than false, so null means the URL could not be built or opened,
        // for example when port is "80a", while false means the server was tried and did not
        // answer "true".
        Boolean response=null;
        try {
            URLConnection urlConnection = new URL("http://"+host+":"+port+"/HotelService/Controller").openConnection();
            urlConnection.addRequestProperty("ServiceName", "testip");
            String line;
            StringBuffer sb = new StringBuffer();
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
            }catch(Exception e){
                e.printStackTrace();
            }
            response = Boolean.valueOf(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Sends a checkkey request carrying a SecKey built from the arguments as JSON and passes the
     * parsed reply to keysuccess.
     */
    public static void checkKey(String customername,String customerimei,String key) {
        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "checkkey");
            SecKey seckey = new SecKey();
            seckey.imei = customerimei;
            // The name is trimmed so stray spaces around it are not sent; a null customername
            // throws here, and the catch means no request is made and no callback fires.
            seckey.requestid = customername.trim();
            seckey.mobile_key = key ;
            urlConnection.addRequestProperty("info",new Gson().toJson(seckey));
            MyAsynTask ja = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected void onPostExecute(String result) {
                    SecKey key1;
                    try {
                        key1 = new Gson().fromJson(sb.toString(), SecKey.class);
                    } catch (Exception e) {
                        // The toast includes the raw reply so the user sees what the server
                        // returned instead of a key; keysuccess then receives a new empty SecKey
                        // rather than nothing.
                        Toast.makeText(context, "Error Occured in  Key activation " + sb.toString(), Toast.LENGTH_LONG).show();
                        key1 = new SecKey();
                    }
                    context.keysuccess(key1);
                }
            };
            ja.execute(urlConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking fetch of the customer autocomplete strings; returns null when the body is empty or
     * any step throws.
     */
    public static String[] getCustomerAutocomplete() {
        String[] str = null;
        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "getcustomerautocomplete");
            Gson gson = new Gson();

            String line;
            StringBuffer sb = new StringBuffer();

            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            str = gson.fromJson(sb.toString(), String[].class);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Blocking lookup of one customer by the mobile value sent in the info header; returns null
     * when the body is empty or any step throws.
     */
    public static Customer getCustomer(String mobile) {
        Customer customer = null;
        try {
            URLConnection urlConnection = new URL(_URL).openConnection();
            urlConnection.addRequestProperty("ServiceName", "getcustomer");
            urlConnection.addRequestProperty("info",mobile);
            Gson gson = new Gson();

            String line;
            StringBuffer sb = new StringBuffer();

            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            customer = gson.fromJson(sb.toString(),Customer.class);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return customer;
    }

    /**
     * Posts the stored error report text as a form field and removes the "error" preference once
     * the server confirms it.
     */
    public static void sendErrorReport(final String info){
        // A null report means there is nothing to send, so no task is created.
        if(info == null){
            return;
        }
        try {
            MyAsynTask mytask = new MyAsynTask(FirstActivity.context) {
                @Override
                protected void onPreExecute() {

                }

                @Override
                protected String doInBackground(URLConnection... urlConnections) {
                    try {
                        InputStream is = null;
                        DefaultHttpClient httpclient = new DefaultHttpClient();
                        HttpPost httppost = new HttpPost(ServiceCall._URL);
                        List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
                        nameValues.add(new BasicNameValuePair("ServiceName", "senderrorreport"));

                        nameValues.add(new BasicNameValuePair("info",
                                info));


                        httppost.setEntity(new UrlEncodedFormEntity(nameValues));
                        httppost.addHeader("ServiceName","senderrorreport");

                        HttpParams params = httppost.getParams();
                        HttpConnectionParams.setConnectionTimeout(params,
                                100000);
                        HttpConnectionParams
                                .setSoTimeout(params, 100000);

                        HttpResponse response = httpclient.execute(httppost);
                        HttpEntity entity = response.getEntity();
                        is = entity.getContent();
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(is, "iso-8859-1"), 8);
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        is.close();
                        String retval = sb.toString();
                        // the server confirmed the report, so the stored error is dropped
                        if(retval.equalsIgnoreCase("true")){
                            // commit writes the removal before returning, and only the "error" key
                            // is removed; any other reply leaves the stored report in place.
                            SharedPreferences.Editor editor = FirstActivity.getSettings().edit();
                            editor.remove("error");
                            editor.commit();
                        }
                        return "";
                    } catch (Throwable e) {
                        e.printStackTrace();

                    }
                    // Every path returns an empty string and onPostExecute ignores it, so the only
                    // sign that the send worked is the removed preference.
                    return "";
                }

                @Override
                protected void onPostExecute(String result) {

                }
            };
            mytask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
