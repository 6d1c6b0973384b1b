/*
 * Shows the chosen image together with a DimensionView overlay bound to width and height fields,
 * and collects the real-world size the user types. The image view is filled asynchronously by
 * Glide from EnvironmentImages' file, while a second, synchronous full decode of the same file
 * feeds the overlay. Validation needs a loaded drawable and both fields non-empty. Committing
 * parses the fields as centimetres and records the overlay container's pixel size in
 * EnvironmentImages.
 */
package com.jalsano.dreamcurtains.preparation;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.helpers.EnvironmentImages;
import com.jalsano.dreamcurtains.helpers.ScreenLevel2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PreparationSetDimensions extends Fragment implements ScreenLevel2 {

    ImageView localImageView;
    /**
     * Static, so these fields are shared by every instance and reassigned on each onCreateView;
     * DimensionView receives these same references.
     */
    private static EditText widthEditText;
    private static EditText heightEditText;
    public RelativeLayout design_dimension_view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preparation_set_dimensions, container, false);
        localImageView = view.findViewById(R.id.set_dimensions_imageView);

        widthEditText = view.findViewById(R.id.et_width_dimensions);
        heightEditText = view.findViewById(R.id.et_height_dimensions);

        File file = EnvironmentImages.getImage();

        if(file!=null)
        {
            localImageView.setImageURI(null);
            // Caches are bypassed so an image newly saved at the same path is read fresh; the
            // drawable appears only when the callback runs.
            Glide.with(getActivity())
                    .asBitmap()
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .load(EnvironmentImages.getImage())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull  Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            localImageView.setImageBitmap(bitmap);
                        }
                    });
        }

        design_dimension_view = view.findViewById(R.id.design_dimension_view);

        // Decoded on the calling thread at full resolution; if the stream cannot be opened, fin
        // stays null and the close below is skipped.
        File fileimg = new File(EnvironmentImages.getImage().getPath());
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(fileimg);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap mbmp= BitmapFactory.decodeStream(fin);
        try {
            if (fin != null)
                fin.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        DimensionView dimensionView = new DimensionView(mbmp,widthEditText,heightEditText);
        design_dimension_view.addView(dimensionView);

        return view;
    }

    /**
     * Until Glide's callback sets the drawable this returns true, so pressing next right after the
     * screen opens reports that no image is selected.
     */
    @Override
    public boolean hasErrors() {
        return localImageView.getDrawable() == null
                || widthEditText.getText() == null
                || widthEditText.getText().toString().isEmpty()
                || heightEditText.getText() == null
                || heightEditText.getText().toString().isEmpty();
    }

    @Override
    public String errors() {
        // Checks run in the same order as hasErrors, so only the first missing item is reported.
        if(localImageView.getDrawable() == null)
            return getString(R.string.no_image_selected) ;
        if(widthEditText.getText() == null || widthEditText.getText().toString().isEmpty())
            return getString(R.string.no_width_dimension);
        if(heightEditText.getText() == null || heightEditText.getText().toString().isEmpty())
            return getString(R.string.no_height_dimension);
        return "";
    }

    /**
     * Runs only after hasErrors passed, so both fields are non-empty, yet Integer.parseInt still
     * throws NumberFormatException for text that is not a whole number, such as "12.5".
     */
    @Override
    public void onContinueToNextStep() {
        if (heightEditText.getText() != null && !heightEditText.getText().toString().equals("")) {
            EnvironmentImages.setDimenHeightCm(Integer.parseInt(heightEditText.getText().toString()));
        }
        if (widthEditText.getText() != null && !widthEditText.getText().toString().equals("")) {
            EnvironmentImages.setDimenWidthCm(Integer.parseInt(widthEditText.getText().toString()));
        }
        // Overwrites the pixel size that image selection stored with this container's size.
        EnvironmentImages.setDimenScreenWidthPx(design_dimension_view.getWidth());
        EnvironmentImages.setDimenScreenHeightPx(design_dimension_view.getHeight());
    }

    @Override
    public String getTitle() {
        return DCApplication.getInstance().getApplicationContext().getString(R.string.label_dimensions);
    }

    @Override
    public int getResIcon() {
        return  R.drawable.ic_launcher;
    }
}
