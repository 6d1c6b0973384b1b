/*
 * A Fragment that shows the current environment image as the background of an ImageView, with a
 * DrawingView laid over it. Six buttons set the DrawingView's brush size, erase mode and rectangle
 * mode. The brush sizes come from integer resources. When the step ends, onContinueToNextStep
 * renders the DrawingView through its drawing cache and passes that bitmap to EnvironmentImages
 * for saving. hasErrors reports an error while the DrawingView has no drawable, and errors()
 * supplies an empty message.
 */
package com.jalsano.dreamcurtains.preparation;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.helpers.EnvironmentImages;
import com.jalsano.dreamcurtains.helpers.ScreenLevel2;

import java.io.File;

public class PreparationBrushUp extends Fragment implements ScreenLevel2 {

	private DrawingView brushUpDrawing;
	/**
	 * These stay 0 until onCreateView reads the integer resources. The click listeners read them
	 * only when a button is pressed, which is after they are set.
	 */
	private float smallBrush, mediumBrush, largeBrush;
	/**
	 * Static, so other classes can see the ImageView and sizes of the most recently created view.
	 * Each onCreateView overwrites them.
	 */
	public static ImageView environment_image_full;
	public static int drawableWidth, drawableHeight;

	/**
	 * A public no-argument constructor, which the framework needs to re-create the fragment.
	 */
	public PreparationBrushUp() {	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.preparation_brush_up, container, false);
		
		ImageButton buttonBrushLarge = rootView.findViewById(R.id.brush_large);
		buttonBrushLarge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each paint button turns erase off, sets the size, passes the same size to
				// setLastBrushSize and picks the brush shape.
				brushUpDrawing.setErase(false);
				brushUpDrawing.setBrushSize(largeBrush);
				brushUpDrawing.setLastBrushSize(largeBrush);
				brushUpDrawing.setBrushRect(false);
			}
		});
		
		ImageButton buttonBrushMedium = rootView.findViewById(R.id.brush_medium);
		buttonBrushMedium.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				brushUpDrawing.setErase(false);
				brushUpDrawing.setBrushSize(mediumBrush);
				brushUpDrawing.setLastBrushSize(mediumBrush);
				brushUpDrawing.setBrushRect(false);
			}
		});
		
		ImageButton buttonBrushSmall = rootView.findViewById(R.id.brush_small);
		buttonBrushSmall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				brushUpDrawing.setErase(false);
				brushUpDrawing.setBrushSize(smallBrush);
				brushUpDrawing.setLastBrushSize(smallBrush);
				brushUpDrawing.setBrushRect(false);
			}
		});
		
		ImageButton buttonBrushRect = rootView.findViewById(R.id.brush_rect);
		buttonBrushRect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two rectangle buttons reuse the medium and large sizes of the round brushes,
				// with rectangle mode switched on.
				brushUpDrawing.setErase(false);
				brushUpDrawing.setBrushSize(mediumBrush);
				brushUpDrawing.setLastBrushSize(mediumBrush);
				brushUpDrawing.setBrushRect(true);
			}
		});
		
		ImageButton buttonBrushRectLarge = rootView.findViewById(R.id.brush_rect_large);
		buttonBrushRectLarge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				brushUpDrawing.setErase(false);
				brushUpDrawing.setBrushSize(largeBrush);
				brushUpDrawing.setLastBrushSize(largeBrush);
				brushUpDrawing.setBrushRect(true);
			}
		});

		ImageButton buttonBrushEraser = rootView.findViewById(R.id.brush_eraser);
		buttonBrushEraser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The eraser sets the medium size but never calls setLastBrushSize, so the size
				// last stored by a paint button stays as it was.
				brushUpDrawing.setErase(true);
				brushUpDrawing.setBrushSize(mediumBrush);
				brushUpDrawing.setBrushRect(false);
			}
		});
		
		// Read after the listeners are attached; that works because no click can arrive before
		// onCreateView returns.
		smallBrush = getResources().getInteger(R.integer.small_size);
		mediumBrush = getResources().getInteger(R.integer.medium_size);
		largeBrush = getResources().getInteger(R.integer.large_size);
		
		environment_image_full = rootView.findViewById(R.id.environment_image_full);
		
		drawableWidth = environment_image_full.getWidth();
		drawableHeight =  environment_image_full.getHeight();
        // The DrawingView held from any earlier onCreateView is passed to keepStrokes on the newly
        // inflated view. On the first call that value is null.
        DrawingView previousDrawing = brushUpDrawing;
        brushUpDrawing = rootView.findViewById(R.id.drawing);
        brushUpDrawing.keepStrokes(previousDrawing);
        brushUpDrawing.setBrushSize(mediumBrush);
        
        // Decodes the current environment image file and sets it as the ImageView's background,
        // not its source, beneath the DrawingView.
        String actualImagePath = EnvironmentImages.getImage().getAbsolutePath();
        Bitmap bitmap = BitmapFactory.decodeFile(actualImagePath);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        environment_image_full.setBackground(drawable);
        Uri transparentUri = Uri.parse("android.resource://com.jalsano.dreamcurtains/drawable/transparent");
        File transparentImage = new File(transparentUri.toString());
        brushUpDrawing.setImage(transparentImage);
                
		return rootView;
	}

	@Override
	public boolean hasErrors() {
		// True exactly when the DrawingView's getDrawable returns null.
		return brushUpDrawing.getDrawable() == null;
	}

	@Override
	public String errors() {
		return "";
	}

	@Override
	public void onContinueToNextStep() {
		// Turning the cache on lets getDrawingCache render the view and its strokes into a bitmap.
		// Once the save call returns, destroyDrawingCache releases that bitmap.
		brushUpDrawing.setDrawingCacheEnabled(true);
		EnvironmentImages.saveImageBrushUpLocally(brushUpDrawing.getDrawingCache());
		brushUpDrawing.destroyDrawingCache();
	}



	@Override
	public String getTitle() {
		return DCApplication.getInstance().getApplicationContext().getString(R.string.brush_up);
	}

	@Override
	public int getResIcon() {
		return R.drawable.ic_launcher;
	}
}
