package stubs;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.MatrixCursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the data on a phone (a device is not rebuilt): registers the call log and
 * contacts stand-ins with Robolectric and fills them from calllog.json and contacts.json.
 */
public final class HostData {
    private HostData() {
    }

    /** The data folder: the system property stubs.data, else stubs/data. */
    public static File dataDir() {
        return new File(System.getProperty("stubs.data", "stubs/data"));
    }

    /** Registers empty providers for the running Robolectric test. */
    public static void register() {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** Inserts the calls and contacts of dataDir through the content resolver. */
    public static void fill(File dataDir) throws IOException, JSONException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        JSONArray calls = read(dataDir, "calllog.json");
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.getJSONObject(i);
            ContentValues values = new ContentValues();
            values.put("number", call.getString("number"));
            values.put("type", call.getInt("type"));
            values.put("date", System.currentTimeMillis() - call.getLong("minutesAgo") * 60000);
            resolver.insert(CallLog.Calls.CONTENT_URI, values);
        }
        JSONArray contacts = read(dataDir, "contacts.json");
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject contact = contacts.getJSONObject(i);
            ContentValues values = new ContentValues();
            values.put("display_name", contact.getString("name"));
            values.put("data1", contact.getString("number"));
            values.put("lookup", contact.getString("lookup"));
            resolver.insert(Phone.CONTENT_URI, values);
        }
    }

    private static JSONArray read(File dataDir, String name) throws IOException, JSONException {
        return new JSONArray(Files.readString(new File(dataDir, name).toPath()));
    }

    /** A cursor over rows with the given columns; a column a row lacks reads as null. */
    static MatrixCursor cursor(String[] columns, List<ContentValues> rows) {
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }
}
