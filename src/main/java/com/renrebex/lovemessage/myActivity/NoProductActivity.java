/*
 * Displays the no_product layout as a list screen and holds no data or logic of its own.
 */
package com.renrebex.lovemessage.myActivity;

import android.app.ListActivity;
import android.os.Bundle;

import com.renrebex.lovemessage.R;

public class NoProductActivity extends ListActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_product);

    }
}
