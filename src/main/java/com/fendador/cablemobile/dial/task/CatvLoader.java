/*
 * Runs one GET of the stations path on a background thread, parses the body as a JSON object and
 * hands it to the listener on the main thread. Any exception becomes a null result and so a call
 * to onError: a network error, a non-OK status or bad JSON.
 */
package com.fendador.cablemobile.dial.task;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Fetches the stations document from the server. onError is called on any failure.
 */
public class CatvLoader extends AsyncTask<Void, Void, JSONObject> {

    public interface CatvLoadListener {
        void onError();

        void onLoaded(JSONObject response);
    }

    private final Context context;
    private CatvLoadListener listener;

    public CatvLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(CatvLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        try {
            return new JSONObject(ServerClient.get(context, "stations"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        // Both branches call the listener without a null check, so setListener must be called
        // before execute.
        if (response == null) {
            listener.onError();
        } else {
            listener.onLoaded(response);
        }
    }
}
