/*
 * Passes the apps response to InstallActivity.parseApps and logs under its own tag when a
 * JSONException escapes; the tests check for that log.
 */
package app.ui.listing

import android.util.Log
import com.android.volley.Response
import my.first.app.onepostapp.InstallActivity
import org.json.JSONException
import org.json.JSONObject

/**
 * Hands the apps list to InstallActivity.parseApps. A body missing a key leaves the list hidden.
 */
class ResponseListener(val activity: InstallActivity) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        try {
            InstallActivity.parseApps(activity, response)
        } catch (e: JSONException) {
            Log.e("ResponseListener", "apps list not read", e)
        }
    }
}
