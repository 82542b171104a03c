/*
 * Forwards a view click to either the install or the open callback of a DownloadAdapter, passing
 * the stored position.
 */
package unnamed;

import android.view.View;

import app.ui.listing.DownloadAdapter;

public final class ItemClickListener implements View.OnClickListener {
    public final int mode;
    public final int position;
    /**
     * Must be a DownloadAdapter, since onClick casts it on every click for modes 0 and 1.
     */
    public final Object target;

    public ItemClickListener(int mode, int position, Object target) {
        this.mode = mode;
        this.position = position;
        this.target = target;
    }

    // The mode selects which adapter callback receives the clicked position.
    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ((DownloadAdapter) target).installCallback.invoke(position);
                return;

            case 1:
                ((DownloadAdapter) target).openCallback.invoke(position);
                return;

            default:
                // Any mode other than 0 or 1 throws only when clicked, not at construction.
                throw new NullPointerException();
        }
    }

}
