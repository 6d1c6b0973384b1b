package com.jalsano.dreamcurtains.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalsano.dreamcurtains.sync.models.CategoryModel;

import java.util.List;

/**
 * Categories with their logos, searchable by name. The compact form (the editor's pattern
 * browser) shows the names only.
 */
public class CatalogCategoriesAdapter extends CatalogListAdapter<CategoryModel> {
    private boolean compact;

    public CatalogCategoriesAdapter(Context context, List<CategoryModel> categoriesList) {
        this(context, categoriesList, false);
    }

    public CatalogCategoriesAdapter(Context context, List<CategoryModel> categoriesList, boolean compact) {
        super(context, categoriesList);
        this.compact = compact;
    }

    @Override
    String getName(CategoryModel category) {
        return category.getCategoryName();
    }

    @Override
    void showPicture(CategoryModel category, ImageView pictureImageView) {
        pictureImageView.setVisibility(compact ? View.GONE : View.VISIBLE);
        if (!compact) {
            Glide.with(context).load(category.getLocalCategoryLogoPath()).into(pictureImageView);
        }
    }
}
