/*
 * Shows a one-field form that renames an existing operation kind or adds a new one, depending on
 * whether the "tag" string extra equals "Update". In rename mode the id and the current name come
 * from the "id" and "name" extras. The button is enabled while the field is non-empty, and saving
 * calls updateOperationKindName or insertOperationKind and then closes the activity.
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

public class NewOpKind extends Activity {
    private RealEstateLeasingDatabase db;
    String kindName;
    int kindId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_op_kind);

        Log.d("ClassName", "NewOpKind");
        final Button addButton = findViewById(R.id.btnNOpKind); // add button
        final EditText opKindEdit = findViewById(R.id.edtxtNOpKind);

        final Intent comesIntent = getIntent();
        // The "tag" string extra must be present, since equals is called on it here and again in
        // the click handler; any value other than "Update" means add.
        final String tag = comesIntent.getStringExtra("tag");
        if(tag.equals("Update")){
            kindId = comesIntent.getExtras().getInt("id");
            kindName = comesIntent.getExtras().getString("name");
            opKindEdit.setText(kindName);
            // The text is set before the watcher is attached, so the button is enabled by hand for
            // the prefilled name.
            addButton.setEnabled(true);
            setTitle(getString(R.string.updateOpKind));
            addButton.setText(getString(R.string.update));
        }else {
            setTitle(getString(R.string.addNewOpKind));
        }

        db = new RealEstateLeasingDatabase(this);
        try {
            db.open();
        } catch (SQLException e) {
            e.printStackTrace();

        }

        opKindEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked, so a name made only of spaces is accepted.
                boolean hasOpKind = s.length() > 0;
                addButton.setEnabled(hasOpKind);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tag.equals("Update")) {
                    db.updateOperationKindName(kindId,opKindEdit.getText().toString());
                }else {
                    db.insertOperationKind(opKindEdit.getText().toString());
                }
                 // The result of either call is not checked; the activity closes in both cases.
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
