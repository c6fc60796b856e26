/*
 * Shows a form that schedules a recurring operation for a lease. The form takes a description, a
 * whole-number amount, a direction, an interval count and a period chosen in a spinner. The lease,
 * real estate and person ids come from intent extras; insertPeriodOperation receives the lease id,
 * the form values and today's date as the start. The add button enables only when description,
 * amount and notes are non-empty. The click handler then parses the numbers and saves, or stays
 * open with a message if parsing fails.
 */
package com.calvetix.realestatleasingmanag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.Calendar;

public class NewPOp extends Activity {

    /**
     * Opened in onCreate before the buttons are wired, and closed in onDestroy.
     */
    private RealEstateLeasingDatabase db;
    int leaseId;
    int realEstateId;
    int personId;
    /**
     * Only description, amount and notes gate the add button; the "every" field is not watched,
     * and add checks that amount and every are whole numbers.
     */
    boolean hasDesc = false;
    boolean hasAmount = false;
    boolean hasNotes = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_pop);

        Log.d("ClassName", "NewPOp");
        /**
         * Calling bundle to obtain vars
         */
        Intent comesIntent = getIntent();
        // getExtras() is used unchecked, so callers must pass extras; a missing id reads as 0.
        realEstateId = comesIntent.getExtras().getInt("re_id");
        personId = comesIntent.getExtras().getInt("p_id");
        leaseId = comesIntent.getExtras().getInt("l_id");

        db = new RealEstateLeasingDatabase(this);
        try {
            db.open();
        } catch (SQLException e) {
            e.printStackTrace();

        }

        Button addButton = findViewById(R.id.btnNPOpAddNew); // add button
        Button cancelButton = findViewById(R.id.btnNPOpCancel); // cancel button
        Button startCircle = findViewById(R.id.btnCircleStart); // Start Circle button

        final EditText descEditText = findViewById(R.id.edtxtNPOpDesc); // Description Edit text
        final EditText amountEditText = findViewById(R.id.edtxtNPOpAmount); // Amount Edit text
        final EditText notesEditText = findViewById(R.id.edtxtNPOpNotes); // Notes Edit text
        final EditText everyEditText = findViewById(R.id.edtxtEvry); // every Edit text

        // The text of its selected item is passed to insertPeriodOperation as the period.
        final Spinner periodSpinner = findViewById(R.id.spnrCircleDur); // period spinner


        descEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasDesc = s.length() > 0;
                // Recomputed from all three flags on every edit, so clearing any of these fields
                // disables the button again.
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
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String opDesc = descEditText.getText().toString();
                // Integer.parseInt accepts whole numbers only. "every" has no watcher, so it may
                // be empty here; either field that is no whole number keeps the form open with a
                // message.
                int amount;
                int every;
                try {
                    amount = Integer.parseInt(amountEditText.getText().toString());
                    every = Integer.parseInt(everyEditText.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getBaseContext(), "Enter a valid number please!", Toast.LENGTH_SHORT).show();
                    return;
                }
                String notes = notesEditText.getText().toString();
                // The radio button is looked up on each click; checked means type 3, and otherwise
                // the type is 1.
                RadioButton rbTypeIn = findViewById(R.id.rbNPOpTypeInM); // rb in
                int type;
                if (rbTypeIn.isChecked()) {
                    type = 3;
                } else {
                    type = 1;
                }
                Calendar calendar = Calendar.getInstance();
                int yr = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, hence the +1.
                int month = calendar.get(Calendar.MONTH) + 1;
                int date = calendar.get(Calendar.DATE);
                // Day/month/year without zero padding.
                String startDate = date + "/" + month + "/" + yr;
                // A row id above 0 counts as success; the message shows only then, while the
                // activity closes in both cases.
                if (db.insertPeriodOperation(leaseId, type, amount, opDesc,
                        periodSpinner.getSelectedItem().toString(), every, startDate, notes) > 0) {
                    Toast.makeText(getBaseContext(), getText(R.string.done), Toast.LENGTH_SHORT).show();
                }

                finish();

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
    protected void onDestroy() {
        // Pairs with the open in onCreate.
        db.close();
        super.onDestroy();
    }

}
