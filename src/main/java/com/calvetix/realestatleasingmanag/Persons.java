/*
 * Lists customers and serves two uses, chosen by the "tag" extra. With "Lease" the screen acts as
 * a picker: a long press returns the chosen person's id as "p_id" with RESULT_OK and closes. In
 * every mode a short tap copies the row into fields and opens the PersonMenu dialog. That dialog's
 * listener edits the person in NewP, dials or texts the stored phone number, or deletes the
 * person. loadPersons rebuilds the list on create, on resume and after a successful delete.
 */
package com.calvetix.realestatleasingmanag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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

import java.sql.SQLException;
import java.util.Objects;

public class Persons extends AppCompatActivity {

    private RealEstateLeasingDatabase db;
    /**
     * A snapshot of the last tapped row, read later by menuListener when a menu item is chosen.
     */
    String name, family, idInfo, otherInfo, phone;
    int personId;
    /**
     * Passed to showDialog and matched in onCreateDialog; after the first build the activity
     * reuses the same dialog.
     */
    int dialogId = 3;
    /**
     * The value "Lease" turns on picker mode; comparisons use Objects.equals, so a null tag reads
     * as not-Lease and does not throw.
     */
    String tag = "";

    private void loadPersons() {
        Cursor cursor = db.queryPersons();
        cursor.moveToFirst();

        final PersonItemAdapter dataAdapter = new PersonItemAdapter(this, cursor, 0);
        final ListView listView = findViewById(R.id.lvP);
        CursorAdapter oldAdapter = (CursorAdapter) listView.getAdapter();
        listView.setAdapter(dataAdapter);
        // Closing the old cursor after setAdapter means the list never binds a closed cursor.
        if (oldAdapter != null) {
            oldAdapter.getCursor().close();
        }

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside picker mode this returns false, so the long press is not consumed.
                if (Objects.equals(tag, "Lease")) {
                    Cursor cursor = (Cursor)
                            listView.getItemAtPosition(position);
                    Intent intent = new Intent();
                    personId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    intent.putExtra("p_id", personId);
                    // The caller gets the id through its activity result, and finishing here ends
                    // the picker.
                    setResult(RESULT_OK, intent);
                    finish();
                    return true;
                }
                return false;
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Cursor cursor = (Cursor)
                        listView.getItemAtPosition(position);
                personId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                phone = cursor.getString(cursor.getColumnIndexOrThrow("k_p_phone_num"));
                name = cursor.getString(cursor.getColumnIndexOrThrow("k_p_name"));
                family = cursor.getString(cursor.getColumnIndexOrThrow("k_p_famly"));
                idInfo = cursor.getString(cursor.getColumnIndexOrThrow("k_p_id_info"));
                otherInfo = cursor.getString(cursor.getColumnIndexOrThrow("k_p_other_info"));
                showDialog(dialogId);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.persons);
        Log.d("ClassName", "Persons");

        setTitle(getString(R.string.customers));

        db = new RealEstateLeasingDatabase(this);
        try {
            db.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        // Read once here; the mode stays the same for the life of the activity.
        tag = intent.getExtras().getString("tag");

        TextView tvPersonsNote = findViewById(R.id.tvPersonsNote);
        if (Objects.equals(tag, "Lease")) {
            Toast.makeText(getBaseContext(),
                    R.string.long_select, Toast.LENGTH_LONG).show();
            tvPersonsNote.setVisibility(View.VISIBLE);
        }

        loadPersons();

        Button addButton = findViewById(R.id.btnPAddNew);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Persons.this, NewP.class);
                // NewP is started with int tag 4 for a new person, while the edit path below uses
                // 3.
                intent.putExtra("tag", 4);
                startActivity(intent);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == dialogId) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(getResources().getStringArray(R.array.PersonMenu), menuListener);
            return builder.create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPersons();
    }

    DialogInterface.OnClickListener menuListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            Intent intent;
            // The item positions follow R.array.PersonMenu: 0 edits, 1 dials, 2 sends an SMS and 4
            // deletes.
            switch (which) {
                case 0:
                    intent = new Intent(Persons.this, NewP.class);
                    intent.putExtra("tag", 3);
                    intent.putExtra("pid", personId);
                    intent.putExtra("pname", name);
                    intent.putExtra("pfamely", family);
                    intent.putExtra("pidinfo", idInfo);
                    intent.putExtra("pother", otherInfo);
                    intent.putExtra("pphone", phone);
                    startActivity(intent);
                    break;
                case 1:
                    intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number filled in, but the user still
                    // places the call.
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(Intent.ACTION_SENDTO);
                    // ACTION_SENDTO with an sms: URI opens a messaging app addressed to the stored
                    // phone number.
                    intent.setData(Uri.parse("sms:" + phone));
                    startActivity(intent);
                    break;
                case 4:
                    // When deletePerson returns false, R.string.cant_del_person is shown and the
                    // list is not reloaded.
                    if (db.deletePerson(personId)) {
                        Toast.makeText(getBaseContext(),
                                R.string.done, Toast.LENGTH_SHORT).show();
                        loadPersons();
                    } else {
                        Toast.makeText(getBaseContext(),
                                R.string.cant_del_person, Toast.LENGTH_SHORT).show();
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
