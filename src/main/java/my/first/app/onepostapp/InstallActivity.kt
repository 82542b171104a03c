/*
 * Lists a post's downloadable files, lets each be fetched through a dialog and opened in another
 * app, and shows further apps loaded from a server. onCreate asks for storage permissions through
 * Dexter and queues a Volley GET whose JSON response goes to ResponseListener. It then copies the
 * post's download entries into downloadItems and binds them to a DownloadAdapter with two row
 * callbacks, fetch and open. parseApps turns a response body into AppItem rows for a second list.
 * accept, from StringCallback, marks a row as installed by name, which relies on downloadItems
 * matching adapter positions.
 */
package my.first.app.onepostapp

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.view.View
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.swords.supermod.R
import app.ui.listing.AppItem
import app.ui.listing.AppsAdapter
import app.ui.listing.DownloadAdapter
import app.ui.listing.DownloadItem
import app.ui.listing.ErrorListener
import app.ui.listing.PermissionListener
import app.ui.listing.Post
import app.ui.listing.ResponseListener
import app.ui.listing.StringCallback
import app.ui.listing.UrlDialogFragment
import app.ui.listing.ViewIds
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.karumi.dexter.Dexter
import org.json.JSONObject
import java.io.File

class InstallActivity : AppCompatActivity(), StringCallback {

    var isActive = false

    lateinit var recycler : RecyclerView

    /**
     * Stays null until parseApps runs; each call replaces it with a fresh list.
     */
    var apps : ArrayList<AppItem>? = null

    lateinit var listOfApps : RecyclerView

    var appsCount = 0

    // Package of the app that opens the downloaded files
    var targetPackage = "com.mojang.minecraftpe"

    /**
     * Only the last item with a matching name counts. An unknown name changes nothing, and the
     * buttons updated are those of that item's row.
     */
    override fun accept (name: String) {
        val index = downloadItems.indexOfLast {
            it.name.equals(name)
        }

        if (index != -1) {
            // Only rows currently laid out have a holder, and the cast needs one, so the named row
            // must be bound when accept is called.
            val holder = recycler.findViewHolderForAdapterPosition(index) as DownloadAdapter.DownloadViewHolder

            holder.openButton.visibility = View.VISIBLE

            holder.installButton.text = "Installed"

            holder.installButton.isEnabled = false
        }
    }


    companion object {
        // Fills the "more apps" list from the server response
        fun parseApps(activity : InstallActivity, body : JSONObject) {
            // getJSONArray and the getString calls below throw JSONException when a key is
            // missing, which stops the parse part way.
            val appArray = body.getJSONArray("apps")

            activity.apps = ArrayList()
            var i = 0

            // With three entries last is 2, so the loop runs for i = 0, 1, 2 and stops at 3; an
            // empty array skips the loop and shows an empty list.
            val last = appArray.length() - 1



            if (last >= 0) {
                do {
                    val currentAppObject = appArray.getJSONObject(i)

                    val img = currentAppObject.getString("img")

                    val name = currentAppObject.getString("name")

                    val rating = currentAppObject.getString("rating")

                    val id = currentAppObject.getString("id")

                    activity.apps?.add(AppItem(img, name, rating, id))

                    i += 1

                } while (i != last + 1)
            }


            activity.findViewById<RecyclerView>(ViewIds.recycler_more_apps).apply {
                layoutManager = LinearLayoutManager(
                    activity,
                    RecyclerView.VERTICAL,
                    false
                )

                // listOfApps is only assigned here, so reading it before the first parseApps
                // throws.
                activity.listOfApps =  this

                visibility = View.VISIBLE

                activity.apps?.let { adapter = AppsAdapter(it, activity) }
            }
        }
    }


    /**
     * Row positions in the adapter are indexes into this list, so the callbacks and accept depend
     * on its order.
     */
    val downloadItems = mutableListOf<DownloadItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_install)

        // The permission result arrives later through PermissionListener; onCreate goes on without
        // waiting for it.
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ).withListener(
                PermissionListener(this)
            ).check()

        val queue = Volley.newRequestQueue(this)

        // The request URL is stored Base64-encoded in the resources
        queue.add(JsonObjectRequest(
            Request.Method.GET,
            String(Base64.decode(resources.getString(R.string.more_apps), Base64.DEFAULT)),
            null,
            ResponseListener(this@InstallActivity), ErrorListener
        ))


        // Reads the post under the same "post" key that HowToInstallActivity writes.
        val post = intent.getSerializableExtra("post") as Post

        val metaBox = post.metaBox



        metaBox.downloadFiles.forEach {
            val name = it.name

            val url = it.url

            downloadItems.add(
                DownloadItem(name, url)
            )
        }

        recycler = findViewById(R.id.recycler)

        recycler.layoutManager = LinearLayoutManager(this@InstallActivity, RecyclerView.VERTICAL, false)

        recycler.adapter = DownloadAdapter(
            downloadItems,
            this,
            {
                // The callback gets the row position, and the dialog receives that row's url and
                // name as arguments.
                if (isActive) {
                    val url = downloadItems[it].url
                    val name = downloadItems[it].name

                    val dialog = UrlDialogFragment()

                    val args = Bundle()

                    args.putString("url", url)
                    args.putString("name", name)

                    dialog.arguments = args

                    dialog.show(supportFragmentManager, "2")
                }
            },
            {
                if (isActive) {
                    // The file is looked up in the public Downloads directory under the item's
                    // name, e.g. "Download/pack.mcpack" for a name of "pack.mcpack".
                    val file = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                                + "/${downloadItems[it].name}"
                    )

                    val openIntent = Intent(Intent.ACTION_VIEW)

                    // The authority must match a FileProvider declared for the app, and
                    // getUriForFile throws if the path is outside the paths that provider shares.
                    val uri = FileProvider.getUriForFile(
                        this@InstallActivity,
                        "app.swords.supermod.provider",
                        file
                    )

                    openIntent.type = ".mcpack"

                    // Grants the receiving app read access to the content URI, which it could not
                    // open otherwise.
                    openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                    openIntent.putExtra(Intent.EXTRA_STREAM, uri)

                    // The MIME type is taken from the URI's extension, and text/plain is used when
                    // that extension has no registered type.
                    var mtype =
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            MimeTypeMap.getFileExtensionFromUrl(
                                uri.toString()
                            )
                        )
                    if (mtype == null) {
                        mtype = "text/plain"
                    }

                    openIntent.setDataAndType(uri, mtype)

                    // Restricts the intent to targetPackage, so the chooser lists only that
                    // package's activities and shows none if it is not installed.
                    openIntent.setPackage(targetPackage)

                    startActivity(Intent.createChooser(openIntent, "Open with"))
                }
            }
        )
    }
}
