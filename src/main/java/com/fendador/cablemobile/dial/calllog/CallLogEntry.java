/*
 * Builds display entries for call log rows. fromCursor reads one row and resolves its number
 * against the contacts provider through lookupContact. It stores the result in a static map keyed
 * by the row's _ID, so a row id is built only once while the map holds it. describe turns the
 * stored type code and date into a call-type tag followed by an elapsed-time phrase from
 * formatElapsed. describe also sets the icon and color fields, so getIconRes and getColor hold
 * their defaults (0 and black) until describe has run on the entry.
 */
package com.fendador.cablemobile.dial.calllog;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;

import com.fendador.cablemobile.dial.R;
import com.fendador.cablemobile.dial.util.PhoneNumberFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class CallLogEntry {

    /**
     * 1 when a contact name was found for the number, 2 when the display name falls back to the
     * formatted number, and 0 until fromCursor sets it.
     */
    private int matchKind = 0;

    /**
     * Drawable id chosen by buildTypeLabel; it stays 0 until describe runs, and it also stays 0
     * for a type code that matches no case.
     */
    private int iconRes = 0;

    private String displayName = "";

    private Date date = new Date();

    private String number = "";

    /**
     * Call type as a decimal string from the TYPE column. buildTypeLabel parses it with
     * Integer.parseInt, so it must be numeric. The default 0 matches no case.
     */
    private String typeCode = "0";

    /**
     * Name color set by buildTypeLabel: missed_name_color for missed and voicemail calls, black
     * for incoming and outgoing.
     */
    private int color = Color.BLACK;

    /**
     * Set only when the contact lookup returned an id; otherwise it stays 0.
     */
    private long contactId;
    // Call log row id
    private long recordId;

    /**
     * Lookup key from the same contact match as contactId; null when no contact was found.
     */
    private String lookupKey;
    // Entries already built, keyed by call log id.
    private static HashMap<Long, CallLogEntry> cache = new HashMap<Long, CallLogEntry>();

    public int getMatchKind() {
        return matchKind;
    }

    public void setMatchKind(int matchKind) {
        this.matchKind = matchKind;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }


    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Returns the tag, a space, then the elapsed phrase. A type code with no case gives an empty
     * tag, so the string starts with the space. The elapsed time is measured against the current
     * clock on each call.
     */
    public String describe(Context context) {
        return buildTypeLabel(context.getResources(), typeCode, formatElapsed(date, context));
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }


    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public int getColor() {
        return color;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    /**
     * Besides building the tag, this sets iconRes and color for the type; the default branch
     * leaves both as they were. Example: typeCode "3" (CallLog.Calls.MISSED_TYPE) picks
     * icon_missed and missed_name_color.
     */
    private String buildTypeLabel(Resources res, String typeCode, String elapsed) {
        String result = "";
        switch (Integer.parseInt(typeCode)) {
            case CallLog.Calls.INCOMING_TYPE:
            	result = "【着信】";
            	setIconRes(R.drawable.icon_incoming);
                color = Color.BLACK;
                break;
            case CallLog.Calls.OUTGOING_TYPE:
            	result = "【発信】";
            	setIconRes(R.drawable.icon_outgoing);
                color = Color.BLACK;
                break;
            case CallLog.Calls.MISSED_TYPE:
            	result = "【不在】";
            	setIconRes(R.drawable.icon_missed);
                color = ResourcesCompat.getColor(res, R.color.missed_name_color, null);
                break;
            case CallLog.Calls.VOICEMAIL_TYPE:
            	result = "【留守録】";
            	setIconRes(R.drawable.icon_voicemail);
                color = ResourcesCompat.getColor(res, R.color.missed_name_color, null);
                break;
            default:
                break;
        }
        return result + " " + elapsed;
    }

    /**
     * The cursor must sit on a row whose projection includes _ID, NUMBER, TYPE and DATE. On a
     * cache hit, the stored entry is returned without reading the other columns or querying
     * contacts again.
     */
    public static CallLogEntry fromCursor(Context context, Cursor cursor) {
        Long logId = cursor.getLong(cursor.getColumnIndex(CallLog.Calls._ID));
        CallLogEntry newCallLog;
        // Is the entry cached?
        if (cache.containsKey(logId)) {
            newCallLog = cache.get(logId);
        } else {
            newCallLog = new CallLogEntry();
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            // The map is empty when the number is empty or has no contact match. lookup.get then
            // returns null, and the checks below treat that as not found.
            HashMap<String, String> lookup = lookupContact(context, number);
            String name = "";
            if (!TextUtils.isEmpty(lookup.get("id"))) {
                name = lookup.get("displayName");
                // contactId is set whenever an id came back, even when the contact's name is empty
                // and the formatted number is shown instead.
                newCallLog.setContactId(Long.valueOf(lookup.get("id")));
                newCallLog.setLookupKey(lookup.get("lookupKey"));
            }
            newCallLog.setRecordId(cursor.getLong(cursor.getColumnIndex(CallLog.Calls._ID)));
            String displayName = !TextUtils.isEmpty(name) ? name
                    : PhoneNumberFormatter.formatNumber(PhoneNumberFormatter.normalizeNumber(number),true);
            int matchKind = !TextUtils.isEmpty(name) ? 1 : 2;
            newCallLog.setDisplayName(displayName);
            newCallLog.setMatchKind(matchKind);
            newCallLog.setTypeCode(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE)));
            // DATE holds milliseconds since the epoch.
            newCallLog.setDate(new Date(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE))));
            newCallLog.setNumber(number);
            // Stored under the row id, so later calls for the same row reuse this object.
            cache.put(logId, newCallLog);
        }
        return newCallLog;
    }

    /**
     * Formats the time elapsed since the given date for display.
     *
     * @return A formatted elapsed time for display, or null if none applies
     */
    private static String formatElapsed(Date date, Context context) {
        // The elapsed milliseconds are formatted as if they were a date after the epoch. The
        // date_format pattern must give comma-separated year, month, day, hour, minute and second
        // in that order. Month and day start at 1, hence the minus 1. Both read UTC, so the hour is
        // the elapsed hours whatever the device zone. Example: 3 days 2 hours elapsed reads as
        // 1970,1,4,2,… and gives 3 plus day_ago.
        long from = date.getTime();
        long to = (new Date()).getTime();
        long elapsed = to - from;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(elapsed);

        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.date_format));
        sdf.setTimeZone(calendar.getTimeZone());

        String[] dateArray = sdf.format(elapsed).split(",",0);

        String descriptionTime  = null;

        // Checks run from the largest unit down, and the first nonzero unit wins, so only one unit
        // is reported. Example: 40 days elapsed reads as 1970,2,10,… and gives 1 plus month_ago,
        // because the calendar month decides rather than a 30-day count.
        if ( Integer.parseInt(dateArray[0]) - 1970 > 0 ) {
            descriptionTime = Integer.parseInt(dateArray[0])-1970 + context.getString(R.string.year_ago);
        } else if( Integer.parseInt(dateArray[1]) > 1) {
            descriptionTime = Integer.parseInt(dateArray[1])-1 + context.getString(R.string.month_ago);
        } else if( Integer.parseInt(dateArray[2]) > 1) {
            descriptionTime = Integer.parseInt(dateArray[2])-1 + context.getString(R.string.day_ago);
        } else if( Integer.parseInt(dateArray[3]) > 0) {
            // The hour field is read as a count, so the pattern's hour must be the 0–23 kind.
            descriptionTime = Integer.parseInt(dateArray[3]) + context.getString(R.string.hour_ago);
        } else if( Integer.parseInt(dateArray[4]) > 0) {
            // Minutes and seconds are taken from the UTC calendar rather than from the formatted
            // text; both hold the same value.
            descriptionTime = calendar.get(Calendar.MINUTE) + context.getString(R.string.minute_ago);
        } else if( Integer.parseInt(dateArray[5]) >= 0) {
            // Seconds are not negative for a non-negative elapsed time, so this branch acts as the
            // fallback. Example: 42 seconds gives 42 plus second_ago.
            descriptionTime = calendar.get(Calendar.SECOND) + context.getString(R.string.second_ago);
        }

        return descriptionTime;
    }

    private static HashMap<String, String> lookupContact(Context context, String number) {
        HashMap<String, String> result = new HashMap<String, String>();
        if (!TextUtils.isEmpty(number)) {
            // Uri.encode keeps characters such as + and # from being read as URI syntax in the
            // filter path.
            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(PhoneNumberFormatter.normalizeNumber(number)));
            Cursor cursor = context.getContentResolver().query(
                    uri,
                    new String[]{PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.LOOKUP_KEY},
                    null, null, null);
            // Only the first matching contact is used. The cursor is closed on both paths before
            // the method returns.
            if (cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex(PhoneLookup._ID));
                String displayName = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                String lookupKey = cursor.getString(cursor.getColumnIndex(PhoneLookup.LOOKUP_KEY));
                cursor.close();
                result.put("id", id);
                result.put("displayName", displayName);
                result.put("lookupKey", lookupKey);
            } else {
            	cursor.close();
            }
        }
        return result;
    }

}
