/*
 * Lets the user pick the room photo for the preparation flow, either by taking a new picture with
 * the camera into a timestamped file under the public Pictures directory or by choosing one
 * through a content chooser. On creation it shows the image EnvironmentImages currently holds,
 * plus an overlay that depends on the preferred language. A camera result is downsampled and
 * stretched to 960x1280, while a gallery result is loaded as-is through Glide. Both paths store
 * the result in selectedImageBitmap, which hasErrors and errors check, and onContinueToNextStep
 * hands that bitmap and the image view's pixel size to EnvironmentImages.
 */
package com.jalsano.dreamcurtains.preparation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PreparationImageSelection extends Fragment implements ScreenLevel2 {

    ImageView selectedImageView;

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells camera and gallery
     * results apart by them, so the two values must stay distinct.
     */
    int cameraReqCode = 1;
    int galleryReqCode = 2;

    Button cameraButton;
    ImageView galleryButton;

    ImageView imageView_before_selection;

    Button environmentButton;

    /**
     * Set on each camera tap and read back in showSelectedImage; if the fragment is recreated
     * between the two, it is null and the decode path ends in the caught NullPointerException.
     */
    private Uri fileUri; // file uri to store the captured image

    private static final String IMAGE_DIRECTORY_NAME = "DC Camera";

    /**
     * Null until an image loads; this field alone decides hasErrors, and the initial load, the
     * camera path and the gallery path all write it.
     */
    Bitmap selectedImageBitmap = null;

    /**
     * Builds the capture path but does not create the file, since the camera app writes it.
     * Returns null only when the directory is absent and mkdirs fails. Names have one-second
     * resolution, so two calls within the same second return the same path.
     */
    private static File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());

        return new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".png");
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preparation_image_selection, container, false);

        cameraButton = view.findViewById(R.id.image_selection_camera_button);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before any intent or file path is built, so devices without a camera get
                // only the toast.
                if (!DCApplication.isDeviceSupportCamera()) {
                    Toast.makeText(getActivity(), getString(R.string.camera_not_supported), Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A fresh path on every tap; EXTRA_OUTPUT makes the camera app write the full-size
                // picture there, which is why the camera branch of onActivityResult ignores the
                // result intent.
                fileUri = getOutputMediaFileUri();
                if (fileUri == null) {
                    Toast.makeText(getActivity(), getString(R.string.images_directory_not_saved), Toast.LENGTH_SHORT).show();
                    return;
                }
                camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(camera_intent, cameraReqCode);
            }
        });

        galleryButton = view.findViewById(R.id.image_selection_gallery_button);
        imageView_before_selection = view.findViewById(R.id.imageView_before_selection);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryIntent = new Intent();
                // Show only images, no videos or anything else
                galleryIntent.setType("image/*");
                // ACTION_GET_CONTENT delivers a content URI in the result intent's data, which
                // onActivityResult reads back.
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                // Always show the chooser (if there are multiple options available)
                startActivityForResult(Intent.createChooser(galleryIntent, getString(R.string.app_name)), galleryReqCode);
            }
        });

        environmentButton = view.findViewById(R.id.image_selection_environments_button);
        selectedImageView = view.findViewById(R.id.image_selection_imageView);

        // Clears any previous drawable before the asynchronous Glide load fills the view.
        selectedImageView.setImageURI(null);
        // Both caches are bypassed so each load decodes the file's current contents rather than a
        // copy cached for the same path. The callback also sets selectedImageBitmap, so an image
        // from an earlier visit already satisfies hasErrors.
        Glide.with(getActivity())
                .asBitmap()
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .load(EnvironmentImages.getImage().getAbsolutePath())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull  Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        selectedImageBitmap = bitmap;
                        selectedImageView.setImageBitmap(bitmap);
                    }
                });

        // The overlay starts visible; only the gallery callback hides it.
        setImageBeforeSelected(true);
        return view;
    }



    /**
     * With flag true, shows the overlay and loads the drawable for the preferred language;
     * otherwise removes the overlay from layout. A language code outside the five cases leaves the
     * view visible without loading a new drawable.
     */
    public void setImageBeforeSelected(boolean flag)
    {
        String currentlang = DCApplication.getPreferredLanguage();

        if(flag == true)
        {
            imageView_before_selection.setVisibility(View.VISIBLE);
            switch (currentlang)
            {
                case "al" :
                    Glide.with(getActivity()).load(R.drawable.background_al).into(imageView_before_selection);
                    break;
                case "en" :
                    Glide.with(getActivity()).load(R.drawable.background_en).into(imageView_before_selection);
                    break;
                case "tr" :
                    Glide.with(getActivity()).load(R.drawable.background_tr).into(imageView_before_selection);
                    break;
                case "ru" :
                    Glide.with(getActivity()).load(R.drawable.background_ru).into(imageView_before_selection);
                    break;
                case "sr" :
                    Glide.with(getActivity()).load(R.drawable.background_sr).into(imageView_before_selection);
                    break;
            }
        }
        else
        {
            imageView_before_selection.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the current image and bitmap untouched.
        if (resultCode==Activity.RESULT_OK) {
            if (requestCode == cameraReqCode) {
                showSelectedImage();
            } else if (requestCode == galleryReqCode) {

                // A null result intent makes data.getData() throw inside the try, so the exception
                // is printed and nothing changes.
                Uri imageUri = data.getData();
                try {
                    Glide.with(getActivity())
                            .asBitmap()
                            .apply(RequestOptions.skipMemoryCacheOf(true))
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .load(imageUri)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull  Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                    // Runs only after Glide finishes decoding, so hasErrors stays
                                    // true until this callback fires.
                                    selectedImageBitmap = bitmap;
                                    selectedImageView.setImageBitmap(bitmap);
                                    setImageBeforeSelected(false);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes the captured file in two passes: the first reads only its dimensions, the second
     * decodes at the computed sample size, and the result is then stretched to 960x1280. Any null
     * along the way, such as a missing fileUri or an unreadable file giving a null bitmap,
     * surfaces as the caught NullPointerException and leaves the previous image in place.
     */
    private void showSelectedImage() {
        try {
            // Decoded at the largest power-of-two step that still covers 960x1280, so a
            // high-megapixel photo does not run out of memory.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileUri.getPath(), options);
            // Example: a 4000x3000 photo gives min(4000/960, 3000/1280) = min(4, 2) = 2, so it
            // decodes at 2000x1500. If the bounds pass fails, the dimensions are -1, both
            // quotients are 0 and max keeps the sample size at 1.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth / 960, options.outHeight / 1280));
            options.inJustDecodeBounds = false;
            Bitmap rawBitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
            Bitmap bitmap = getResizedBitmap(rawBitmap);
            selectedImageView.setImageBitmap(bitmap);
            selectedImageBitmap = bitmap;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * True until some path has stored a bitmap; the main fragment refuses to advance while it
     * holds.
     */
    @Override
    public boolean hasErrors() {
        return selectedImageBitmap == null;
    }

    @Override
    public String errors() {
        if(selectedImageBitmap == null)
            return getString(R.string.no_image_selected);
        return "";
    }

    /**
     * Called only after hasErrors returned false, so the saved bitmap is non-null. The
     * set-dimensions step later overwrites the pixel size stored here with its own container's
     * size.
     */
    @Override
    public void onContinueToNextStep() {
        EnvironmentImages.setDimenScreenWidthPx(selectedImageView.getWidth());
        EnvironmentImages.setDimenScreenHeightPx(selectedImageView.getHeight());
        EnvironmentImages.saveDesign(selectedImageBitmap);
    }

    @Override
    public String getTitle() {
        return DCApplication.getInstance().getApplicationContext().getString(R.string.image_selection);
    }

    @Override
    public int getResIcon() {
        return  R.drawable.ic_launcher;
    }

    /**
     * returning image, or null if its directory cannot be created
     */
    public Uri getOutputMediaFileUri() {
        File mediaFile = getOutputMediaFile();
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept: the 2000x1500 example gets
     * xScale 0.48 and yScale about 0.853 and comes out 960x1280. The last argument, false, turns
     * off bilinear filtering during the scale.
     */
    public Bitmap getResizedBitmap(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();

        int bounding = 960;

        // Stretches the image to exactly 960x1280
        float xScale = ((float) bounding) / width;
        float yScale = ((float) 1280) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(xScale, yScale);

        return Bitmap.createBitmap(image, 0, 0, width, height, matrix, false);
    }

}
