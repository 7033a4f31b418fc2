/*
 * Splits the bundled text_art1 string into pieces and shows them through LazyShareTextAdapter. A
 * tap passes the tapped piece's text to EditShareTextActivity as the shareText extra. The pieces
 * keep their resource order, because nothing here sorts them.
 */
package com.renrebex.lovemessage.myActivity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrebex.lovemessage.LazyShareTextAdapter;
import com.renrebex.lovemessage.ListItem;
import com.renrebex.lovemessage.R;

import java.util.ArrayList;

/**
 * Lists the bundled text art pieces. Tapping one opens it for editing and sharing.
 */
public class ShareTextArtActivity extends ListActivity {

    /**
     * Extra key from which EditShareTextActivity reads the text; the tests read the same key.
     */
    private static final String TAG_SHARETEXT = "shareText";

    ArrayList<ListItem> listData = new ArrayList<ListItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_products2);

        // Pieces are separated by "%%"; part 0 is the text before the first mark.
        String[] artParts = getResources().getString(R.string.text_art1).split("%%");
        // split drops trailing empty strings, so a final "%%" adds no empty row, while an empty
        // piece between two marks still becomes a row.
        for (int i = 1; i < artParts.length; i++) {
            ListItem listItem = new ListItem();
            listItem.setShareText(artParts[i]);
            listData.add(listItem);
        }

        ListView lv = getListView();
        lv.setAdapter(new LazyShareTextAdapter(this, listData));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, so this is the ListItem
                // stored in listData.
                ListItem listItem = (ListItem) parent.getItemAtPosition(position);

                Intent in = new Intent(getApplicationContext(), EditShareTextActivity.class);
                in.putExtra(TAG_SHARETEXT, listItem.getShareText());
                startActivity(in);
            }
        });
    }
}
