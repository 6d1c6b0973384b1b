package com.jalsano.dreamcurtains.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.sync.models.TypePartModel;

import java.util.List;

/**
 * Shows each type part as an image decoded from its local file path.
 */
public class PartsAdapter extends BaseAdapter {
	Context context;
	List<TypePartModel> partsList;

	public PartsAdapter(Context context, List<TypePartModel> partsList) {
		this.context = context;
		this.partsList = partsList;
	}

	@Override
	public int getCount() {
		return partsList.size();
	}

	@Override
	public Object getItem(int position) {
		return partsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the position.
		return position;
	}

	@Override
	public View getView(int pos, View child, ViewGroup parent) {
		// A fresh view is inflated for every item; the recycled view is not reused
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		View partView = layoutInflater.inflate(R.layout.parts_item, null);

		ImageView img = partView.findViewById(R.id.parts_img);
		String tempPicPath = partsList.get(pos).getLocalTypePartPicturePath();
		// The path starts with file://; decodeFile takes the plain path. It returns null for a
		// missing or unreadable file, and the image is then left empty.
		Bitmap picTemp = BitmapFactory.decodeFile(tempPicPath.replace("file://", ""));
		img.setImageBitmap(picTemp);

		return partView;
	}

}
