package com.fendador.cablemobile.dial.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fendador.cablemobile.dial.HomeApplication;
import com.fendador.cablemobile.dial.R;
import com.fendador.cablemobile.dial.adapter.CallHistoryAdapter;

/**
 * The call history page: the call log, newest first. The page that is shown is the one
 * HomeApplication holds; reloadCallLog and notifyDataChanged do nothing before it has a view.
 */
public class CallHistoryFragment extends Fragment {

    private CallHistoryAdapter adapter;

    /**
     * Reloads the list whenever the call log changes, for example after a row is deleted.
     */
    private final ContentObserver callLogObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            reloadCallLog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeApplication.setHistoryFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_history, container, false);
        adapter = new CallHistoryAdapter(getActivity(), null, false);
        ((ListView) view.findViewById(R.id.call_history_list)).setAdapter(adapter);
        getActivity().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fills the list once READ_CALL_LOG has been granted.
        reloadCallLog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getContentResolver().unregisterContentObserver(callLogObserver);
        adapter.changeCursor(null);
        adapter = null;
    }

    public void reloadCallLog() {
        // Without READ_CALL_LOG the page stays empty.
        if (adapter == null || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        adapter.changeCursor(getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER));
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
