/*
 * Lists every stored message and opens one for editing. LoadAllText reads downloadedfile.txt from
 * app storage when it exists, and otherwise the bundled love_message1 string. It splits the text
 * on "%%" and sorts the pieces into listData, then on the UI thread styles the list and attaches a
 * LazyShareTextAdapter. A tap passes the item's text to EditShareTextActivity under the
 * "shareText" extra, and a result code of 100 makes this screen restart so the list loads again.
 */
package com.renrebex.lovemessage.myActivity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrebex.lovemessage.LazyShareTextAdapter;
import com.renrebex.lovemessage.ListItem;
import com.renrebex.lovemessage.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class ShareTextActivity extends ListActivity {

    // Progress Dialog
    private ProgressDialog pDialog;
    private static final String TAG_SHARETEXT = "shareText";

    /**
     * Filled by LoadAllText off the UI thread and handed to an adapter only afterwards, in
     * onPostExecute.
     */
    ArrayList<ListItem> listData = new ArrayList<ListItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_products2);

        // Started before the click listener is set; the list stays empty until onPostExecute
        // attaches the adapter.
        new LoadAllText().execute();

        ListView lv = getListView();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position, cast to ListItem.
                ListItem listItem = (ListItem) parent.getItemAtPosition(position);

                String shareText = listItem.getShareText();

                Intent in = new Intent(getApplicationContext(), EditShareTextActivity.class);
                in.putExtra(TAG_SHARETEXT, shareText);
                // Uses request code 100; onActivityResult checks the result code, not this request
                // code.
                startActivityForResult(in, 100);
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restarts with the same intent: finish closes this instance and the new one loads the
        // messages again from the start.
        if (resultCode == 100) {

            // if result code 100
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    /**
     * Looks in the app's private files directory, where MainScreenActivity saves its download.
     */
    public boolean fileExistance(String fname) {
        File file = getBaseContext().getFileStreamPath(fname);
        return file.exists();
    }



    /**
     * Background Async Task to load all messages from the downloaded file or the bundled resource
     * *
     */
    class LoadAllText extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread Show Progress Dialog
         * *
         */


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ShareTextActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(true);
            pDialog.show();


        }

        protected String doInBackground(String... args) {

            String msgStringFromFile;
            String originalString;
            String delims = "%%";

            String[] msgParts = null;

            String filename = "downloadedfile.txt";

            // The downloaded file takes priority over the bundled messages.
            if (fileExistance(filename)) {
                System.out.println("@@@@@@@@@@@@FILE EXIST");

                StringBuffer buffer = new StringBuffer();

                try (BufferedReader inputReader = new BufferedReader(new InputStreamReader(openFileInput(filename)))) {


                    while ((msgStringFromFile = inputReader.readLine()) != null) {

                        // readLine drops line endings, so each line is joined back with "\n" to
                        // keep the message layout.
                        buffer.append(msgStringFromFile + "\n");


                    }
                    originalString = buffer.toString();
                    // Splits the text at each "%%" separator.
                    msgParts = originalString.split(delims);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println("@@@@@@@@@@@@FILE NOT EXIST");

                originalString = getResources().getString(R.string.love_message1);
                msgParts = originalString.split(delims);
            }


            // Starts at index 1, so text before the first "%%" is never listed. Example:
            // "head%%B%%A" splits into ["head", "B", "A"] and yields items only for "B" and "A".
            for (int i = 1; i < msgParts.length; i++) {
                ListItem listItem = new ListItem();
                listItem.setShareText(msgParts[i]);
                listData.add(listItem);
                // Sorts again after every add, so listData stays in ListItem's natural order the
                // whole time.
                Collections.sort(listData);
            }

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * *
         */
        protected void onPostExecute(String result) {

            runOnUiThread(new Runnable() {
                public void run() {
                    ListView view = (ListView) findViewById(android.R.id.list);
                    // Eight times the default friction makes flings stop sooner.
                    view.setFriction(ViewConfiguration.getScrollFriction() * 8);
                    view.deferNotifyDataSetChanged();
                    view.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        }
                    });

                    // A transparent cache color hint keeps the row background visible while the
                    // list scrolls.
                    view.setCacheColorHint(0);
                    // Draws a 1-pixel Silver divider between rows.
                    view.setDivider(new ColorDrawable(getResources().getColor(R.color.Silver)));
                    view.setDividerHeight(1);
                    // The adapter is attached last, after the background work has filled
                    // listData.
                    view.setAdapter(new LazyShareTextAdapter(getApplicationContext(), listData));
                }
            });

            // Dismissed once the adapter setup has been posted to the UI thread.
            pDialog.dismiss();
        }
    }
}
