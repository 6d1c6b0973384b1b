/*
 * Maps a row of the collections table through ORMLite. Each row has a caller-supplied CollectionId
 * key, a VendorId, display text, an active flag and a change time saved as epoch milliseconds. Its
 * one derived value is the local logo path, built from the helper's collection picture folder and
 * the stored logo name.
 */
package com.jalsano.dreamcurtains.sync.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jalsano.dreamcurtains.helpers.ImagesHelper;

import java.util.Date;

@DatabaseTable(tableName = "collections")
public class CollectionModel {
    @DatabaseField(id = true)
    private Integer CollectionId;

    @DatabaseField
    private Integer VendorId;

    @DatabaseField
    private String CollectionName;

    @DatabaseField
    private String CollectionLogo;

    @DatabaseField
    private String CollectionDescription;

    /**
     * Boxed Boolean, so a row may hold null as well as true or false, and callers that unbox it
     * must allow for that.
     */
    @DatabaseField
    private Boolean IsActiveCollections;

    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date ChangeTs;

    public Integer getCollectionId() {
        return CollectionId;
    }

    public void setCollectionId(Integer collectionId) {
        CollectionId = collectionId;
    }

    public Integer getVendorId() {
        return VendorId;
    }

    public void setVendorId(Integer vendorId) {
        VendorId = vendorId;
    }

    public String getCollectionName() {
        return CollectionName;
    }

    public void setCollectionName(String collectionName) {
        CollectionName = collectionName;
    }

    public String getCollectionLogo() {
        return CollectionLogo;
    }

    public void setCollectionLogo(String collectionLogo) {
        CollectionLogo = collectionLogo;
    }

    public String getCollectionDescription() {
        return CollectionDescription;
    }

    public void setCollectionDescription(String collectionDescription) {
        CollectionDescription = collectionDescription;
    }

    public Boolean getIsActiveCollections() {
        return IsActiveCollections;
    }

    public void setIsActiveCollections(Boolean isActiveCollections) {
        IsActiveCollections = isActiveCollections;
    }

    public Date getChangeTs() {
        return ChangeTs;
    }

    public void setChangeTs(Date changeTs) {
        ChangeTs = changeTs;
    }

    /**
     * Joins the collection folder and the logo name with a slash, so folder pics and logo b.jpg
     * give pics/b.jpg; if the logo is null the path ends in the text null.
     */
    public String getLocalCollectionLogoPath() {
        return String.format("%s/%s", ImagesHelper.getCollectionPicturesFolder(), getCollectionLogo());
    }
}
