/*
 * Binds person rows into item_p list rows showing the name, a count from
 * countActiveLeasersByPerson, and a summed balance coloured by its sign. One database helper is
 * opened in the constructor and kept in the db field, and every bindView call queries through it
 * by the row's _ID.
 */
package com.calvetix.realestatleasingmanag;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PersonItemAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    /**
     * Opened once in the constructor and used by every bindView call; an open failure is only
     * printed, and binding still goes on to query it.
     */
    RealEstateLeasingDatabase db;
    public PersonItemAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        Log.d("ClassName", "CustomCursorAdapterP");
         db=new RealEstateLeasingDatabase(context);

        try {
            db.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
}
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int id;
        String name,idNumber,phone;
        id=cursor.getInt
                (cursor.getColumnIndexOrThrow(BaseColumns._ID));
        name=cursor.getString
                (cursor.getColumnIndexOrThrow("k_p_name"));
        idNumber=cursor.getString
                (cursor.getColumnIndexOrThrow("k_p_id_info"));
        phone=cursor.getString
                (cursor.getColumnIndexOrThrow("k_p_phone_num"));
        // Two queries per bound row, both keyed by the person's _ID.
        int leasesCount=db.countActiveLeasersByPerson(id);
        double amount=db.sumAmountByPerson(id);
        // Zero counts as positive, so a balance of 0 is formatted as "0" in colorIN.
        int color=amount>=0?R.color.colorIN:R.color.colorOUT;
        DecimalFormat format=new DecimalFormat
                ("0.##",DecimalFormatSymbols.getInstance
                        (Locale.ENGLISH));
        String amountT=format.format(amount);
        TextView tvName=view.findViewById(R.id.tvPItemName);
        // The view ids are used as they stand: tvPItemPhone receives the lease count and
        // tvPItemIdNum receives the balance.
        TextView tvLeasesCount=view.findViewById(R.id.tvPItemPhone);
        TextView tvBalance=view.findViewById(R.id.tvPItemIdNum);
        tvBalance.setTextColor(ContextCompat.getColor(context, color));
        tvBalance.setText(amountT);
        tvName.setText(name);
        tvLeasesCount.setText(String.valueOf(leasesCount));
    }

    @Override
    public View newView( Context context,  Cursor cursor,  ViewGroup parent) {
        return inflater.inflate(R.layout.item_p, parent, false);
    }
}
