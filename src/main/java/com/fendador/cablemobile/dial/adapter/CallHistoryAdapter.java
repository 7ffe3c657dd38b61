/*
 * Binds call log cursor rows to list items by turning each row into a CallLogEntry and filling a
 * cached ViewHolder. The static editMode flag, which the main screen toggles, picks one of two
 * behaviours on every bind. In mode 0, tapping a row dials the number, and the right-hand icon
 * adds the number to contacts or edits the matching contact. In mode 1 the row cannot be clicked,
 * and the icon plays a slide animation and then deletes that call log record. A mode change only
 * takes effect when rows are bound again, which is why callers reload the list after changing it.
 */
package com.fendador.cablemobile.dial.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendador.cablemobile.dial.R;
import com.fendador.cablemobile.dial.activity.BaseActivity;
import com.fendador.cablemobile.dial.calllog.CallLogEntry;
import com.fendador.cablemobile.dial.util.AnalyticsTracker;
import com.fendador.cablemobile.dial.util.PhoneNumberFormatter;
import com.fendador.cablemobile.dial.util.SettingsStore;

/**
 * Adapter for the list that display the call history
 */
public class CallHistoryAdapter extends CursorAdapter {

    /**
     * Static, so one value is shared by all instances and read on every bind. 0 means normal mode
     * and 1 means edit mode; any other value binds the rows with their text and icon only.
     */
    public static int editMode = 0;
    private LayoutInflater inflater;

    public CallHistoryAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        // The inflater keeps the given context, and the click listeners later use that context for
        // their permission checks.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Caches a row's views so that bindView does not search for them again. contactStatus is
     * overwritten from the entry on each bind.
     */
    public static class ViewHolder {

        public TextView nameView;
        public TextView dateView;
        public ImageView callStatusIcon;
        public ImageView storedStatusIcon;
        // 1: number is stored in contacts, 2: number is not stored
        public int contactStatus;
        public LinearLayout itemLayout;
        public LinearLayout storedButtonLayout;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row is inflated without a parent, and the holder is stored as the view's tag for
        // bindView to read back.
        View view = inflater.inflate(R.layout.call_history_field, null);
        ViewHolder holder = new ViewHolder();
        holder.nameView = (TextView) view.findViewById(R.id.display_name);
        holder.dateView = (TextView) view.findViewById(R.id.call_date);
        holder.callStatusIcon = (ImageView) view.findViewById(R.id.call_status);
        holder.storedStatusIcon = (ImageView) view.findViewById(R.id.stored_status);
        holder.itemLayout = (LinearLayout) view.findViewById(R.id.item_field);
        holder.storedButtonLayout = (LinearLayout) view.findViewById(R.id.button_stored_status);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(final View view, final Context context, Cursor cursor) {
        // A new entry is built for the current cursor row. The listeners below capture this final
        // reference, so each listener acts on the row it was bound with; rebinding a recycled view
        // replaces them.
        final CallLogEntry entry = CallLogEntry.fromCursor(context, cursor);
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.contactStatus = entry.getMatchKind();

        viewHolder.dateView.setText(entry.describe(context));
        viewHolder.callStatusIcon.setImageResource(entry.getIconRes());
        viewHolder.nameView.setText(entry.getDisplayName());
        viewHolder.nameView.setTextColor(entry.getColor());

        // Show dial button when in normal mode, or delete button when in edit mode.
        final TypedValue touch = new TypedValue();
        try {
            if (editMode == 0) {
                // selectableItemBackground gives the row the theme's normal pressed feedback for a
                // clickable item.
                context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, touch, true);
                viewHolder.itemLayout.setBackgroundResource(touch.resourceId);

                // Set on-click listener to item layout.
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Checks call phone permission.
                        boolean permissionDenied = (ActivityCompat.checkSelfPermission(
                                inflater.getContext(), Manifest.permission.CALL_PHONE) ==
                                PackageManager.PERMISSION_DENIED);
                        if (permissionDenied) {
                            // Without CALL_PHONE, permission is requested with code 3 and the tap
                            // does nothing else.
                            BaseActivity.requestPermission(3);
                        } else {

                            AnalyticsTracker.trackEvent("発着信履歴画面", "発着信履歴", "発信");

                            // The stored number is first normalised and then passed through
                            // formatWithPrefix. FLAG_ACTIVITY_NEW_TASK is set because the call is
                            // started from the bind context, which need not be an Activity.
                            String bareNumber = PhoneNumberFormatter.normalizeNumber(entry.getNumber());
                            String formattedNumber = PhoneNumberFormatter.formatWithPrefix(bareNumber, true);
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + formattedNumber));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // When confirmation dialog setting is on, display confirmation dialog
                            // , or when the setting is off, just make a call.
                            boolean isCallDialog = SettingsStore.getBoolean("call_dialog");
                            if (isCallDialog) {
                                // The confirmation dialog is given an Activity, taken by casting
                                // the row view's context.
                                BaseActivity.showCallConfirmDialog((Activity) view.getContext(),
                                        intent, formattedNumber, entry.getDisplayName());
                            } else {
                                if (context != null) {
                                    context.startActivity(intent);
                                }
                            }
                        }
                    }
                });

                // For unregistered numbers, set add icon.
                if (viewHolder.contactStatus == 2) {
                    // contactStatus 2 gets an add button that opens the contacts insert screen.
                    // contactStatus 1, below, gets an edit button instead.
                    viewHolder.storedStatusIcon.setImageResource(R.drawable.icon_unregistered);
                    // Set on-click listener.
                    viewHolder.storedStatusIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AnalyticsTracker.trackEvent("発着信履歴画面", "連絡先", "登録");

                            // The insert screen is prefilled with the normalised number, without
                            // the prefix that is added for dialling.
                            Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
                            addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                            addContactIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE,
                                    PhoneNumberFormatter.normalizeNumber(entry.getNumber()));
                            context.startActivity(addContactIntent);
                        }
                    });
                } else if (viewHolder.contactStatus == 1) {
                    // For registered numbers, set edit icon.
                    viewHolder.storedStatusIcon.setImageResource(R.drawable.icon_registered);
                    viewHolder.storedStatusIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AnalyticsTracker.trackEvent("発着信履歴画面", "連絡先", "編集");

                            // getLookupUri combines the contact id with its lookup key, so the
                            // contacts app can still find the contact even if its row id has
                            // changed.
                            Uri lookupUri = ContactsContract.Contacts.getLookupUri(entry.getContactId(), entry.getLookupKey());
                            Intent editContactIntent = new Intent(Intent.ACTION_EDIT, lookupUri);
                            editContactIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(editContactIntent);
                        }
                    });
                }
            } else if (editMode == 1) {
                // stateNotNeeded is resolved as the background to drop the pressed feedback. The
                // row is also made non-clickable, so taps no longer dial.
                context.getTheme().resolveAttribute(android.R.attr.stateNotNeeded, touch, true);
                viewHolder.itemLayout.setBackgroundResource(touch.resourceId);
                viewHolder.itemLayout.setClickable(false);

                // In case edit mode is ON, display delete button.
                viewHolder.storedStatusIcon.setImageResource(R.drawable.ic_call_history_delete);
                viewHolder.storedStatusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Set animations when delete.
                        Animation leftEnterAnim = AnimationUtils.loadAnimation(context, R.anim.item_enter_anim);
                        // The record is deleted only when the animation ends, so the row finishes
                        // sliding out first. The delete matches CallLog.Calls._ID against the
                        // record id of the entry captured at bind time.
                        leftEnterAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                boolean permissionDenied = (ActivityCompat.checkSelfPermission(
                                        inflater.getContext(), Manifest.permission.WRITE_CALL_LOG) ==
                                        PackageManager.PERMISSION_DENIED);
                                // WRITE_CALL_LOG is checked only when the deletion is about to
                                // happen. If it is denied, permission is requested with code 3 and
                                // the record stays.
                                if (permissionDenied) {
                                    BaseActivity.requestPermission(3);
                                } else {
                                    ContentResolver resolver = context.getContentResolver();
                                    String where = CallLog.Calls._ID + "=?";
                                    String[] selectArgs = new String[]{String.valueOf(entry.getRecordId())};
                                    resolver.delete(CallLog.Calls.CONTENT_URI, where, selectArgs);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        // The animation is attached to and started on the whole row view.
                        view.setAnimation(leftEnterAnim);
                        view.startAnimation(leftEnterAnim);
                    }
                });
            }
        } catch (IndexOutOfBoundsException e) {
        }
    }
}
