/*
 * Binds lease rows from a cursor into item_l list rows, showing the tenant's name, the lease
 * period, an active or inactive label with a matching background, and a balance. For each row,
 * bindView opens its own RealEstateLeasingDatabase. It looks up the person name by the row's
 * fk_l_pid, sums amounts for the lease's _ID, and closes the database before filling the views.
 * newView only inflates the layout, so every field is written in bindView and a recycled row gets
 * all of them overwritten.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

class LeaseItemAdapter extends CursorAdapter {
    private LayoutInflater inflater;

    /**
     * Caches the layout inflater from the given context; the cursor and flags go straight to
     * CursorAdapter.
     */
    LeaseItemAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        Log.d("ClassName", "CustomCursorAdapterL");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView tvPName=view.findViewById(R.id.tvLItemPName);
        TextView tvAmount=view.findViewById(R.id.tvLItemAmount);
        TextView tvDateFrom=view.findViewById(R.id.tvLItemDateFrom);
        TextView tvDateTo=view.findViewById(R.id.tvLItemDateTo);
        TextView tvState=view.findViewById(R.id.tvLItemState);
        TextView tvId=view.findViewById(R.id.tvLItemID);


        // These column names must match the query that built the cursor, spelling included
        // (k_l_date_from next to fk_l_date_to); getColumnIndexOrThrow throws
        // IllegalArgumentException for any column that is absent.
        int pId=cursor.getInt(cursor.getColumnIndexOrThrow("fk_l_pid"));
        String d_from=cursor.getString(cursor.getColumnIndexOrThrow("k_l_date_from"));
        String d_to=cursor.getString(cursor.getColumnIndexOrThrow("fk_l_date_to"));
        int lId=cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID));
        int status=cursor.getInt(cursor.getColumnIndexOrThrow("k_l_status"));



        LinearLayout llMain=view.findViewById(R.id.llitemLMain);
        // Only status 1 counts as active; any other value, 0 included, gets the deactive text and
        // the pd background.
        if (status==1){
            tvState.setText(R.string.active);
            llMain.setBackground(ContextCompat.getDrawable(context, R.drawable.pw));
        }else{
            tvState.setText(R.string.deactive);
            llMain.setBackground(ContextCompat.getDrawable(context, R.drawable.pd));

        }
        String pName;
        double amount;
        int color;
        RealEstateLeasingDatabase db;
        // A fresh helper is opened and closed for every bound row, so each bind runs two lookups;
        // if open throws, the error is only printed and the lookups still run.
        db=new RealEstateLeasingDatabase(context);
        try {
            db.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        pName=db.getPersonName(pId);
        amount=db.sumAmountByLeaser(lId);
        db.close();
        // A balance of zero counts as incoming, so 0 shows in colorIN and only values below zero
        // get colorOUT.
        if(amount>=0){
            color=R.color.colorIN;
            tvAmount.setTextColor(ContextCompat.getColor(context,color));}
        else if(amount<0){
            color=R.color.colorOUT;
            tvAmount.setTextColor(ContextCompat.getColor(context,color));}

        tvId.setText(String.valueOf(lId));
        tvPName.setText(pName);
        tvDateFrom.setText(d_from);
        tvDateTo.setText(d_to);
        // The pattern 0.## drops trailing zeros and keeps at most two decimals, so 1250.0 shows as
        // 1250 and -3.456 as -3.46; English symbols force a dot as the decimal separator whatever
        // the device locale.
        DecimalFormat format=new DecimalFormat
                ("0.##",DecimalFormatSymbols.getInstance
                        (Locale.ENGLISH));

        tvAmount.setText(format.format(amount));

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.item_l, parent, false);
    }
}
