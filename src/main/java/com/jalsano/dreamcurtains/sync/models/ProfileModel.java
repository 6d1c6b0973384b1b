/*
 * Maps the ORMLite table "profile", one row per client keyed by ClientId, with name, company id,
 * contact details, preferred language, picture name, change time and a local designs switch.
 * getLocalPicturePath joins the stored picture name to the profile folder from ImagesHelper to
 * give the image's path on the device.
 */
package com.jalsano.dreamcurtains.sync.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jalsano.dreamcurtains.helpers.ImagesHelper;

import java.util.Date;

/**
 * Profil bilgilerinin gerektirdiği alanlar
 */
@DatabaseTable(tableName = "profile")
public class ProfileModel {
    /**
     * Müşterinin id alanı
     */
    @DatabaseField(id = true)
    private Integer ClientId;

    public Integer getClientId() {
        return ClientId;
    }

    public void setClientId(Integer clientId) {
        this.ClientId = clientId;
    }

    /**
     * Ad
     */
    @DatabaseField
    private String ClientName;

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        this.ClientName = clientName;
    }

    /**
     * Soyad
     */
    @DatabaseField
    private String ClientSurname;

    public String getClientSurname() {
        return ClientSurname;
    }

    public void setClientSurname(String clientSurname) {
        this.ClientSurname = clientSurname;
    }

    /**
     * İlgili firma id si
     */
    @DatabaseField
    private Integer CompanyId;

    public Integer getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(Integer companyId) {
        this.CompanyId = companyId;
    }

    /**
     * Kayıt tarihi
     */
    @DatabaseField
    private String RegistrationDate;

    /**
     * Registration date is kept as a String, unlike ChangeTs, which is a Date stored as a long, so
     * it is neither parsed nor converted here.
     */
    public String getRegistrationDate() {
        return RegistrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.RegistrationDate = registrationDate;
    }

    /**
     * Profil resmi
     */
    @DatabaseField
    private String ProfilePicture;

    public String getProfilePicture() {
        return ProfilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.ProfilePicture = profilePicture;
    }

    /**
     * Mail
     */
    @DatabaseField
    private String Email;

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    /**
     * Telefon
     */
    @DatabaseField
    private String Phone;

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    /**
     * Telefon 2
     */
    @DatabaseField
    private String Phone2;

    public String getPhone2() {
        return Phone2;
    }

    public void setPhone2(String phone2) {
        this.Phone2 = phone2;
    }

    /**
     * Tercih ettiği dil
     */
    @DatabaseField
    private Integer PreferredLanguage;

    public Integer getPreferredLanguage() {
        return PreferredLanguage;
    }

    public void setPreferredLanguage(Integer preferredLanguage) {
        this.PreferredLanguage = preferredLanguage;
    }

    /**
     * Profilin güncellenme tarihi
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date ChangeTs;

    /**
     * DATE_LONG stores this timestamp as a long millisecond value in the table.
     */
    public Date getChangeTs() {
        return ChangeTs;
    }

    public void setChangeTs(Date changeTs) {
        this.ChangeTs = changeTs;
    }

    /**
     * Resmin konumu
     */
    public String getLocalPicturePath() {
        return String.format("%s/%s", ImagesHelper.getProfilePicturesFolder(), getProfilePicture());
    }

    /**
     * Primitive boolean, so a new object starts as false and the value can never be null, unlike
     * the Boolean flags in the other models.
     */
    @DatabaseField
    private boolean LocalDesignsEnabled;

    public boolean isLocalDesignsEnabled() {
        return LocalDesignsEnabled;
    }

    public void setLocalDesignsEnabled(boolean localDesignsEnabled) {
        this.LocalDesignsEnabled = localDesignsEnabled;
    }
}
