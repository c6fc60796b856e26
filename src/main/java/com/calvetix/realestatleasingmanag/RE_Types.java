/*
 * Lists real-estate types and lets the user add, edit or delete them. One
 * RealEstateLeasingDatabase is opened in onCreate and closed in onDestroy. refreshList rebuilds
 * the ListView adapter from queryRETypes and runs in onCreate, in onResume and after a delete.
 * Tapping a row stores its id and name in fields and shows a managed dialog. The chosen option
 * then starts NewRType with tag Update and those values, or deletes the type. The add button
 * starts NewRType with tag New, and onResume reloads the list when the user comes back.
 */
package com.calvetix.realestatleasingmanag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.SQLException;

import app.adapters.RETypeCursorAdapter;

public class RE_Types extends AppCompatActivity {
    /**
     * Opened in onCreate and closed in onDestroy; refreshList and the delete option both need it
     * open.
     */
    protected RealEstateLeasingDatabase db;
    /**
     * The id passed to showDialog and matched in onCreateDialog.
     */
    final int IDDIALOG = 1;
    /**
     * Set by the item click just before the dialog opens and read by optionsListener, so they
     * always describe the last tapped row.
     */
    int selectedTypeId;
    String[] dialogOptions;
    String selectedTypeName;

    private void refreshList() {
        final ListView listView = findViewById(R.id.lvRET);
        Cursor myCursor = db.queryRETypes();
        myCursor.moveToFirst();
        RETypeCursorAdapter myCursorAdapter = new RETypeCursorAdapter(RE_Types.this, myCursor, 0);
        // The old adapter is fetched before the new one is set, so its cursor is closed only after
        // the list stops reading it; closing it first would leave the list bound to a closed
        // cursor.
        CursorAdapter oldAdapter = (CursorAdapter) listView.getAdapter();
        listView.setAdapter(myCursorAdapter);
        if (oldAdapter != null) {
            oldAdapter.getCursor().close();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // getItemAtPosition returns the adapter's cursor moved to that row, so the columns
                // read belong to the tapped item.
                Cursor cursor = (Cursor) listView.getItemAtPosition(position);
                selectedTypeId = cursor.getInt(cursor.getColumnIndexOrThrow( BaseColumns._ID));
                selectedTypeName = cursor.getString(cursor.getColumnIndexOrThrow( "k_re_type_name"));

                // A managed dialog is built by onCreateDialog only on the first showDialog call
                // and reused afterwards; this works because its options do not depend on the
                // selected row.
                RE_Types.this.showDialog(IDDIALOG);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.re__types);
        Log.d("ClassName", "RE_Type");
        setTitle(R.string.ReTypes);
        db = new RealEstateLeasingDatabase(RE_Types.this);
        try {
            db.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final Button btnREaddNew = findViewById(R.id.btnRETaddNew);
        Button btnREback = findViewById(R.id.btnRETback);
        btnREback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (btnREaddNew != null) {
            btnREaddNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(RE_Types.this, NewRType.class);
                    myIntent.putExtra("tag", "New");
                    RE_Types.this.startActivity(myIntent);
                }
            });
        }
        refreshList();
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == IDDIALOG) {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
 // The order of the DelUpdate array matters: optionsListener treats index 0 as edit and index 1 as
 // delete.
 dialogOptions =getResources().getStringArray(R.array.DelUpdate);
            b.setItems(  dialogOptions, optionsListener);
            return b.create();
        }else{
        return super.onCreateDialog(id);
        }
    }
    DialogInterface.OnClickListener optionsListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int optionIndex) {
            switch (optionIndex) {
                // Edit passes the current id and name to NewRType; the list is refreshed by
                // onResume when that activity returns.
                case 0:{
                    Intent myIntent = new Intent(RE_Types.this , NewRType.class);
                    myIntent.putExtra("tag", "Update");
                    myIntent.putExtra("id",selectedTypeId);
                    myIntent.putExtra("name",selectedTypeName);
                    startActivity(myIntent);
                }
                break;
                case 1:
                    // the type with id 1 is never deleted
                    if (selectedTypeId != 1) {
                        // Deleting reloads the list at once, because no other activity is started
                        // that would trigger onResume.
                        db.deleteREType( selectedTypeId);
                        refreshList();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after returning from NewRType, so added or edited types appear; on first start
        // this runs right after onCreate has already loaded the list.
        refreshList();
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy so the helper is released while the activity is still
        // being torn down.
        db.close();
        super.onDestroy();
    }
}
