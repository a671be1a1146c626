package com.fenlelia.scmapi.http;

import com.fenlelia.scmapi.SCMException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.InvalidParameterException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Http client for the local service on 127.0.0.1. */
public class HttpClient
{
    /** Requesting a JSON object. */
    public static JSONTokener requestTokener(int port, String statement, String params, boolean simulate) throws SCMException, IOException, JSONException
    {
        return new JSONTokener(HttpClient.request(port, statement, params, simulate));
    }

    /** Requesting a JSON object.
        Throws an SCMException when the server reports an error. */
    public static String request(int port, String statement, String params, boolean propriatory) throws SCMException, IOException, JSONException
    {
        // Create connection.
        HttpURLConnection urlConnection;
        URL url;
        if (statement.equals("/dyn/get_challenge"))
           url = new URL("http://127.0.0.1:" + port + statement); // No params
        else
           url = new URL("http://127.0.0.1:" + port + statement + params);

        // Proxy.NO_PROXY keeps the loopback request off any proxy configured for the JVM.
        urlConnection = (HttpURLConnection)url.openConnection(Proxy.NO_PROXY);

        // Event requests use a shorter timeout.
        if (statement.equals("/dyn/get_event?env="))
        {
            // Timeouts are in milliseconds, so an event call gives up after 15 seconds and every
            // other call after 90.
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
        }
        else
        {
            urlConnection.setConnectTimeout(90000);
            urlConnection.setReadTimeout(90000);
        }

        urlConnection.setRequestMethod("GET");
        urlConnection.setRequestProperty("Content-Type", "application/json");
        // The Origin header is added only when the flag is false.
        if (propriatory == false)
            urlConnection.setRequestProperty("Origin", "ido.local");

        // getResponseCode is the call that actually sends the request and waits for the status
        // line.
        int responseCode = urlConnection.getResponseCode();

        // For non-200 statuses the error stream is read, because HttpURLConnection.getInputStream
        // throws on error statuses and the error body must still be read.
        // An error answer without a body has no error stream: it reads as empty, and the
        // status decides the failure.
        InputStream stream = (responseCode == HttpURLConnection.HTTP_OK)
          ? urlConnection.getInputStream() : urlConnection.getErrorStream();
        BufferedReader input = new BufferedReader(new InputStreamReader(stream != null ? stream : new ByteArrayInputStream(new byte[0])));

        StringBuilder data = new StringBuilder();
        String line;
        // readLine strips line terminators, so a multi-line body comes back joined with no
        // separators.
        while((line = input.readLine()) != null)
            data.append(line);

        input.close();

        if (responseCode == 200)
            return data.toString();

        if (responseCode == 500)
            if ("application/json".equals(urlConnection.getHeaderField("Content-Type")))
            {
                JSONObject errorJson = new JSONObject(data.toString());
                throw new SCMException(errorJson.optString("errString"), errorJson.optLong("errVal"));
            }

        if (responseCode == 400)
            throw new InvalidParameterException();

        // Any status other than 200 and 400 ends here, including a 500 without a JSON body.
        throw new SCMException("Communication failed");
    }

    /** Sends the given body with the POST method and returns the response. */
    public static String post(String statement, int port, String params, byte[] data, String mimeType) throws SCMException
    {
        try
        {
            HttpURLConnection urlConnection;
            URL url = new URL("http://127.0.0.1:" + port + statement + params);
            urlConnection = (HttpURLConnection)url.openConnection(Proxy.NO_PROXY);
            urlConnection.setConnectTimeout(90000);
            urlConnection.setReadTimeout(90000);
            urlConnection.setRequestMethod("POST");

            // setDoOutput must be set before getOutputStream, or the connection refuses to send a
            // body.
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

            // Content type of the body
            urlConnection.setRequestProperty("Content-Type", mimeType);

            // Sending body
            DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
            // The body is fully written and closed before getResponseCode, which then completes
            // the exchange.
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();

            // Receiving
            int responseCode = urlConnection.getResponseCode();

            // An error answer without a body has no error stream: it reads as empty, and the
            // status decides the failure.
            InputStream stream = (responseCode == HttpURLConnection.HTTP_OK)
              ? urlConnection.getInputStream() : urlConnection.getErrorStream();
            BufferedReader input = new BufferedReader(new InputStreamReader(stream != null ? stream : new ByteArrayInputStream(new byte[0])));

            StringBuilder response = new StringBuilder();
            String line;
            while((line = input.readLine()) != null)
                response.append(line);

            input.close();

            if (responseCode == 200)
                return response.toString();

            if (responseCode == 500)
                if ("application/json".equals(urlConnection.getHeaderField("Content-Type")))
                {
                    JSONObject errorJson = new JSONObject(response.toString());
                    throw new SCMException(errorJson.optString("errString"), errorJson.optLong("errVal"));
                }

            if (responseCode == 400)
                throw new InvalidParameterException();

            throw new SCMException("Communication failed");
        }
        catch (Throwable e)
        {
            // Every failure, including SCMException and IOException, is rethrown unchanged at
            // runtime, although post declares only SCMException.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so the compiler treats the throw as unchecked; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)", and the
        // method never returns normally.
        throw (T) thrown;
    }
}
