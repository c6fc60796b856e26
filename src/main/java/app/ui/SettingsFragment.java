/*
 * Backs the main screen's settings section with three buttons. One starts the password screen, one
 * writes a database backup under the prefix "RELM", and one lists the files in the external
 * RELM_Backups folder and restores the one the user taps. A database connection is opened in
 * onCreate, used by the backup and restore handlers, and closed in onDestroy. The restore dialog
 * and its listener share the backups array, so the dialog's item order must match that array.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calvetix.realestatleasingmanag.PasswordsA;
import com.calvetix.realestatleasingmanag.R;
import com.calvetix.realestatleasingmanag.RealEstateLeasingDatabase;

import java.io.File;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * Opens the password protection screen, backs the database up, and restores a backup that the
 * user picks from RELM_Backups.
 */
public class SettingsFragment extends Fragment {

    /**
     * Lives from onCreate to onDestroy, so every button handler in between can use it; a failed
     * open is only printed.
     */
    private RealEstateLeasingDatabase database;
    /**
     * The backups offered in the restore menu, in the order of its items.
     */
    File[] backups;
    /**
     * which is the index of the tapped item. The dialog's names were built from backups in the
     * same sorted order, so backups[which] is the file whose name was shown there.
     */
    DialogInterface.OnClickListener backupListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            database.restoreDatabase(backups[which].getPath());
        }
    };

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ClassName","FragmentSettings");
        database = new RealEstateLeasingDatabase(getActivity());
        try {
            database.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.GONE);

        view.findViewById(R.id.btnSetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PasswordsA.class));
            }
        });
        view.findViewById(R.id.btnBackup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                database.backupDatabase("RELM");
            }
        });
        view.findViewById(R.id.btnRestore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listFiles gives null while no backup folder exists.
                File[] files = new File(Environment.getExternalStorageDirectory(), "RELM_Backups").listFiles();
                // An empty array lets the sort and the loop run and gives a dialog with no items.
                backups = files == null ? new File[0] : files;
                // Files compare by path name, so within this one folder the list is in
                // lexicographic name order, and the listener indexes that same order.
                Arrays.sort(backups);
                String[] names = new String[backups.length];
                for (int i = 0; i < backups.length; i++) {
                    names[i] = backups[i].getName();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.restore);
                // The array is replaced on each tap before the dialog is built, so the listener
                // always reads the list that the current dialog shows.
                builder.setItems(names, backupListener);
                builder.create().show();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the connection opened in onCreate before the fragment itself is destroyed.
        database.close();
        super.onDestroy();
    }
}
