package com.jalsano.dreamcurtains.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.sync.models.PartModel;

import java.util.List;

/**
 * Shows the parts of one type, each as its picture and name. Rows start with the parts_bg_active
 * background; the editor gives the clicked row parts_bg.
 */
public class PartsLlojetAdapter extends ArrayAdapter<PartModel> {

	public PartsLlojetAdapter(Context context, List<PartModel> partsList) {
		super(context, 0, partsList);
	}

	@Override
	public View getView(int pos, View child, ViewGroup parent) {
		View partView = LayoutInflater.from(parent.getContext()).inflate(R.layout.parts_lloji_item, parent, false);

		PartModel part = getItem(pos);
		((TextView) partView.findViewById(R.id.parts_lloji_name)).setText(part.getPartName());
		// Glide scales the picture down to the row's image size.
		Glide.with(getContext()).load(part.getLocalPartImagePath()).into((ImageView) partView.findViewById(R.id.parts_lloji_img));

		return partView;
	}

}
