package com.fendador.cablemobile.dial.task;

import android.content.Context;

import com.fendador.cablemobile.dial.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Reads documents from the station and notice server, whose address is the server_url setting.
 */
class ServerClient {

    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * Returns the body of a successful answer; any other answer throws IOException.
     */
    static String get(Context context, String path) throws IOException {
        URL url = new URL(context.getString(R.string.server_url) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } finally {
            connection.disconnect();
        }
    }
}
