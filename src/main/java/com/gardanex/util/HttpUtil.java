/*
 * Sends a text body by POST over HTTP or HTTPS and returns the response body as one string. Both
 * senders first pass the URL through atHost, which can redirect the request to another host:port
 * named by a system property. They then open a connection with 10-second connect and read
 * timeouts. Response lines are joined without separators. Every failure is printed and produces an
 * empty or partial string rather than an exception.
 */
package com.gardanex.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpUtil
{
    /**
     * The URL at the cloud host that the system property "gardanex.http.host" or
     * "gardanex.https.host" (by the URL's scheme) names as host:port, where it is set.
     */
    static String atHost(String urlString)
    {
        // The scheme before the first colon names the property, so a URL starting with https reads
        // gardanex.https.host. The regex swaps the first authority, the run after // up to the
        // next / or ?, for the property's host:port and keeps path and query. Without the
        // property, the URL comes back unchanged.
        String host = System.getProperty("gardanex." + urlString.split(":", 2)[0] + ".host");
        return host == null ? urlString : urlString.replaceFirst("//[^/?]+", "//" + host);
    }

    /**
     * Posts json as UTF-8 bytes labelled application/octet-stream and returns the body. It returns
     * an empty string when the URL is malformed or the connection fails.
     */
    public static String postHttp(String urlString, String json)
    {
        urlString = atHost(urlString);
        StringBuilder response = new StringBuilder();
        HttpURLConnection connection = null;
        try
        {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST"); // 设置请求方式，默认GET
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream os = connection.getOutputStream();
            os.write(json.getBytes("UTF-8"));

            // getResponseCode sends the request and waits for the status. For an error status,
            // getInputStream below throws an IOException, so no body is read and the result stays
            // empty.
            Log.i("HTTP RESPONCE STATUS:", connection.getResponseCode() + "");

            InputStream is = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            String line;
            while ((line = reader.readLine()) != null)
            {
                response.append(line);
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Releases the connection on every path, including after a caught exception.
            if (connection != null)
            {
                connection.disconnect();
            }
        }
        return response.toString();
    }
    /**
     * Mirrors postHttp but goes through an explicit SSLContext, and it encodes the body with the
     * platform default charset rather than explicit UTF-8.
     */
    public static String postHttps(String urlString, String json)
    {
        urlString = atHost(urlString);
        StringBuilder response = new StringBuilder();
        HttpsURLConnection connection = null;
        SSLContext sc = null;
        OutputStream out = null;
        InputStream is = null;
        try
        {
            // Passing null key and trust managers to init makes the context use the platform
            // defaults, so server certificates are checked against the system trust store.
            sc = SSLContext.getInstance("SSL");
            //使用系统默认的信任证书
            sc.init(null, null, new SecureRandom());

            URL url = new URL(urlString);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            // The factory applies to this connection only.
            connection.setSSLSocketFactory(sc.getSocketFactory());

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST"); // 设置请求方式，默认GET
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // Turns off cache use, so each call reaches the server.
            connection.setUseCaches(false);

            connection.getOutputStream().write(json.getBytes());

            Log.i("HTTP RESPONCE STATUS:", connection.getResponseCode() + "");

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

            String line;
            while ((line = reader.readLine()) != null)
            {
                response.append(line);
            }
            connection.disconnect();

        }
        catch (NoSuchAlgorithmException e)
        {
            // These failures come from SSLContext setup; like the I/O failures below, they leave
            // the response empty.
            e.printStackTrace();
        }
        catch (KeyManagementException e)
        {
            e.printStackTrace();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (connection != null)
            {
                connection.disconnect();
            }
        }
        return response.toString();

    }
}
