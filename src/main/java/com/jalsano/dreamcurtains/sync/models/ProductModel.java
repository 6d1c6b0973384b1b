package com.jalsano.dreamcurtains.sync.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jalsano.dreamcurtains.helpers.ImagesHelper;

import java.util.Date;

/**
 * Ürünlerin gerektirdiği alanlar
 */
@DatabaseTable(tableName = "products")
public class ProductModel {
    /**
     * Primary key of the row; ORMLite uses it as the id when finding, updating or deleting the
     * product.
     */
    @DatabaseField(id = true)
    private Integer ProductId;
    public Integer getProductId() {
        return ProductId;
    }

    public void setProductId(Integer productId) {
        this.ProductId = productId;
    }

    /**
     * Ürünün kategoris Id si
     */
    @DatabaseField
    private Integer CategoryId;

    public Integer getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.CategoryId = categoryId;
    }

    /**
     * Ürün ismi
     */
    @DatabaseField
    private String ProductName;

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        this.ProductName = productName;
    }

    /**
     * Ürünün ilk resmi
     */
    @DatabaseField
    private String ProductFirstImage;

    public String getProductFirstImage() {
        return ProductFirstImage;
    }

    public void setProductFirstImage(String productFirstImage) {
        this.ProductFirstImage = productFirstImage;
    }

    public String getLocalProductFirstImagePath() {
        return String.format("file://%s/%s", ImagesHelper.getProductPicturesFolder(), getProductFirstImage());
    }

    /**
     * Ürünün ikinci resmi
     */
    @DatabaseField
    private String ProductSecondImage;

    public String getProductSecondImage() {
        return ProductSecondImage;
    }

    public void setProductSecondImage(String productSecondImage) {
        this.ProductSecondImage = productSecondImage;
    }

    public String getLocalProductSecondImagePath() {
        return String.format("file://%s/%s", ImagesHelper.getProductPicturesFolder(), getProductSecondImage());
    }

    /**
     * Ürünün üçüncü resmi
     */
    @DatabaseField
    private String ProductThirdImage;

    public String getProductThirdImage() {
        return ProductThirdImage;
    }

    public void setProductThirdImage(String productThirdImage) {
        this.ProductThirdImage = productThirdImage;
    }

    public String getLocalProductThirdImagePath() {
        return String.format("file://%s/%s", ImagesHelper.getProductPicturesFolder(), getProductThirdImage());
    }

    /**
     * Ürünün desen resmi
     */
    @DatabaseField
    private String ProductPatternImage;

    public String getProductPatternImage() {
        return ProductPatternImage;
    }

    public void setProductPatternImage(String productPatternImage) {
        this.ProductPatternImage = productPatternImage;
    }

    public String getLocalProductPatternImagePath() {
        return String.format("%s/%s", ImagesHelper.getProductPicturesFolder(), getProductPatternImage());
    }

    /**
     * Ürünün fallta resmi
     */
    @DatabaseField
    private String ProductFalltaImage;

    public String getProductFalltaImage() {
        return ProductFalltaImage;
    }

    public void setProductFalltaImage(String productFalltaImage) {
        this.ProductFalltaImage = productFalltaImage;
    }

    /**
     * Plain path without the URI prefix, like the pattern image.
     */
    public String getLocalProductFalltaImagePath() {
        return String.format("%s/%s", ImagesHelper.getProductPicturesFolder(), getProductFalltaImage());
    }

    /**
     * Ürünün perde olup olmadığı
     */
    @DatabaseField
    private Boolean IsPerde;

    public Boolean getIsPerde() {
        return IsPerde;
    }

    public void setIsPerde(Boolean isPerde) {
        IsPerde = isPerde;
    }

    /**
     * Ürünün zebra olup olmadığı
     */
    @DatabaseField
    private Boolean IsZebra;

    public Boolean getIsZebra() {
        return IsZebra;
    }

    public void setIsZebra(Boolean isZebra) {
        IsZebra = isZebra;
    }

    /**
     * Ürünün aksesuar olup olmadığı
     */
    @DatabaseField
    private Boolean IsAksesuar;

    public Boolean getIsAksesuar() {
        return IsAksesuar;
    }

    public void setIsAksesuar(Boolean isAksesuar) {
        IsAksesuar = isAksesuar;
    }

    /**
     * Ürünün fallta olup olmadığı
     */
    @DatabaseField
    private Boolean IsFallta;

    public Boolean getIsFallta() {
        return IsFallta;
    }

    public void setIsFallta(Boolean isFallta) {
        IsFallta = isFallta;
    }

    /**
     * Ürünün diğer türde olup olmadığı
     */
    @DatabaseField
    private Boolean IsOther;

    public Boolean getIsOther() {
        return IsOther;
    }

    public void setIsOther(Boolean isOther) {
        IsOther = isOther;
    }

    /**
     * Ürünün güncellenme tarihi
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date ChangeTs;

    public Date getChangeTs() {
        return ChangeTs;
    }

    public void setChangeTs(Date changeTs) {
        this.ChangeTs = changeTs;
    }

    @DatabaseField
    private Boolean IsFavourite;

    public Boolean getIsFavourite() {
        return IsFavourite;
    }

    public void setIsFavourite(Boolean isFavourite) {
        this.IsFavourite = isFavourite;
    }

    /**
     * Builds a label from the perde, aksesuar, zebra and fallta flags in that fixed order, joined
     * by " / "; IsOther and IsFavourite are not used. Example: perde and zebra true and the rest
     * false gives "Perde / Zebra", and all four false gives an empty string. Each flag is unboxed,
     * so if any of the four is null this throws NullPointerException.
     */
    public String getProductProperties() {
        String properties = "";

        if (getIsPerde()) {
            // The separator is added only when an earlier label is already there, so the result
            // never starts with " / ".
            if (!properties.isEmpty())
                properties += " / ";
            properties += "Perde";
        }

        if (getIsAksesuar()) {
            if (!properties.isEmpty())
                properties += " / ";
            properties += "Aksesuar";
        }

        if (getIsZebra()) {
            if (!properties.isEmpty())
                properties += " / ";
            properties += "Zebra";
        }

        if (getIsFallta()) {
            if (!properties.isEmpty())
                properties += " / ";
            properties += "Fallta";
        }

        return properties;
    }
}
