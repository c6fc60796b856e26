/*
 * Binds operation rows from a cursor into item_o list rows: description, date, notes, and an
 * amount whose text colour depends on the operation type. Every value shown comes straight from
 * the cursor, so unlike the lease and person adapters no database is opened while binding. newView
 * inflates item_o and bindView fills it.
 */
package com.calvetix.realestatleasingmanag;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

class OperationItemAdapter extends CursorAdapter {
private LayoutInflater inflater;
    /**
     * Only caches the layout inflater; the cursor and flags are handed to CursorAdapter.
     */
    OperationItemAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        Log.d("ClassName", "CustomCursorAdapterO");

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
}

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String opName,opDate,opNote;
        int opType;
        float opAmount;
        opName=cursor.getString
                (cursor.getColumnIndexOrThrow("k_o_description"));
        opType=cursor.getInt
                (cursor.getColumnIndexOrThrow("k_o_type"));
        opDate=cursor.getString
                (cursor.getColumnIndexOrThrow("k_o_date"));
        opNote=cursor.getString
                (cursor.getColumnIndexOrThrow("k_o_notes"));
        // The amount is read as a float, so a stored value with many significant digits loses
        // precision before it is formatted.
        opAmount=cursor.getFloat
                (cursor.getColumnIndexOrThrow("k_o_amount"));
        TextView tvOItemName=view.findViewById(R.id.tvOItemTitle);
        TextView tvOItemAmount=view.findViewById(R.id.tvOItemAmount);
        TextView tvOItemDate=view.findViewById(R.id.tvOItemDate);
        TextView tvOItemNotes=view.findViewById(R.id.tvOItemNote);

        int color;
        // Types 1 to 4 each pick one colour, manual and automatic for outgoing and incoming. Any
        // other type leaves the text colour unchanged, which on a recycled row is whatever the
        // previously bound row set.
        switch (opType){
            case 1:
                color=R.color.colorOpTypOutManu;
                tvOItemAmount.setTextColor(ContextCompat.getColor(context,color));
                break;
            case 2:
                color=R.color.colorOpTypOutAuto;
                tvOItemAmount.setTextColor(ContextCompat.getColor(context,color));
                break;
            case 3:
                color=R.color.colorOpTypInManu;
                tvOItemAmount.setTextColor(ContextCompat.getColor(context,color));
                break;
            case 4:
                color=R.color.colorOpTypInAuto;
                tvOItemAmount.setTextColor(ContextCompat.getColor(context,color));
                break;
        }
        // Shows at most two decimals without trailing zeros and always with a dot, so 75.0 shows
        // as 75 and 12.345 as 12.35 or 12.34 depending on the float's exact value.
        DecimalFormat format=new DecimalFormat
                ("0.##",DecimalFormatSymbols.getInstance
                        (Locale.ENGLISH));
        tvOItemName.setText(opName);
        tvOItemAmount.setText(format.format(opAmount));
        tvOItemDate.setText(opDate);
        tvOItemNotes.setText(opNote);
    }

    @Override
    public View newView( Context context,  Cursor cursor,  ViewGroup parent) {
        return  inflater.inflate(R.layout.item_o, parent, false);
    }
}
