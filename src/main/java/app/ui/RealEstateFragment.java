/*
 * Lists real estate records and routes taps to other screens. A short tap opens Leaseners for that
 * property, and a long press opens DelUpd with all of the property's fields. The database is
 * opened in onCreate, queried by loadRealEstates from onCreateView and onResume, and closed in
 * onDestroy. There is no menu and no stored selection: each handler reads the tapped row and
 * passes values only through intent extras.
 */
package app.ui;

import android.app.Fragment;
import android.content.Context;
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
import com.calvetix.realestatleasingmanag.DelUpd;
import com.calvetix.realestatleasingmanag.Leaseners;
import com.calvetix.realestatleasingmanag.R;
import com.calvetix.realestatleasingmanag.RealEstateItemAdapter;
import com.calvetix.realestatleasingmanag.RealEstateLeasingDatabase;

import java.sql.SQLException;

public class RealEstateFragment extends Fragment {

    /**
     * Opened in onCreate and closed in onDestroy; loadRealEstates depends on it being open.
     */
    private RealEstateLeasingDatabase database;
    ListView list;



    public RealEstateFragment() {
        // Required empty public constructor
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so changes made in DelUpd appear on return.
        loadRealEstates();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ClassName","FragmentRE");
        // A failure to open is only printed, and the fragment carries on.
        database = new RealEstateLeasingDatabase(getActivity().getBaseContext());
        try {
            database.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_re, container, false);
        list = view.findViewById(R.id.lvRE);

        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setImageResource(R.drawable.ic_re);
        fab.setVisibility(View.VISIBLE);

        loadRealEstates();
        return view;
    }

    /**
     * Swaps in an adapter over a new query, then closes the previous adapter's cursor only after
     * the swap, so the list never holds a closed cursor. The adapter is built on the application
     * context. Both listeners are replaced on each call.
     */
    private void loadRealEstates() {
        Cursor reCursor = database.queryRealEstate();
        reCursor.moveToFirst();
        RealEstateItemAdapter adapter= new RealEstateItemAdapter(getActivity()
                .getApplicationContext(),reCursor,0);
        CursorAdapter oldAdapter = (CursorAdapter) list.getAdapter();
        list.setAdapter(adapter);
        if (oldAdapter != null) {
            oldAdapter.getCursor().close();
        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,int position, long arg3) {
                // This local cursor hides the outer reCursor. It is the adapter's cursor moved to
                // the tapped row.
                Cursor reCursor =
                        (Cursor)list.getItemAtPosition(position);
                String re_name = reCursor.getString(reCursor
                        .getColumnIndexOrThrow("k_re_name"));
                int re_id = reCursor.getInt(reCursor
                        .getColumnIndexOrThrow("_id"));

                // Only the property's id and name are passed here.
                Intent intent = new Intent(getActivity().getApplicationContext(),Leaseners.class);
                intent.putExtra("re_id",re_id);
                intent.putExtra("re_name",re_name);
                startActivity(intent);
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads every column DelUpd needs from the tapped row, including the type as the
                // integer fk_re_type rather than a name.
                Cursor rCursor =
                        (Cursor)list.getItemAtPosition(position);
                String re_name = rCursor.getString(rCursor.getColumnIndexOrThrow("k_re_name"));
                String re_loc = rCursor.getString(rCursor.getColumnIndexOrThrow("k_re_location"));
                String re_des = rCursor.getString(rCursor.getColumnIndexOrThrow("k_re_description"));
                int re_id = rCursor.getInt(rCursor.getColumnIndexOrThrow("_id"));
                int re_type = rCursor.getInt(rCursor.getColumnIndexOrThrow("fk_re_type"));

                Intent intent = new Intent(getActivity().getApplicationContext(),DelUpd.class);
                // Tag 1 goes along with the property's id, name, type id, description and
                // location.
                intent.putExtra("tag",1);
                intent.putExtra("re_id",re_id);
                intent.putExtra("re_name",re_name);
                intent.putExtra("re_type",re_type);
                intent.putExtra("re_des",re_des);
                intent.putExtra("re_loc",re_loc);
                startActivity(intent);
                // Returning true consumes the long press, so the short-tap handler does not also
                // fire and Leaseners is not opened.
                return true;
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
    public void onDestroy() {
        // Closes the connection opened in onCreate.
        database.close();
        super.onDestroy();
    }
}
