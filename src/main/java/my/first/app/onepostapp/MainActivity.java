/*
 * Main screen. If no age is saved, it shows an age picker. It then requests a JSON array of posts
 * from a URL stored Base64-encoded in resources and shows the download button. Volley sends the
 * request, and the result goes to NavigationCallback or ErrorListener. parseResponse turns the raw
 * response into that array with a one-day cache entry. The download button and openInstallScreen
 * both start another screen and pass the post field as the "post" extra.
 */
package my.first.app.onepostapp;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import app.swords.supermod.R;

import app.ui.listing.AgeConfirmListener;
import app.ui.listing.ErrorListener;
import app.ui.listing.NavigationCallback;
import app.ui.listing.NavigationListener;
import app.ui.listing.Post;
import app.ui.listing.PostRequest;
import app.ui.listing.ViewIds;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public final class MainActivity extends AppCompatActivity implements NavigationListener, NumberPicker.OnValueChangeListener {

    public final String ageKey = "USER_AGE";

    public int age = -1;

    public HashMap<Integer, View> viewCache;

    /**
     * Builds the cache entry from the response headers, then replaces its data, lifetimes and
     * headers with the values below.
     */
    public static final Response<JSONArray> parseResponse(MainActivity activity, NetworkResponse response) {
        Response<JSONArray> result;
        try {
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            // keep the response cached for one day
            long expiry = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
            entry.data = response.data;
            Log.d("CACHEDATA", "init cache for data: " + response.data.toString());
            // Both times use the same expiry, one day after now.
            entry.softTtl = expiry;
            entry.ttl = expiry;
            String date = response.headers.get("Date");
            if (date != null) {
                entry.serverDate = HttpHeaderParser.parseDateAsEpoch(date);
            }
            String lastModified = response.headers.get("Last-Modified");
            if (lastModified != null) {
                entry.lastModified = HttpHeaderParser.parseDateAsEpoch(lastModified);
            }
            entry.responseHeaders = response.headers;
            // The charset comes from the Content-Type header; when none is given, ISO-8859-1 is
            // used.
            Charset charset = Charset.forName(HttpHeaderParser.parseCharset(response.headers, "ISO-8859-1"));
            String json = new String(response.data, charset);
            JSONArray array = new JSONArray(json);
            result = Response.success(array, entry);
        } catch (JSONException e) {
            // Only a JSON syntax error is caught; it becomes a ParseError that Volley passes to
            // the error listener.
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // -1 means no age has been saved yet, which is when the picker is shown.
        age = prefs.getInt(ageKey, -1);


        if (age == -1) {
            // Index 0 holds the prompt, and index 101 - i holds the age i, so index 1 is "100" and
            // index 100 is "1". This matches the picker's range of 0 to 100.
            final String[] nums = new String[101];
            nums[0] = getString(R.string.choose_your_age);

            for (int i = 100; i >= 1; i--) {
                nums[101 - i] = "" + i;
            }

            final Dialog d = new Dialog(this);
            d.setTitle("NumberPicker");
            d.setContentView(R.layout.age_number_picker);
            Button b1 = d.findViewById(R.id.button1);
            final NumberPicker np = d.findViewById(R.id.numberPicker1);
            // Confirming the choice is left to AgeConfirmListener, which gets the picker and the
            // dialog it needs to close.
            b1.setOnClickListener(new AgeConfirmListener(this, np, d));
            np.setMinValue(0);
            np.setMaxValue(100);
            np.setDisplayedValues(nums);
            np.setWrapSelectorWheel(false);
            np.setOnValueChangedListener(this);

            d.show();
        }

        // The request URL is kept URL-safe Base64-encoded in resources and decoded to UTF-8 text
        // here.
        byte[] decodedBytes = Base64.decode(getResources().getString(R.string.post_url), Base64.URL_SAFE);
        String url = new String(decodedBytes, StandardCharsets.UTF_8);

        // A successful parse goes to NavigationCallback with this activity as its listener;
        // failures go to the shared ErrorListener.
        PostRequest volleyRequest = new PostRequest(this, url, Request.Method.GET, url, null, new NavigationCallback<JSONArray>(this), ErrorListener.INSTANCE);

        Volley.newRequestQueue(this).add(volleyRequest);

        Button downloadButton = (Button) findCachedView(ViewIds.post_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, HowToInstallActivity.class);
                intent.putExtra("post", post);
                startActivity(intent);
            }
        });
    }

    @Override
    public void openInstallScreen() {
        Intent intent = new Intent(this, InstallActivity.class);
        intent.putExtra("post", post);
        startActivity(intent);
    }

    public Post post;

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Maps the picker index back to an age with the same table as above: index 1 gives 100 and
        // index 100 gives 1; the prompt at index 0 gives 101.
        age = 101 - newVal;
    }

    /**
     * Looks each id up once and reuses the view later. When no view is found, the stored null
     * fails the check below, so the lookup runs again on the next call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
