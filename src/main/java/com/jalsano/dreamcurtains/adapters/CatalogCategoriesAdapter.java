package com.jalsano.dreamcurtains.adapters;

import android.content.Context;

import com.jalsano.dreamcurtains.sync.models.CategoryModel;

import java.util.List;

/**
 * Categories with their logos, searchable by name. The compact form (the editor's pattern
 * browser) shows the names only.
 */
public class CatalogCategoriesAdapter extends CatalogListAdapter<CategoryModel> {

    public CatalogCategoriesAdapter(Context context, List<CategoryModel> categoriesList) {
        this(context, categoriesList, false);
    }

    public CatalogCategoriesAdapter(Context context, List<CategoryModel> categoriesList, boolean compact) {
        super(context, categoriesList, compact);
    }

    @Override
    String getName(CategoryModel category) {
        return category.getCategoryName();
    }

    @Override
    String getPicturePath(CategoryModel category) {
        return category.getLocalCategoryLogoPath();
    }
}
