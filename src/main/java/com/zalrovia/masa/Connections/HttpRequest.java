/*
 * Sends one form-encoded POST over HttpURLConnection and returns the reply body as text for a 200
 * status, or null for any other status or any exception. Each call opens and disconnects its own
 * connection, so instances keep no state.
 */
package com.zalrovia.masa.Connections;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a form body to the dispatch backend and returns the reply's text, or null when the call
 * fails.
 */
public class HttpRequest {

    /**
     * The body must already be form-encoded, since it is written as UTF-8 bytes exactly as given.
     */
    public String sendPOSTRequest(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(body.getBytes("UTF-8"));
            outputStream.close();
            // Reading the status code completes the exchange; the body of a non-200 reply is never
            // read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder output = new StringBuilder();
            String line;
            // readLine drops line breaks, so a two-line reply comes back joined into one string.
            while ((line = reader.readLine()) != null)
                output.append(line);
            reader.close();
            return output.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
