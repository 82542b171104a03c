/*
 * Shows a horizontal progress dialog titled with the file name and streams the url into that name
 * in the public Downloads folder on a background thread. Progress, finish and failure are all
 * posted to the main looper. Success calls the hosting activity's StringCallback with the name,
 * failure logs and toasts, and both dismiss the fragment.
 */
package app.ui.listing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the "url" argument into the public Downloads folder under the "name" argument, showing
 * the name and the progress. A finished file goes to the activity's StringCallback; a failed one is
 * reported to the user.
 */
public final class UrlDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String url = requireArguments().getString("url");
        final String name = requireArguments().getString("name");
        final Context context = requireActivity();
        // The hosting activity must implement StringCallback, or this cast throws when the dialog
        // is created.
        final StringCallback callback = (StringCallback) context;
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(name);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(dir, name);
            try {
                dir.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                long length = connection.getContentLengthLong();
                // The input stream opens before the output file, so a request that fails before a
                // body arrives creates no file.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int shown = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Multiplying as a long avoids overflow on large files; for example, 8192
                        // of 100000 bytes gives 8. When the length is unknown (-1), the percent
                        // stays 0 and no update is posted.
                        int percent = length > 0 ? (int) (done * 100 / length) : 0;
                        // one main-thread update per percent, not one per buffer
                        if (percent != shown) {
                            shown = percent;
                            main.post(() -> dialog.setProgress(percent));
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                // This runs only after both streams have closed and the connection has been
                // disconnected.
                main.post(() -> {
                    callback.accept(name);
                    // State loss is allowed because the post can land after the activity saved its
                    // state, when a plain dismiss would throw.
                    dismissAllowingStateLoss();
                });
            } catch (IOException e) {
                Log.e("UrlDialogFragment", "download failed: " + url, e);
                main.post(() -> {
                    Toast.makeText(context, "Download failed: " + name, Toast.LENGTH_LONG).show();
                    dismissAllowingStateLoss();
                });
            }
        }).start();
        return dialog;
    }
}
