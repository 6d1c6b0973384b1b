/*
 * Maps one row of the ORMLite table "parts", keyed by PartId, and builds the on-device file paths
 * for a part's two images. The image getters join a file name to the folder from ImagesHelper,
 * except for the part with id -3, whose stored first image name is used as the whole path. Checked
 * lives only in memory and is not saved with the row.
 */
package com.jalsano.dreamcurtains.sync.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jalsano.dreamcurtains.helpers.ImagesHelper;

import java.util.Date;

/**
 * Parçaların gerektirdiği alanlar
 */
@DatabaseTable(tableName = "parts")
public class PartModel {
    /**
     * Parçanın Id alanı
     */
    @DatabaseField(id = true)
    private Integer PartId;

    public Integer getPartId() {
        return PartId;
    }

    public void setPartId(Integer partId) {
        this.PartId = partId;
    }

    /**
     * Parçanın tipi
     */
    @DatabaseField
    public Integer TypePartId;

    public Integer getTypePartId() {
        return TypePartId;
    }

    public void setTypePartId(Integer typePartId) {
        this.TypePartId = typePartId;
    }

    /**
     * Parçanın ismi
     */
    @DatabaseField
    public String PartName;

    public String getPartName() {
        return PartName;
    }

    public void setPartName(String partName) {
        this.PartName = partName;
    }

    /**
     * Parçanın resim ismi
     */
    @DatabaseField
    private String PartImage;

    public String getPartImage() {
        return PartImage;
    }

    /**
     * Example: PartImage "a.png" with folder F gives "F/a.png", while for id -3 the name itself is
     * returned. PartId is unboxed for the comparison, so a null id throws NullPointerException.
     */
    public String getLocalPartImagePath() {

        //Id -3 ise resim yolu klasör eklenmeden doğrudan kullanılır
        if (getPartId() == -3)
            return String.format(getPartImage());
        else
            return String.format("%s/%s", ImagesHelper.getPartPicturesFolder(), getPartImage());
    }

    public void setPartImage(String partImage) {
        this.PartImage = partImage;
    }

    /**
     * Parçanın ikinci resim ismi
     */
    @DatabaseField
    private String PartImage2;

    public String getPartImage2() {
        return PartImage2;
    }

    /**
     * For id -3 this returns the first image, not PartImage2, the same as getLocalPartImagePath.
     * Otherwise it joins PartImage2 to the parts folder, so a null second name gives "F/null".
     */
    public String getLocalPartImage2Path() {
        //Id -3 ise ilk resim yolu klasör eklenmeden doğrudan kullanılır
        if (getPartId() == -3)
            return String.format(getPartImage());
        else
            return String.format("%s/%s", ImagesHelper.getPartPicturesFolder(), getPartImage2());
    }

    public void setPartImage2(String partImage2) {
        this.PartImage2 = partImage2;
    }

    /**
     * Parçanın güncelleme tarihi
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date ChangeTs;

    /**
     * DATE_LONG keeps this date in the table as a long count of milliseconds rather than as text.
     */
    public Date getChangeTs() {
        return ChangeTs;
    }

    public void setChangeTs(Date changeTs) {
        this.ChangeTs = changeTs;
    }

    /**
     * Veritabanında karşılığı yok.
     */
    private boolean Checked;

    public boolean isChecked() {
        return Checked;
    }

    public void setChecked(boolean checked) {
        Checked = checked;
    }

}
