package com.jalsano.dreamcurtains.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.models.ImageListItem;

import java.util.List;

/**
 * Grid of pattern pictures with their names. The list is kept by reference: the editor fills it
 * after creating the adapter and then calls notifyDataSetChanged. It is searched by name as the
 * catalog lists are.
 */
public class PatternsListAdapter extends CatalogListAdapter<ImageListItem> {

	public PatternsListAdapter(Context context, List<ImageListItem> patternsList) {
		super(context, patternsList, false);
	}

	@Override
	String getName(ImageListItem item) {
		return item.getImageName();
	}

	@Override
	String getPicturePath(ImageListItem item) {
		return item.getImagePath();
	}

	@Override
	public View getView(int pos, View child, ViewGroup parent) {
		View patternView = child;
		if (patternView == null)
			patternView = LayoutInflater.from(parent.getContext()).inflate(R.layout.patterns_list_item, parent, false);

		ImageListItem item = getItem(pos);
		((TextView) patternView.findViewById(R.id.pattern_item_name)).setText(item.getImageName());
		// Glide scales the picture down to the cell and drops a load left from a recycled cell.
		showPicture(item, (ImageView) patternView.findViewById(R.id.pattern_item_img));

		return patternView;
	}
}
