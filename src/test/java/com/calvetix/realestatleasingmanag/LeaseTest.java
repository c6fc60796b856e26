/*
 * Exercises the contracts list of one property. Each test inserts a property and opens it from the
 * real estate section into Leaseners. It then adds, deactivates, redates or deletes contracts
 * through long-press menus, date pickers and the Persons picker. The stored rows are then read
 * back from the database and compared with what the list shows.
 */
package com.calvetix.realestatleasingmanag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * The lease contracts of a property, in Leaseners.
 */
public class LeaseTest extends AppTest {

    /**
     * Set by openLeases and read by lease(), so openLeases has to run before any lease() call.
     */
    private int realEstateId;

    private Leaseners openLeases() {
        realEstateId = (int) db.insertRealEstate("Flat 1", "d", "l", 1);
        MainActivity main = open(R.id.nav_re);
        // No other property is inserted, so this one is row 0.
        tap((ListView) main.findViewById(R.id.lvRE), 0);
        return next(main, Leaseners.class);
    }

    private Cursor lease() {
        // Callers read columns without moving the cursor, so they rely on it being positioned at
        // the first contract.
        return db.queryLeasersByRealEstate(realEstateId);
    }

    private static String column(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    /**
     * month is zero-based as in Calendar, so pickDate(2026, 5, 30) means 30 June 2026. The latest
     * dialog must be a DatePickerDialog.
     */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void aTenantChosenInPersonsGetsAnActiveContractDatedToday() {
        db.insertPerson("Dana", "", "P-1", "555", "");
        Leaseners leases = openLeases();
        Button add = leases.findViewById(R.id.btnLAddNew);
        assertTrue(add.isEnabled());
        // Enabled while the property has no active contract; the last assertion checks it turns
        // off once one is added.
        add.performClick();
        idle();
        // Peeking leaves the intent in place for next to start Persons; it is kept so the result
        // can be delivered against it.
        Intent choose = shadowOf(leases).peekNextStartedActivity();
        Persons persons = next(leases, Persons.class);
        assertEquals(View.VISIBLE, persons.findViewById(R.id.tvPersonsNote).getVisibility());
        // In picking mode a long press returns the person instead of opening a menu: no alert
        // dialog appears, and Persons finishes with RESULT_OK.
        longPress((ListView) persons.findViewById(R.id.lvP), 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(persons.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(persons).getResultCode());
        // Robolectric does not route results between activities here, so the picked person is
        // handed to Leaseners by hand before it resumes.
        shadowOf(leases).receiveResult(choose, Activity.RESULT_OK, shadowOf(persons).getResultIntent());
        comeBack(leases);

        Calendar today = Calendar.getInstance();
        Cursor lease = lease();
        assertEquals(1, lease.getCount());
        assertEquals(1, lease.getInt(lease.getColumnIndexOrThrow("k_l_status")));
        // The start date is today in day/month/year form without leading zeros, the same form
        // DeactivateL writes.
        assertEquals(today.get(Calendar.DATE) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR),
                column(lease, "k_l_date_from"));
        ListView list = leases.findViewById(R.id.lvL);
        // Connections are counted before a row is bound, to check that showing the row opened no
        // extra database.
        int databases = openDatabases();
        assertEquals("Dana", text(row(list, 0), R.id.tvLItemPName));
        assertTrue(openDatabases() <= databases);
        assertEquals(string(R.string.active), text(row(list, 0), R.id.tvLItemState));
        assertFalse(add.isEnabled());
    }

    @Test
    public void deactivatingStoresStatusTwoAndTheChosenEndDate() {
        Leaseners leases = openLeases();
        // Inserted after the screen opened, so comeBack is needed before the list shows it.
        db.insertLeaser(1, realEstateId, "1/1/2026", "-", 1);
        comeBack(leases);
        ListView list = leases.findViewById(R.id.lvL);
        longPress(list, 0);
        // Contract menu items by index: 0 deactivates, 1 changes the start date, and 2 deletes.
        choose(0);
        assertEquals(string(R.string.deactivate), title(next(leases, DeactivateL.class)));
        // Month 5 is June, so "30/6/2026" is expected in fk_l_date_to and the status becomes 2.
        pickDate(2026, 5, 30);

        Cursor lease = lease();
        assertEquals(2, lease.getInt(lease.getColumnIndexOrThrow("k_l_status")));
        assertEquals("30/6/2026", column(lease, "fk_l_date_to"));
        comeBack(leases);
        assertEquals(string(R.string.deactive), text(row(list, 0), R.id.tvLItemState));
        // Deactivating an already deactivated contract only shows contract_deactivated.
        longPress(list, 0);
        choose(0);
        assertEquals(string(R.string.contract_deactivated), toast());
    }

    @Test
    public void theStartDateIsUpdatedFromTheDatePicker() {
        Leaseners leases = openLeases();
        db.insertLeaser(1, realEstateId, "1/1/2026", "-", 1);
        comeBack(leases);
        longPress((ListView) leases.findViewById(R.id.lvL), 0);
        // The long press itself starts no activity; only the chosen item acts.
        assertNull(shadowOf(leases).getNextStartedActivity());
        choose(1);
        // Month 11 is December, giving "5/12/2025" in k_l_date_from.
        pickDate(2025, 11, 5);
        assertEquals("5/12/2025", column(lease(), "k_l_date_from"));
    }

    @Test
    public void onlyADeactivatedContractWhoseOperationsSumToZeroIsDeleted() {
        Leaseners leases = openLeases();
        // The list shows these in reverse insertion order: position 0 is settled, 1 is owing and 2
        // is active, and after the delete, active moves to position 1.
        long active = db.insertLeaser(1, realEstateId, "1/1/2026", "-", 1);
        long owing = db.insertLeaser(1, realEstateId, "1/1/2025", "1/12/2025", 2);
        long settled = db.insertLeaser(1, realEstateId, "1/1/2024", "1/12/2024", 2);
        db.insertOperation(100, (int) owing, realEstateId, 1, "1/1/2025", "rent", "", 1, 1);
        db.insertOperation(100, (int) settled, realEstateId, 1, "1/1/2024", "rent", "", 1, 1);
        // Type 1 owes 100 and type 3 pays 100, so settled sums to zero while owing sums to -100
        // and cannot be deleted.
        db.insertOperation(100, (int) settled, realEstateId, 1, "2/1/2024", "paid", "", 3, 1);
        comeBack(leases);
        ListView list = leases.findViewById(R.id.lvL);
        assertEquals(3, list.getCount());

        longPress(list, 2);
        choose(2);
        assertEquals(string(R.string.canot_del_active), toast());
        longPress(list, 1);
        choose(2);
        assertEquals(string(R.string.delete_total_zero_contract), toast());
        longPress(list, 0);
        choose(2);
        assertEquals(string(R.string.done), toast());

        assertEquals(2, list.getCount());
        // Deleting the contract also removes its operations.
        assertEquals(0, db.queryOperationsByLeaser((int) settled).getCount());
        assertEquals(String.valueOf(active), text(row(list, 1), R.id.tvLItemID));
    }
}
