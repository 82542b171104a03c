/*
 * Builds a Post from the first element of a loaded list and sets it as the main screen's post.
 */
package app.ui.listing;

import android.util.Log;

import com.android.volley.Response;

import my.first.app.onepostapp.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Makes the first post of the loaded list the main screen's post.
 */
public final class NavigationCallback<T> implements Response.Listener<T> {
    public final MainActivity activity;

    public NavigationCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(T response) {
        try {
            // The response must be a JSONArray. An empty array, or a first post without meta_box,
            // throws JSONException and leaves post as it was.
            activity.post = new Post(((JSONArray) response).getJSONObject(0));
        } catch (JSONException e) {
            Log.e("NavigationCallback", "no post in the response", e);
        }
    }
}
