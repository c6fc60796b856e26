/*
 * Checks the real-estate list, its add, update and delete screens, and the list of real-estate
 * types. Each test seeds rows through db and then drives the screens by their widgets. After a
 * form finishes, the tests call comeBack on the calling screen before reading its list again.
 * Stored values are read back from queryRealEstate by column name, and typeOf walks that cursor to
 * find one row's type. A type with id 1 exists before any insert and shows as Apartment, which
 * several tests use as the default type.
 */
package com.calvetix.realestatleasingmanag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Real estates: the list and adding, editing and deleting, and their types.
 */
public class RealEstateTest extends AppTest {

    /** The stored type of a real estate. */
    private int typeOf(int realEstateId) {
        // The do-while reads before it moves, so this works only if queryRealEstate returns a
        // cursor already on its first row. Column 0 is compared as the id, and the loop stops when
        // moveToNext finds no further row.
        Cursor cursor = db.queryRealEstate();
        do {
            if (cursor.getInt(0) == realEstateId) {
                return cursor.getInt(cursor.getColumnIndexOrThrow("fk_re_type"));
            }
        } while (cursor.moveToNext());
        // Reached only when no row's first column equals the id.
        throw new AssertionError("no real estate " + realEstateId);
    }

    private static String spinnerText(Spinner spinner) {
        // Reads the selected row as it is drawn, so it checks the text the user sees rather than a
        // position. The cast expects the row view to be a TextView.
        return ((TextView) spinner.getSelectedView()).getText().toString();
    }

    @Test
    public void theListShowsTypeAndTenantOrFree() {
        // The inserts return long, but the methods that take a type, estate or person id take int,
        // hence the casts. Flat 1 uses type 1 and Store uses the new Shop type. Only Store gets a
        // lease, so one row shows the tenant and the other shows free.
        long shop = db.insertREType("Shop");
        db.insertRealEstate("Flat 1", "d", "l", 1);
        long store = db.insertRealEstate("Store", "d", "l", (int) shop);
        long tenant = db.insertPerson("Dana", "", "id", "555", "");
        db.insertLeaser((int) tenant, (int) store, "1/1/2026", "-", 1);

        ListView list = open(R.id.nav_re).findViewById(R.id.lvRE);
        // The count of open databases must not grow while the two rows are built.
        int databases = openDatabases();
        View flat = row(list, 0), storeRow = row(list, 1);
        assertTrue(openDatabases() <= databases);
        assertEquals("Flat 1", text(flat, R.id.tvItemRETitle));
        assertEquals("Apartment", text(flat, R.id.tvItemREType));
        assertEquals(string(R.string.free), text(flat, R.id.tvItemRELeaser));
        assertEquals("Shop", text(storeRow, R.id.tvItemREType));
        assertEquals("Dana", text(storeRow, R.id.tvItemRELeaser));
    }

    @Test
    public void theFabAddsARealEstateOfTheChosenType() {
        db.insertREType("Shop");
        MainActivity main = open(R.id.nav_re);
        click(main, R.id.fab);
        NewRE form = next(main, NewRE.class);
        assertEquals(string(R.string.addaRealEstate), title(form));
        // The add button is disabled on the fresh form, before any field is typed.
        assertTrue(!form.findViewById(R.id.btnNREaddRE).isEnabled());
        type(form, R.id.edtxtNREtitle, "Corner shop");
        type(form, R.id.edtxtNREdesc, "two rooms");
        type(form, R.id.edtxtNRElocation, "Main street");
        ((Spinner) form.findViewById(R.id.spnrNREidtype)).setSelection(1);
        idle();
        click(form, R.id.btnNREaddRE);
        assertTrue(form.isFinishing());

        // The list is read only after comeBack, so it shows the row the form stored.
        comeBack(main);
        ListView list = main.findViewById(R.id.lvRE);
        assertEquals(1, list.getCount());
        assertEquals("Corner shop", text(row(list, 0), R.id.tvItemRETitle));
        assertEquals("Shop", text(row(list, 0), R.id.tvItemREType));
        Cursor stored = db.queryRealEstate();
        assertEquals("two rooms", stored.getString(stored.getColumnIndexOrThrow("k_re_description")));
        assertEquals("Main street", stored.getString(stored.getColumnIndexOrThrow("k_re_location")));
    }

    @Test
    public void theFabRefusesPastTheLicensedMaximum() {
        // Twenty stored real estates are enough for the fab to refuse with a toast and start
        // nothing.
        for (int i = 0; i < 20; i++) {
            db.insertRealEstate("RE " + i, "d", "l", 1);
        }
        MainActivity main = open(R.id.nav_re);
        click(main, R.id.fab);
        assertEquals(string(R.string.contactDev), toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Writing max as 21 into the app's preference file lets the fab through once the screen is
        // opened again. commit writes synchronously, so the value is in place before that reopen.
        RuntimeEnvironment.getApplication().getSharedPreferences(string(R.string.shpref), 0)
                .edit().putInt("max", 21).commit();
        main = open(R.id.nav_re);
        click(main, R.id.fab);
        next(main, NewRE.class);
    }

    @Test
    public void anUpdateKeepsTheValuesShownTypeIncluded() {
        db.insertREType("Shop");
        // Store gets type 2, the Shop just inserted, so the kept type is not the default one.
        long store = db.insertRealEstate("Store", "old", "Harbour", 2);
        MainActivity main = open(R.id.nav_re);
        longPress((ListView) main.findViewById(R.id.lvRE), 0);
        DelUpd delUpd = next(main, DelUpd.class);
        // The long press starts the delete-or-update screen and nothing after it.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Store", ((TextView) delUpd.findViewById(R.id.tvDelUpdTitle)).getText().toString());
        click(delUpd, R.id.btnUpd);
        NewRE form = next(delUpd, NewRE.class);
        assertEquals(string(R.string.updateRE), title(form));
        // The update form must preselect the stored type, so leaving the spinner alone keeps type
        // 2.
        assertEquals("Shop", spinnerText((Spinner) form.findViewById(R.id.spnrNREidtype)));
        type(form, R.id.edtxtNREdesc, "new");
        click(form, R.id.btnNREaddRE);

        assertTrue(form.isFinishing());
        // Only the description was retyped, so the type and the location must survive the update
        // unchanged. Reading the first row is enough because only one real estate exists.
        assertEquals(2, typeOf((int) store));
        Cursor stored = db.queryRealEstate();
        assertEquals("new", stored.getString(stored.getColumnIndexOrThrow("k_re_description")));
        assertEquals("Harbour", stored.getString(stored.getColumnIndexOrThrow("k_re_location")));
    }

    @Test
    public void aRealEstateWithAnyLeaseIsNotDeleted() {
        long leased = db.insertRealEstate("Leased", "d", "l", 1);
        db.insertRealEstate("Empty", "d", "l", 1);
        // The lease carries an end date as well as a start, yet deleting its real estate is still
        // refused.
        db.insertLeaser(1, (int) leased, "1/1/2026", "2/2/2026", 2);
        MainActivity main = open(R.id.nav_re);
        ListView list = main.findViewById(R.id.lvRE);

        longPress(list, 0);
        click(next(main, DelUpd.class), R.id.btn_Del);
        assertEquals("Can not delete real-estate related to rent contract.", toast());
        longPress(list, 1);
        click(next(main, DelUpd.class), R.id.btn_Del);
        assertEquals(string(R.string.done), toast());

        // After coming back, only the leased row remains.
        comeBack(main);
        assertEquals(1, list.getCount());
        assertEquals("Leased", text(row(list, 0), R.id.tvItemRETitle));
    }

    @Test
    public void typesAreAddedRenamedAndDeletedButTheFirst() {
        MainActivity main = open(R.id.nav_re_kinds);
        click(main, R.id.fab);
        NewRType add = next(main, NewRType.class);
        assertEquals(string(R.string.addNewREType), title(add));
        type(add, R.id.edtxtRTname, "Villa");
        click(add, R.id.btnRTadd);
        comeBack(main);
        ListView list = main.findViewById(R.id.lvRET);
        // Row 0 is the type present from the start, so the new type appears at position 1.
        assertEquals("Villa", text(row(list, 1), android.R.id.text1));

        tap(list, 1);
        // In the dialog that the row tap opens, choice 0 leads to rename and choice 1 to delete.
        choose(0);
        NewRType rename = next(main, NewRType.class);
        assertEquals(string(R.string.updateREType), title(rename));
        assertEquals("Villa", ((TextView) rename.findViewById(R.id.edtxtRTname)).getText().toString());
        type(rename, R.id.edtxtRTname, "Big villa");
        click(rename, R.id.btnRTadd);
        comeBack(main);
        assertEquals("Big villa", text(row(list, 1), android.R.id.text1));

        tap(list, 1);
        choose(1);
        // Deleting the first type is refused, so after both attempts one row, Apartment, remains.
        tap(list, 0);
        choose(1);
        assertEquals(1, list.getCount());
        assertEquals("Apartment", text(row(list, 0), android.R.id.text1));
    }

    @Test
    public void aTypeAddedFromTheFormShowsInItsSpinner() {
        // Started directly with a tag extra rather than through the fab.
        NewRE form = start(NewRE.class, new Intent().putExtra("tag", 2));
        click(form, R.id.btnNREaddNewIdType);
        RE_Types types = next(form, RE_Types.class);
        click(types, R.id.btnRETaddNew);
        NewRType add = next(types, NewRType.class);
        type(add, R.id.edtxtRTname, "Garage");
        click(add, R.id.btnRTadd);
        // Coming back reloads the types list, which now holds the first type plus Garage.
        comeBack(types);
        assertEquals(2, ((ListView) types.findViewById(R.id.lvRET)).getCount());
        click(types, R.id.btnRETback);
        assertTrue(types.isFinishing());

        // Coming back refreshes the form's spinner, so the type added in the nested screens shows
        // at position 1 without reopening the form.
        comeBack(form);
        Spinner spinner = form.findViewById(R.id.spnrNREidtype);
        assertEquals(2, spinner.getCount());
        assertEquals("Garage", text(spinner.getAdapter().getView(1, null, spinner), android.R.id.text1));
    }
}
