package com.jalsano.dreamcurtains.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsano.dreamcurtains.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The list of one catalog step (vendors, collections, categories, products): each row shows the
 * item's picture and name. The search filter keeps the items whose name contains the typed text,
 * ignoring case; an empty text shows them all again. getCount and getItem follow the shown
 * (filtered) items, so a clicked position is resolved through getItem.
 */
abstract class CatalogListAdapter<T> extends BaseAdapter implements Filterable {
    Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference, so items the caller adds to its list later are shown after
     * notifyDataSetChanged and are searched by the next filter.
     */
    private List<T> allItems;
    private List<T> shownItems;
    private Filter filter;
    /**
     * The compact form (the editor's pattern browser) shows the names only.
     */
    private boolean compact;

    CatalogListAdapter(Context context, List<T> items, boolean compact) {
        this.compact = compact;
        this.context = context;
        inflater = LayoutInflater.from(context);
        allItems = items != null ? items : new ArrayList<T>();
        shownItems = allItems;
    }

    abstract String getName(T item);

    abstract String getPicturePath(T item);

    void showPicture(T item, ImageView pictureImageView) {
        pictureImageView.setVisibility(compact ? View.GONE : View.VISIBLE);
        if (!compact) {
            Glide.with(context).load(getPicturePath(item)).into(pictureImageView);
        }
    }

    List<T> getShownItems() {
        return shownItems;
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public T getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        ImageView pictureImageView;
        TextView nameTextView;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder holder;
        if (row == null) {
            row = inflater.inflate(R.layout.catalog_list_item, parent, false);
            holder = new ViewHolder();
            holder.pictureImageView = row.findViewById(R.id.catalog_list_item_imageView);
            holder.nameTextView = row.findViewById(R.id.catalog_list_item_textView);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        T item = getItem(position);
        holder.nameTextView.setText(getName(item));
        showPicture(item, holder.pictureImageView);
        return row;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                    if (text.isEmpty()) {
                        results.values = allItems;
                        results.count = allItems.size();
                        return results;
                    }
                    List<T> found = new ArrayList<T>();
                    for (T item : new ArrayList<T>(allItems)) {
                        String name = getName(item);
                        if (name != null && name.toLowerCase(Locale.getDefault()).contains(text)) {
                            found.add(item);
                        }
                    }
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    shownItems = (List<T>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
