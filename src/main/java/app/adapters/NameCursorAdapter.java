package app.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Shows the name column of each row, for the lists of names and for the spinners that choose one.
 */
abstract class NameCursorAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    private final String nameColumn;

    NameCursorAdapter(Context context, Cursor cursor, int flags, String nameColumn) {
        super(context, cursor, flags);
        this.nameColumn = nameColumn;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Finds the text1 view of simple_list_item_1, inflated in newView; another row layout must
        // keep that id.
        TextView tvName = view.findViewById(android.R.id.text1);
        tvName.setText(cursor.getString(cursor.getColumnIndexOrThrow(nameColumn)));
    }

    /** The position of the row with the given id, or the first when none has it. */
    public int positionOf(long id) {
        // An unknown id and an empty cursor both give 0, so a spinner falls back to its first row.
        for (int i = 0; i < getCount(); i++) {
            if (getItemId(i) == id) return i;
        }
        return 0;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
    }
}
