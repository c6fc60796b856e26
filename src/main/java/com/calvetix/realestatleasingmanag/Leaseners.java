/*
 * Lists the rent contracts of one real estate, whose id and name arrive as Intent extras, and lets
 * the user add, open, deactivate, redate or delete them. A tap opens Operations for that contract.
 * A long press stores the row's id, status and start date in fields that the menu dialog and the
 * date picker read later. Adding goes through Persons for a result, and the returned person id
 * becomes a new contract starting today. The database helper opened in onCreate is closed in
 * onDestroy, and refreshList rebuilds the list whenever the data may have changed.
 */
package com.calvetix.realestatleasingmanag;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.SQLException;
import java.util.Calendar;

public class Leaseners extends AppCompatActivity {

    private RealEstateLeasingDatabase database;

    /**
     * reId is the real estate from the launching Intent. leaseId and leaseStatus describe the row
     * last long-pressed, though a plain tap also sets leaseStatus. menuClickListener and
     * dateSetListener read them.
     */
    int REQUEST_ADD_LEASER = 3, reId, leaseId, leaseStatus;
    String leaseDateFrom;
    /**
     * Ids for showDialog. The legacy dialog API calls onCreateDialog once per id and reuses the
     * created dialog after that.
     */
    int DIALOG_MENU = 6, DIALOG_DATE = 7;


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when Persons returned RESULT_OK for the add request. A cancelled pick changes
        // nothing.
        if (requestCode == REQUEST_ADD_LEASER && resultCode == RESULT_OK) {
            int pId = data.getExtras().getInt("p_id");
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the +1. The parts are not zero-padded, so the
            // fifth day of the third month gives 5/3/ followed by the year.
            int month = cal.get(Calendar.MONTH) + 1;
            int date = cal.get(Calendar.DATE);
            String today = date + "/" + month + "/" + year;

            // The new contract starts today, with '-' as its end date and status 1, the only
            // status the menu lets the user deactivate. onResume runs after this result arrives
            // and rebuilds the list.
            database.insertLeaser(pId, reId, today, "-", 1);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaseners);
        Log.d("ClassName", "Leaseners");
        Intent intent = getIntent();
        reId = intent.getExtras().getInt("re_id");
        String realEstateName = intent.getExtras().getString("re_name");
        setTitle(realEstateName + " " + getString(R.string.rentContracts));

        database = new RealEstateLeasingDatabase(Leaseners.this);
        try {
            database.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        refreshList();
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        if (id == DIALOG_MENU) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setItems(getResources().getStringArray(R.array.LeaserMenu),
                    menuClickListener);
            return dialog.create();
        }
        if (id == DIALOG_DATE) {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int date = cal.get(Calendar.DATE);
            // Starts at today's date when first created. Calendar months are zero-based, which is
            // the form DatePickerDialog expects.
            DatePickerDialog datePicker = new DatePickerDialog(this,
                    dateSetListener, year, month, date);
            return datePicker;
        }

        return super.onCreateDialog(id);
    }

    private void refreshList() {
        Cursor cursor = database.queryLeasersByRealEstate(reId);
        cursor.moveToFirst();
        LeaseItemAdapter adapter = new LeaseItemAdapter(Leaseners.this, cursor, 0);
        final ListView lv = findViewById(R.id.lvL);
        // The old adapter is fetched before the swap, and its cursor is closed only after the new
        // adapter is in place. This way the list never draws from a closed cursor.
        CursorAdapter oldAdapter = (CursorAdapter) lv.getAdapter();
        lv.setAdapter(adapter);
        if (oldAdapter != null) {
            oldAdapter.getCursor().close();
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // With a CursorAdapter the item is the shared cursor moved to the tapped row, so
                // the columns are read straight from it.
                Cursor c = (Cursor) lv.getItemAtPosition(position);
                int lId = c.getInt(c.getColumnIndexOrThrow("_id"));
                // This local reId hides the field and is read from the row's fk_l_reid column.
                int reId = c.getInt(c.getColumnIndexOrThrow("fk_l_reid"));
                int pId = c.getInt(c.getColumnIndexOrThrow("fk_l_pid"));
                leaseStatus = c.getInt(c.getColumnIndexOrThrow("k_l_status"));
                Intent intent = new Intent(Leaseners.this, Operations.class);
                intent.putExtra("l_id", lId);
                intent.putExtra("re_id", reId);
                intent.putExtra("p_id", pId);
                intent.putExtra("statuse", leaseStatus);
                startActivity(intent);
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                Cursor c = (Cursor) lv.getItemAtPosition(position);
                leaseId = c.getInt(c.getColumnIndexOrThrow("_id"));
                leaseStatus = c.getInt(c.getColumnIndexOrThrow("k_l_status"));
                leaseDateFrom = c.getString(c.getColumnIndexOrThrow("k_l_date_from"));
                showDialog(DIALOG_MENU);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up any change made while another screen was in front.
        refreshList();
        final Button addLeaser = findViewById(R.id.btnLAddNew);
        addLeaser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Leaseners.this,
                        Persons.class);
                intent.putExtra("tag", "Lease");
                startActivityForResult(intent, REQUEST_ADD_LEASER);
            }
        });
        // The add button is enabled only when getActiveTenantName returns an empty string for this
        // real estate. Otherwise it shows the deactivate label and stays disabled.
        if (database.getActiveTenantName(this.reId).isEmpty()) {
            addLeaser.setText(R.string.changeLeasner);
            addLeaser.setEnabled(true);
        } else {
            addLeaser.setText(R.string.deactivate);
            addLeaser.setEnabled(false);
        }

    }

    DialogInterface.OnClickListener menuClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface arg0, int position) {
            switch (position) {
                case 0: // deactivate contract
                    // Only status 1 opens DeactivateL for the stored leaseId. Any other status is
                    // reported as an already deactivated contract.
                    if (leaseStatus == 1) {
                        Intent intent = new Intent(Leaseners.this, DeactivateL.class);
                        intent.putExtra("l_id", leaseId);
                        startActivity(intent);
                    } else
                        Toast.makeText(getBaseContext(),
                                R.string.contract_deactivated, Toast.LENGTH_SHORT).show();
                    break;
                case 1: // update start date
                    showDialog(DIALOG_DATE);
                    break;
                case 2: // delete contract
                    // Deletion is allowed only for status 2. If deleteLeaser returns false, the
                    // delete_total_zero_contract message is shown. The list is rebuilt only on
                    // success.
                    if (leaseStatus == 2) {
                        if (database.deleteLeaser(leaseId)) {
                            Toast.makeText(getBaseContext(), R.string.done, Toast.LENGTH_SHORT).show();
                            refreshList();
                        } else
                            Toast.makeText(getBaseContext(), R.string.delete_total_zero_contract, Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(getBaseContext(), R.string.canot_del_active, Toast.LENGTH_LONG).show();

                    break;
                default:
                    break;
            }

        }
    };

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based, so it is shifted by one to match the day/month/year form
            // that onActivityResult writes.
            String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

            // A failed update shows nothing and leaves the list as it was.
            if (database.updateLeaserDateFrom(leaseId, date)) {
                Toast.makeText(getBaseContext(), R.string.done, Toast.LENGTH_SHORT).show();
                refreshList();
            }
        }
    };

    @Override
    protected void onDestroy() {
        database.close();
        super.onDestroy();
    }
}
