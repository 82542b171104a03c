/*
 * Lists files in a RecyclerView, each row showing a file name with install and open buttons.
 * Binding sets the name and gives each button a listener carrying an action kind, the row position
 * and the adapter. The two Integer-taking callbacks live in fields on the adapter rather than in
 * the listeners.
 */
package app.ui.listing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.swords.supermod.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DownloadAdapter extends RecyclerView.Adapter {
    /**
     * Points at whichever holder was bound last, since every bind overwrites it, so it need not
     * match any particular visible row.
     */
    public DownloadAdapter.DownloadViewHolder currentHolder;
    public final List<DownloadItem> items;
    public final Context context;
    /**
     * These fields are not final, so the adapter's owner can replace either callback after
     * construction.
     */
    public Function1<? super Integer, Unit> installCallback;
    public Function1<? super Integer, Unit> openCallback;

    @Override
    public DownloadAdapter.DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_download, parent, false);
        return new DownloadAdapter.DownloadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.currentHolder = (DownloadAdapter.DownloadViewHolder)holder;
        ((DownloadViewHolder)holder).itemFileName.setText(this.items.get(position).name);
        // kind 0 is the install action, kind 1 the open action
        ((DownloadViewHolder)holder).installButton.setOnClickListener(new unnamed.ItemClickListener(0, position, this));
        ((DownloadViewHolder)holder).openButton.setOnClickListener(new unnamed.ItemClickListener(1, position, this));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The list is kept by reference, not copied, so getItemCount and binding read its current
     * contents.
     */
    public DownloadAdapter(List<DownloadItem> items, Context context, Function1<? super Integer, Unit> callbackInstall, Function1<? super Integer, Unit> callbackOpen) {
        this.items = items;
        this.context = context;
        this.installCallback = callbackInstall;
        this.openCallback = callbackOpen;
    }

    public static final class DownloadViewHolder extends RecyclerView.ViewHolder {
        public final TextView itemFileName;
        public final Button installButton;
        public final Button openButton;

        public DownloadViewHolder(View view) {
            super(view);
            // These ids come from item_download. install and open must be Buttons, or the
            // assignments below throw here.
            this.itemFileName = view.findViewById(ViewIds.file_name);
            this.installButton = view.findViewById(ViewIds.install);
            this.openButton = view.findViewById(ViewIds.open);
        }
    }
}
