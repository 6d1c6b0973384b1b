/*
 * Maps one row of the ORMLite table "typeparts", keyed by TypePartId, with its name, picture file
 * name and change time. It also gives the picture's location as a file URI under the folder from
 * ImagesHelper.
 */
package com.jalsano.dreamcurtains.sync.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jalsano.dreamcurtains.helpers.ImagesHelper;

import java.util.Date;

/**
 * Parça tiplerinin gerektirdiği alanlar
 */
@DatabaseTable(tableName = "typeparts")
public class TypePartModel {
    /**
     * Parça tipinin Id alanı
     */
    @DatabaseField(id = true)
    private Integer TypePartId;

    public Integer getTypePartId() {
        return TypePartId;
    }

    public void setTypePartId(Integer typePartId) {
        this.TypePartId = typePartId;
    }

    /**
     * Parça tipinin ismi
     */
    @DatabaseField
    private String TypePartName;

    public String getTypePartName() {
        return TypePartName;
    }

    public void setTypePartName(String typePartName) {
        this.TypePartName = typePartName;
    }

    /**
     * Parça tipinin resmi
     */
    @DatabaseField
    private String TypePartPicture;

    public String getTypePartPicture() {
        return TypePartPicture;
    }

    public void setTypePartPicture(String typePartPicture) {
        this.TypePartPicture = typePartPicture;
    }

    /**
     * Parça tipinin güncellenme tarihi
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date ChangeTs;

    /**
     * ChangeTs is kept in the table as a long millisecond value through DATE_LONG.
     */
    public Date getChangeTs() {
        return ChangeTs;
    }

    public void setChangeTs(Date changeTs) {
        this.ChangeTs = changeTs;
    }

    /**
     * Parça tipinin resminin konumu
     */
    public String getLocalTypePartPicturePath() {
        return String.format("file://%s/%s", ImagesHelper.getTypePartPicturesFolder(), getTypePartPicture());
    }
}
