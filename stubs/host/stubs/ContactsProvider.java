package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's contacts provider (a device is not rebuilt): keeps phone rows in
 * memory under authority com.android.contacts and answers the phone list, a picked data row and
 * phone lookup by number.
 */
public class ContactsProvider extends ContentProvider {
    private static final String[] PHONE_COLUMNS = {"_id", "contact_id", "data1", "display_name", "lookup"};
    private static final String[] LOOKUP_COLUMNS = {"_id", "display_name", "lookup"};
    private static final int PHONES = 1, ROW = 2, LOOKUP = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones/#", ROW);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/#", ROW);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", LOOKUP);
    }
    private final List<ContentValues> rows = new ArrayList<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Adds a phone row from display_name, data1, lookup and an optional contact_id. */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put("_id", id);
        if (!row.containsKey("contact_id")) {
            row.put("contact_id", id);
        }
        rows.add(row);
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        return ContentUris.withAppendedId(Phone.CONTENT_URI, id);
    }

    /**
     * The selection, its arguments and the sort order are ignored in this stub; the platform
     * contacts provider filters and sorts by them.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<ContentValues> list = new ArrayList<>();
        int match = MATCHER.match(uri);
        for (ContentValues row : rows) {
            if (match == PHONES || match == ROW && row.getAsString("_id").equals(uri.getLastPathSegment())) {
                list.add(row);
            } else if (match == LOOKUP && clean(row.getAsString("data1")).equals(clean(uri.getLastPathSegment()))) {
                ContentValues found = new ContentValues(row);
                found.put("_id", row.getAsString("contact_id"));
                list.add(found);
            }
        }
        return HostData.cursor(projection != null ? projection : match == LOOKUP ? LOOKUP_COLUMNS : PHONE_COLUMNS, list);
    }

    private static String clean(String number) {
        return number.replaceAll("[^0-9*#]", "");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Delete and update change nothing and report zero rows in this stub, unlike the platform
     * provider, which removes or edits matching rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
