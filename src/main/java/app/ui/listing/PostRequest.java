/*
 * A Volley JSON array request whose parsing step is replaced by MainActivity.parseResponse, called
 * with the owning activity. The result Volley delivers to the listener is whatever that method
 * returns.
 */
package app.ui.listing;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import my.first.app.onepostapp.MainActivity;

import org.json.JSONArray;

/**
 * Requests the post list; the response is parsed and cached by MainActivity.parseResponse.
 */
public final class PostRequest extends JsonArrayRequest {
    public final MainActivity activity;
    public final String url;

    public PostRequest(MainActivity activity, String url, int method, String requestUrl, JSONArray body,
                       Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, requestUrl, body, listener, errorListener);
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        // Volley calls this on its worker thread, before the listener runs on the main thread.
        return MainActivity.parseResponse(activity, response);
    }
}
