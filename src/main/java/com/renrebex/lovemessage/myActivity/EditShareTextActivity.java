/*
 * Shows one message for editing and sharing. onCreate reads the text passed under the "shareText"
 * extra and starts GetShareTextDetail. That task shows an indeterminate progress dialog, wraps the
 * text in a single ListItem on the UI thread, then attaches a LazyShareTextAdapterDetail to the
 * list and dismisses the dialog.
 */
package com.renrebex.lovemessage.myActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.renrebex.lovemessage.LazyShareTextAdapterDetail;
import com.renrebex.lovemessage.ListItem;
import com.renrebex.lovemessage.R;

import java.util.ArrayList;

public class EditShareTextActivity extends Activity {

    private ProgressDialog pDialog;

    private static final String TAG_SHARETEXT = "shareText";
    public String shareText;

    ArrayList<ListItem> listData = new ArrayList<ListItem>();

    public double nearestFinal;

    private static final String TAG_PID = "pid";
    private static final String TAG_SALUTATION = "salutation";
    private static final String TAG_ADDRESSER = "addresser";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_products2);

        Intent inInt = getIntent();
        // Can be null when the caller sent no such extra; the row then shows empty text.
        shareText = inInt.getStringExtra(TAG_SHARETEXT);

        new GetShareTextDetail().execute();
    }

    class GetShareTextDetail extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(EditShareTextActivity.this);
            pDialog.setMessage("Please wait...请稍等");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        protected String doInBackground(String... params) {

            // The item is added through the UI thread, so listData only changes on the thread
            // where the adapter also reads it.
            runOnUiThread(new Runnable() {
                public void run() {

                    ListItem listItem = new ListItem();
                    listItem.setShareText(shareText);
                    listData.add(listItem);
                }
            });
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * *
         */
        protected void onPostExecute(String result) {

            runOnUiThread(new Runnable() {
                public void run() {
                    ListView lv = (ListView) findViewById(android.R.id.list);
                    // The adapter gets this Activity as its context, which it uses to look up its
                    // layout inflater.
                    LazyShareTextAdapterDetail adapter = new LazyShareTextAdapterDetail(EditShareTextActivity.this, listData);
                    lv.setScrollingCacheEnabled(false);

                    lv.setAdapter(adapter);
                }
            });

            // Dismissed after the adapter setup is posted; because the dialog is cancelable, the
            // user can also close it earlier.
            pDialog.dismiss();
        }
    }
}
