/*
 * Builds a phone-number-to-contact-id mapping off the UI thread. doInBackground walks every row of
 * the contacts phone table and hands each number and id pair to HomeApplication.putContactNumber.
 */
package com.fendador.cablemobile.dial.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.fendador.cablemobile.dial.HomeApplication;

public class ContactSyncTask extends AsyncTask {

    /**
     * Kept for the life of the task and used only for its content resolver.
     */
    private Context context = null;
    
    public ContactSyncTask(Context c) { 
    	super();

    	context = c;
    }

	@Override
	protected Object doInBackground(Object... params) {
        // 電話帳                
        String contactId;  // 連絡先ID
        String phoneNumber; // 電話番号
        
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(Phone.CONTENT_URI, 
                null, null, null, null); // 電話番号一覧を取得
        
        // An empty table skips the loop; the cursor is still closed below.
        if (cursor.moveToFirst()) {
            do {
               contactId = cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID));
               phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.DATA1));
               // Rows missing either the id or the number are skipped.
               if (!TextUtils.isEmpty(contactId) && !TextUtils.isEmpty(phoneNumber)) {
                   // Hyphens and whitespace are removed first, so 012-345 6789 is stored as
                   // 0123456789.
                   HomeApplication.putContactNumber(phoneNumber.replaceAll("-|\\s", ""),contactId);
               }
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        return null;
	}

}
