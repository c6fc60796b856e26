/*
 * Covers the main screen's sections beyond the data lists: backup and restore, the full-version
 * section and its registration screen, the about text, the ads banner, back navigation and the
 * options menu. Licence state is read from the shared preferences file named by R.string.shpref,
 * where "max" and "ads" are read with defaults of 20 and true.
 */
package com.calvetix.realestatleasingmanag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The sections of the main screen: backup and restore, full version, about, the ads banner, back
 * and the menu.
 */
public class MainScreenTest extends AppTest {

    /**
     * Mode 0 is MODE_PRIVATE; tests read "max" and "ads" here and write "ads" to turn the banner
     * off.
     */
    private static SharedPreferences licence() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(string(R.string.shpref), 0);
    }

    @Test
    public void aRestoredBackupBringsBackItsRows() {
        db.insertRealEstate("Kept", "d", "l", 1);
        MainActivity main = open(R.id.nav_settings);
        // The backup lands in RELM_Backups on external storage, named RELM, digits, underscore,
        // digits and .rdb.
        click(main, R.id.btnBackup);
        assertEquals("Backup Successful!", toast());
        File[] backups = new File(Environment.getExternalStorageDirectory(), "RELM_Backups").listFiles();
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().matches("RELM\\d+_\\d+\\.rdb"));

        // Added after the backup, so the restore must drop it; with one backup in the folder, item
        // 0 is that file.
        db.insertRealEstate("Added later", "d", "l", 1);
        click(main, R.id.btnRestore);
        choose(0);
        assertEquals("Import Successful!", toast());

        // Back leaves settings for the real estate list, which is read after the restore: only the
        // row saved before the backup remains.
        main.onBackPressed();
        idle();
        ListView list = main.findViewById(R.id.lvRE);
        assertEquals(1, list.getCount());
        assertEquals("Kept", text(row(list, 0), R.id.tvItemRETitle));
    }

    @Test
    public void theFullVersionSectionShowsTheLicenceAndSendsTheId() {
        MainActivity main = open(R.id.nav_full);
        // Unregistered, the section shows 20 and the not_registered text.
        assertEquals("20", ((TextView) main.findViewById(R.id.tvNumOfRE)).getText().toString());
        assertEquals(string(R.string.not_registered), ((TextView) main.findViewById(R.id.tvRegistered)).getText().toString());

        click(main, R.id.btnSendIDAndGenCode);
        Registeration registeration = next(main, Registeration.class);
        assertEquals(View.GONE, registeration.findViewById(R.id.cardEnterCode).getVisibility());
        // Sending with an empty id only shows a toast; with an id, an ACTION_SEND intent carries
        // my_register_id, a colon and the id.
        click(registeration, R.id.btnSendCode);
        assertEquals("Enter your ID please!", toast());
        type(registeration, R.id.edtxtUsrID, "user-7");
        click(registeration, R.id.btnSendCode);
        Intent send = shadowOf(registeration).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(string(R.string.my_register_id) + ":user-7"));
    }

    @Test
    public void noEnteredCodeRegisters() {
        MainActivity main = open(R.id.nav_full);
        click(main, R.id.btnEnterRegCode);
        Registeration registeration = next(main, Registeration.class);
        // Each button opens Registeration with only its own card visible: the send card here, the
        // enter-code card above.
        assertEquals(View.GONE, registeration.findViewById(R.id.cardSendID).getVisibility());
        click(registeration, R.id.btnEnterCode);
        assertEquals("Enter ID and Code please!", toast());

        type(registeration, R.id.edtxtUsrID2, "user-7");
        // Neither code is accepted for this id, and afterwards both preferences still hold their
        // defaults.
        for (String code : new String[]{"12345678", "1224681357911"}) {
            type(registeration, R.id.edtxtRegistrCode, code);
            click(registeration, R.id.btnEnterCode);
            assertEquals(string(R.string.youarenotreg), toast());
        }
        assertEquals(20, licence().getInt("max", 20));
        assertTrue(licence().getBoolean("ads", true));
    }

    @Test
    public void theAboutSectionShowsTheAboutText() {
        MainActivity main = open(R.id.nav_about);
        // The about section's view is the first child of main_continer, and the activity's title
        // becomes the about string.
        TextView about = (TextView) ((android.view.ViewGroup) main.findViewById(R.id.main_continer)).getChildAt(0);
        assertEquals(string(R.string.about_text), about.getText().toString());
        assertEquals(string(R.string.about), main.getTitle().toString());
    }

    @Test
    public void theBannerLoadsOnlyWhileAdsAreOn() {
        MainActivity main = open(R.id.nav_re);
        TextView banner = main.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // adView is cast to TextView and shows "Ad" while "ads" is on; after "ads" is set to
        // false, the next open hides it.
        assertEquals("Ad", banner.getText().toString());

        licence().edit().putBoolean("ads", false).commit();
        main = open(R.id.nav_re);
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void backReturnsToTheRealEstatesAndLeavesFromThere() {
        // For each section, the first back returns to the real estate list with the app name as
        // title, and a second back finishes the activity.
        for (int section : new int[]{R.id.nav_clients, R.id.nav_re_kinds, R.id.nav_op_types,
                R.id.nav_settings, R.id.nav_about, R.id.nav_full}) {
            MainActivity main = open(section);
            assertNull(main.findViewById(R.id.lvRE));
            main.onBackPressed();
            idle();
            assertTrue(main.findViewById(R.id.lvRE).isShown());
            assertEquals(string(R.string.app_name), main.getTitle().toString());
            assertFalse(main.isFinishing());
            main.onBackPressed();
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void theMenuItemFinishes() {
        MainActivity main = open(R.id.nav_re);
        // Choosing action_settings from the options menu finishes the main activity.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertTrue(main.isFinishing());
    }
}
