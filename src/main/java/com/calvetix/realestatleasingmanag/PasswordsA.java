/*
 * A settings screen that switches the app between unprotected and password-protected. The choice
 * is stored in the "YadumiPrefPA" shared preferences under "PassCh", and the password under
 * "PassWord". At start the radio buttons reflect the stored flag and show or hide the password
 * fields. Choosing unprotected saves the change at once, but choosing protected only reveals the
 * fields. The flag becomes true only when OK is pressed with both fields matching. Two text
 * watchers share passwordEntered and confirmEntered, so OK is enabled only while both fields are
 * non-empty.
 */
package com.calvetix.realestatleasingmanag;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class PasswordsA extends AppCompatActivity {
    SharedPreferences prefs;
    /**
     * Each flag tracks whether its field has text; each watcher updates its own flag and then
     * recomputes the OK button from both.
     */
    boolean passwordEntered = false;
    boolean confirmEntered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        Log.d("ClassName", "PasswordsA");
        setTitle(R.string.enterAndPass);

        prefs = getSharedPreferences("YadumiPrefPA", MODE_PRIVATE);
        final RadioButton radioButtonUNP = findViewById(R.id.rbPUnProtected);
        final RadioButton radioButtonP = findViewById(R.id.rbPProtected);
        final LinearLayout layoutUsers = findViewById(R.id.llUsers);

        boolean passwordProtected = prefs.getBoolean("PassCh", false);
        if (passwordProtected) {
            radioButtonP.setChecked(true);
            radioButtonUNP.setChecked(false);
            layoutUsers.setVisibility(View.VISIBLE);
        } else {
            radioButtonP.setChecked(false);
            radioButtonUNP.setChecked(true);
            // INVISIBLE, unlike GONE, keeps the hidden block's space in the layout.
            layoutUsers.setVisibility(View.INVISIBLE);
        }

        radioButtonP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reveals the fields; nothing is saved until OK succeeds, so leaving the
                // screen here keeps the old setting.
                layoutUsers.setVisibility(View.VISIBLE);
            }
        });

        radioButtonUNP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutUsers.setVisibility(View.INVISIBLE);
                prefs = getSharedPreferences("YadumiPrefPA", MODE_PRIVATE);
                SharedPreferences.Editor ed = prefs.edit();
                // Turns protection off and clears the stored password at once; apply() writes the
                // change asynchronously.
                ed.putBoolean("PassCh", false);
                ed.putString("PassWord", "");
                ed.apply();
            }
        });

        final EditText edtxtPassword = findViewById(R.id.edtxtPassword);
        final EditText edtxtPassword2 = findViewById(R.id.edtxtPassword2);
        final Button btnPasswordOK = findViewById(R.id.btnPassowrdOK);
        btnPasswordOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = edtxtPassword.getText().toString();
                String password2 = edtxtPassword2.getText().toString();

                // The comparison is exact and case-sensitive, so "abc" and "abc " differ; in that
                // case the mismatch message is shown and the screen stays open.
                if (password.equals(password2)) {
                    prefs = getSharedPreferences("YadumiPrefPA", MODE_PRIVATE);
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putString("PassWord", password);
                    ed.putBoolean("PassCh", true);
                    ed.apply();
                    Toast.makeText(getBaseContext(), "Done", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), R.string.fifferentPass, Toast.LENGTH_LONG).show();
                }
            }
        });

        edtxtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordEntered = s.length() > 0;
                // Until a field first changes, the button keeps the state it had when the screen
                // was created.
                btnPasswordOK.setEnabled(passwordEntered && confirmEntered);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edtxtPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmEntered = s.length() > 0;
                btnPasswordOK.setEnabled(passwordEntered && confirmEntered);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
