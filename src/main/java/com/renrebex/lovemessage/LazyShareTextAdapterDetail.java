/*
 * Binds a list of ListItem messages to rows that each hold an editable message, a salutation
 * field, an addresser field, a share button and a banner ad. getView inflates a row only when it
 * is given no recycled view, keeps the row's widgets in a ViewHolder stored as the view's tag, and
 * fills the message from the item at that position. The share button reads the fields at click
 * time and passes the combined text to the system share chooser.
 */
package com.renrebex.lovemessage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class LazyShareTextAdapterDetail extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<ListItem> listData;
    /**
     * Holds the ad view of the row inflated most recently; each new inflation replaces it and
     * starts a new ad request.
     */
    private AdView mAdView2;

    /**
     * Filled from the row's fields on each share click, just before the shared text is composed.
     */
    private String salutationTxt;
    private String addressserTxt;

    public LazyShareTextAdapterDetail(Activity activity, ArrayList<ListItem> listData) {
        this.listData = listData;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id keeps its meaning only while listData is not
        // reordered.
        return position;
    }

    private static final String TAG_PICTURE = "picture";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.share_text_detail, parent, false);
            holder = new ViewHolder();
            holder.shareText = (EditText) convertView.findViewById(R.id.shareText);
            holder.salutationEdt = (EditText) convertView.findViewById(R.id.salutationEdt);
            holder.addresserEdt = (EditText) convertView.findViewById(R.id.addresserEdt);
            holder.btnShareToAll = (Button) convertView.findViewById(R.id.btnShareToAll);

            mAdView2 = (AdView) convertView.findViewById(R.id.adView2);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView2.loadAd(adRequest);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ListItem listItem = listData.get(position);

        holder.shareText.setText(listItem.getShareText());


        // The listener is set on every bind, replacing any earlier listener on a recycled row, so
        // it uses the holder of the row now shown.
        holder.btnShareToAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                salutationTxt = holder.salutationEdt.getText().toString();
                addressserTxt = holder.addresserEdt.getText().toString();

                Intent sendIntentALL = new Intent(Intent.ACTION_SEND);
                // Lets startActivity run even when the view's context is not an Activity.
                sendIntentALL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntentALL.setType("text/plain");
                // The order is salutation, blank line, message, newline, addresser, then a trim.
                // With salutation "Hi", message "Miss you" and an empty addresser this gives
                // "Hi\n\nMiss you", so empty fields leave no stray line breaks at the ends.
                sendIntentALL.putExtra(Intent.EXTRA_TEXT, (salutationTxt + "\n\n" + holder.shareText.getText().toString() + "\n" + addressserTxt).trim());

                try {
                    view.getContext().startActivity(Intent.createChooser(sendIntentALL, "PICK AN APPLICATION TO SHARE"));
                } catch (ActivityNotFoundException ex) {
                    // Shown when no installed app can take the share.
                    Toast.makeText(view.getContext(), " no messanging app installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        EditText shareText;
        EditText salutationEdt;
        EditText addresserEdt;
        Button btnShareToAll;
    }
}
