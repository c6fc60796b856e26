/*
 * Keeps the data of a real estate leasing app in one SQLite file: real estates and their types,
 * persons, leasers that tie a person to a real estate with dates and a status, signed money
 * operations, periodic operations and operation kinds. open() must run before any query, insert,
 * update or delete, because it sets the database handle those methods use. Query methods return
 * cursors that the caller must close, while the single-value lookups and counts close their own.
 * Deletes of leasers, persons and real estates are refused while related rows or a nonzero balance
 * exist. Backup copies the database file to external storage under a time-stamped name, and
 * restore copies a chosen file over the database and reopens it.
 */
package com.calvetix.realestatleasingmanag;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.util.Calendar;

/**
 * One instance holds one context, one helper and one handle. dbHelper and database stay null until
 * open(), and close() does not reset them, so after close() the data methods need another open().
 */
@SuppressWarnings("ALL")
public class RealEstateLeasingDatabase {

    /**
     * SQLiteOpenHelper names the database file with this value, and backupDatabase and
     * restoreDatabase find the same file through getDatabasePath, so a new name changes which file
     * is copied.
     */
    private static final String DATABASE_NAME = "relm";                            // Database name
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which has an empty body here, so
     * databases that already exist keep their tables as they are.
     */
    private static final int DATABASE_VERSION = 1;                            // Database Version Number
    /**
     * These column names are used both in the CREATE statements of onCreate and in every query. A
     * renamed constant leaves queries pointing at a column that a database created earlier does
     * not have, because onCreate does not run again for an existing file.
     */
    private static final String TABLE_REALESTATE = "RealEstate";
    /**
     * Each table names its key "_id", the column name that Android's CursorAdapter requires in a
     * cursor.
     */
    private static final String COLUMN_REALESTATE_ID = "_id";
    private static final String COLUMN_REALESTATE_NAME = "k_re_name";
    private static final String COLUMN_REALESTATE_PHOTO = "k_re_photo";
    private static final String COLUMN_REALESTATE_PHOTO_PATH = "k_re_path";
    /**
     * Holds the _id of a RETypes row, and getRETypeName turns it back into a type name.
     */
    private static final String COLUMN_REALESTATE_TYPE = "fk_re_type";
    private static final String COLUMN_REALESTATE_LOCATION ="k_re_location";
    private static final String COLUMN_REALESTATES1 = "k_s1";
    private static final String COLUMN_REALESTATES2 = "k_s2";
    private static final String COLUMN_REALESTATES3 = "k_s3";
    private static final String COLUMN_REALESTATES_DESCRIPTION = "k_re_description";


    /**
     * onCreate creates this table with one row, "Apartment", which gets _id 1 in the new empty
     * table.
     */
    private static final String TABLE_RE_TYPE = "RETypes";
    private static final String COLUMN_REALESTATE_TYPE_NAME = "k_re_type_name";
    private static final String COLUMN_REALESTATE_TYPE_ID = "_id";

    /**
     * onCreate creates this table with one row.
     */
    private static final String TABLE_ID_TYPE ="IdTypes";
    private static final String COLUMN_ID_TYPE_NAME ="k_id_type_name";
    private static final String COLUMN_ID_TYPE_ID ="_id";

    private static final String TABLE_PERSONS = "Persons";
    private static final String COLUMN_PERSON_ID = "_id";
    private static final String COLUMN_PERSON_NAME = "k_p_name";
    private static final String COLUMN_PERSON_ID_FAMLY = "k_p_famly";
    private static final String COLUMN_PERSON_ID_INFO ="k_p_id_info";
    private static final String COLUMN_PERSON_PHONE = "k_p_phone_num";
    private static final String COLUMN_PERSON_OTHER_INFO = "k_p_other_info";
    private static final String COLUMN_PERSON_PATH = "k_p_path";
    private static final String COLUMN_PERSON_S1 = "k_s4";
    private static final String COLUMN_PERSON_S2 = "k_s5";
    private static final String COLUMN_PERSON_S3 = "k_s6";
    private static final String COLUMN_PERSON_PHOTO = "k_p_photo";

    /**
     * Each row ties a person (fk_l_pid) to a real estate (fk_l_reid), and the dates are kept as
     * text as the caller passes them. A status of 1 marks the lease as active for
     * getActiveTenantName and countActiveLeasersByPerson.
     */
    private static final String TABLE_LEASERS = "Leasers";
    private static final String COLUMN_LEASERS_ID = "_id";
    private static final String COLUMN_LEASERS_PERSONID = "fk_l_pid";
    private static final String COLUMN_LEASERS_REALESTATEID = "fk_l_reid";
    private static final String COLUMN_LEASERS_DATE_FROM = "k_l_date_from";
    private static final String COLUMN_LEASERS_DATE_TO = "fk_l_date_to";
    private static final String COLUMN_LEASERS_S1 = "k_s7";
    private static final String COLUMN_LEASERS_S2 = "k_s8";
    private static final String COLUMN_LEASERS_S3 = "k_s9";
    private static final String COLUMN_LEASERS_STATUS = "k_l_status";


    /**
     * Only insertPeriodOperation writes this table. Its key column is created from
     * COLUMN_OPERATIONS_ID, which is also "_id".
     */
    private static final String TABLE_PERIOD_OPERATIONS = "PeriodOp";
    private static final String COLUMN_PERIOD_OPERATIONS_LEASERID = "fk_po_lid";
    private static final String COLUMN_PERIOD_OPERATIONS_TYPE = "k_po_type";
    private static final String COLUMN_PERIOD_OPERATIONS_AMOUNT = "k_po_amount";
    private static final String COLUMN_PERIOD_OPERATIONS_DESCRIPTION = "k_po_description";
    /**
     * insertPeriodOperation stores its period argument here, its every argument in k_po_every and
     * its startDate argument in k_po_circle_s.
     */
    private static final String COLUMN_PERIOD_OPERATIONS_CIRCLE_D = "k_po_circle_d";
    private static final String COLUMN_PERIOD_OPERATIONS_EVERY = "k_po_every";
    private static final String COLUMN_PERIOD_OPERATIONS_CIRCLE_S = "k_po_circle_s";
    private static final String COLUMN_PERIOD_OPERATIONS_WHENPAY = "k_po_whenpay";
    private static final String COLUMN_PERIOD_OPERATIONS_S1 = "k_s10";
    private static final String COLUMN_PERIOD_OPERATIONS_S2 = "k_s11";
    private static final String COLUMN_PERIOD_OPERATIONS_S3 = "k_s12";
    private static final String COLUMN_PERIOD_OPERATIONS_NOTES = "k_po_notes";


    /**
     * Each operation keeps its leaser, person and real estate ids itself, so sumAmountByLeaser and
     * sumAmountByPerson filter this one table without a join. The amounts are signed:
     * insertOperation and updateOperation store most types as negative values.
     */
    private static final String TABLE_OPERATIONS = "Operations";
    private static final String COLUMN_OPERATIONS_ID = "_id";
    private static final String COLUMN_OPERATIONS_PERSONID = "fk_o_pid";
    private static final String COLUMN_OPERATIONS_REALESTATEID = "fk_o_reid";
    private static final String COLUMN_OPERATIONS_LEASERID = "fk_o_lid";
    private static final String COLUMN_OPERATIONS_KIND = "k_o_kind";
    private static final String COLUMN_OPERATIONS_TYPE = "k_o_type";
    private static final String COLUMN_OPERATIONS_AMOUNT = "k_o_amount";
    private static final String COLUMN_OPERATIONS_DESCRIPTION = "k_o_description";
    private static final String COLUMN_OPERATIONS_DATE = "k_o_date";
    private static final String COLUMN_OPERATIONS_S1 = "k_s13";
    private static final String COLUMN_OPERATIONS_S2 = "k_s14";
    private static final String COLUMN_OPERATIONS_S3 = "k_s15";
    private static final String COLUMN_OPERATIONS_NOTES = "k_o_notes";


    /**
     * onCreate creates this table with the single row "General".
     */
    private static final String TABLE_OPERATIONS_KIND = "OperationsKinds";
    private static final String COLUMN_OPERATIONS_KIND_NAME = "k_op_kind_name";
    private static final String COLUMN_OPERATIONS_KIND_ID = "_id";


    private static final String TABLE_S1 = "tableS1";
    private static final String COLUMN_S1_1 = "k_s16";
    private static final String COLUMN_S1_2 = "k_s17";
    private static final String COLUMN_S1_3 = "k_s18";
    private static final String TABLE_S3 = "tableS3";
    private static final String COLUMN_S3_1 = "k_s22";
    private static final String COLUMN_S3_2 = "k_s23";
    private static final String COLUMN_S3_3 = "k_s24";

    /**
     * Context of the application using the database.
     */
    private final Context context;

    /**
     * Database open/upgrade helper
     */
    private LeasingDatabaseHelper dbHelper;
    /**
     * Writable handle set by open() and replaced by the open() that restoreDatabase runs. While it
     * is still null, the data methods throw a NullPointerException.
     */
    private SQLiteDatabase database;

    /**
     * Only stores the context and opens nothing, so a caller needs open() next; open returns this,
     * so the two calls can be chained.
     */
    public RealEstateLeasingDatabase(Context context) {
        this.context = context;
    }

    /**
     * Builds day, month and year without zero padding. Calendar months count from 0, hence the +1.
     * With sep "-", day 5 and Calendar month 2 give "5-3-" followed by the year. With the empty
     * separator that backupDatabase passes, the digits simply run together.
     */
    private String formatDate(String sep) {
        Calendar cal = Calendar.getInstance();
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;
        int d = cal.get(Calendar.DATE);
        return d + sep + m + sep + y;
    }

    /**
     * Builds hour, minute and second without zero padding. With an empty sep, 9:05:07 gives "957".
     */
    private String formatTime(String sep) {
        Calendar cal = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23, so a morning and an afternoon backup at the same clock
        // time give different time texts.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        return hour + sep + minute + sep + second;
    }

    /**
     * Returns every leaser row of the person, whatever its status, in no set order, moved to the
     * first row when there is one. deletePerson uses only the count and closes the cursor itself.
     */
    private Cursor queryLeasersByPerson(int personId) {
        Cursor cursor = database.query(/*distinct*/false,TABLE_LEASERS,null,COLUMN_LEASERS_PERSONID+"=?",new String[]{Integer.toString(personId)}, /*groupBy*/null, /*having*/null, /*orderBy*/null, /*limit*/null);
        if (cursor.getCount() > 0) {
            // note that an empty cursor is not the same as cursor = null
            cursor.moveToFirst();
        }
        return cursor;
    }
    /**
     * The cursor is not moved to a row. The caller must position it and close it.
     */
    public Cursor queryOperationKinds() {
        return database.query(TABLE_OPERATIONS_KIND, null, null, null, null, null,
                null, null);
    }
    /**
     * Returns all persons in no set order, on the first row. For an empty table moveToFirst
     * returns false and the count is 0. The caller closes the cursor.
     */
    public Cursor queryPersons() {
        Cursor cursor = database.query(TABLE_PERSONS,null,null,null,null,null,null,/*limit*/null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
    /**
     * Looks for leaser rows of the real estate with status 1 and returns the name of the first
     * row's person. It returns "" when no leaser is active, and "-" from getPersonName when the
     * person row is gone. When several rows are active, only the first one returned is used, and
     * the query sets no order.
     */
    String getActiveTenantName(int realEstateId) {
        String name="";
        Cursor cursor = database.query(/*distinct*/true,TABLE_LEASERS,null,COLUMN_LEASERS_REALESTATEID+" = "+ realEstateId +" and "+COLUMN_LEASERS_STATUS+" = "+1
                ,null,null,null,null,null);
        if (cursor.getCount() > 0) {
            // note that an empty cursor is not the same as cursor = null
            cursor.moveToFirst();
            // The person id comes from the leaser row, and the name is then read from Persons by a
            // second query in getPersonName.
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_LEASERS_PERSONID));
            name = getPersonName(id);
        }
        cursor.close();
        return name;
    }
    /**
     * Returns the name of the person with this _id, or "-" when no row matches, for example for an
     * id of 0 or one already deleted.
     */
    String getPersonName(int id) {
        String name = "-";
        Cursor cursor = database.query(TABLE_PERSONS, null,
                COLUMN_PERSON_ID + " =?", new String[]{Integer.toString(id)}, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PERSON_NAME));
        }
        cursor.close();
        return name;
    }
    /**
     * Same lookup as getPersonName on RETypes: the type name for the id, or "-" when the id is
     * unknown.
     */
    String getRETypeName(int id){
        String name = "-";
        Cursor cursor = database.query(TABLE_RE_TYPE, null, COLUMN_REALESTATE_TYPE_ID
                + " = " + id, null, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REALESTATE_TYPE_NAME));
        }
        cursor.close();
        return name;
    }
    /**
     * Returns all real estate types with the cursor not positioned. The caller moves and closes
     * it.
     */
    public Cursor queryRETypes() {
        return database.query(TABLE_RE_TYPE, null, null, null, null, null,
                null, null);
    }
    /**
     * Returns all real estates on the first row in no set order, and the caller closes the cursor.
     */
    public Cursor queryRealEstate() {
        Cursor cursor =database.query(TABLE_REALESTATE, null, null, null, null, null,
                null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
    /**
     * The count comes from a full query of every real estate row and does not depend on
     * moveToFirst.
     */
    int countRealEstate(){
        int i=0;

        Cursor cursor = database.query(TABLE_REALESTATE, null, null, null, null, null,
                null, null);
        cursor.moveToFirst();
        i= cursor.getCount();
        cursor.close();

        return i;
    }
    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails. The status is stored as
     * given, and 1 makes this row the active lease in getActiveTenantName.
     */
    long insertLeaser(int PersonId, int RealEstateId, String FromDate, String ToDate, int Status){
        ContentValues values = new ContentValues();
        values.put(COLUMN_LEASERS_DATE_FROM,FromDate);
        values.put(COLUMN_LEASERS_DATE_TO,ToDate);
        values.put(COLUMN_LEASERS_STATUS,Status);
        values.put(COLUMN_LEASERS_PERSONID, PersonId);
        values.put(COLUMN_LEASERS_REALESTATEID, RealEstateId);
        return database.insert(TABLE_LEASERS, null, values);
    }

    /**
     * Returns the new kind's row id, or -1 on failure.
     */
    long insertOperationKind(String KindName) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_OPERATIONS_KIND_NAME, KindName);
        return database.insert(TABLE_OPERATIONS_KIND, null, values);
    }

    /**
     * The sign rule runs before the insert. Type 1 with amount 250 is stored as -250, and type 1
     * with -250 is also stored as -250. Type 3 with -40 stays -40, because types 3 and 4 keep the
     * value as passed.
     */
    long insertOperation(double amount, int leaserId, int reId, int personId, String date, String des, String notes, int type, int kind){
        ContentValues values = new ContentValues();
        values.put(COLUMN_OPERATIONS_LEASERID, leaserId);
        values.put(COLUMN_OPERATIONS_PERSONID, personId);
        values.put(COLUMN_OPERATIONS_REALESTATEID, reId);
        values.put(COLUMN_OPERATIONS_DESCRIPTION, des);
        values.put(COLUMN_OPERATIONS_DATE, date);
        values.put(COLUMN_OPERATIONS_NOTES, notes);
        values.put(COLUMN_OPERATIONS_TYPE, type);
        values.put(COLUMN_OPERATIONS_KIND,kind);
        // types 3 and 4 keep the amount as given, all other types are stored as negative
        amount = (type == 4 || type == 3) ? amount : -Math.abs(amount);
        values.put(COLUMN_OPERATIONS_AMOUNT, amount);
        return database.insert(TABLE_OPERATIONS, null, values);
    }
    /**
     * Stores the amount unchanged, with no sign rule, and does not write the k_po_whenpay column.
     * Returns the new row id, or -1 on failure.
     */
    long insertPeriodOperation(int leaserId, int type, double amount, String des, String period,
                               int every, String startDate, String notes) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PERIOD_OPERATIONS_LEASERID, leaserId);
        values.put(COLUMN_PERIOD_OPERATIONS_TYPE, type);
        values.put(COLUMN_PERIOD_OPERATIONS_AMOUNT, amount);
        values.put(COLUMN_PERIOD_OPERATIONS_DESCRIPTION, des);
        values.put(COLUMN_PERIOD_OPERATIONS_CIRCLE_D, period);
        values.put(COLUMN_PERIOD_OPERATIONS_EVERY, every);
        values.put(COLUMN_PERIOD_OPERATIONS_CIRCLE_S, startDate);
        values.put(COLUMN_PERIOD_OPERATIONS_NOTES, notes);
        return database.insert(TABLE_PERIOD_OPERATIONS, null, values);
    }
    /**
     * Only five text columns are written, so the photo, path and k_s4 to k_s6 columns of the new
     * row stay NULL. Returns the new row id, or -1 on failure.
     */
    long insertPerson(String PersonName, String PersonFamly, String IdInfo, String PhoneM, String OtherInfo) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PERSON_NAME, PersonName);
        values.put(COLUMN_PERSON_ID_FAMLY, PersonFamly);
        values.put(COLUMN_PERSON_OTHER_INFO, OtherInfo);
        values.put(COLUMN_PERSON_ID_INFO, IdInfo);
        values.put(COLUMN_PERSON_PHONE, PhoneM);


        return database.insert(TABLE_PERSONS, null, values);
    }
    /**
     * Returns the new type's row id, or -1 on failure.
     */
    long insertREType(String re_Type_Name) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_REALESTATE_TYPE_NAME, re_Type_Name);
        return database.insert(TABLE_RE_TYPE, null, values);
    }
    /**
     * Writes the name, description, location and type id. The photo, photo path and k_s1 to k_s3
     * columns stay NULL. Returns the new row id, or -1 on failure.
     */
    long insertRealEstate(String reName, String description, String location, int typeId) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_REALESTATE_NAME, reName);
        values.put(COLUMN_REALESTATES_DESCRIPTION, description);
        values.put(COLUMN_REALESTATE_LOCATION, location);
        values.put(COLUMN_REALESTATE_TYPE, typeId);


        return database.insert(TABLE_REALESTATE, null, values);
    }

    /**
     * Creates a new helper on every call. getWritableDatabase creates the file and runs onCreate
     * when the file does not exist yet, and otherwise opens the existing file. Returning this lets
     * callers write new RealEstateLeasingDatabase(ctx).open().
     */
    public RealEstateLeasingDatabase open() throws SQLException {
        dbHelper= new LeasingDatabaseHelper(context);
        database = dbHelper.getWritableDatabase();

        return this;
    }

    /**
     * fileName must not be null, since isEmpty runs before the try. An empty name falls back to
     * "RELM". Returns true only after the whole file has been copied. Storage that cannot be
     * written gives false with no message, and any exception gives false with "Backup Failed!".
     */
    public boolean backupDatabase(String fileName) {
        boolean isBackupSucceed = false;
        if (fileName.isEmpty()){
            fileName="RELM";
        }
            String dirName="RELM_Backups/";

        File dir = new File(Environment.getExternalStorageDirectory(), File.separator + dirName);
        // mkdir returns true only when it creates the folder in this call. When the folder already
        // exists, no message is shown and the copy goes into it.
        if (dir.mkdir()) {
            Toast.makeText(context, "Directory " + dirName + " was created successfully." ,Toast.LENGTH_SHORT).show();
        }
        String backupPath = "";
        try {
            File sd = Environment.getExternalStorageDirectory();

            if (sd.canWrite()) {

                // The name is the prefix, the date digits, "_", the time digits and ".rdb". For
                // prefix "RELM" at 9:05:07 it ends in "_957.rdb". Two backups with the same prefix
                // in the same second get the same name.
                backupPath = "//"+dirName+"/"+fileName+formatDate("")+"_"+formatTime("")+".rdb";

                // This is the same file that the helper opened for DATABASE_NAME, copied byte for
                // byte while the connection stays open.
                File currentDB = context.getDatabasePath(DATABASE_NAME);
                File backupDB = new File(sd, backupPath);

                // The try-with-resources closes both channels, also when the copy throws. The
                // outer catch then reports the failure.
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    // transferFrom copies src.size() bytes starting at position 0.
                    // FileOutputStream has already emptied any file of the same name, so that
                    // backup is replaced.
                    dst.transferFrom(src, 0, src.size());
                }
                isBackupSucceed = true;

                Toast.makeText(context, "Backup Successful!", Toast.LENGTH_SHORT ).show();

            }
        } catch (Exception e) {
            isBackupSucceed = false;
            Toast.makeText(context, "Backup Failed!", Toast.LENGTH_SHORT ).show();
        }

        return isBackupSucceed;
    }
    /**
     * The safety backup runs first, under the "BU_BeforeRestore" prefix, and the restore goes
     * ahead whatever that backup returns. When storage cannot be written, the database is left as
     * it was and open, and "Import Error: 3" is shown. Failures are reported only by toasts, since
     * the method returns nothing.
     */
    public void restoreDatabase(String sourceFilePath) {
        backupDatabase("BU_BeforeRestore");

        Toast toast;
        try {
            File sd = Environment.getExternalStorageDirectory();
            if (sd.canWrite()) {
                File currentDB = context.getDatabasePath(DATABASE_NAME);
                File backupDB = new File(sourceFilePath);
                // The connection is closed while the source file replaces the database file byte
                // for byte, and opened again on the restored file, also when the copy fails; no
                // check is made that the source is a database of this schema.
                close();
                try (FileChannel src = new FileInputStream(backupDB).getChannel();
                     FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                    if (src == null) {
                        Toast.makeText(context, "Import Error: 1" ,Toast.LENGTH_SHORT).show();
                    }
                    if (src == null) {
                        Toast.makeText(context, "Import Error: 2" ,Toast.LENGTH_SHORT).show();
                    }
                    dst.transferFrom(src, 0, src.size());
                } finally {
                    open();
                }
                // Reached only when the copy ended without an exception. The open() in finally has
                // already run by then, so the handle points at the restored file.
                toast= Toast.makeText(context, "Import Successful!" ,Toast.LENGTH_SHORT);
            }else{
                toast=Toast.makeText(context, "Import Error: 3 " + "Can not Write!",Toast.LENGTH_SHORT);
            }
            // toast is assigned on both branches, so it is always set here. Any exception, such as
            // a missing source file, is reported as Import Error 4 with the exception text.
            toast.show();
        } catch (Exception e) {
            Toast.makeText(context, "Import Error 4: " + e,Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Adds up the signed amounts of all operations of the leaser. For example, 1000 stored under
     * type 3 plus -250 and -750 under other types gives 0. A leaser with no operations gives a
     * NULL sum, which is read as 0.
     */
    double sumAmountByLeaser(int LeaserID){
        Cursor cursor = database.query(true,
                TABLE_OPERATIONS,
                new String[] {" SUM("+COLUMN_OPERATIONS_AMOUNT+") "},
                COLUMN_OPERATIONS_LEASERID+" = ?",
                new String[] {String.valueOf(LeaserID)}, null,null,null,null);
        // An aggregate query without GROUP BY always yields one row, so the count is 1 even when
        // no operations match, and the else branch is not reached. The sum is read as a double,
        // the type of the stored amounts.
        cursor.moveToFirst();
        if(cursor.getCount()>0) {
            double amount = cursor.getDouble(0);
            cursor.close();
            return amount;
        }

        else {
            cursor.close();
            return 0;
        }

    }
    /**
     * Sums over every operation that carries this person id, across all of the person's leasers.
     * For example, -300 on one lease and 500 on another give 200.
     */
    public double sumAmountByPerson(int PersonID){
        Cursor cursor = database.query(true,
                TABLE_OPERATIONS,
                new String[] {" SUM("+COLUMN_OPERATIONS_AMOUNT+") "},
                COLUMN_OPERATIONS_PERSONID+" = ?",
                new String[] {String.valueOf(PersonID)}, null,null,null,null);
        // Same single-row aggregate as sumAmountByLeaser: a person with no operations gives NULL,
        // read as 0.
        cursor.moveToFirst();
        if(cursor.getCount()>0) {
            double amount = cursor.getDouble(0);
            cursor.close();
            return amount;
        }

        else {
            cursor.close();
            return 0;
        }

    }
    /**
     * True when at least one row was changed. An unknown id changes nothing and gives false.
     */
    boolean updateLeaserDateFrom(int LeaserId, String DateFrom) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_LEASERS_DATE_FROM, DateFrom);
        int i = database.update(TABLE_LEASERS, values, COLUMN_LEASERS_ID + " = ?",
                new String[] { String.valueOf(LeaserId) });
        return i > 0;
    }

    /**
     * Only status 1 counts as active in getActiveTenantName and countActiveLeasersByPerson, so any
     * other value takes the lease out of those results. Returns true when a row was changed.
     */
    boolean updateLeaserStatus(int LeaserId, int status) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_LEASERS_STATUS, status);
        int i = database.update(TABLE_LEASERS, values, COLUMN_LEASERS_ID + " = ?",
                new String[] { String.valueOf(LeaserId) });
        return i > 0;
    }

    /**
     * Sets the end date text of one leaser. Returns true when a row was changed.
     */
    boolean updateLeaserDateTo(int LeaserId, String DateTo) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_LEASERS_DATE_TO, DateTo);
        int i = database.update(TABLE_LEASERS, values, COLUMN_LEASERS_ID + " = ?",
                new String[] { String.valueOf(LeaserId) });
        return i > 0;
    }
    /**
     * Renames one kind by _id. Returns true when a row was changed.
     */
    boolean updateOperationKindName(int KindId, String KindName) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_OPERATIONS_KIND_NAME, KindName);
        int i = database.update(TABLE_OPERATIONS_KIND, values, COLUMN_OPERATIONS_KIND_ID + " = ?",
                new String[] { String.valueOf(KindId) });
        return i > 0;
    }
    /**
     * amount must not be null, because Math.abs unboxes it. The leaser, person and real estate ids
     * are left as they were. For example, type 3 with -40 becomes 40, and type 1 with 40 becomes
     * -40.
     */
    boolean updateOperation(
            int id, String description, String date, String notes, int type, int kind, Double amount) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_OPERATIONS_DESCRIPTION, description);
        values.put(COLUMN_OPERATIONS_DATE, date);
        values.put(COLUMN_OPERATIONS_NOTES, notes);
        values.put(COLUMN_OPERATIONS_TYPE, type);
        values.put(COLUMN_OPERATIONS_KIND, kind);
        // types 3 and 4 are stored as positive amounts, all other types as negative
        amount = (type == 4 || type == 3) ? Math.abs(amount) : -Math.abs(amount);
        values.put(COLUMN_OPERATIONS_AMOUNT, amount);
        int i = database.update(TABLE_OPERATIONS, values, COLUMN_OPERATIONS_ID + " = ?",
                new String[] { String.valueOf(id) });
        return i > 0;
    }
    /**
     * The arguments come in the order name, family, other info, id info, phone, which is not the
     * order of insertPerson. Returns true when a row was changed.
     */
    boolean updatePerson(
            int PersonId, String PersonsName, String PersonFamly, String OtherInfo, String IdInfo, String PhoneM) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_PERSON_NAME, PersonsName);
        values.put(COLUMN_PERSON_ID_FAMLY, PersonFamly);
        values.put(COLUMN_PERSON_OTHER_INFO, OtherInfo);
        values.put(COLUMN_PERSON_ID_INFO, IdInfo);
        values.put(COLUMN_PERSON_PHONE, PhoneM);
        int i = database.update(TABLE_PERSONS, values, COLUMN_PERSON_ID + " = ?",
                new String[] { String.valueOf(PersonId) });
        return i > 0;
    }
    /**
     * Overwrites the name, description, location and type id of one real estate. Returns true when
     * a row was changed.
     */
    boolean updateRealEstate(
            int reId, String reName, String description, String location, int typeId) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_REALESTATE_NAME, reName);
        values.put(COLUMN_REALESTATES_DESCRIPTION, description);
        values.put(COLUMN_REALESTATE_LOCATION, location);
        values.put(COLUMN_REALESTATE_TYPE, typeId);
        int i = database.update(TABLE_REALESTATE, values, COLUMN_REALESTATE_ID + " = ?",
                new String[] { String.valueOf(reId) });
        return i > 0;
    }
    /**
     * Renames one real estate type by _id. Returns true when a row was changed.
     */
    boolean updateRETypeName(int id, String typeName) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_REALESTATE_TYPE_NAME, typeName);

        int i = database.update(TABLE_RE_TYPE, values, COLUMN_REALESTATE_TYPE_ID + " = ?",
                new String[] { String.valueOf(id) });
        return i > 0;
    }

    /**
     * Closing the helper closes the handle it gave out. Before open() the helper is null and
     * nothing happens.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }
    /**
     * Goes ahead only when the leaser's operations sum to exactly 0, and otherwise returns false
     * without deleting anything. A leaser with no operations sums to 0 and can be deleted. Once
     * the sum is 0, the method returns true whether or not a row with that id existed.
     */
    boolean deleteLeaser(int leaserId) {
        double sum = sumAmountByLeaser(leaserId);
        if(sum!=0)
            return false;
        // delete the leaser and, if it existed, all of its operations
        int count = database.delete(TABLE_LEASERS, COLUMN_LEASERS_ID + " = ?",
                new String[] { String.valueOf(leaserId) });
        if(count>0){
            int count2 = database.delete(TABLE_OPERATIONS, COLUMN_OPERATIONS_LEASERID + " = ?",
                    new String[] { String.valueOf(leaserId) });
            count = count + count2;
        }

        // Shows the total number of rows removed. A leaser with two operations gives " 3", and an
        // unknown id gives " 0".
        Toast.makeText(context, " "+count,Toast.LENGTH_SHORT).show();
        return true;
    }
    /**
     * Removes one operation by _id, which changes the sums of its leaser and person. Returns true
     * when a row was removed.
     */
    boolean deleteOperation(int operationId) {

        int count = database.delete(TABLE_OPERATIONS, COLUMN_OPERATIONS_ID + " = ?",
                new String[] { String.valueOf(operationId) });
        return count > 0;
    }
    /**
     * Removes one kind by _id. Returns true when a row was removed.
     */
    public boolean deleteOperationKind(int KindId) {
        int count = database.delete(TABLE_OPERATIONS_KIND, COLUMN_OPERATIONS_KIND_ID + " = ?",
                new String[] { String.valueOf(KindId) });
        return count > 0;
    }
    public boolean deletePerson(int personId) {
        // A person with any leaser row, active or not, cannot be deleted and the method returns
        // false.
        Cursor cursor = queryLeasersByPerson(personId);
        boolean hasLeasers = cursor.getCount() > 0;
        cursor.close();
        if (hasLeasers)
            return false;
        // Reached only when the person has no leaser rows at all.
        int  count = database.delete(TABLE_PERSONS, COLUMN_PERSON_ID + " = ?",
                new String[] { String.valueOf(personId) });
        return count > 0;
    }
    boolean deleteRealEstate(int reId) {

        // A real estate with any leaser row, active or not, cannot be deleted.
        Cursor cursor = queryLeasersByRealEstate(reId);
        boolean hasLeasers = cursor.getCount() > 0;
        cursor.close();
        if (hasLeasers)
            return false;
        int  count = database.delete(TABLE_REALESTATE, COLUMN_REALESTATE_ID + " = ?",
                new String[] { String.valueOf(reId) });
        return count > 0;
    }
    /**
     * Removes one type by _id. Returns true when a row was removed.
     */
    public boolean deleteREType(int ReTypeId) {

        int count = database.delete(TABLE_RE_TYPE, COLUMN_REALESTATE_TYPE_ID + " = ?",
                new String[] { String.valueOf(ReTypeId) });
        return count > 0;
    }
    /**
     * Sorted by _id descending. With autoincrement ids, the first row is the leaser inserted most
     * recently for this real estate. deleteRealEstate uses only the count.
     */
    Cursor queryLeasersByRealEstate(int realEstateId) {
        final String orderBy = COLUMN_LEASERS_ID + " DESC";
        Cursor cursor = database.query(/*distinct*/false,TABLE_LEASERS,null,COLUMN_LEASERS_REALESTATEID+"=?",new String[]{Integer.toString(realEstateId)}, /*groupBy*/null, /*having*/null, /*orderBy*/orderBy, /*limit*/null);
        if (cursor.getCount() > 0) {
            // note that an empty cursor is not the same as cursor = null
            cursor.moveToFirst();
        }
        return cursor;
    }
    /**
     * Returns the leaser's operations in no set order, on the first row, and the caller closes the
     * cursor.
     */
    Cursor queryOperationsByLeaser(int leaserId) {
        Cursor cursor = database.query(TABLE_OPERATIONS,null,COLUMN_OPERATIONS_LEASERID+"=?",
                new String[]{Integer.toString(leaserId)}, /*groupBy*/null, /*having*/null, /*orderBy*/null, /*limit*/null);
        if (cursor != null) {
            cursor.moveToFirst();

        }
        return cursor;
    }
    /**
     * Counts only leasers with status 1 for the person.
     */
    int countActiveLeasersByPerson(int PersonId) {
        Cursor cursor = database.query(/*distinct*/false,TABLE_LEASERS,null,
                COLUMN_LEASERS_STATUS+" = 1 and " +COLUMN_LEASERS_PERSONID+"=?"
                ,new String[]{Integer.toString(PersonId)}, /*groupBy*/null, /*having*/null, /*orderBy*/null, /*limit*/null);
        cursor.moveToFirst();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    /**
     * Creates the schema the first time the file is opened. SQLiteOpenHelper calls onCreate only
     * for a file that does not exist yet, and calls onUpgrade when DATABASE_VERSION is higher than
     * the stored version.
     */
    private static class LeasingDatabaseHelper extends SQLiteOpenHelper {

        LeasingDatabaseHelper(Context context) {
            // The null factory gives the default SQLite cursors.
            super(context,DATABASE_NAME,null,DATABASE_VERSION );
        }

        /**
         * Creates ten tables and writes three rows, one each into RETypes, IdTypes and
         * OperationsKinds. Each of these rows is the first in its empty table, so "Apartment" and
         * "General" get _id 1. The "if not exists" clauses leave any table that already exists as
         * it is.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            String CREATE_TABLE_REALESTATE = "CREATE TABLE if not exists "+ TABLE_REALESTATE + " ("
                    + COLUMN_REALESTATE_ID + " integer PRIMARY KEY autoincrement,"
                    + COLUMN_REALESTATE_NAME + " text,"
                    + COLUMN_REALESTATE_TYPE + " integer,"
                    + COLUMN_REALESTATE_PHOTO + " text,"
                    + COLUMN_REALESTATE_PHOTO_PATH + " text,"
                    + COLUMN_REALESTATE_LOCATION +" text,"
                    + COLUMN_REALESTATES1 + " integer,"
                    + COLUMN_REALESTATES2 + " integer,"
                    + COLUMN_REALESTATES3+ " text,"
                    + COLUMN_REALESTATES_DESCRIPTION + " text"
                    +");";
            db.execSQL(CREATE_TABLE_REALESTATE);

            String CREATE_TABLE_PERSONS = "CREATE TABLE if not exists "+ TABLE_PERSONS + " ("
                    + COLUMN_PERSON_ID + " integer PRIMARY KEY autoincrement,"
                    + COLUMN_PERSON_NAME + " text,"
                    + COLUMN_PERSON_ID_INFO+" text, "
                    + COLUMN_PERSON_ID_FAMLY + " text, "
                    + COLUMN_PERSON_PHONE + " text, "
                    + COLUMN_PERSON_OTHER_INFO + " text, "
                    + COLUMN_PERSON_PATH + " text, "
                    + COLUMN_PERSON_S1 + " integer,"
                    + COLUMN_PERSON_S2 +" text,"
                    + COLUMN_PERSON_S3 +" text,"
                    + COLUMN_PERSON_PHOTO+ " text"
                    +");";
            db.execSQL(CREATE_TABLE_PERSONS);

            String CREATE_TABLE_RETYPES = "CREATE TABLE if not exists "+ TABLE_RE_TYPE + " ("
                    + COLUMN_REALESTATE_TYPE_ID + " integer PRIMARY KEY autoincrement,"
                    + COLUMN_REALESTATE_TYPE_NAME +" text"
                    +");";
            db.execSQL(CREATE_TABLE_RETYPES);

            String CREATE_TABLE_IDTYPES = "CREATE TABLE if not exists "+ TABLE_ID_TYPE + " ("
                    + COLUMN_ID_TYPE_ID + " integer PRIMARY KEY autoincrement,"
                    + COLUMN_ID_TYPE_NAME +" text"
                    +");";
            db.execSQL(CREATE_TABLE_IDTYPES);

            String CREATE_TABLE_LEASERS = "CREATE TABLE if not exists " + TABLE_LEASERS + " ("
                    + COLUMN_LEASERS_ID + " integer PRIMARY KEY autoincrement,"
                    + COLUMN_LEASERS_PERSONID + " integer,"
                    + COLUMN_LEASERS_REALESTATEID + " integer, "
                    + COLUMN_LEASERS_DATE_FROM + " text, "
                    + COLUMN_LEASERS_DATE_TO + " text, "
                    + COLUMN_LEASERS_S1 + " integer,"
                    + COLUMN_LEASERS_S2 + " text,"
                    + COLUMN_LEASERS_S3 + " text,"
                    + COLUMN_LEASERS_STATUS + " integer"
                    + ");";
            db.execSQL(CREATE_TABLE_LEASERS);

            // The amount column is declared float, which gives it REAL affinity in SQLite, an
            // 8-byte floating point value that holds the doubles the insert and update methods
            // pass.
            String CREATE_TABLE_OPERATIONS = "CREATE TABLE if not exists " + TABLE_OPERATIONS + " ("
                    + COLUMN_OPERATIONS_ID + " integer PRIMARY KEY autoincrement,"
                    + COLUMN_OPERATIONS_PERSONID + " integer,"
                    + COLUMN_OPERATIONS_REALESTATEID + " integer, "
                    + COLUMN_OPERATIONS_LEASERID + " integer, "
                    + COLUMN_OPERATIONS_KIND + " integer, "
                    + COLUMN_OPERATIONS_TYPE + " integer, "
                    + COLUMN_OPERATIONS_AMOUNT + " float, "
                    + COLUMN_OPERATIONS_DESCRIPTION + " text, "
                    + COLUMN_OPERATIONS_DATE + " text, "
                    + COLUMN_OPERATIONS_S1 + " integer,"
                    + COLUMN_OPERATIONS_S2 + " text,"
                    + COLUMN_OPERATIONS_S3 + " text,"
                    + COLUMN_OPERATIONS_NOTES+ " text"
                    + ");";
            db.execSQL(CREATE_TABLE_OPERATIONS);

            String CREATE_TABLE_PERIOD_OPERATIONS = "CREATE TABLE if not exists " + TABLE_PERIOD_OPERATIONS + " ("
                    + COLUMN_OPERATIONS_ID + " integer PRIMARY KEY autoincrement,"
                    + COLUMN_PERIOD_OPERATIONS_LEASERID + " integer, "
                    + COLUMN_PERIOD_OPERATIONS_TYPE + " integer, "
                    + COLUMN_PERIOD_OPERATIONS_AMOUNT + " float, "
                    + COLUMN_PERIOD_OPERATIONS_DESCRIPTION + " text, "
                    + COLUMN_PERIOD_OPERATIONS_CIRCLE_D + " text, "
                    + COLUMN_PERIOD_OPERATIONS_EVERY + " integer, "
                    + COLUMN_PERIOD_OPERATIONS_CIRCLE_S + " text, "
                    + COLUMN_PERIOD_OPERATIONS_WHENPAY + " text, "
                    + COLUMN_PERIOD_OPERATIONS_S1 + " integer,"
                    + COLUMN_PERIOD_OPERATIONS_S2 + " integer,"
                    + COLUMN_PERIOD_OPERATIONS_S3 + " text,"
                    + COLUMN_PERIOD_OPERATIONS_NOTES+ " text"
                    + ");";
            db.execSQL(CREATE_TABLE_PERIOD_OPERATIONS);


            String CREATE_TABLE_OPERATIONS_KIND = "CREATE TABLE if not exists " + TABLE_OPERATIONS_KIND + " ("
                    + COLUMN_OPERATIONS_KIND_ID + " integer PRIMARY KEY autoincrement,"
                    + COLUMN_OPERATIONS_KIND_NAME + " text"
                    + ");";
            db.execSQL(CREATE_TABLE_OPERATIONS_KIND);

            // tableS1 and tableS3 take their key name from COLUMN_OPERATIONS_KIND_ID, which is
            // "_id" like every other key.
            String CREATE_TABLE_S1 = "CREATE TABLE if not exists " + TABLE_S1 + " ("
                    + COLUMN_OPERATIONS_KIND_ID + " integer PRIMARY KEY autoincrement,"
                    + COLUMN_S1_1 + " text,"
                    + COLUMN_S1_2 + " integer,"
                    + COLUMN_S1_3 + " text"
                    + ");";
            db.execSQL(CREATE_TABLE_S1);

            String CREATE_TABLE_S3 = "CREATE TABLE if not exists " + TABLE_S3 + " ("
                    + COLUMN_OPERATIONS_KIND_ID + " integer PRIMARY KEY autoincrement,"
                    + COLUMN_S3_1 + " text,"
                    + COLUMN_S3_2 + " integer,"
                    + COLUMN_S3_3 + " text"
                    + ");";
            db.execSQL(CREATE_TABLE_S3);

            // A new ContentValues is made before each insert, so a column from the earlier row is
            // not sent along into the next table, where that column does not exist.
            ContentValues values = new ContentValues();
            values.put(COLUMN_REALESTATE_TYPE_NAME, "Apartment");
            db.insert(TABLE_RE_TYPE,null,values);
            values = new ContentValues();
            values.put(COLUMN_ID_TYPE_NAME,"pasport");
            db.insert(TABLE_ID_TYPE,null,values);
            values = new ContentValues();
            values.put(COLUMN_OPERATIONS_KIND_NAME,"General");
            db.insert(TABLE_OPERATIONS_KIND,null,values);

        }
        /**
         * The body is empty, so a higher DATABASE_VERSION updates the stored version number but
         * changes no tables.
         */
        @Override
        public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion){
            //Only called when DATABASE_VERSION changes.
        }
    }
}
