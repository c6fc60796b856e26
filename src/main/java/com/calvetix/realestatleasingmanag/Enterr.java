/*
 * Guards entry to MainActivity with a password stored in a private preferences file under the key
 * PassWord. When no password is stored, onCreate forwards straight to MainActivity and finishes.
 * Otherwise each login tap compares the typed text with the stored value. After five or more wrong
 * tries a yes/no question appears, and tapping yes ten times opens PasswordsA. The click handlers
 * share the counters tapCount and wrongAttempts.
 */
package com.calvetix.realestatleasingmanag;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Enterr extends AppCompatActivity {

    SharedPreferences prefs;
    String password;
    /**
     * wrongAttempts counts failed logins and decides when the question appears. tapCount counts
     * taps on yes toward the threshold of ten.
     */
    int tapCount = 0, wrongAttempts = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterr);
        Log.d("ClassName", "Enterr");
        final Button btnLogIn = findViewById(R.id.btnPassEnter);
        final EditText edTxtPassw = findViewById(R.id.edtxtPeassEnter);
        final TextView yes, no, ask;
        yes = findViewById(R.id.tvYes);
        no = findViewById(R.id.tvNo);
        ask = findViewById(R.id.tvAsk);
        btnLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Get user password
                String enteredPass;
                enteredPass = edTxtPassw.getText().toString();

                // get password in preferance
                password = prefs.getString("PassWord", "");

                if (enteredPass.equals(password)) {
                    Intent intent = new Intent(Enterr.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), "Password is NOT CORRECT !!", Toast.LENGTH_SHORT).show();
                    wrongAttempts = wrongAttempts + 1;
                }

                // Checked after every tap, so from the fifth failure on, each further wrong entry
                // keeps the question visible. For example, counts of 5, 6 and 7 all show it.
                if (wrongAttempts >= 5) {
                    yes.setVisibility(View.VISIBLE);
                    no.setVisibility(View.VISIBLE);
                    ask.setVisibility(View.VISIBLE);
                }
            }
        });
        wrongAttempts = 0;
        tapCount = 0;

        // No password set: go straight to the main screen
        prefs = getSharedPreferences("YadumiPrefPA", MODE_PRIVATE);
        password = prefs.getString("PassWord", "");
        // An empty stored value, which is also what a missing key returns, means no password
        // protects the app.
        if (password.equals("")) {
            Intent intent = new Intent(Enterr.this,
                    MainActivity.class);
            startActivity(intent);
            finish();
        }
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapCount = tapCount + 1;
                // The counter goes back to zero before PasswordsA starts, so another ten taps are
                // needed to open it again.
                if (tapCount >= 10) {
                    tapCount = 0;
                    Intent intent = new Intent(Enterr.this,
                            PasswordsA.class);
                    startActivity(intent);
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answering no hides the question and restarts the failure count, so five more
                // wrong entries are needed before it shows again.
                wrongAttempts = 0;
                yes.setVisibility(View.INVISIBLE);
                no.setVisibility(View.INVISIBLE);
                ask.setVisibility(View.INVISIBLE);
            }
        });
        edTxtPassw.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Keeps the login button enabled only while the field holds text.
                if (s.length() > 0) {
                    btnLogIn.setEnabled(true);
                } else {
                    btnLogIn.setEnabled(false);
                }
            }
        });
    }
}
