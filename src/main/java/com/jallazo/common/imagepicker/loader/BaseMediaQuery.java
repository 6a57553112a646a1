/*
 * Template for reading a ContentResolver query into a list. Subclasses supply the uri, projection,
 * selection, arguments and sort order, and turn each cursor row into an object. queryAll runs the
 * query, keeps the non-null rows and closes the cursor in a finally block.
 */
package com.jallazo.common.imagepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public abstract class BaseMediaQuery<T> {
    protected Context context;

    public BaseMediaQuery(Context context) {
        this.context = context;
    }

    public ArrayList<T> queryAll() {
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.context.getContentResolver().query(this.getContentUri(), this.getProjection(), this.getSelection(), this.getSelectionArgs(), this.getSortOrder());
            // A null cursor gives an empty list.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    T obj = readRow(cursor);
                    // readRow may return null to skip a row.
                    if (obj == null) {
                        continue;
                    }
                    list.add(obj);
                }
            }
        } catch (Exception e) {
            // Any exception ends reading early; rows read so far are still returned.
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    protected abstract T readRow(Cursor cursor);

    protected abstract Uri getContentUri();

    protected abstract String[] getProjection();

    protected abstract String getSelection();

    protected abstract String[] getSelectionArgs();

    protected abstract String getSortOrder();
}
