package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

/**
 * Shows the names of the operation kinds, for their lists and for the spinners that choose one.
 */
public class OpKindCursorAdapter extends NameCursorAdapter {

    public OpKindCursorAdapter(Context context, Cursor cursor, int flags) {
        // Each cursor row must carry k_op_kind_name, or binding it throws.
        super(context, cursor, flags, "k_op_kind_name");
        Log.d("ClassName", "CustomCursorAdapterOpK");
    }
}
