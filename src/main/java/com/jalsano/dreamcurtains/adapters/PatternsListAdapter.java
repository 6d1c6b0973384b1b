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
import com.jalsano.dreamcurtains.models.ImageListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Grid of pattern pictures with their names. The list is kept by reference: the editor fills it
 * after creating the adapter and then calls notifyDataSetChanged. The filter keeps the items whose
 * name contains the text, ignoring case; an empty text shows the whole list again.
 */
public class PatternsListAdapter extends BaseAdapter implements Filterable {
	Context context;
	List<ImageListItem> patternsList;
	List<ImageListItem> shownList;

	public PatternsListAdapter(Context context, List<ImageListItem> patternsList) {
		this.context = context;
		this.patternsList = patternsList;
		this.shownList = patternsList;
	}

	@Override
	public int getCount() {
		return shownList.size();
	}

	@Override
	public ImageListItem getItem(int position) {
		return shownList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View child, ViewGroup parent) {
		View patternView = child;
		if (patternView == null)
			patternView = LayoutInflater.from(parent.getContext()).inflate(R.layout.patterns_list_item, parent, false);

		ImageListItem item = shownList.get(pos);
		((TextView) patternView.findViewById(R.id.pattern_item_name)).setText(item.getImageName());
		// Glide scales the picture down to the cell and drops a load left from a recycled cell.
		Glide.with(context).load(item.getImagePath()).into((ImageView) patternView.findViewById(R.id.pattern_item_img));

		return patternView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
				if (text.isEmpty()) {
					results.values = patternsList;
					results.count = patternsList.size();
					return results;
				}
				List<ImageListItem> found = new ArrayList<ImageListItem>();
				for (ImageListItem item : new ArrayList<ImageListItem>(patternsList)) {
					if (item.getImageName() != null && item.getImageName().toLowerCase(Locale.getDefault()).contains(text))
						found.add(item);
				}
				results.values = found;
				results.count = found.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				shownList = (List<ImageListItem>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
