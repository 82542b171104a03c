/*
 * A single shared Volley error listener that only logs under the ErrorListener tag, which the
 * tests wait on.
 */
package app.ui.listing

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Logs a failed request; the screen stays as it is.
 */
object ErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        Log.e("ErrorListener", "request failed", error)
    }
}
