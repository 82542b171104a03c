/*
 * Each row gets its own listener holding the adapter and the row's position. On a tap it looks up
 * that item's id and starts a view intent for the store page.
 */
package app.ui.listing;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the tapped app.
 */
public final class AppItemClickListener implements View.OnClickListener {
    public final AppsAdapter adapter;
    public final int position;

    public AppItemClickListener(AppsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Uri page = Uri.parse("market://details?id=" + adapter.items.get(position).id);
        adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, page));
    }
}
