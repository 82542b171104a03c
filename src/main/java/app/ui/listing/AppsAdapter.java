/*
 * Shows a list of app entries in a RecyclerView. Each row view is inflated from a layout, and its
 * image, name and rating views are looked up once in a holder. Binding then fills those views from
 * the entry at that position. The adapter keeps the caller's list itself, so that list's size and
 * contents drive every count and bind.
 */
package app.ui.listing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.swords.supermod.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public final class AppsAdapter extends RecyclerView.Adapter {
    public final ArrayList<AppItem> items;
    public final Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // load the app image into the holder's image view
        Picasso.get().load(this.items.get(position).imageUrl).into(((AppViewHolder)holder).appImage, null);
        ((AppViewHolder)holder).itemName.setText(this.items.get(position).name);
        ((AppViewHolder)holder).itemRating.setText(this.items.get(position).rating);
        // The listener is built with the position at bind time, so it refers to that row until the
        // row is bound again.
        holder.itemView.setOnClickListener(new AppItemClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params while leaving
        // attachment to the RecyclerView.
        View view = LayoutInflater.from(this.context).inflate(R.layout.recycler_apps_list_item, parent, false);
        return new AppsAdapter.AppViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public AppsAdapter(ArrayList<AppItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public static final class AppViewHolder extends RecyclerView.ViewHolder {
        public final ImageView appImage;
        public final TextView itemName;
        public final TextView itemRating;

        public AppViewHolder(View view) {
            super(view);
            // Views are found once per holder, so rebinding a recycled row skips these lookups.
            this.appImage = view.findViewById(ViewIds.app_ad_image);
            this.itemName = view.findViewById(ViewIds.app_ad_name);
            this.itemRating = view.findViewById(ViewIds.app_ad_rating);
        }
    }
}
