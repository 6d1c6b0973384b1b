/*
 * Maps a row of the company table through ORMLite. CompanyId is a key the caller must set, name,
 * address, contact and phone are plain text columns, and ChangeTs is stored as epoch milliseconds.
 * No field is validated: every setter stores its argument as given, null included.
 */
package com.jalsano.dreamcurtains.sync.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "company")
public class CompanyModel {
    /**
     * ORMLite uses this value to find the row on update or delete, so it must be set before either
     * call.
     */
    @DatabaseField(id = true)
    private Integer CompanyId;

    @DatabaseField
    private String CompanyName;

    @DatabaseField
    private String CompanyAddress;

    @DatabaseField
    private String ContactPerson;

    @DatabaseField
    private String CompanyTel;

    /**
     * DATE_LONG keeps the Date as a long millisecond count rather than in ORMLite's default date
     * form.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date ChangeTs;

    public Integer getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(Integer companyId) {
        CompanyId = companyId;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getCompanyAddress() {
        return CompanyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        CompanyAddress = companyAddress;
    }

    public String getContactPerson() {
        return ContactPerson;
    }

    public void setContactPerson(String contactPerson) {
        ContactPerson = contactPerson;
    }

    public String getCompanyTel() {
        return CompanyTel;
    }

    public void setCompanyTel(String companyTel) {
        CompanyTel = companyTel;
    }

    public Date getChangeTs() {
        return ChangeTs;
    }

    public void setChangeTs(Date changeTs) {
        ChangeTs = changeTs;
    }
}
