/*
 * Lists operation kinds from the database and offers edit or delete for a tapped row. onCreate
 * opens the database, and loadOpKinds, called from onCreateView and onResume, installs a fresh
 * cursor adapter and click listener. A tap stores the row's id and name in fields, then shows a
 * two-item menu. The menu's listener reads those fields to open NewOpKind for update, or to delete
 * the kind and reload. onDestroy closes the database.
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
import com.calvetix.realestatleasingmanag.NewOpKind;
import com.calvetix.realestatleasingmanag.R;
import com.calvetix.realestatleasingmanag.RealEstateLeasingDatabase;

import java.sql.SQLException;

import app.adapters.OpKindCursorAdapter;

public class OpTypeFragment extends Fragment {

    ListView list;
    protected RealEstateLeasingDatabase database;
    /**
     * Set by the item-click handler just before the menu opens, and read by menuListener, so they
     * describe the last tapped row.
     */
    String selectedName;
    int selectedId;
    String[] menuItems;
    /**
     * which indexes the DelUpdate string array: 0 edits and 1 deletes, so that array's order must
     * match these cases.
     */
    DialogInterface.OnClickListener menuListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent;
            switch(which){
                case 0: //edit
                    intent = new Intent(getActivity(), NewOpKind.class);
                    // The tag here is the string "Update", not an int. The id and current name of
                    // the kind travel as extras.
                    intent.putExtra("tag","Update");
                    intent.putExtra("id",selectedId);
                    intent.putExtra("name",selectedName);
                    startActivity(intent);
                    break;
                case 1: //delete
                    // The kind with id 1 is never deleted from this menu, so choosing delete on it
                    // does nothing. The result of deleteOperationKind is not checked, and the list
                    // reloads either way.
                    if(selectedId!=1){
                        database.deleteOperationKind(selectedId);
                        loadOpKinds();
                    }
                    break;
            }
        }
    };
    public OpTypeFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ClassName","FragmentOpType");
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
        View view = inflater.inflate(R.layout.fragment_op_type, container, false);
        list = view.findViewById(R.id.lvOpK);
        loadOpKinds();
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setImageResource(R.drawable.ic_op_type);
        fab.setVisibility(View.VISIBLE);
        return view;

    }

    /**
     * Queries first, installs the new adapter, then closes the old adapter's cursor so the list
     * never points at a closed cursor. On the first call there is no old adapter, so nothing is
     * closed.
     */
    private void loadOpKinds() {
        Cursor opKindCursor = database.queryOperationKinds();
        // An empty table makes moveToFirst return false, and the list just shows no rows.
        opKindCursor.moveToFirst();
        OpKindCursorAdapter adapter= new OpKindCursorAdapter(getActivity(),opKindCursor,0);
        CursorAdapter oldAdapter = (CursorAdapter) list.getAdapter();
        list.setAdapter(adapter);
        if (oldAdapter != null) {
            oldAdapter.getCursor().close();
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,int position, long arg3) {
                // The returned object is the adapter's cursor positioned at the tapped row.
                Cursor cursor =
                        (Cursor)list.getItemAtPosition(position);

                selectedId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                selectedName = cursor.getString(cursor.getColumnIndexOrThrow("k_op_kind_name"));
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                menuItems = getResources().getStringArray(R.array.DelUpdate);
                builder.setItems(menuItems,menuListener);
                builder.create().show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume makes edits saved in NewOpKind visible on return.
        loadOpKinds();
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
    public void onDestroy() {
        // Releases the connection opened in onCreate.
        database.close();
        super.onDestroy();
    }
}
