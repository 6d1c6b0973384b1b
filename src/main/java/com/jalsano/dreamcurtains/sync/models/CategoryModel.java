/*
 * Maps a row of the categories table through ORMLite. Each row is keyed by a caller-supplied
 * CategoryId and holds a CollectionId, a name, a logo file name and a change time stored as epoch
 * milliseconds. One method builds a local file path for the logo from the helper's category
 * picture folder.
 */
package com.jalsano.dreamcurtains.sync.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jalsano.dreamcurtains.helpers.ImagesHelper;

import java.util.Date;

@DatabaseTable(tableName = "categories")
public class CategoryModel {
    @DatabaseField(id = true)
    private Integer CategoryId;

    @DatabaseField
    private Integer CollectionId;

    @DatabaseField
    private String CategoryName;

    @DatabaseField
    private String CategoryLogo;

    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date ChangeTs;

    public Integer getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(Integer categoryId) {
        CategoryId = categoryId;
    }

    public Integer getCollectionId() {
        return CollectionId;
    }

    public void setCollectionId(Integer collectionId) {
        CollectionId = collectionId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getCategoryLogo() {
        return CategoryLogo;
    }

    public void setCategoryLogo(String categoryLogo) {
        CategoryLogo = categoryLogo;
    }

    public Date getChangeTs() {
        return ChangeTs;
    }

    public void setChangeTs(Date changeTs) {
        ChangeTs = changeTs;
    }

    /**
     * Joins the folder and the logo with a slash, so a folder of pics and a logo of a.png give
     * pics/a.png; a null logo is formatted as the text null.
     */
    public String getLocalCategoryLogoPath() {
        return String.format("%s/%s", ImagesHelper.getCategoryPicturesFolder(), getCategoryLogo());
    }
}
