/*
 * Drives the customers section and the Persons screen through Robolectric. Rows are seeded
 * straight into the shared test database, and the tests then check what list rows, forms, menu
 * dialogs, started intents, toasts and the clipboard show. Screens are reached as a user would
 * reach them: open the drawer section, tap a row, pick a menu item by index, then come back so the
 * list is checked after the screen resumes.
 */
package com.calvetix.realestatleasingmanag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Customers, in their section of the main screen and in Persons.
 */
public class CustomerTest extends AppTest {

    /**
     * Resolves a colour resource to the same ARGB int that getCurrentTextColor returns, so the two
     * compare directly.
     */
    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    /** A customer who owes 150.5 on an active lease, and one with nothing. */
    private void owingAndClearCustomers() {
        // Inserted first, so this customer is row 0 of the list; the other tests depend on that
        // position.
        long owing = db.insertPerson("Omar", "Haddad", "P-1", "555-01", "");
        db.insertPerson("Lina", "", "P-2", "555-02", "");
        // Status 1 marks the lease active, which is what the list counts for this customer.
        long lease = db.insertLeaser((int) owing, 1, "1/1/2026", "-", 1);
        // With type 1, this 150.5 shows in the list as a balance of -150.5.
        db.insertOperation(150.5, (int) lease, 1, (int) owing, "1/1/2026", "rent", "", 1, 1);
    }

    @Test
    public void theListShowsActiveLeasesAndTheBalanceInColour() {
        owingAndClearCustomers();
        ListView list = open(R.id.nav_clients).findViewById(R.id.lvP);
        View owing = row(list, 0), clear = row(list, 1);
        assertEquals("Omar", text(owing, R.id.tvPItemName));
        // In a list row, the phone field shows the number of active leases (1 here, 0 for the
        // other customer), and the id field shows the balance.
        assertEquals("1", text(owing, R.id.tvPItemPhone));
        assertEquals("-150.5", text(owing, R.id.tvPItemIdNum));
        // A negative balance is drawn in colorOUT; the zero balance below is drawn in colorIN.
        assertEquals(color(R.color.colorOUT), ((TextView) owing.findViewById(R.id.tvPItemIdNum)).getCurrentTextColor());
        assertEquals("0", text(clear, R.id.tvPItemPhone));
        assertEquals(color(R.color.colorIN), ((TextView) clear.findViewById(R.id.tvPItemIdNum)).getCurrentTextColor());

        // A type 3 operation on the lease and customer inserted above adds to the balance: -150.5
        // + 1234567.89 = 1234417.39, which is expected with its two decimals.
        db.insertOperation(1234567.89, 1, 1, 1, "2/1/2026", "deposit", "", 3, 1);
        // The section is opened again so the list is built after the new operation exists.
        list = open(R.id.nav_clients).findViewById(R.id.lvP);
        assertEquals("1234417.39", text(row(list, 0), R.id.tvPItemIdNum));
    }

    @Test
    public void addingNeedsNameIdInfoAndPhone() {
        MainActivity main = open(R.id.nav_clients);
        click(main, R.id.fab);
        // On the customers section the fab must start NewP; next checks this and starts it.
        NewP form = next(main, NewP.class);
        assertEquals(string(R.string.newCustomer), title(form));
        View add = form.findViewById(R.id.btnNPaddNewPerson);
        type(form, R.id.edtxtNPfullName, "Sami");
        type(form, R.id.edtxtNPidInfo, "P-9");
        // Name and id alone leave the button disabled. Typing the phone enables it, and clearing
        // the id disables it again.
        assertFalse(add.isEnabled());
        type(form, R.id.edtxtNPphoneNum, "555-09");
        assertTrue(add.isEnabled());
        type(form, R.id.edtxtNPidInfo, "");
        assertFalse(add.isEnabled());
        type(form, R.id.edtxtNPidInfo, "P-9");
        type(form, R.id.edtxtNPinfo, "pays cash");
        click(form, R.id.btnNPaddNewPerson);

        comeBack(main);
        ListView list = main.findViewById(R.id.lvP);
        assertEquals(1, list.getCount());
        assertEquals("Sami", text(row(list, 0), R.id.tvPItemName));
        // Notes typed into edtxtNPinfo are stored in k_p_other_info. Each queryPersons call is a
        // new query, read without moving it, so it must be positioned at its first row.
        assertEquals("pays cash", db.queryPersons().getString(db.queryPersons().getColumnIndexOrThrow("k_p_other_info")));
    }

    @Test
    public void theMenuEditsCallsTextsAndCopiesAReminder() {
        owingAndClearCustomers();
        MainActivity main = open(R.id.nav_clients);
        ListView list = main.findViewById(R.id.lvP);

        // The customer menu items by index: 0 edits, 1 dials, 2 texts, 3 copies the reminder, and
        // 4 deletes.
        tap(list, 0);
        choose(0);
        NewP edit = next(main, NewP.class);
        assertEquals(string(R.string.updateP), title(edit));
        // The edit form is prefilled from the stored person and titled updateP; saving updates the
        // existing row.
        assertEquals("Haddad", ((TextView) edit.findViewById(R.id.edtxtPFamly)).getText().toString());
        type(edit, R.id.edtxtNPphoneNum, "555-99");
        click(edit, R.id.btnNPaddNewPerson);
        comeBack(main);
        assertEquals("555-99", db.queryPersons().getString(db.queryPersons().getColumnIndexOrThrow("k_p_phone_num")));

        tap(list, 0);
        choose(1);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-99", dial.getDataString());

        tap(list, 0);
        choose(2);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("sms:555-99", sms.getDataString());
        // The SMS body ends with a newline and the balance; for the customer with a zero balance,
        // no body is attached.
        assertTrue(sms.getStringExtra("sms_body").endsWith("\n-150.5"));
        tap(list, 1);
        choose(2);
        assertNull(shadowOf(main).getNextStartedActivity().getStringExtra("sms_body"));

        tap(list, 0);
        choose(3);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts on the clipboard the same reminder text that the SMS body carried.
        assertEquals(sms.getStringExtra("sms_body"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aCustomerWithAnyLeaseIsNotDeleted() {
        owingAndClearCustomers();
        MainActivity main = open(R.id.nav_clients);
        ListView list = main.findViewById(R.id.lvP);
        tap(list, 0);
        // A customer with a lease is refused with cant_del_person; the customer with no lease is
        // removed, leaving one row.
        choose(4);
        assertEquals(string(R.string.cant_del_person), toast());
        tap(list, 1);
        choose(4);
        assertEquals(string(R.string.done), toast());
        assertEquals(1, list.getCount());
    }

    @Test
    public void personsDeletesAtTheDeleteItemAndAddsThroughNewP() {
        db.insertPerson("Lina", "", "P-2", "555-02", "");
        // With "tag" empty, the note view stays gone; LeaseTest opens Persons from Leaseners,
        // where the note shows.
        Persons persons = start(Persons.class, new Intent().putExtra("tag", ""));
        ListView list = persons.findViewById(R.id.lvP);
        assertEquals(View.GONE, persons.findViewById(R.id.tvPersonsNote).getVisibility());
        tap(list, 0);
        // In Persons, item 3 leaves the row in place and item 4 deletes it.
        choose(3);
        assertEquals(1, list.getCount());
        tap(list, 0);
        choose(4);
        assertEquals(string(R.string.done), toast());
        assertEquals(0, list.getCount());

        click(persons, R.id.btnPAddNew);
        next(persons, NewP.class);
    }
}
