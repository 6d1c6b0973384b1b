package com.jalsano.dreamcurtains.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.helpers.SavedDesigns;

import java.io.File;
import java.util.List;

/**
 * Lists the file names in the saved designs folder, each with a thumbnail of the design.
 */
public class SavedDesignsAdapter extends BaseAdapter {
	Context context;
	List<String> designsList;

	public SavedDesignsAdapter(Context context) {
		this.context = context;
		this.designsList = SavedDesigns.getSavedDesigns();
	}

	/**
	 * Reads the folder again, e.g. after a design was deleted.
	 */
	public void reloadData() {
		designsList = SavedDesigns.getSavedDesigns();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return designsList.size();
	}

	@Override
	public String getItem(int position) {
		return designsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View child, ViewGroup parent) {
		View designView = child;
		if (designView == null)
			designView = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_designs_list_item, parent, false);

		String name = designsList.get(pos);
		((TextView) designView.findViewById(R.id.saved_design_item_name)).setText(name);
		File design = SavedDesigns.getFullImagePath(name);
		// The file's time is part of the cache key, so a design saved again under the same name
		// shows its new picture.
		Glide.with(context)
				.load(design)
				.apply(RequestOptions.signatureOf(new ObjectKey(design.lastModified())))
				.into((ImageView) designView.findViewById(R.id.saved_design_item_img));

		return designView;
	}

}
