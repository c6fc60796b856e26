/*
 * No layout is set: the activity only hosts a date picker that opens on today's date as soon as it
 * is created. Choosing a date writes the status and the end date for the contract and then
 * finishes. Cancelling finishes with no change. The database is opened in onCreate for the
 * listener's use and closed in onDestroy.
 */
package com.calvetix.realestatleasingmanag;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.Calendar;

/**
 * Deactivates the contract given by "l_id": the user picks its end date, and the contract gets
 * status 2 and that date.
 */
public class DeactivateL extends Activity {

    private RealEstateLeasingDatabase db;
    int leaseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ClassName", "DeactivateL");
        setTitle(R.string.deactivate);
        // getExtras() must not be null, so the starting intent has to carry extras; when "l_id" is
        // absent, getInt gives 0.
        leaseId = getIntent().getExtras().getInt("l_id");

        db = new RealEstateLeasingDatabase(this);
        try {
            db.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, as the picker expects, so the dialog opens on today's
        // date.
        DatePickerDialog datePicker = new DatePickerDialog(this, dateSetListener,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        datePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        datePicker.show();
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The picker's month is zero-based, hence the +1: picking 30 June 2026 gives
            // monthOfYear 5 and the string "30/6/2026", with no leading zeros.
            String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

            // && short-circuits, so the date is written only if the status update succeeded, and
            // the toast shows only when both did; the activity finishes either way.
            if (db.updateLeaserStatus(leaseId, 2) && db.updateLeaserDateTo(leaseId, date)) {
                Toast.makeText(getBaseContext(), R.string.done, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        db.close();
        super.onDestroy();
    }
}
