/*
 * Acts as the home screen: it shows the app version and a banner ad, opens the message lists,
 * downloads a message file and shows a server notice. onCreate wires the buttons and starts
 * GetNoticeBoard, which fetches JSON and may show an HTML notice with a clickable link. The
 * download button checks connectivity and runs DownloadFileFromURL. That task saves
 * downloadedfile.txt in app storage only when the file is missing or its time differs from the
 * server's Last-Modified, and reports through a horizontal progress dialog and then a result
 * dialog. The isDownloaded and isUpdated flags belong to the activity instance and block repeat
 * downloads.
 */
package com.renrebex.lovemessage.myActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renrebex.lovemessage.JSONParser;
import com.renrebex.lovemessage.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainScreenActivity extends Activity {

    private static final String TAG_LINK = "link";
    private static final String TAG_LINKNAME = "linkName";
    private static final String TAG_NOTICE = "notice";
    private static final String TAG_PRODUCT = "product";
    private static final String TAG_SUCCESS = "success";

    ImageButton btnShareText;
    Button btnShareTextArt;
    ImageButton btnDownload;
    Button btnReadFile;

    /**
     * Set to true before the notice task starts and back to false once that task has finished.
     */
    public boolean getNotice = true;
    /**
     * Set only when the server's copy already matched the local file.
     */
    public  boolean isUpdated;
    /**
     * Once true, the download button shows an "Already downloaded/updated" dialog instead of
     * starting another download; it is reset only when a new activity instance is created.
     */
    public  boolean isDownloaded;

    public String notice = "";
    public String link = "";
    public String linkName = "";
    public String combineLN = "";
    /**
     * Text for the result dialog; DownloadFileFromURL overwrites it with the outcome before
     * onPostExecute shows it.
     */
    public  String updatedOrNot = "Updated to newest version";

    private static final String url_get_notice = "http://notice.example/get_notice.php";


    /**
     * Filled by the read button from the downloaded file split on "@@@"; it stays null until that
     * button is pressed and the file can be read.
     */
    public String[] msgParts;





    private AdView mAdView;

    // Progress Dialog
    private ProgressDialog pDialog;


    // Progress dialog type (0 - for Horizontal progress bar)
    public static final int progress_bar_type = 0;


    // File url to download
    private static String file_url = "http://notice.example/foodlogDB_cms/images/abc.txt";

    /**
     * Used by GetNoticeBoard for its HTTP request.
     */
    JSONParser jsonParser = new JSONParser();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_screen);


        btnShareText = (ImageButton) findViewById(R.id.btnShareText);
        btnShareTextArt = (Button) findViewById(R.id.btnShareTextArt);
        btnDownload = (ImageButton) findViewById(R.id.btnDownload);
        btnReadFile = (Button) findViewById(R.id.btnReadFile);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // On the first launch this stores firstTime as true; later launches find it already set
        // and write nothing.
        if (!mPrefs.getBoolean("firstTime", false)) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putBoolean("firstTime", true);
            editor.commit();
        }


        btnReadFile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String filename = "downloadedfile.txt";
                StringBuffer buffer = new StringBuffer();
                String msgStringFromFile;
                // The try-with-resources closes the reader. A missing file throws
                // FileNotFoundException, which is caught here and leaves the buffer empty, so the
                // toast shows blank text.
                try (BufferedReader inputReader = new BufferedReader(new InputStreamReader(openFileInput(filename)))) {
                    while ((msgStringFromFile = inputReader.readLine()) != null) {
                        buffer.append(msgStringFromFile + "\n");
                    }

                    String originalString = buffer.toString();
                    // In the regex "\@@@" the backslash escapes the first @, so the text is split
                    // at each "@@@": "a@@@b" gives ["a", "b"].
                    String delims = "\\@@@";
                    msgParts = originalString.split(delims);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Shows the whole file text, with a newline after each line, rather than the split
                // parts.
                Toast.makeText(getApplicationContext(), buffer.toString(), Toast.LENGTH_LONG).show();
            }
        });

        TextView vsmVersion = (TextView) findViewById(R.id.vsmVersion);
        PackageInfo pInfo;
        try {
            // Flags of 0 request the basic package info, which is enough to read versionName.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            vsmVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // listener for On Share Text button
        btnShareText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent shareText = new Intent(getApplicationContext(), ShareTextActivity.class);
                startActivity(shareText);
            }
        });

        // listener for On Share Text Art button
        btnShareTextArt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent shareTextArt = new Intent(getApplicationContext(), ShareTextArtActivity.class);
                startActivity(shareTextArt);

            }
        });

        // listener for On Download button
        btnDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With no connection only the "No Internet" dialog is shown and nothing is
                // fetched.
                if (isNetworkAvailable()) {
                    if (!isDownloaded) {
                        new DownloadFileFromURL().execute(file_url);
                    } else {
                        if (isDownloaded || isUpdated)
                            ((TextView) new AlertDialog.Builder(MainScreenActivity.this).setTitle("Notice").setIcon(
                                    android.R.drawable.ic_dialog_info).setNeutralButton(android.R.string.ok, null)
                                    .setMessage("Already downloaded/updated").show().findViewById(android.R.id.message))
                                    .setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } else {
                    ((TextView) new AlertDialog.Builder(MainScreenActivity.this).setTitle("No Internet").setIcon(
                            android.R.drawable.ic_dialog_info).setNeutralButton(android.R.string.ok, null)
                            .setMessage("Please check internet connection").show().findViewById(android.R.id.message))
                            .setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

        });

        // Marks the notice fetch as pending; GetNoticeBoard clears the flag when it is done.
        getNotice = true;
        new GetNoticeBoard().execute();

    }



    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog(progress_bar_type) reaches this method when the dialog is first needed. The
        // dialog is kept in pDialog so that onProgressUpdate can move its bar.
        switch (id) {
            case progress_bar_type:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                // Progress is published as a percent, so the bar runs from 0 to 100.
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * A network that is still connecting counts as available; when there is no active network the
     * result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }





    /**
     * Background Async Task to download file
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {


        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates or reuses the progress dialog through onCreateDialog before any progress is
            // published.
            showDialog(progress_bar_type);
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {


            // Any failure below is logged and sets updatedOrNot to a failure notice, which
            // onPostExecute shows after it dismisses the progress dialog.
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                // This connection is used only for the length and the time; the copy below opens
                // its own stream through url.openStream.
                conection.connect();

                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conection.getContentLength();
                // The file is fetched when there is no local file yet, or when the server's
                // Last-Modified differs from the local file time. getLastModified gives 0 when
                // the header is absent.
                long lastModify = conection.getLastModified();


                // Resolves the file in the app's private files directory, which is also where
                // openFileInput reads it in the read button and in ShareTextActivity.
                File file = getFileStreamPath("downloadedfile.txt");

                // Example: a server time of 1000 ms against a local time of 900 ms starts a
                // download. After the copy the local time is set to 1000, so the next press takes
                // the else branch.
                if (!file.exists() || file.lastModified() != lastModify) {
                    System.out.println("@@@@@@@@@@@@ STILL RUNNINGGGGGGGGGGGGGGG");
                    // download the file
                    try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                         OutputStream output = new FileOutputStream(file)) {

                        // Copies in 1 KB chunks from a stream buffered in 8 KB.
                        byte data[] = new byte[1024];

                        long total = 0;
                        int count;

                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            // Without a content length (-1) there is no percent to show.
                            if (lenghtOfFile > 0) {
                                // With 512 of 2048 bytes read this publishes "25". Multiplying by
                                // 100 before dividing keeps the integer percent from dropping to
                                // 0.
                                publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            }

                            // writing data to file
                            output.write(data, 0, count);
                        }

                        if (file.exists()) {
                            // Gives the local file the server's time, so the check above finds the
                            // two times equal next time.
                            file.setLastModified(lastModify);
                        }


                        // flushing output; the try closes both streams
                        output.flush();
                    }

                    // These are set only when the copy finishes. After an exception the flags stay
                    // as they were, so another press tries again.
                    updatedOrNot = "Updated to newest version";
                    isDownloaded = true;

                } else {
                    // The server's copy matches, so both flags are set and later presses show the
                    // already-downloaded dialog.
                    updatedOrNot = "The current version is the most updated";
                    isUpdated = true;
                    isDownloaded = true;
                    System.out.println("@@@@@@@@@@@@ last modify" + isUpdated );
                }
            } catch (Exception e) {
                // Catches failures from either connection and from the file write alike.
                updatedOrNot = "Download failed, please try again";
                Log.e("Error: ", String.valueOf(e.getMessage()));
            }

            return null;
        }


        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // Parses the percent string that doInBackground published.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String result) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(progress_bar_type);
            ((TextView) new AlertDialog.Builder(MainScreenActivity.this).setTitle("Notice").setIcon(
                    android.R.drawable.ic_dialog_info).setNeutralButton(android.R.string.ok, null)
                    .setMessage(updatedOrNot).show().findViewById(android.R.id.message))
                    .setMovementMethod(LinkMovementMethod.getInstance());
        }

    }



    /**
     * Fetches the server notice: the request runs on the background thread, while parsing and the
     * dialog run on the UI thread.
     */
    class GetNoticeBoard extends AsyncTask<String, String, String> {


        protected String doInBackground(String... args) {

            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // getting JSON string from URL here in the background; only the dialog is built on
            // the UI thread
            JSONObject json = jsonParser.makeHttpRequest(url_get_notice, "GET", params);

            // The JSON is read on the UI thread; if success is not 1, or parsing fails, nothing is
            // shown.
            runOnUiThread(new Runnable() {
                public void run() {

                    try {
                        int success = json.getInt(TAG_SUCCESS);

                        if (success == 1) {
                            // successfully received product details
                            JSONArray productsObj = json.getJSONArray(TAG_PRODUCT); // JSON Array

                            // get first product object from JSON Array
                            JSONObject c = productsObj.getJSONObject(0);

                            // Only the first product entry is read; a value of "0" for notice or
                            // link means there is none.
                            notice = c.getString(TAG_NOTICE);
                            link = c.getString(TAG_LINK);
                            linkName = c.getString(TAG_LINKNAME);

                            // When notice is "0" no dialog appears. Otherwise, for notice "Hi",
                            // link "L" and linkName "More", the HTML is the notice paragraph
                            // followed by an anchor with the text "More" that points to "L".
                            if(!notice.equals("0")){
                                String noticeHtml=  "<p>"+notice +"<\\br><\\br>";


                                if(!link.equals("0")){
                                    String linkStart ="<a href=\"" + link +"\">";
                                    String linkEnd = linkName + "</a></p>";

                                    combineLN = noticeHtml + linkStart + linkEnd ;

                                } else {

                                    // Without a link the dialog shows only the notice text.
                                    combineLN = noticeHtml ;
                                }

                                // Checked again, so the notice appears only while a network is
                                // still available.
                                if (isNetworkAvailable())  {

                                    ((TextView) new AlertDialog.Builder(MainScreenActivity.this).setTitle("Notice").setIcon(
                                            android.R.drawable.ic_dialog_info).setNeutralButton(android.R.string.ok, null)
                                            .setMessage(Html.fromHtml(combineLN)).show().findViewById(android.R.id.message))
                                            .setMovementMethod(LinkMovementMethod.getInstance());

                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            return null;
        }


        protected void onPostExecute(String result) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Clears the pending flag set in onCreate after the parsing runnable has been
                    // posted.
                    getNotice = false;
                }
            });
        }
    }
}
