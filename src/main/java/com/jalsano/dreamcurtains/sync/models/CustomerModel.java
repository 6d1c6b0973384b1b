/*
 * Maps a row of the customers table through ORMLite. Its key InternalCustomerId is generated by
 * the database on insert. CustomerId and ClientId are ordinary columns that the caller fills in
 * and that ORMLite does not keep unique. ChangeTs is stored as epoch milliseconds.
 */
package com.jalsano.dreamcurtains.sync.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "customers")
public class CustomerModel {
    /**
     * Null on a new object; after ORMLite creates the row it writes the generated key back into
     * this field, so the value can only be read after the insert.
     */
    @DatabaseField(generatedId = true)
    private Integer InternalCustomerId;

    /**
     * Separate from the generated key and carries no unique constraint, so two rows may share a
     * value, and it can stay null.
     */
    @DatabaseField
    private Integer CustomerId;

    @DatabaseField
    private Integer ClientId;

    @DatabaseField
    private String CustomerName;

    @DatabaseField
    private String CustomerSurname;

    @DatabaseField
    private String CustomerAddress;

    @DatabaseField
    private String CustomerPhone;

    @DatabaseField
    private String CustomerEmail;

    /**
     * Stored as a long millisecond count through DATE_LONG; a null date stays a database null.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date ChangeTs;

    public Integer getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(Integer customerId) {
        CustomerId = customerId;
    }

    public Integer getClientId() {
        return ClientId;
    }

    public void setClientId(Integer clientId) {
        ClientId = clientId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerSurname() {
        return CustomerSurname;
    }

    public void setCustomerSurname(String customerSurname) {
        CustomerSurname = customerSurname;
    }

    public String getCustomerAddress() {
        return CustomerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        CustomerAddress = customerAddress;
    }

    public String getCustomerPhone() {
        return CustomerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        CustomerPhone = customerPhone;
    }

    public String getCustomerEmail() {
        return CustomerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        CustomerEmail = customerEmail;
    }

    public Date getChangeTs() {
        return ChangeTs;
    }

    public void setChangeTs(Date changeTs) {
        ChangeTs = changeTs;
    }

    public Integer getInternalCustomerId() {
        return InternalCustomerId;
    }

    public void setInternalCustomerId(Integer internalCustomerId) {
        InternalCustomerId = internalCustomerId;
    }
}
