package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

/**
 * Shows the names of the real estate types, for their lists and for the spinners that choose one.
 */
public class RETypeCursorAdapter extends NameCursorAdapter {

    public RETypeCursorAdapter(Context context, Cursor cursor, int flags) {
        // Each cursor row must carry k_re_type_name, or binding it throws.
        super(context, cursor, flags, "k_re_type_name");
        Log.d("ClassName", "CustomCursorAdapterRET");
    }
}
