/*
 * Shows the operations recorded for one lease, with their signed total, and routes adding, editing
 * and deleting them. onCreate reads the lease, real-estate, person and status ids from the
 * launching intent. loadOperations redraws both the total and the list on create, on each resume
 * and after a delete. Tapping a row copies its columns into fields and opens a managed dialog, and
 * menuListener reads those fields to open NewOp for editing or to delete the row. The two add
 * buttons share one listener that passes the lease context on to NewOp or NewPOp.
 */
package com.calvetix.realestatleasingmanag;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Operations extends AppCompatActivity {

    private RealEstateLeasingDatabase db;

    int leaseId;
    int realEstateId;
    int personId;
    int opId;
    int kindId;
    int opType;
    String description;
    String notes;
    /**
     * Boxed Double, filled by getDouble when a row is tapped and passed on as the "Amount" extra.
     */
    Double amount;
    /**
     * The id under which onCreateDialog builds the row menu; after the first build the activity
     * reuses that dialog for this id.
     */
    final int dialogId = 8;

    private void loadOperations() {
        double total;
        total = db.sumAmountByLeaser(leaseId);

        TextView tv = findViewById(R.id.tvOpTotal);
        // Formats with at most two decimals and a dot separator whatever the device locale; for
        // example 1250.5 shows as "1250.5" and -3.456 as "-3.46".
        DecimalFormat decim = new DecimalFormat("0.##",
                DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        tv.setText(decim.format(total));
        // A total of zero or more uses R.color.colorIN, and a negative total uses
        // R.color.colorOUT.
        if (total >= 0) {
            tv.setTextColor(ContextCompat.getColor(getApplication(),
                    R.color.colorIN));
        } else if (total < 0) {
            tv.setTextColor(ContextCompat.getColor(getApplication(),
                    R.color.colorOUT));
        }

        Cursor cursor = db.queryOperationsByLeaser(leaseId);
        cursor.moveToFirst();

        OperationItemAdapter operationItemAdapter = new OperationItemAdapter(
                this, cursor, 0);
        final ListView listView = findViewById(R.id.lvO);
        // The old cursor is closed only after the new adapter is set, so the list never binds a
        // closed cursor.
        CursorAdapter oldAdapter = (CursorAdapter) listView.getAdapter();
        listView.setAdapter(operationItemAdapter);
        if (oldAdapter != null) {
            oldAdapter.getCursor().close();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor)
                        listView.getItemAtPosition(position);
                opId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                kindId = cursor.getInt(cursor.getColumnIndexOrThrow("k_o_kind"));
                opType = cursor.getInt(cursor.getColumnIndexOrThrow("k_o_type"));
                description = cursor.getString(cursor.getColumnIndexOrThrow("k_o_description"));
                notes = cursor.getString(cursor.getColumnIndexOrThrow("k_o_notes"));
                amount = cursor.getDouble(cursor.getColumnIndexOrThrow("k_o_amount"));
                // menuListener reads these fields when an item is chosen, so they must be filled
                // before showDialog is called.
                showDialog(dialogId);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operations);
        Log.d("ClassName", "Operations");
        setTitle(getString(R.string.operations));

        int status;

        Intent intent = getIntent();
        realEstateId = intent.getExtras().getInt("re_id");
        personId = intent.getExtras().getInt("p_id");
        leaseId = intent.getExtras().getInt("l_id");
        // Kept only so it can be passed to the add screens under the same "statuse" key.
        status = intent.getExtras().getInt("statuse");


        db = new RealEstateLeasingDatabase(this);
        try {
            db.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        loadOperations();

        // The same extras open NewOp for a new operation and NewPOp for a recurring one.
        View.OnClickListener addListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the target by the clicked view's id: btnOAddNewPOp opens NewPOp and any
                // other view opens NewOp.
                Intent intent = new Intent(Operations.this,
                        v.getId() == R.id.btnOAddNewPOp ? NewPOp.class : NewOp.class);
                // The int tag is 50 on this add path and 100 on the edit path below, which lets
                // the receiving screen tell the two apart.
                intent.putExtra("tag", 50);
                intent.putExtra("l_id", leaseId);
                intent.putExtra("re_id", realEstateId);
                intent.putExtra("p_id", personId);
                intent.putExtra("statuse", status);
                startActivity(intent);
            }
        };
        Button addButton = findViewById(R.id.btnOAddNew);
        addButton.setOnClickListener(addListener);
        findViewById(R.id.btnOAddNewPOp).setOnClickListener(addListener);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == dialogId) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(getResources().getStringArray(R.array.DelUpdate), menuListener);
            return builder.create();
        }
        return super.onCreateDialog(id);
    }

    DialogInterface.OnClickListener menuListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    Intent intent = new Intent(Operations.this, NewOp.class);
                    // The edit path sends the operation's own values, with its row id as "oid",
                    // instead of the lease ids.
                    intent.putExtra("tag", 100);
                    intent.putExtra("oid", opId);
                    intent.putExtra("kind", kindId);
                    intent.putExtra("type", opType);
                    intent.putExtra("Discr", description);
                    intent.putExtra("Notes", notes);
                    intent.putExtra("Amount", amount);
                    startActivity(intent);
                    break;
                case 1:
                    // The total and the list are reloaded only when the delete reports success; a
                    // failure shows "Error" and leaves the screen unchanged.
                    if (db.deleteOperation(opId)) {
                        Toast.makeText(getBaseContext(), R.string.done, Toast.LENGTH_SHORT).show();
                        loadOperations();
                    } else {
                        Toast.makeText(getBaseContext(), "Error", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        loadOperations();
    }

    @Override
    protected void onDestroy() {
        db.close();
        super.onDestroy();
    }
}
