/*
 * Lets the user browse saved design images. The list comes from SavedDesignsAdapter; tapping a row
 * loads that file into a preview and puts its name into an editable field. The buttons act on the
 * name kept in selectedImageName: rename the file, share the shown bitmap through the media store,
 * delete it after a confirm dialog, or copy it as a PNG into a public Pictures folder. Tapping the
 * preview opens it fullscreen. The actions check that a name is selected and read the bitmap
 * straight from the preview, and clearing the name after a rename or delete disables them again.
 */
package com.jalsano.dreamcurtains.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.bumptech.glide.Glide;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.adapters.GalleryAdapter;
import com.jalsano.dreamcurtains.adapters.SavedDesignsAdapter;
import com.jalsano.dreamcurtains.helpers.DCNotification;
import com.jalsano.dreamcurtains.helpers.SavedDesigns;
import com.jalsano.dreamcurtains.helpers.ScreenLevel1;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class SavedDesignsFragment extends android.app.Fragment implements ScreenLevel1 {

    ListView mainDesignsListView;
    ImageView selectedDesignImageView;
    EditText designNameEditText;
    BootstrapButton changeNameButton;
    BootstrapButton shareButton;
    BootstrapButton deleteButton;
    BootstrapButton saveButton;

    /**
     * Name of the design picked in the list, turned into a file by SavedDesigns.getFullImagePath.
     * Null or empty means nothing is selected, and the actions check for both.
     */
    String selectedImageName;
    SavedDesignsAdapter adapter;
    /**
     * Kept from onCreateView so openImageFullscreen can inflate its dialog layout later.
     */
    LayoutInflater mLayoutInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mLayoutInflater = inflater;

        View view = inflater.inflate(R.layout.saved_designs_fragment, container, false);
        mainDesignsListView = view.findViewById(R.id.saved_designs_listView);
        selectedDesignImageView = view.findViewById(R.id.saved_designs_imageView);
        // open selected image fullscreen
        selectedDesignImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler returns silently when nothing is selected; the same happens for
                // delete and save, whose methods would otherwise show a notice.
                if (selectedImageName == null || selectedImageName.isEmpty())
                    return;

                // container is the onCreateView parameter captured by this listener; it is used as
                // the parent when inflating the fullscreen layout.
                openImageFullscreen(container);

            }
        });
        designNameEditText = view.findViewById(R.id.saved_designs_name_editText);

        changeNameButton = view.findViewById(R.id.saved_designs_change_name);
        changeNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSelectedImageName();
            }
        });

        shareButton = view.findViewById(R.id.saved_designs_share);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareSelectedImage();
            }
        });

        deleteButton = view.findViewById(R.id.saved_designs_delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedImageName == null || selectedImageName.isEmpty())
                    return;

                deleteSelectedImage();
            }
        });

        saveButton = view.findViewById(R.id.saved_designs_save_image_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedImageName == null || selectedImageName.isEmpty())
                    return;

                saveImageToLocalGallery();
            }
        });

        mainDesignsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSelectedImage(position);
            }
        });

        getData();


        return view;
    }

    /**
     * Drops the old adapter and sets a new SavedDesignsAdapter; it runs at creation and again
     * after a rename so the list is rebuilt.
     */
    private void getData() {
        mainDesignsListView.setAdapter(null);
        adapter = new SavedDesignsAdapter(getActivity().getBaseContext());
        try{
            mainDesignsListView.setAdapter(adapter);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Shares what the preview shows, not the stored file. The bitmap is copied into the media
     * store, and the returned content URI goes out in an ACTION_SEND chooser typed image/png.
     */
    private void shareSelectedImage() {

        if (selectedImageName == null || selectedImageName.isEmpty()) {
            DCNotification.showNotification(getString(R.string.no_image_selected));
            return;
        }

        // The preview's drawable must be a BitmapDrawable for this cast; a name can be selected
        // only after showSelectedImage has loaded an image.
        Bitmap bitmap = ((BitmapDrawable)selectedDesignImageView.getDrawable()).getBitmap();
        // insertImage adds a copy to the media store and returns a content URI string. That URI is
        // what the share intent carries. It is null when the media store refuses the copy.
        String bitmapPath = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "title", null);
        if (bitmapPath == null) {
            DCNotification.showNotification(getString(R.string.unhandled_error));
            return;
        }
        Uri bitmapUri = Uri.parse(bitmapPath);

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
        intent.setType("image/png");
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));

    }

    /**
     * Sends the saved file's absolute path, parsed as a URI, in an ACTION_SEND chooser instead of
     * a media-store copy; any exception is caught and dropped.
     */
    public void shareImage() {
        try {
            File file = SavedDesigns.getFullImagePath(selectedImageName);

            Intent intentShareFile = new Intent();
            intentShareFile.setAction(Intent.ACTION_SEND);
            intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.parse(file.getAbsolutePath()));
            intentShareFile.setType("image/*");
            intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intentShareFile, getString(R.string.app_name)));

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Renames the selected file to the trimmed text of the name field, with both paths built by
     * SavedDesigns.getFullImagePath. For example, a selected "a" and a field of " b " move a's
     * file to b's path. On success the list is rebuilt and the field, selection and preview are
     * cleared, so the renamed entry must be picked again. If File.renameTo returns false, a
     * name_not_changed notice is shown.
     */
    private void changeSelectedImageName() {

        if(selectedImageName==null || selectedImageName.isEmpty()) {
            DCNotification.showNotification(getString(R.string.no_image_selected));
            return;
        }

        try {

            if (SavedDesigns.getFullImagePath(selectedImageName).renameTo(SavedDesigns.getFullImagePath(designNameEditText.getText().toString().trim()))) {
                getData();
                designNameEditText.setText("");
                selectedImageName = null;
                selectedDesignImageView.setImageDrawable(null);
            } else {
                DCNotification.showNotification(getString(R.string.name_not_changed));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the preview's bitmap the single page of a GalleryAdapter in the fullscreen layout's
     * ViewPager and shows that layout in a fullscreen Dialog; any failure is only printed.
     */
    private void openImageFullscreen(ViewGroup container) {

        try {

            ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

            Bitmap mBitmap = ((BitmapDrawable)selectedDesignImageView.getDrawable()).getBitmap();

            bitmaps.add(mBitmap);

            View viewInflated = mLayoutInflater.inflate(R.layout.catalog_image_fullscreen, container, false);

            ViewPager imagesViewPager = viewInflated.findViewById(R.id.catalog_image_full_screen_viewPager);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(viewInflated);

            GalleryAdapter imageAdapter = new GalleryAdapter(bitmaps);
            imagesViewPager.setAdapter(imageAdapter);

            Dialog fullscreenDialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            fullscreenDialog.setContentView(viewInflated);
            fullscreenDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the preview bitmap as a PNG at quality 100 into a "Dream Curtains Designs" folder
     * under the public Pictures directory, creating the folder first when missing. It then
     * broadcasts a media scan for the new file so gallery apps list it. Any exception shows the
     * unhandled_error notice.
     */
    private void saveImageToLocalGallery() {
        if(selectedImageName==null || selectedImageName.isEmpty()) {
            DCNotification.showNotification(getString(R.string.no_image_selected));
            return;
        }

        try {
            String archivedImagesDirectory = String.format("%s/Dream Curtains Designs", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            File dir = new File(archivedImagesDirectory);
            if (!dir.exists()) {
                // A folder that can't be created stops the save with its own notice, before any
                // file is opened.
                if (!dir.mkdirs()) {
                    DCNotification.showNotification(getString(R.string.images_directory_not_saved));
                    return;
                }
            }

            // A random long is added with no separator so repeated saves of one design don't
            // overwrite each other. For example, "blue" with 456 gives "blue456.png", and with
            // -123 gives "blue-123.png".
            String imageName = String.format("%s/%s%d.png", dir.getAbsolutePath(), selectedImageName, (new Random()).nextLong());
            File file = new File(imageName);
            FileOutputStream out = new FileOutputStream(file);

            Bitmap bitmap = ((BitmapDrawable)selectedDesignImageView.getDrawable()).getBitmap();

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();
            out.close();

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(imageName);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            getActivity().sendBroadcast(mediaScanIntent);
            DCNotification.showNotification(getString(R.string.image_saved_successfully));
        } catch (Exception ex) {
            ex.printStackTrace();
            DCNotification.showNotification(getString(R.string.unhandled_error));
        }

    }

    /**
     * Takes the row's name from the adapter, loads its file into the preview with Glide, and puts
     * the name into the field, which is also the input for a rename.
     */
    private void showSelectedImage(int position) {
        selectedImageName = adapter.getItem(position);

        Glide.with(getActivity())
                .load(Uri.fromFile(SavedDesigns.getFullImagePath(selectedImageName)))
                .into(selectedDesignImageView);

        designNameEditText.setText(selectedImageName);
    }

    /**
     * Shows a Yes/No dialog; only Yes deletes through SavedDesigns.deleteSavedDesign, clears the
     * preview and selection, and reloads the existing adapter rather than building a new one as
     * getData does.
     */
    private void deleteSelectedImage() {

        if(selectedImageName==null || selectedImageName.isEmpty()) {
            DCNotification.showNotification(getString(R.string.no_image_selected));
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage(getString(R.string.delete_design_message));
        alertDialog.setNegativeButton(R.string.label_no, null);
        alertDialog.setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    SavedDesigns.deleteSavedDesign(selectedImageName);
                    selectedDesignImageView.setImageResource(0);
                    // Empty rather than null; both count as "no selection" in the checks of every
                    // action.
                    selectedImageName = "";
                    adapter.reloadData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * The ScreenLevel1 hooks have no steps here: makeStepBack, setLastStepManually and
     * setCurrentObject do nothing, and getContainerId returns 0.
     */
    @Override
    public void makeStepBack() {

    }

    @Override
    public void setLastStepManually(int step) {

    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public void setCurrentObject(int objectId) {

    }
}
