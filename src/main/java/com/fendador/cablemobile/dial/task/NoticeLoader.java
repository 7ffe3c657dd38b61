package com.fendador.cablemobile.dial.task;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one page of notices from the server, with whether a next page exists. onError is called
 * on any failure.
 */
public class NoticeLoader extends AsyncTask<Void, Void, JSONObject> {

    public interface NoticeLoadListener {
        void onError();

        void onLoaded(JSONArray content, boolean hasNext);
    }

    private final Context context;
    private final int page;
    private NoticeLoadListener listener;

    public NoticeLoader(Context context, int page) {
        this.context = context.getApplicationContext();
        this.page = page;
    }

    public void setListener(NoticeLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        try {
            return new JSONObject(ServerClient.get(context, "notices?page=" + page));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        // A page without its notices array counts as a failure.
        JSONArray notices = response == null ? null : response.optJSONArray("notices");
        if (notices == null) {
            listener.onError();
        } else {
            listener.onLoaded(notices, response.optBoolean("hasNext"));
        }
    }
}
