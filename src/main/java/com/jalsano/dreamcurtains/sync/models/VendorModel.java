/*
 * Maps one row of the ORMLite table "vendors", keyed by VendorId, with a vendor's name, address,
 * contact fields, active flag, description, logo file name, display order value and change time.
 * Each field is its own column. getLocalVendorLogoPath joins the logo name to the vendor folder
 * from ImagesHelper to give the logo's path on the device.
 */
package com.jalsano.dreamcurtains.sync.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jalsano.dreamcurtains.helpers.ImagesHelper;

import java.util.Date;

/**
 * Tedarikçi bilgilerinin gerektirdiği alanlar
 */
@DatabaseTable(tableName = "vendors")
public class VendorModel {
    /**
     * Vendor Id alanı
     */
    @DatabaseField(id = true)
    private Integer VendorId;

    /**
     * VendorId is the primary key, so ORMLite uses it to find, update or delete the vendor row.
     */
    public Integer getVendorId() {
        return VendorId;
    }

    public void setVendorId(Integer vendorId) {
        this.VendorId = vendorId;
    }

    /**
     * Vendor ismi
     */
    @DatabaseField
    private String VendorName;

    public String getVendorName() {
        return VendorName;
    }

    public void setVendorName(String vendorName) {
        this.VendorName = vendorName;
    }

    /**
     * Vendor adresi
     */
    @DatabaseField
    private String VendorAddress;

    public String getVendorAddress() {
        return VendorAddress;
    }

    public void setVendorAddress(String vendorAddress) {
        this.VendorAddress = vendorAddress;
    }

    /**
     * Vendor aktif olup olmadığı
     */
    @DatabaseField
    private Boolean IsActiveVendor;

    /**
     * Returns a Boolean object that stays null if never set, so unboxing it straight into a
     * condition would then throw NullPointerException.
     */
    public Boolean getIsActiveVendor() {
        return IsActiveVendor;
    }

    public void setIsActiveVendor(Boolean isActiveVendor) {
        this.IsActiveVendor = isActiveVendor;
    }

    @DatabaseField
    private String VendorTel;

    public String getVendorTel() {
        return VendorTel;
    }

    public void setVendorTel(String vendorTel) {
        this.VendorTel = vendorTel;
    }

    @DatabaseField
    private String VendorFax;

    public String getVendorFax() {
        return VendorFax;
    }

    public void setVendorFax(String vendorFax) {
        this.VendorFax = vendorFax;
    }

    /**
     * Vendor emaili
     */
    @DatabaseField
    private String VendorEmail;

    public String getVendorEmail() {
        return VendorEmail;
    }

    public void setVendorEmail(String vendorEmail) {
        this.VendorEmail = vendorEmail;
    }

    /**
     * Vendor teklif emaili
     */
    @DatabaseField
    private String VendorQuotationEmail;

    public String getVendorQuotationEmail() {
        return VendorQuotationEmail;
    }

    public void setVendorQuotationEmail(String vendorQuotationEmail) {
        this.VendorQuotationEmail = vendorQuotationEmail;
    }

    @DatabaseField
    private String VendorWeb;

    public String getVendorWeb() {
        return VendorWeb;
    }

    public void setVendorWeb(String vendorWeb) {
        this.VendorWeb = vendorWeb;
    }

    @DatabaseField
    private String VendorDescription;

    public String getVendorDescription() {
        return VendorDescription;
    }

    public void setVendorDescription(String vendorDescription) {
        this.VendorDescription = vendorDescription;
    }

    @DatabaseField
    private String VendorLogo;

    public String getVendorLogo() {
        return VendorLogo;
    }

    public void setVendorLogo(String vendorLogo) {
        this.VendorLogo = vendorLogo;
    }

    /**
     * Vendor güncellenme tarihi
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date ChangeTs;

    /**
     * DATE_LONG stores this timestamp as a long count of milliseconds.
     */
    public Date getChangeTs() {
        return ChangeTs;
    }

    public void setChangeTs(Date changeTs) {
        this.ChangeTs = changeTs;
    }

    /**
     * Vendor logosunun konumu
     */
    public String getLocalVendorLogoPath() {
        return String.format("%s/%s", ImagesHelper.getVendorPicturesFolder(), getVendorLogo());
    }

    /**
     * Stored with the row as an Integer that may be null; nothing in this class sorts by it.
     */
    @DatabaseField
    private Integer VendorOrder;

    public Integer getVendorOrder() {
        return VendorOrder;
    }

    public void setVendorOrder(Integer vendorOrder) {
        this.VendorOrder = vendorOrder;
    }
}
