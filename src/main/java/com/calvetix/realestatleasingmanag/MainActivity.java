/*
 * Hosts the main screen, where a navigation drawer swaps one of seven fragments into a single
 * container and a floating button opens the add screen for the shown section. currentSection
 * records which fragment is shown: 1 RealEstateFragment, 2 CustomerFragment, 3 RETypeFragment, 4
 * OpTypeFragment, 5 SettingsFragment, 6 AboutFragment and 7 FullVersionFragment. Both the floating
 * button and the back key branch on it. Preferences decide whether a banner ad loads and how many
 * real estates may be created. The database helper is opened in onCreate and closed in onDestroy,
 * and the ad view is resumed, paused and destroyed along with the activity.
 */
package com.calvetix.realestatleasingmanag;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.sql.SQLException;

import app.ui.AboutFragment;
import app.ui.CustomerFragment;
import app.ui.FullVersionFragment;
import app.ui.OpTypeFragment;
import app.ui.RETypeFragment;
import app.ui.RealEstateFragment;
import app.ui.SettingsFragment;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * maxRealEstates caps how many real estates the floating button lets the user add. It comes
     * from the preference key max and defaults to 20.
     */
    int currentSection = 1, maxRealEstates;
    /**
     * Read once in onCreate from the ads preference, defaulting to true. It gates loading,
     * resuming and pausing of the banner.
     */
    boolean adsEnabled = true;
    SharedPreferences prefs;
    /**
     * Each fragment is created once in onCreate, and the same instance is swapped back in whenever
     * its section is chosen.
     */
    RealEstateFragment realEstateFragment;
    CustomerFragment clientsFragment;
    AboutFragment aboutFragment;
    OpTypeFragment operationTypesFragment;
    RETypeFragment realEstateKindsFragment;
    SettingsFragment settingsFragment;
    FullVersionFragment fullVersionFragment;
    RealEstateLeasingDatabase database;
    AdView adView;

    /**
     * Sets currentSection to 1 and the title to the app name along with the fragment swap. The
     * back key and the floating button then see the home state.
     */
    private void showHomeFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        currentSection = 1;
        setTitle(getString(R.string.app_name));
        transaction.replace(R.id.main_continer, realEstateFragment);
        transaction.commit();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // An id matched by none of these branches still commits an empty transaction and closes
        // the drawer, leaving section and title unchanged.
        if (id == R.id.nav_re) {
            transaction.replace(R.id.main_continer, realEstateFragment);
            currentSection = 1;
            setTitle(getString(R.string.app_name));
        } else if (id == R.id.nav_clients) {
            transaction.replace(R.id.main_continer, clientsFragment);
            currentSection = 2;
            setTitle(item.getTitle());
        } else if (id == R.id.nav_re_kinds) {
            transaction.replace(R.id.main_continer, realEstateKindsFragment);
            currentSection = 3;
            setTitle(item.getTitle());
        } else if (id == R.id.nav_op_types) {
            transaction.replace(R.id.main_continer, operationTypesFragment);
            currentSection = 4;
            setTitle(item.getTitle());
        } else if (id == R.id.nav_settings) {
            transaction.replace(R.id.main_continer, settingsFragment);
            currentSection = 5;
            setTitle(item.getTitle());
        } else if (id == R.id.nav_about) {
            transaction.replace(R.id.main_continer, aboutFragment);
            currentSection = 6;
            setTitle(item.getTitle());
        } else if (id == R.id.nav_full) {
            transaction.replace(R.id.main_continer, fullVersionFragment);
            currentSection = 7;
            setTitle(item.getTitle());
        }

        transaction.commit();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {

        // Back leaves the activity only from the home section. From any other section it returns
        // home first, so from section 4 one press goes to 1 and a second press exits.
        if (currentSection == 1) {
            super.onBackPressed();
        } else {
            showHomeFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Log.d("ClassName", "MainActivity");

        clientsFragment = new CustomerFragment();
        realEstateFragment = new RealEstateFragment();
        aboutFragment = new AboutFragment();
        operationTypesFragment = new OpTypeFragment();
        realEstateKindsFragment = new RETypeFragment();
        settingsFragment = new SettingsFragment();
        fullVersionFragment = new FullVersionFragment();
        prefs = getSharedPreferences(getString(R.string.shpref), MODE_PRIVATE);
        adsEnabled = prefs.getBoolean("ads", true);
        maxRealEstates = prefs.getInt("max", 20);
        // Any exception while finding or loading the ad view is shown as a toast, and the rest of
        // onCreate still runs.
        try {
            adView = findViewById(R.id.adView);
            if (adsEnabled) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adView.resume();
            } else {
                // With ads off the banner is removed from the layout.
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error ads: " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();

        }

        showHomeFragment();


        database = new RealEstateLeasingDatabase(MainActivity.this);
        try {
            database.open();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }


        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentSection == 1) {

                    // The limit applies only to section 1. With the default max of 20, a count of
                    // 19 still opens NewRE with tag 2, while a count of 20 shows the contactDev
                    // message.
                    int count = database.countRealEstate();
                    if (count < maxRealEstates) {
                        Intent intent = new Intent(MainActivity.this,
                                NewRE.class);
                        intent.putExtra("tag", 2);
                        startActivity(intent);
                    } else
                        Toast.makeText(getBaseContext(), R.string.contactDev, Toast.LENGTH_LONG).show();
                }
                // Sections 2 to 4 open their add screens without any limit. In sections 5 to 7 the
                // button does nothing.
                if (currentSection == 2) {
                    Intent intent = new Intent(MainActivity.this,
                            NewP.class);
                    intent.putExtra("tag", 4);
                    startActivity(intent);
                }
                if (currentSection == 3) {
                    Intent intent = new Intent(MainActivity.this,
                            NewRType.class);
                    intent.putExtra("tag", "New");
                    startActivity(intent);
                }
                if (currentSection == 4) {
                    Intent intent = new Intent(MainActivity.this,
                            NewOpKind.class);
                    intent.putExtra("tag", "New");
                    startActivity(intent);
                }
            }
        });

        // The toggle links the drawer to the toolbar's navigation icon, and syncState sets the
        // icon to match the drawer's current open or closed state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        // The action_settings item closes this activity instead of opening a settings screen.
        if (id == R.id.action_settings) {

            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // adView is checked for null, and any error while resuming is shown as a toast instead
            // of being thrown.
            if (adsEnabled && adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Error F99" + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        if (adsEnabled && adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before the database helper is closed and before the superclass
        // teardown. It is checked for null as in onResume.
        if (adView != null) {
            adView.destroy();
        }
        database.close();
        super.onDestroy();
    }
}
