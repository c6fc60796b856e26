/*
 * Shows a form that adds a real estate or edits one, chosen by the integer "tag" extra: 1 means
 * edit with values from the extras, and anything else means add. A type spinner is filled from the
 * database in onCreate and again on each onResume, so types added in RE_Types appear on return.
 * Title, description and location must all be non-empty for the button to enable. Saving passes
 * them with the selected typeId to updateRealEstate or insertRealEstate and closes the activity
 * only when that call succeeds.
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
import android.widget.Spinner;
import android.widget.Toast;

import java.sql.SQLException;

import app.adapters.RETypeCursorAdapter;

public class NewRE extends Activity {

    private RealEstateLeasingDatabase db;

    /**
     * Type id saved with the property. It is 1 until the "re_type" extra replaces it in edit mode,
     * and after that it follows each spinner selection.
     */
    int typeId = 1;


    /**
     * Load Real Estate types from DB into the spinner.
     */
    private void loadRealEstateTypes() {

        final Spinner spinner = findViewById(R.id.spnrNREidtype); // type spinner
        // The cursor goes to the adapter and stays open while the spinner uses it. With no rows it
        // is closed at once, and the spinner keeps any earlier adapter, listener and typeId.
        Cursor cursor = db.queryRETypes();
        if (cursor.getCount() > 0) { // load types into spinner
            RETypeCursorAdapter reTypeAdapter = new RETypeCursorAdapter(NewRE.this, cursor, 0);
            // The previous adapter's cursor is closed only after the spinner has switched, so the
            // spinner never holds a closed cursor.
            CursorAdapter oldAdapter = (CursorAdapter) spinner.getAdapter();
            spinner.setAdapter(reTypeAdapter);
            if (oldAdapter != null) {
                oldAdapter.getCursor().close();
            }
            // The spinner starts on the current type, so that saving keeps the type shown.
            spinner.setSelection(reTypeAdapter.positionOf(typeId));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Cursor cursor = (Cursor) spinner.getItemAtPosition(position);
                    // The cursor arrives already moved to the chosen row; getColumnIndex is used
                    // here, not the throwing variant.
                    typeId = cursor.getInt(cursor.getColumnIndex("_id"));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // do nothing
                    // typeId stays in default e.x 1
                }
            });
        } else {
            cursor.close();
        }
    }

    /**
     * Each flag is true while its field has text, and the button needs all three. Edit mode sets
     * them directly because the fields are filled before the watchers are attached.
     */
    boolean hasDesc = false;
    boolean hasTitle = false;
    boolean hasLocation = false;
    /**
     * Row id of the property being edited, from the "re_id" extra; it is not used in add mode.
     */
    int realEstateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_re);

        Log.d("ClassName", "NewRE");

        // Filling the values to create object

        Button addButton = findViewById(R.id.btnNREaddRE); // add button
        Button cancelButton = findViewById(R.id.btnNRECancel); // cancel button
        Button addTypeButton = findViewById(R.id.btnNREaddNewIdType); // add type button

        final EditText titleEdit = findViewById(R.id.edtxtNREtitle);
        final EditText descEdit = findViewById(R.id.edtxtNREdesc);
        final EditText locationEdit = findViewById(R.id.edtxtNRElocation);

        /**
         * Calling bundle to obtain vars
         */
        Intent comesIntent = getIntent();
        final int tag = comesIntent.getExtras().getInt("tag");

        // The database must be open before the first spinner load, which queries it.
        db = new RealEstateLeasingDatabase(this);
        try {
            db.open();
        } catch (SQLException e) {
            e.printStackTrace();

        }
        // This load runs before typeId is read from the intent, so it selects type 1. onResume,
        // which follows onCreate, reloads the spinner and then selects the type from "re_type".
        loadRealEstateTypes(); // load all types

        if (tag == 1) {

            setTitle(getString(R.string.updateRE));
            realEstateId = comesIntent.getExtras().getInt("re_id");
            typeId = comesIntent.getExtras().getInt("re_type");
            String ti = comesIntent.getExtras().getString("re_name");
            String de = comesIntent.getExtras().getString("re_des");
            String lt = comesIntent.getExtras().getString("re_loc");
            descEdit.setText(de);
            locationEdit.setText(lt);
            titleEdit.setText(ti);
            addButton.setText(getString(R.string.update));
            addButton.setEnabled(true);
            hasDesc = true;
            hasLocation = true;
            hasTitle = true;

        } else {
            setTitle(getString(R.string.addaRealEstate));
        }

        addTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the type list; on return, onResume reloads the spinner.
                Intent intent = new Intent(NewRE.this, RE_Types.class);
                startActivity(intent);

            }
        });
        ///////////////////////////////// EDIT LISTENERS ////////////////////////////////
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasTitle = s.length() > 0;
                // All three flags are recomputed on every edit, so emptying any field disables the
                // button.
                addButton.setEnabled(hasTitle && hasDesc && hasLocation);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasDesc = s.length() > 0;
                addButton.setEnabled(hasTitle && hasDesc && hasLocation);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        locationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasLocation = s.length() > 0;
                addButton.setEnabled(hasTitle && hasDesc && hasLocation);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ///////////////////////////////// ADD BUTTON ////////////////////////////////
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleEdit.getText().toString();
                String desc = descEdit.getText().toString();
                String location = locationEdit.getText().toString();
                if (tag == 1) {

                    // Closes the activity only when updateRealEstate returns true; otherwise the
                    // form stays open with no message.
                    if (db.updateRealEstate(realEstateId, title, desc, location, typeId)) {
                        finish();
                    }
                } else {
                    long insId = db.insertRealEstate(title, desc, location, typeId);
                    // A row id of 0 or less keeps the form open with a message; only a positive id
                    // closes it.
                    if (insId <= 0) {
                        Toast.makeText(getBaseContext(), "Error 456", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getBaseContext(), getText(R.string.done), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
        });
        //////////////////////////////// CANCEL BUTTON ////////////////////////////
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
        loadRealEstateTypes(); // to live update for spinner (with new type)
    }

    @Override
    protected void onDestroy() {
        // Pairs with the open in onCreate.
        db.close();
        super.onDestroy();
    }
}
