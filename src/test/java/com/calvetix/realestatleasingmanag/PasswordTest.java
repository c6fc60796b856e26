/*
 * Drives the launch gate and the settings password screen through their widgets, then checks what
 * each one starts, finishes, toasts and stores. setPassword reaches the password screen the way a
 * user does and fills both fields, so each guarded test begins with a password stored. Starting
 * Enterr with the launch intent, and then looking at its next started activity, shows whether the
 * gate let the user through. The preference file read by passwordPrefs holds the stored flag and
 * password that the mismatch and unprotected cases read directly.
 */
package com.calvetix.realestatleasingmanag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The password gate at the start, and the password protection set in the settings.
 */
public class PasswordTest extends AppTest {

    /**
     * A bare main action is enough here, since Enterr is started by class and not resolved through
     * the launcher.
     */
    private static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN);

    /** Drawer, Settings, password protection: the way a user reaches PasswordsA. */
    private PasswordsA openPasswords() {
        MainActivity main = open(R.id.nav_settings);
        click(main, R.id.btnSetPassword);
        return next(main, PasswordsA.class);
    }

    /**
     * Protected is chosen before typing, so both fields are filled with protection selected. A
     * mismatched pair is left for the screen to refuse, which unequalPasswordsAreNotSaved relies
     * on.
     */
    private void setPassword(String password, String again) {
        PasswordsA passwords = openPasswords();
        click(passwords, R.id.rbPProtected);
        type(passwords, R.id.edtxtPassword, password);
        type(passwords, R.id.edtxtPassword2, again);
        click(passwords, R.id.btnPassowrdOK);
    }

    /**
     * Mode 0 is private mode. The name must match the file the app writes, or every read here
     * returns its default.
     */
    private SharedPreferences passwordPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("YadumiPrefPA", 0);
    }

    @Test
    public void withoutPasswordTheStartGoesOnToTheMainScreen() {
        Enterr enterr = start(Enterr.class, LAUNCH);
        MainActivity main = next(enterr, MainActivity.class);
        assertTrue(enterr.isFinishing());
        assertTrue(main.findViewById(R.id.lvRE).isShown());
    }

    @Test
    public void aPasswordSetInTheSettingsGuardsTheStart() {
        setPassword("s3cret", "s3cret");

        Enterr enterr = start(Enterr.class, LAUNCH);
        // With a password stored, the gate starts nothing by itself and waits for input.
        assertNull(shadowOf(enterr).getNextStartedActivity());
        type(enterr, R.id.edtxtPeassEnter, "wrong");
        click(enterr, R.id.btnPassEnter);
        assertEquals("Password is NOT CORRECT !!", toast());
        assertNull(shadowOf(enterr).getNextStartedActivity());
        // A wrong entry must neither start the main screen nor finish the gate, so the user can
        // try again.
        assertFalse(enterr.isFinishing());

        type(enterr, R.id.edtxtPeassEnter, "s3cret");
        click(enterr, R.id.btnPassEnter);
        next(enterr, MainActivity.class);
        assertTrue(enterr.isFinishing());
    }

    @Test
    public void fiveWrongPasswordsAskForAResetThatTenYesTapsOpen() {
        setPassword("s3cret", "s3cret");
        Enterr enterr = start(Enterr.class, LAUNCH);
        type(enterr, R.id.edtxtPeassEnter, "wrong");
        // The wrong text stays in the field, so each click counts as one more failed attempt. Four
        // clicks still leave the reset question hidden, and the fifth shows it.
        for (int i = 0; i < 4; i++) {
            click(enterr, R.id.btnPassEnter);
        }
        assertFalse(enterr.findViewById(R.id.tvAsk).isShown());
        click(enterr, R.id.btnPassEnter);
        assertEquals(View.VISIBLE, enterr.findViewById(R.id.tvAsk).getVisibility());

        // Nine taps on yes start nothing, and only the tenth opens the password screen, so the
        // exact tap count is part of what is checked.
        for (int i = 0; i < 9; i++) {
            click(enterr, R.id.tvYes);
        }
        assertNull(shadowOf(enterr).getNextStartedActivity());
        click(enterr, R.id.tvYes);
        next(enterr, PasswordsA.class);
    }

    @Test
    public void unequalPasswordsAreNotSaved() {
        setPassword("s3cret", "secret");
        assertEquals(string(R.string.fifferentPass), toast());
        // The flag and the password both stay at their defaults, which shows that nothing was
        // written for the mismatched pair.
        assertFalse(passwordPrefs().getBoolean("PassCh", false));
        assertEquals("", passwordPrefs().getString("PassWord", ""));
    }

    @Test
    public void unprotectedClearsThePassword() {
        setPassword("s3cret", "s3cret");
        PasswordsA passwords = openPasswords();
        // The reopened screen reflects the stored protected state. Choosing unprotected then
        // clears the password at once, with no OK tap.
        assertTrue(((android.widget.RadioButton) passwords.findViewById(R.id.rbPProtected)).isChecked());
        click(passwords, R.id.rbPUnProtected);
        // The default is x, so an empty result proves that an empty value was stored and that the
        // key is not simply absent.
        assertEquals("", passwordPrefs().getString("PassWord", "x"));

        Enterr enterr = start(Enterr.class, LAUNCH);
        next(enterr, MainActivity.class);
    }
}
