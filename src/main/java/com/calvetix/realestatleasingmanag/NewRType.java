/*
 * Edits the name of a real-estate type, either creating a new type or renaming an existing one,
 * depending on the "tag" extra. When the caller passes "Update" along with "id" and "name", the
 * field is prefilled and the button is relabeled. Otherwise the screen starts empty and the button
 * inserts a new type. The button writes through RealEstateLeasingDatabase and then closes the
 * activity. The database opened in onCreate is closed in onDestroy.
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

import java.sql.SQLException;

public class NewRType extends Activity {
    private RealEstateLeasingDatabase db;
    /**
     * Row id of the type being renamed; it is set and used only in "Update" mode.
     */
    int typeId;
    String typeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_rtype);
        Log.d("ClassName", "NewREType");

        Button addButton = findViewById(R.id.btnRTadd);
        final EditText typeNameEdit = findViewById(R.id.edtxtRTname);

        Intent intent = getIntent();
        String tag = intent.getStringExtra("tag");
        if (tag.equals("Update")) {
            typeId = intent.getExtras().getInt("id");
            typeName = intent.getExtras().getString("name");
            typeNameEdit.setText(typeName);
            // The prefilled name is non-empty, so the button starts enabled here; in the other
            // mode only the watcher below changes its state.
            addButton.setEnabled(true);
            setTitle(getString(R.string.updateREType));
            addButton.setText(getString(R.string.update));
        } else {
            setTitle(getString(R.string.addNewREType));
        }

        db = new RealEstateLeasingDatabase(this);
        try {
            db.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        typeNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is disabled whenever the field is empty, so the UI can never submit
                // an empty name to either insert or update.
                addButton.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tag.equals("Update"))
                    db.updateRETypeName(typeId, typeNameEdit.getText().toString());
                else
                    db.insertREType(typeNameEdit.getText().toString());
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        db.close();
        super.onDestroy();
    }
}
