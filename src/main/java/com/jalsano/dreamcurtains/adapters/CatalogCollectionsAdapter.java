package com.jalsano.dreamcurtains.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalsano.dreamcurtains.sync.models.CollectionModel;

import java.util.List;

/**
 * Collections with their logos, searchable by name. The compact form (the editor's pattern
 * browser) shows the names only.
 */
public class CatalogCollectionsAdapter extends CatalogListAdapter<CollectionModel> {
    private boolean compact;

    public CatalogCollectionsAdapter(Context context, List<CollectionModel> collectionsList) {
        this(context, collectionsList, false);
    }

    public CatalogCollectionsAdapter(Context context, List<CollectionModel> collectionsList, boolean compact) {
        super(context, collectionsList);
        this.compact = compact;
    }

    @Override
    String getName(CollectionModel collection) {
        return collection.getCollectionName();
    }

    @Override
    void showPicture(CollectionModel collection, ImageView pictureImageView) {
        pictureImageView.setVisibility(compact ? View.GONE : View.VISIBLE);
        if (!compact) {
            Glide.with(context).load(collection.getLocalCollectionLogoPath()).into(pictureImageView);
        }
    }
}
