/*
 * Lists operation kinds from the database and lets the user add, rename or delete one.
 * loadKindList rebuilds the list from a fresh cursor on create, on every resume and after a
 * delete, so changes made in NewOpKind appear on return. Tapping a row stores its id and name in
 * fields and shows a two-item dialog. The dialog's listener reads those fields to open NewOpKind
 * in "Update" mode or to delete the kind.
 */
package com.calvetix.realestatleasingmanag;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.SQLException;

import app.adapters.OpKindCursorAdapter;

public class OpKinds extends AppCompatActivity {
    protected RealEstateLeasingDatabase db;
    String kindName;
    int kindId;
    final int menuSize = 2;
    String[] options;

    /**
     * Sets the new adapter before closing the old adapter's cursor, so the list never binds a
     * closed cursor. The item click listener is registered again on each call and replaces the
     * previous one.
     */
    private void loadKindList() {
        final ListView listView = findViewById(R.id.lvOpK);
        Cursor cursor = db.queryOperationKinds();
        cursor.moveToFirst();

        OpKindCursorAdapter opKindCursorAdapter = new OpKindCursorAdapter(
                this, cursor, 0);
        // On the first load the list has no adapter yet, which is why the null check below is
        // needed.
        CursorAdapter oldAdapter = (CursorAdapter) listView.getAdapter();
        listView.setAdapter(opKindCursorAdapter);
        if (oldAdapter != null) {
            oldAdapter.getCursor().close();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor)
                        listView.getItemAtPosition(position);
                // getItemAtPosition returns the adapter's cursor already moved to the tapped row,
                // so the columns below belong to that row.
                kindId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                kindName = cursor.getString(cursor.getColumnIndexOrThrow("k_op_kind_name"));

                AlertDialog.Builder builder = new AlertDialog.Builder(OpKinds.this);
                // The order of items in R.array.DelUpdate decides which index menuListener treats
                // as rename (0) and which as delete (1).
                options = getResources().getStringArray(R.array.DelUpdate);
                builder.setItems(options, menuListener);
                builder.create().show();

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_kinds);
        Log.d("ClassName", "OperationsKind");
        setTitle(R.string.OpKind);

        db = new RealEstateLeasingDatabase(this);
        try {
            db.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Button back = findViewById(R.id.btnOpKback);
        Button addButton = findViewById(R.id.btnOpKaddNewK);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (addButton != null) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OpKinds.this, NewOpKind.class);
                    intent.putExtra("tag", "New");
                    startActivity(intent);
                }
            });
        }
        loadKindList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on each return from NewOpKind, so a kind added or renamed
        // there shows up in the list.
        loadKindList();
    }

    /**
     * Relies on kindId and kindName having been set by the most recent row tap; they are not read
     * from the dialog itself.
     */
    DialogInterface.OnClickListener menuListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    Intent intent = new Intent(OpKinds.this, NewOpKind.class);
                    intent.putExtra("tag", "Update");
                    intent.putExtra("id", kindId);
                    intent.putExtra("name", kindName);
                    startActivity(intent);
                    break;
                case 1:
                    // the kind with id 1 is never deleted
                    if (kindId != 1) {
                        db.deleteOperationKind(kindId);
                        loadKindList();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        db.close();
        super.onDestroy();
    }
}
