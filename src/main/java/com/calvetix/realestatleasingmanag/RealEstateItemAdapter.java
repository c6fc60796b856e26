/*
 * Binds real-estate rows into item_re list rows showing the id, name, type name and current
 * tenant. For each row, bindView opens a RealEstateLeasingDatabase, looks up the type name by
 * fk_re_type and the active tenant's name by the row's _ID, then closes it again. An empty tenant
 * name marks the property as free, which shows the free label on the pg background; otherwise the
 * tenant's name appears on pw.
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

public class RealEstateItemAdapter extends CursorAdapter {
    private LayoutInflater inflater;

    /**
     * Only caches the layout inflater; the cursor and flags are handed to CursorAdapter.
     */
    public RealEstateItemAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        Log.d("ClassName", "CustomCursorAdapterRE");

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String name;
        int id, idType;
        RealEstateLeasingDatabase db;
        name = cursor.getString(cursor.getColumnIndexOrThrow("k_re_name"));
        id = cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID));
        idType = cursor.getInt(cursor.getColumnIndexOrThrow("fk_re_type"));
        TextView tvId = view.findViewById(R.id.tvItemRE_id);
        TextView tvTitle = view.findViewById(R.id.tvItemRETitle);
        TextView tvLeaser = view.findViewById(R.id.tvItemRELeaser);
        TextView tvType = view.findViewById(R.id.tvItemREType);
        LinearLayout llItem = view.findViewById(R.id.llREmain);

        // Opened and closed per bound row; if open throws, the error is only printed and both
        // lookups are still attempted.
        db = new RealEstateLeasingDatabase(context);
        try {
            db.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        String type = db.getRETypeName(idType);
        String leasePersonName = db.getActiveTenantName(id);
        db.close();

            // An empty name is read as no active tenant, so "" becomes the free string and the row
            // gets the pg background instead of pw.
            if (leasePersonName.isEmpty()) {
                leasePersonName = context.getString(R.string.free);
                llItem.setBackground(ContextCompat.getDrawable(context, R.drawable.pg));
            } else {
                llItem.setBackground(ContextCompat.getDrawable(context, R.drawable.pw));
            }
            tvId.setText(String.valueOf(id));
            tvTitle.setText(name);
            tvType.setText(type);
            tvLeaser.setText(leasePersonName);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.item_re, parent, false);
    }
}
