/*
 * Shows one real-estate record passed in through the launching Intent and lets the user delete it
 * or open it in the edit screen. onCreate opens the database helper, reads the record's id, type,
 * name, description and location extras, and wires the two buttons. onDestroy closes the helper.
 * Only a launch with tag 1 gives the buttons any behaviour.
 */
package com.calvetix.realestatleasingmanag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;

public class DelUpd extends Activity {

    /**
     * Opened in onCreate and closed in onDestroy, so the click handlers can use it for as long as
     * the activity lives.
     */
    RealEstateLeasingDatabase database;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.del_upd);
        Log.d("ClassName", "DelUpd");
        // Initialization
        final Button del, upd;
        TextView tv;

        database = new RealEstateLeasingDatabase(DelUpd.this);
        try {
            database.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        del = findViewById(R.id.btn_Del);
        upd = findViewById(R.id.btnUpd);
        tv = findViewById(R.id.tvDelUpdTitle);

        // Get values
        final int type, tag;
        Intent intent = getIntent();
        tag = intent.getExtras().getInt("tag");
        // Only tag 1 carries the real-estate extras. With any other tag the title keeps its layout
        // text and neither button gets a listener.
        if (tag == 1) {
            final int reId = intent.getExtras().getInt("re_id");
            type = intent.getExtras().getInt("re_type");
            final String reName = intent.getExtras().getString("re_name");
            final String reDes = intent.getExtras().getString("re_des");
            final String reLoc = intent.getExtras().getString("re_loc");

            tv.setText(reName);

            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When deleteRealEstate returns false, the message says the record is still
                    // tied to a rent contract. The screen finishes in both cases.
                    if (database.deleteRealEstate(reId))
                        Toast.makeText(getBaseContext(),
                                getString(R.string.done), Toast.LENGTH_SHORT)
                                .show();
                    else
                        Toast.makeText(
                                getBaseContext(),
                                "Can not delete real-estate related to rent contract.",
                                Toast.LENGTH_LONG).show();

                    finish();
                }
            });

            upd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Passes the same extras on with tag 1 so that NewRE receives the record to
                    // edit. This screen stays open underneath.
                    Intent intent = new Intent(DelUpd.this, NewRE.class);
                    intent.putExtra("tag", 1);
                    intent.putExtra("re_id", reId);
                    intent.putExtra("re_type", type);
                    intent.putExtra("re_name", reName);
                    intent.putExtra("re_des", reDes);
                    intent.putExtra("re_loc", reLoc);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        database.close();
        super.onDestroy();
    }
}
