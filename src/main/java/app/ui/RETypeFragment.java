/*
 * Lists real estate types and lets the user edit or delete a tapped one. onCreate opens the
 * database, and onCreateView and onResume both call loadRETypes, which binds a new cursor adapter
 * and click listener. A tap saves the type's id and name into fields and shows a menu. The menu's
 * listener uses those fields either to open NewRType with the "Update" tag or to delete the type
 * and refresh. The database is closed in onDestroy.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calvetix.realestatleasingmanag.NewRType;
import com.calvetix.realestatleasingmanag.R;
import com.calvetix.realestatleasingmanag.RealEstateLeasingDatabase;

import java.sql.SQLException;

import app.adapters.RETypeCursorAdapter;

public class RETypeFragment extends Fragment {

    ListView list;
    /**
     * The last tapped type, written by the click handler before the menu shows and read by
     * menuListener.
     */
    String selectedName;
    int selectedId;
    protected RealEstateLeasingDatabase database;
    String[] menuItems;
    /**
     * which is the position in the DelUpdate array: 0 is edit and 1 is delete. Other values fall
     * through with no action.
     */
    DialogInterface.OnClickListener menuListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent;
            switch(which){
                case 0: //edit
                    intent = new Intent(getActivity(), NewRType.class);
                    // The id and name extras go to NewRType along with the string tag "Update".
                    intent.putExtra("tag","Update");
                    intent.putExtra("id",selectedId);
                    intent.putExtra("name",selectedName);
                    startActivity(intent);
                    break;
                case 1: //delete
                    // Type id 1 is kept: delete on it is ignored. For other ids the delete result
                    // is not checked and the list is rebuilt.
                    if(selectedId!=1){
                        database.deleteREType(selectedId);
                        loadRETypes();
                    }
                    break;
            }
        }
    };

    public RETypeFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ClassName","FragmentREType");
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_retyps, container, false);
        list = view.findViewById(R.id.lvRET);

        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setImageResource(R.drawable.ic_re_types);
        fab.setVisibility(View.VISIBLE);

        loadRETypes();
        return view;
    }

    /**
     * The new adapter is set before the old cursor is closed, so the list never shows a closed
     * cursor. The first call finds no old adapter.
     */
    private void loadRETypes() {
        Cursor reTypesCursor = database.queryRETypes();
        // With no types, moveToFirst returns false and the list stays empty.
        reTypesCursor.moveToFirst();
        RETypeCursorAdapter adapter= new RETypeCursorAdapter(getActivity(),reTypesCursor,0);
        CursorAdapter oldAdapter = (CursorAdapter) list.getAdapter();
        list.setAdapter(adapter);
        if (oldAdapter != null) {
            oldAdapter.getCursor().close();
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,int position, long arg3) {
                // The adapter's cursor is moved to the tapped position and read straight away.
                Cursor cursor =
                        (Cursor)list.getItemAtPosition(position);

                selectedId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                selectedName = cursor.getString(cursor.getColumnIndexOrThrow("k_re_type_name"));
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                menuItems = getResources().getStringArray(R.array.DelUpdate);
                builder.setItems(menuItems,menuListener);
                builder.create().show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list on every resume, so a renamed type appears after NewRType finishes.
        loadRETypes();
    }

    @Override
    public void onDestroy() {
        // Closes the connection from onCreate.
        database.close();
        super.onDestroy();
    }
}
