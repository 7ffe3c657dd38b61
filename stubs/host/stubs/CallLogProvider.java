package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the phone's call log provider (a device is not rebuilt): keeps calls in memory
 * under authority call_log, lists them (newest first on "DESC") and deletes one by "_id=?".
 */
public class CallLogProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "number", "type", "date"};
    private final List<ContentValues> rows = new ArrayList<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("_id", nextId++);
        rows.add(row);
        getContext().getContentResolver().notifyChange(Calls.CONTENT_URI, null);
        return ContentUris.withAppendedId(Calls.CONTENT_URI, row.getAsLong("_id"));
    }

    /**
     * Selection and selection arguments are ignored and only a descending date sort is done here,
     * unlike the platform call log provider, which filters by the selection and applies the full
     * sort order.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<ContentValues> list = new ArrayList<>(rows);
        if (sortOrder != null && sortOrder.contains("DESC")) {
            list.sort(Comparator.comparing((ContentValues v) -> v.getAsLong("date")).reversed());
        }
        Cursor cursor = HostData.cursor(projection == null ? COLUMNS : projection, list);
        cursor.setNotificationUri(getContext().getContentResolver(), Calls.CONTENT_URI);
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int before = rows.size();
        rows.removeIf(v -> v.getAsString("_id").equals(selectionArgs[0]));
        getContext().getContentResolver().notifyChange(Calls.CONTENT_URI, null);
        return before - rows.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
