/*
 * Tests the operations of one contract and the operation kinds. openOperations seeds a property, a
 * person and a contract with the given status, opens Leaseners directly and taps the contract into
 * Operations. It leaves the contract id in leaseId for later queries. Forms are filled through
 * fill and saved. The stored columns are then checked, along with the list, total and colours
 * Operations shows after it resumes. Kinds are managed from the drawer section and from inside
 * NewOp, with a kind named General already present at row 0.
 */
package com.calvetix.realestatleasingmanag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Operation kinds, the operations of a contract and its recurring operations.
 */
public class OperationTest extends AppTest {

    /**
     * Set by openOperations; operation() and the direct queries use it, so openOperations must run
     * first.
     */
    private int leaseId;

    /** Tap a property, then its contract with the given status: the way a user reaches Operations. */
    private Operations openOperations(int status) {
        int realEstateId = (int) db.insertRealEstate("Flat 1", "d", "l", 1);
        int personId = (int) db.insertPerson("Dana", "", "P-1", "555", "");
        leaseId = (int) db.insertLeaser(personId, realEstateId, "1/1/2026", "-", status);
        // Leaseners is started directly with the property's id and name as extras, skipping the
        // main screen; the single contract is row 0.
        Leaseners leases = start(Leaseners.class, new Intent().putExtra("re_id", realEstateId).putExtra("re_name", "Flat 1"));
        tap((ListView) leases.findViewById(R.id.lvL), 0);
        return next(leases, Operations.class);
    }

    private NewOp fill(Operations operations, String amount, int direction) {
        click(operations, R.id.btnOAddNew);
        NewOp form = next(operations, NewOp.class);
        assertEquals(string(R.string.newOperation), title(form));
        type(form, R.id.edtxtNOpDesc, "rent");
        type(form, R.id.edtxtNOpAmount, amount);
        type(form, R.id.edtxtNOpNotes, "june");
        // direction is the id of the in or out radio button to click; the form is returned unsaved
        // so callers can change it first.
        click(form, direction);
        return form;
    }

    private Cursor operation(int position) {
        // Positions the cursor by hand; position 0 is the first operation saved for the contract.
        Cursor cursor = db.queryOperationsByLeaser(leaseId);
        cursor.moveToPosition(position);
        return cursor;
    }

    private static int kindShown(NewOp form) {
        // For a cursor-backed spinner the selected item id is the row id, so this gives the id of
        // the kind shown.
        return (int) ((Spinner) form.findViewById(R.id.spNOpType)).getSelectedItemId();
    }

    @Test
    public void inIsStoredPositiveAndOutNegativeWithTheirKind() {
        db.insertOperationKind("Water");
        Operations operations = openOperations(1);
        // In with 250.5 is stored positive with type 3; spinner position 1 is the second kind, id
        // 2, the one inserted above.
        NewOp in = fill(operations, "250.5", R.id.rbNOpTypeInM);
        ((Spinner) in.findViewById(R.id.spNOpType)).setSelection(1);
        idle();
        click(in, R.id.btnNOpAddNew);
        // Out with 100 keeps the default kind 1 and is stored as -100 with type 1.
        click(fill(operations, "100", R.id.rbNOpTypeOutM), R.id.btnNOpAddNew);

        Cursor first = operation(0), second = operation(1);
        assertEquals(250.5, first.getDouble(first.getColumnIndexOrThrow("k_o_amount")), 0.001);
        assertEquals(3, first.getInt(first.getColumnIndexOrThrow("k_o_type")));
        assertEquals(2, first.getInt(first.getColumnIndexOrThrow("k_o_kind")));
        assertEquals(-100, second.getDouble(second.getColumnIndexOrThrow("k_o_amount")), 0.001);
        assertEquals(1, second.getInt(second.getColumnIndexOrThrow("k_o_type")));
        assertEquals(1, second.getInt(second.getColumnIndexOrThrow("k_o_kind")));

        comeBack(operations);
        TextView total = operations.findViewById(R.id.tvOpTotal);
        // The total is 250.5 - 100 = 150.5, positive, so it is drawn in colorIN; the out row uses
        // colorOpTypOutManu.
        assertEquals("150.5", total.getText().toString());
        assertEquals(ContextCompat.getColor(operations, R.color.colorIN), total.getCurrentTextColor());
        ListView list = operations.findViewById(R.id.lvO);
        assertEquals("-100", text(row(list, 1), R.id.tvOItemAmount));
        assertEquals(ContextCompat.getColor(operations, R.color.colorOpTypOutManu),
                ((TextView) row(list, 1).findViewById(R.id.tvOItemAmount)).getCurrentTextColor());

        // 150.5 + 1234567.89 = 1234718.39, checking that a seven-digit total keeps its two
        // decimals.
        db.insertOperation(1234567.89, leaseId, 1, 1, "2/1/2026", "deposit", "", 3, 1);
        comeBack(operations);
        assertEquals("1234718.39", total.getText().toString());
    }

    @Test
    public void aDeactivatedContractTakesInOnly() {
        Operations operations = openOperations(2);
        click(operations, R.id.btnOAddNew);
        NewOp form = next(operations, NewOp.class);
        // With status 2 the out button is disabled and in is preselected, so only incoming amounts
        // can be added.
        assertFalse(form.findViewById(R.id.rbNOpTypeOutM).isEnabled());
        assertTrue(((RadioButton) form.findViewById(R.id.rbNOpTypeInM)).isChecked());
    }

    @Test
    public void theAddButtonWaitsForDescriptionAmountAndNotes() {
        NewOp form = fill(openOperations(1), "40", R.id.rbNOpTypeInM);
        assertTrue(form.findViewById(R.id.btnNOpAddNew).isEnabled());
        // Clearing the notes disables the button again, so notes are required along with
        // description and amount.
        type(form, R.id.edtxtNOpNotes, "");
        assertFalse(form.findViewById(R.id.btnNOpAddNew).isEnabled());

        type(form, R.id.edtxtNOpNotes, "june");
        // "." passes the non-empty check but is not a number: the form toasts, stays open and
        // stores nothing.
        type(form, R.id.edtxtNOpAmount, ".");
        click(form, R.id.btnNOpAddNew);
        assertEquals("Enter a valid number please!", toast());
        assertFalse(form.isFinishing());
        assertEquals(0, db.queryOperationsByLeaser(leaseId).getCount());
    }

    @Test
    public void anEditKeepsTheKindUnlessChangedAndDeleteRemoves() {
        db.insertOperationKind("Water");
        Operations operations = openOperations(1);
        // Inserted with kind 2, so the edit form must show kind 2 preselected rather than the
        // default.
        db.insertOperation(80, leaseId, 1, 1, "1/1/2026", "bill", "may", 1, 2);
        comeBack(operations);
        ListView list = operations.findViewById(R.id.lvO);

        tap(list, 0);
        choose(0);
        NewOp edit = next(operations, NewOp.class);
        assertEquals(string(R.string.updateOperation), title(edit));
        assertEquals("80", ((TextView) edit.findViewById(R.id.edtxtNOpAmount)).getText().toString());
        assertEquals(2, kindShown(edit));
        // Saving with in selected keeps kind 2 and stores 80 as a positive amount.
        click(edit, R.id.rbNOpTypeInM);
        click(edit, R.id.btnNOpAddNew);
        Cursor edited = operation(0);
        assertEquals(2, edited.getInt(edited.getColumnIndexOrThrow("k_o_kind")));
        assertEquals(80, edited.getDouble(edited.getColumnIndexOrThrow("k_o_amount")), 0.001);

        comeBack(operations);
        tap(list, 0);
        // Item 1 deletes; with no operations left, the total reads "0".
        choose(1);
        assertEquals(string(R.string.done), toast());
        assertEquals(0, list.getCount());
        assertEquals("0", ((TextView) operations.findViewById(R.id.tvOpTotal)).getText().toString());
    }

    @Test
    public void theRecurringFormStoresAPeriodOpRow() {
        Operations operations = openOperations(1);
        click(operations, R.id.btnOAddNewPOp);
        NewPOp form = next(operations, NewPOp.class);
        type(form, R.id.edtxtNPOpDesc, "rent");
        type(form, R.id.edtxtNPOpAmount, "300");
        type(form, R.id.edtxtNPOpNotes, "first of month");
        click(form, R.id.btnNPOpAddNew);
        // The every field is still empty, so the number check fails and the form stays open.
        assertEquals("Enter a valid number please!", toast());
        assertFalse(form.isFinishing());
        type(form, R.id.edtxtEvry, "1");
        ((Spinner) form.findViewById(R.id.spnrCircleDur)).setSelection(2);
        click(form, R.id.btnNPOpAddNew);
        assertTrue(form.isFinishing());

        // Reads PeriodOp through a separate read-only connection to the app's "relm" database
        // file.
        Cursor row = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("relm").getPath(), null, SQLiteDatabase.OPEN_READONLY)
                .rawQuery("select fk_po_lid, k_po_type, k_po_amount, k_po_description, k_po_circle_d, k_po_every,"
                        + " k_po_circle_s, k_po_notes from PeriodOp", null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        Calendar today = Calendar.getInstance();
        // Expected row: contract id, type 3, 300.0, the description, "months", every 1, today's
        // date in k_po_circle_s without leading zeros, then the notes.
        assertEquals(leaseId + "|3|300.0|rent|months|1|" + today.get(Calendar.DATE) + "/"
                        + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR) + "|first of month",
                row.getInt(0) + "|" + row.getInt(1) + "|" + row.getDouble(2) + "|" + row.getString(3) + "|"
                        + row.getString(4) + "|" + row.getInt(5) + "|" + row.getString(6) + "|" + row.getString(7));
    }

    @Test
    public void kindsAreAddedRenamedAndDeletedButTheFirst() {
        MainActivity main = open(R.id.nav_op_types);
        click(main, R.id.fab);
        NewOpKind add = next(main, NewOpKind.class);
        assertEquals(string(R.string.addNewOpKind), title(add));
        type(add, R.id.edtxtNOpKind, "Repair");
        click(add, R.id.btnNOpKind);
        comeBack(main);
        ListView list = main.findViewById(R.id.lvOpK);
        // The new kind is row 1, after the kind already at row 0.
        assertEquals("Repair", text(row(list, 1), android.R.id.text1));

        tap(list, 1);
        choose(0);
        NewOpKind rename = next(main, NewOpKind.class);
        assertEquals(string(R.string.updateOpKind), title(rename));
        type(rename, R.id.edtxtNOpKind, "Repairs");
        click(rename, R.id.btnNOpKind);
        comeBack(main);
        assertEquals("Repairs", text(row(list, 1), android.R.id.text1));

        tap(list, 1);
        // Item 1 deletes: Repairs goes, while deleting row 0 leaves General in place, so one kind
        // remains.
        choose(1);
        tap(list, 0);
        choose(1);
        assertEquals(1, list.getCount());
        assertEquals("General", text(row(list, 0), android.R.id.text1));
    }

    @Test
    public void aKindAddedFromTheFormShowsInItsSpinner() {
        NewOp form = fill(openOperations(1), "40", R.id.rbNOpTypeInM);
        // NewOp's add-type button opens OpKinds, and a kind added there must appear in the form's
        // spinner once the form resumes.
        click(form, R.id.btnNOpAddType);
        OpKinds kinds = next(form, OpKinds.class);
        click(kinds, R.id.btnOpKaddNewK);
        NewOpKind add = next(kinds, NewOpKind.class);
        type(add, R.id.edtxtNOpKind, "Deposit");
        click(add, R.id.btnNOpKind);
        comeBack(kinds);
        // The back button finishes OpKinds, returning to the form, whose spinner then lists both
        // kinds.
        click(kinds, R.id.btnOpKback);
        assertTrue(kinds.isFinishing());

        comeBack(form);
        Spinner spinner = form.findViewById(R.id.spNOpType);
        assertEquals(2, spinner.getCount());
        assertEquals("Deposit", text(spinner.getAdapter().getView(1, null, spinner), android.R.id.text1));
    }
}
