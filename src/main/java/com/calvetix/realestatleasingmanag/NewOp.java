/*
 * Shows a form that either records a new money operation for a lease or edits an existing one,
 * chosen by the integer "tag" extra: 100 means edit and any other value means add. onCreate fills
 * the form from the intent extras, opens the database and wires the watchers and buttons. onResume
 * runs after onCreate and loads the kind spinner, so the database must already be open by then.
 * The add button enables only when description, amount and notes are all non-empty. On save, the
 * entered values, the chosen kind and today's date go to updateOperation or insertOperation, and
 * then the activity closes.
 */
package com.calvetix.realestatleasingmanag;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import app.adapters.OpKindCursorAdapter;

public class NewOp extends Activity {

    /**
     * Opened in onCreate and closed in onDestroy; loadOperationTypes and the add handler both use
     * it in between.
     */
    private RealEstateLeasingDatabase db;
    /**
     * Set only in add mode, from the "l_id", "re_id" and "p_id" extras, and passed to
     * insertOperation; in edit mode they stay 0.
     */
    int leaseId;
    int realEstateId;
    /**
     * Set only in edit mode, from the "oid" extra; it picks the row that updateOperation changes.
     */
    int operationId;
    int personId;
    RadioButton rbTypeIn;
    /**
     * Each flag is true while its field holds at least one character, and the add button is
     * enabled only when all three are true. Edit mode sets them to true by hand because the fields
     * are filled before the watchers are attached, so no watcher fires for that text.
     */
    boolean hasDesc = false;
    boolean hasAmount = false;
    boolean hasNotes = false;
    RadioButton rbTypeOut;
    /**
     * Kind id written with the operation. It starts at 1, is replaced by the "kind" extra in edit
     * mode, and then follows each spinner selection.
     */
    int opKindId = 1;


    /**
     * Runs on every resume so kinds added in OpKinds show up on return. With no rows it returns
     * early, and any earlier adapter and listener stay in place. The cursor of a replaced adapter
     * is closed.
     */
    private void loadOperationTypes() {

        final Spinner spinner = findViewById(R.id.spNOpType);
        Cursor cursor = db.queryOperationKinds();

        if (cursor.getCount() < 1) {
            cursor.close();
            return;
        }
        cursor.moveToFirst();

        OpKindCursorAdapter adapter = new OpKindCursorAdapter(NewOp.this, cursor, 0);
        // The adapter left from the previous resume, if any. Its cursor is closed only after the
        // spinner has switched to the new adapter, so the spinner never holds a closed cursor.
        CursorAdapter oldAdapter = (CursorAdapter) spinner.getAdapter();
        spinner.setAdapter(adapter);
        if (oldAdapter != null) {
            oldAdapter.getCursor().close();
        }
        // The spinner starts on the current kind, so an update keeps the kind taken from the
        // intent until another one is chosen; each selection replaces opKindId.
        spinner.setSelection(adapter.positionOf(opKindId));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter returns its cursor already moved to the selected row; a cursor
                // without an "_id" column makes getColumnIndexOrThrow throw.
                Cursor cursor = (Cursor) spinner.getItemAtPosition(position);
                opKindId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { // nothing
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_op);

        Log.d("ClassName", "NewOp");

        Button addButton = findViewById(R.id.btnNOpAddNew); // add button
        Button cancelButton = findViewById(R.id.btnNOpCancel); // cancel button
        Button addNewType = findViewById(R.id.btnNOpAddType); // addNewType button
        final EditText descEditText = findViewById(R.id.edtxtNOpDesc); // Description Edit text
        final EditText amountEditText = findViewById(R.id.edtxtNOpAmount); // Amount Edit text
        final EditText notesEditText = findViewById(R.id.edtxtNOpNotes); // Notes Edit text

        rbTypeIn = findViewById(R.id.rbNOpTypeInM); // rb in
        rbTypeOut = findViewById(R.id.rbNOpTypeOutM); // rb out

        final Intent comesIntent = getIntent();
        // getExtras() is used without a check, so callers must pass extras; without a "tag" extra,
        // getInt returns 0, which selects add mode.
        final int tag = comesIntent.getExtras().getInt("tag");
        /////////////////// IF == 100 WE WILL MAKE UPDATE ////////////////////////
        ///////// ELSE WE WILL ADD NEW /////////////
        if (tag == 100) {
            operationId = comesIntent.getExtras().getInt("oid");
            opKindId = comesIntent.getExtras().getInt("kind");
            int operationType = comesIntent.getExtras().getInt("type");
            double opAm = comesIntent.getExtras().getDouble("Amount");
            // Only the magnitude is shown; the direction is shown by the radio buttons, which are
            // set from the "type" extra.
            opAm = Math.abs(opAm);
            DecimalFormatSymbols decSymb = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
            // English symbols keep '.' as the decimal separator, so Double.parseDouble can read
            // the text back on save. "0.##" drops trailing zeros and keeps at most two decimals,
            // so 80.0 shows as "80" and 1250.5 as "1250.5".
            DecimalFormat df = new DecimalFormat("0.##", decSymb);
            String opAmMasked = df.format(opAm);
            setTitle(getString(R.string.updateOperation));
            amountEditText.setText(opAmMasked);
            descEditText.setText(comesIntent.getExtras().getString("Discr"));
            notesEditText.setText(comesIntent.getExtras().getString("Notes"));
            // Type 3 checks the "in" button and any other type checks "out", matching the codes
            // the add handler writes.
            if (operationType == 3) {
                rbTypeIn.setChecked(true);
            } else {
                rbTypeOut.setChecked(true);
            }
            addButton.setText(R.string.update);
            addButton.setEnabled(true);
            hasDesc = true;
            hasAmount = true;
            hasNotes = true;

        } else {

            realEstateId = comesIntent.getExtras().getInt("re_id");
            personId = comesIntent.getExtras().getInt("p_id");
            leaseId = comesIntent.getExtras().getInt("l_id");
            int statusId = comesIntent.getExtras().getInt("statuse");
            // A "statuse" of 2 leaves only "in" selectable and preselects it.
            if (statusId == 2) {
                rbTypeOut.setEnabled(false);
                rbTypeIn.setChecked(true);
            }
            setTitle(getString(R.string.newOperation));
            addButton.setText(R.string.add);
        }
        db = new RealEstateLeasingDatabase(this);
        try {
            db.open();
        } catch (SQLException e) {
            e.printStackTrace();

        }

        descEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasDesc = s.length() > 0;
                // Re-evaluated on every edit of any of the three fields, so clearing one disables
                // the button again.
                addButton.setEnabled(hasDesc && hasAmount && hasNotes);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasAmount = s.length() > 0;
                addButton.setEnabled(hasDesc && hasAmount && hasNotes);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        notesEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasNotes = s.length() > 0;
                addButton.setEnabled(hasDesc && hasAmount && hasNotes);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /////////////////// ADD NEW BUTTON //////////////////////////
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String opDesc = descEditText.getText().toString();
                // The watchers only ensure non-empty text. Anything Double.parseDouble cannot
                // read, such as "." alone, keeps the form open with a message.
                double amount;
                try {
                    amount = Double.parseDouble(amountEditText.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getBaseContext(), "Enter a valid number please!", Toast.LENGTH_SHORT).show();
                    return;
                }
                String notes = notesEditText.getText().toString();
                int type;
                // 3 for "in" and 1 otherwise, the same codes used to pick the radio button in edit
                // mode.
                if (rbTypeIn.isChecked()) {
                    type = 3;
                } else {
                    type = 1;
                }
                Calendar calendar = Calendar.getInstance();
                int yr = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int date = calendar.get(Calendar.DATE);
                // Stored as day/month/year with no zero padding, so a single-digit day or month
                // stays one digit.
                String opDate = "" + date + "/" + month + "/" + yr;
                if (tag == 100) { // update
                    // The success message appears only when the call reports success, but the
                    // activity closes in both cases.
                    if (db.updateOperation(operationId, opDesc, opDate, notes, type, opKindId, amount)) {
                        Toast.makeText(getBaseContext(), getText(R.string.done), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A returned row id above 0 counts as success.
                    if (db.insertOperation(amount, leaseId, realEstateId, personId, opDate, opDesc, notes, type, opKindId) > 0) {
                        Toast.makeText(getBaseContext(), getText(R.string.done), Toast.LENGTH_SHORT).show();
                    }
                }
                finish();

            }
        });

        addNewType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewOp.this, OpKinds.class);
                startActivity(intent);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        loadOperationTypes(); // to live update

    }

    @Override
    protected void onDestroy() {
        // Pairs with the open in onCreate.
        db.close();
        super.onDestroy();
    }

}
