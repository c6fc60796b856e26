/*
 * Runs one of two registration steps, chosen by the int extra tag. With tag 1 it shows the card
 * that sends the user id and the device's ANDROID_ID through a share intent. With tag 2 it shows
 * the card for entering a user id and a code. A code is checked against
 * CodeGenerator.generate(userId, androidId, 0), and a match writes the ads and max entries to the
 * SharedPreferences file named by R.string.shpref and finishes. A missing or zero tag shows Error
 * and finishes, and any other value leaves both cards as the layout sets them.
 */
package com.calvetix.realestatleasingmanag;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import common.CodeGenerator;

public class Registeration extends Activity {
     /**
      * Preferences file that receives the ads and max values written after a successful code
      * check.
      */
     SharedPreferences prefs;
    CardView btnSendCode, btnEnterCode, cardEnterCode, cardSendId;
    EditText edtxtUsrId, edtxtUsrId2, edtxtAndroidId, edtxtRegistrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registeration);
        bindViews();
        prefs = getSharedPreferences(getString(R.string.shpref), 0);
        // The same ANDROID_ID is displayed, put into the sent message, and used in the code check,
        // so a code is always verified against this device's id.
        final String androidId = Settings.Secure.getString
                (getContentResolver(),
                        Settings.Secure.ANDROID_ID);
        edtxtAndroidId.setText(androidId);
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank id only shows a toast, and nothing is sent.
                if (edtxtUsrId.getText().toString().isEmpty()) {
                    Toast.makeText(Registeration.this, "Enter your ID please!", Toast.LENGTH_SHORT).show();
                } else {
                    // The message is the i_want text and a blank line, then a "label:user id" line
                    // and a "label:device id" line.
                    String textToSend = getString(R.string.i_want) + "\n \n";
                    textToSend += getString(R.string.my_register_id) + ":";
                    textToSend += edtxtUsrId.getText().toString() + "\n";
                    textToSend += getString(R.string.myDevCode) + ":";
                    textToSend += androidId;
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, textToSend);
                    // ACTION_SEND lets the user choose the sending app; if no app handles
                    // text/plain, startActivity throws ActivityNotFoundException.
                    startActivity(sendIntent);
                }
            }
        });
        btnEnterCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the user id and the code must be non-empty before any check runs.
                if ((!edtxtUsrId2.getText().toString().isEmpty()) && (!edtxtRegistrCode.getText().toString().isEmpty())) {
                    String code = "", userId;
                    userId = edtxtUsrId2.getText().toString();
                    code = edtxtRegistrCode.getText().toString();
                    String ver = CodeGenerator.generate(userId, androidId, 0);
                    String x;
                    if (code.length() > 8) {
                        // long codes carry the doubled value between two padding characters on each side
                        x = code.substring(2, code.length() - 2);
                        // parseInt throws NumberFormatException if the middle part has non-digits
                        // or exceeds the int range. Integer division drops an odd remainder, so
                        // middles of 2468 and 2469 both compare as 1234.
                        int x2 = Integer.parseInt(x);
                        if (ver.equals(String.valueOf((int) (x2 / 2)))) {

                            // A long-code match sets ads to true and max to 100, then finishes and
                            // returns so the failure toast below is skipped.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("ads", true);
                            editor.putInt("max", 100);
                            editor.apply();
                            Toast toast = Toast.makeText(Registeration.this, "نسختك الان مسجلة مجانا", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            Registeration.this.finish();
                            return;
                        }
                    } else if (ver.equals(code)) {
                        // A short-code match sets ads to false and max to 60 * 600 = 36000, then
                        // finishes and returns.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("ads", false);
                        editor.putInt("max", 60 * 600);
                        editor.apply();
                        Toast toast = Toast.makeText(Registeration.this, R.string.youarereg, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        Registeration.this.finish();
                        return;
                    }
                    // Reached when either check fails, including a long code whose halved middle
                    // differs from ver.
                    Toast toast = Toast.makeText(Registeration.this, R.string.youarenotreg, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();


                } else {
                    Toast.makeText(Registeration.this, "Enter ID and Code please!", Toast.LENGTH_SHORT).show();

                }
            }
        });
        // finish() does not return from onCreate, so after tag 0 the later checks still run but
        // none of them match.
        int tag = getIntent().getIntExtra("tag",0);
        if (tag==0) {
            Toast.makeText(this,"Error",Toast.LENGTH_SHORT).show();
            finish();
        }
        if (tag==1){
            cardSendId.setVisibility(View.VISIBLE);
            cardEnterCode.setVisibility(View.GONE);
        }
        if (tag==2){
            cardSendId.setVisibility(View.GONE);
            cardEnterCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after setContentView and before any listener is attached, since every field stays
     * null until these lookups fill it.
     */
    void bindViews() {
        btnSendCode = findViewById(R.id.btnSendCode);
        btnEnterCode = findViewById(R.id.btnEnterCode);
        cardEnterCode = findViewById(R.id.cardEnterCode);
        cardSendId = findViewById(R.id.cardSendID);
        edtxtUsrId = findViewById(R.id.edtxtUsrID);
        edtxtUsrId2 = findViewById(R.id.edtxtUsrID2);
        edtxtAndroidId = findViewById(R.id.edtxtAndroidID);
        edtxtRegistrCode = findViewById(R.id.edtxtRegistrCode);

    }
}
