package com.jalsano.dreamcurtains.adapters;

import android.content.Context;

import com.jalsano.dreamcurtains.sync.models.CollectionModel;

import java.util.List;

/**
 * Collections with their logos, searchable by name. The compact form (the editor's pattern
 * browser) shows the names only.
 */
public class CatalogCollectionsAdapter extends CatalogListAdapter<CollectionModel> {

    public CatalogCollectionsAdapter(Context context, List<CollectionModel> collectionsList) {
        this(context, collectionsList, false);
    }

    public CatalogCollectionsAdapter(Context context, List<CollectionModel> collectionsList, boolean compact) {
        super(context, collectionsList, compact);
    }

    @Override
    String getName(CollectionModel collection) {
        return collection.getCollectionName();
    }

    @Override
    String getPicturePath(CollectionModel collection) {
        return collection.getLocalCollectionLogoPath();
    }
}
