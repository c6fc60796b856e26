/*
 * Shows a form that adds a person or edits one, chosen by the integer "tag" extra: 3 means edit,
 * with the person's fields taken from the extras, and anything else means add. Name, id info and
 * phone must be non-empty before the button enables, while family and other info are optional. The
 * button reads all five fields and passes them to updatePerson or insertPerson, then closes the
 * activity.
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
import android.widget.Toast;

import java.sql.SQLException;

public class NewP extends Activity {

    private RealEstateLeasingDatabase db;
    /**
     * True while the matching field is non-empty, and the three together gate the button. Edit
     * mode sets them to true because the fields are filled before the watchers are attached, so no
     * watcher fires for that text.
     */
    boolean hasIdInfo=false;
    boolean hasName=false;
    boolean hasPhone=false;
    /**
     * Row id of the person being edited, from the "pid" extra; it stays 0 in add mode, where it is
     * not used.
     */
    int personId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_p);

        Log.d("ClassName", "NewP");

        db = new RealEstateLeasingDatabase(this);
        try {
            db.open();
        } catch (SQLException e) {
            e.printStackTrace();

        }
        // התקבלו כעת המשתנים עבור הבניה
        Intent i = getIntent();
        // A missing "tag" makes getInt return 0, which selects add mode; getExtras() itself is
        // used unchecked, so callers must pass extras.
        int tagIntent = i.getExtras().getInt("tag");
        Button addNewBtn = findViewById(R.id.btnNPaddNewPerson);
        Button cancelBtn = findViewById(R.id.btnNPcancle);
        final EditText fullName = findViewById(R.id.edtxtNPfullName);
        final EditText idInfo = findViewById(R.id.edtxtNPidInfo);
        final EditText edtxtPFamly = findViewById(R.id.edtxtPFamly);
        final EditText phone = findViewById(R.id.edtxtNPphoneNum);
        final EditText info = findViewById(R.id.edtxtNPinfo);

        if(tagIntent==3) { // update

            setTitle(getString(R.string.updateP));
            personId = i.getExtras().getInt("pid");
            String personName = i.getExtras().getString("pname");
            String personIdInfo = i.getExtras().getString("pidinfo");
            String personFamily = i.getExtras().getString("pfamely");
            String personPhone = i.getExtras().getString("pphone");
            String personOther = i.getExtras().getString("pother");
            fullName.setText(personName);
            idInfo.setText(personIdInfo);
            edtxtPFamly.setText(personFamily);
            phone.setText(personPhone);
            info.setText(personOther);
            addNewBtn.setText(getString(R.string.update));
            addNewBtn.setEnabled(true);
            hasIdInfo=true;
            hasName=true;
            hasPhone=true;
        }else {
            setTitle(getString(R.string.newCustomer));
        }
        fullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasName = s.length() > 0;
                // Each watcher recomputes the button from all three flags, so emptying any
                // required field disables it.
                addNewBtn.setEnabled(hasName && hasIdInfo && hasPhone);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        idInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasIdInfo = s.length() > 0;
                addNewBtn.setEnabled(hasName && hasIdInfo && hasPhone);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hasPhone = s.length() > 0;
                addNewBtn.setEnabled(hasName && hasIdInfo && hasPhone);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // כפתור הלחיצה שפותח או מעדכן את האובייקט לפי מצב השינוי
        addNewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String personName = fullName.getText().toString();
                String personIdInfo = idInfo.getText().toString();
                String personFamily = edtxtPFamly.getText().toString();
                String personPhone = phone.getText().toString();
                String personOther = info.getText().toString();

                if(tagIntent == 3){

                    // The argument order here differs from insertPerson: other info comes before
                    // id info and phone. Keep each call matched to its own method's parameters
                    // when changing either one.
                    if (db.updatePerson(personId,personName,personFamily,personOther,personIdInfo,personPhone)) {
                        Toast.makeText(getBaseContext(), getText(R.string.done), Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // Success is a row id above 0; the message shows only then, but the activity
                    // closes in both cases.
                    if (db.insertPerson(personName,personFamily,personIdInfo,personPhone,personOther) > 0) {
                        Toast.makeText(getBaseContext(), getText(R.string.done), Toast.LENGTH_SHORT).show();
                    }
                }
                finish();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Closes the connection opened in onCreate.
        db.close();
        super.onDestroy();
    }
}
