/*
 * Lists customers from the local database and lets the user act on one of them through a tap menu.
 * onCreate opens the database, and both onCreateView and onResume call loadCustomers, which
 * installs a fresh cursor adapter and its click handlers. A tap copies the row's fields and a
 * freshly computed balance into the fragment's fields, then shows a menu. The menu's listener
 * reads those same fields to edit, dial, text, copy a reminder or delete the person. onDestroy
 * closes the database opened in onCreate.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calvetix.realestatleasingmanag.NewP;
import com.calvetix.realestatleasingmanag.PersonItemAdapter;
import com.calvetix.realestatleasingmanag.R;
import com.calvetix.realestatleasingmanag.RealEstateLeasingDatabase;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Objects;

public class CustomerFragment extends Fragment {

    ListView listView;
    /**
     * Opened in onCreate and closed in onDestroy. Every query and delete in this fragment goes
     * through it, so it must not be used after onDestroy.
     */
    private RealEstateLeasingDatabase database;
    /**
     * The long-click handler runs its branch only when this equals "Lease"; it starts empty.
     */
    String mode ="";
    /**
     * These fields are filled by the item-click handler before the menu opens and are read by
     * menuListener. They keep the last tapped row's values until the next tap.
     */
    int personId;
    String personPhone;
    String personName;
    String personFamily;
    String personIdInfo;
    String personOther;
    /**
     * Sum returned by sumAmountByPerson for the selected person. A value below zero makes the SMS
     * and clipboard actions add the reminder text with balanceText.
     */
    double balance=0;
    String balanceText;
    /**
     * which is the index of the chosen entry in the PersonMenu string array, so cases 0 to 4 must
     * stay in that array's order. Any other index does nothing.
     */
    DialogInterface.OnClickListener menuListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent;
            switch(which){
                case 0: //edit
                    // Tag 3 and the person's fields go out as extras. The keys, including
                    // "pfamely", must match the ones the receiving activity looks up.
                    intent = new Intent(getActivity().getApplicationContext(),NewP.class);
                    intent.putExtra("tag",3);
                    intent.putExtra("pid",personId);
                    intent.putExtra("pname",personName);
                    intent.putExtra("pfamely",personFamily);
                    intent.putExtra("pidinfo",personIdInfo);
                    intent.putExtra("pother",personOther);
                    intent.putExtra("pphone",personPhone);
                    startActivity(intent);
                    break;
                case 1: //call
                    // ACTION_DIAL only fills the dialer with the number; the user still places the
                    // call.
                    intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"+personPhone));
                    startActivity(intent);
                    break;
                case 2: //sms
                    intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("sms:"+personPhone));
                    String msg = "";
                    // With a zero or positive balance the SMS screen opens with no body, and only
                    // a debt adds the reminder. For example, a balance of -150.5 gives balanceText
                    // "-150.5", appended after the fixed reminder lines.
                    if (balance<0){
                        msg = "تذكير."+"\nيتوجب عليك الدفع عاجلا حيث انك  ملزم لنا بمبلغ:\n"+balanceText;
                        intent.putExtra("sms_body",msg);
                    }
                    startActivity(intent);
                    break;
                case 3: //copy to clip board

                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Unlike the SMS action, the clipboard always gets text. It gets the reminder
                    // with the amount when balance is below zero, and otherwise only the short
                    // leading reminder text without an amount.
                    ClipData clip = ClipData.newPlainText("yaducoderelm"
                            ,balance<0?"تذكير."+"\nيتوجب عليك الدفع عاجلا حيث انك  ملزم لنا بمبلغ:\n"+balanceText
                                    : "تذكير");
                    clipboard.setPrimaryClip(clip);
                    break;
                case 4: //delete
                    // The list is reloaded only when deletePerson reports success, so the removed
                    // row disappears. A false result only shows the cannot-delete toast.
                    if(database.deletePerson(personId)){
                        Toast.makeText(getActivity().getApplicationContext(),R.string.done,Toast.LENGTH_SHORT).show();
                        loadCustomers();
                    }
                    else{
                        Toast.makeText(getActivity().getApplicationContext(),R.string.cant_del_person,Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:

            }

        }
    };

    public CustomerFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ClassName","FragmentCustomer");
        // Opened once per fragment instance. A failure to open is only printed, and the fragment
        // carries on.
        database = new RealEstateLeasingDatabase(getActivity().getBaseContext());
        try {
            database.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_customers, container, false);
        listView = view.findViewById(R.id.lvP);

        // The floating button belongs to the host activity, not to this layout. Each of these
        // fragments sets its icon and visibility when its view is created.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setImageResource(R.drawable.ic_customers);
        fab.setVisibility(View.VISIBLE);

        loadCustomers();
        return view;
    }

    /**
     * Builds a new adapter over a fresh query and installs it, then closes the previous adapter's
     * cursor. Closing after setAdapter means the list never holds a closed cursor. The listeners
     * are set again on every call, replacing the earlier ones.
     */
    private void loadCustomers() {
        Cursor personCursor = database.queryPersons();
        // On an empty result moveToFirst returns false, and the list simply shows no rows.
        personCursor.moveToFirst();
        PersonItemAdapter adapter= new PersonItemAdapter(getActivity().getBaseContext(),personCursor,0);
        CursorAdapter oldAdapter = (CursorAdapter) listView.getAdapter();
        listView.setAdapter(adapter);
        if (oldAdapter != null) {
            oldAdapter.getCursor().close();
        }
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
                // Returning false leaves the long press unconsumed.
                if(Objects.equals(mode, "Lease")){
                    Cursor pCursor =
                            (Cursor)listView.getItemAtPosition(position);
                    Intent intent = new Intent();
                    personId = pCursor.getInt(pCursor
                            .getColumnIndexOrThrow("_id"));
                    intent.putExtra("p_id",personId);
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,int position, long arg3) {
                // getItemAtPosition on a cursor adapter returns the adapter's cursor moved to that
                // row, so the values are read at once.
                Cursor pCursor =
                        (Cursor)listView.getItemAtPosition(position);
                personId = pCursor.getInt(pCursor.getColumnIndexOrThrow("_id"));
                personPhone = pCursor.getString(pCursor.getColumnIndexOrThrow("k_p_phone_num"));
                personName = pCursor.getString(pCursor.getColumnIndexOrThrow("k_p_name"));
                personFamily = pCursor.getString(pCursor.getColumnIndexOrThrow("k_p_famly"));
                personIdInfo = pCursor.getString(pCursor.getColumnIndexOrThrow("k_p_id_info"));
                personOther = pCursor.getString(pCursor.getColumnIndexOrThrow("k_p_other_info"));

                // The balance is queried anew on each tap. The pattern "0.##" with English symbols
                // keeps at most two decimals with a dot separator: 1200.456 becomes "1200.46", and
                // 75.0 becomes "75".
                balance = database.sumAmountByPerson(personId);
                DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                balanceText = format.format(balance);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(getResources().getStringArray(R.array.PersonMenu),menuListener);
                builder.create().show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so edits from NewP show up on return. Right after onCreateView
        // this means the list is queried twice.
        loadCustomers();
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
        // Closes the connection opened in onCreate before the superclass teardown.
        database.close();
        super.onDestroy();
    }
}
