/*
 * Parses a post JSON object into its list of download files, kept in array order. Both classes are
 * Serializable so a Post can be passed between screens.
 */
package app.ui.listing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A post of the server's list. Only its download files are read, from meta_box.download_files.
 */
public final class Post implements Serializable {
    public final MetaBox metaBox;

    public Post(JSONObject json) throws JSONException {
        this.metaBox = new MetaBox(json.getJSONObject("meta_box"));
    }

    public static final class MetaBox implements Serializable {
        public final List<DownloadItem> downloadFiles = new ArrayList<>();

        public MetaBox(JSONObject json) throws JSONException {
            // A missing download_files array, or an entry without a name or url string, throws and
            // no Post is built. An empty array gives an empty list.
            JSONArray files = json.getJSONArray("download_files");
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                downloadFiles.add(new DownloadItem(file.getString("name"), file.getString("url")));
            }
        }
    }
}
