/*
 * Gives the url a Volley request should use, with parameters added as a query for GET and left for
 * the body otherwise.
 */
package cn.alvirex.cnd.wallet.http;

import android.net.Uri;

import com.android.volley.Request;

import java.util.Map;

/**
 * Builds request urls.
 */
public class RequestBuilder {

    /**
     * For a GET (Request.Method.GET) the params go into the url's query, encoded; other methods
     * send them in the body, so the url is returned as it is.
     */
    public static String buildUrlWithQueryParams(String url, int method, Map<String, String> params) {
        // Null or empty params also return the url unchanged, so no bare query mark is added.
        if (method != Request.Method.GET || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Uri.Builder encodes each key and value and keeps any query already in the url. For
            // example, ?a=1 plus b = "x y" gives ?a=1&b=x%20y.
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
