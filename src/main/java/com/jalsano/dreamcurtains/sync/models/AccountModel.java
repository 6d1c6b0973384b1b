/*
 * Maps one row of the account table through ORMLite, which uses each annotated field name as the
 * column name, so renaming a Java field also renames its column. The primary key ClientId is
 * supplied by the caller rather than generated, and ChangeTs is stored as epoch milliseconds.
 * HasChangedLocally is a primitive flag that reads false on any new object until it is set. Apart
 * from the annotations the class is only getters and setters, and none of them check their input.
 */
package com.jalsano.dreamcurtains.sync.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "account")
public class AccountModel {
    /**
     * Caller-assigned primary key: ORMLite does not generate it, so it must be set before the row
     * is created, and two objects given the same value refer to the same row.
     */
    @DatabaseField(id = true)
    private Integer ClientId;

    @DatabaseField
    private String FirstName;

    @DatabaseField
    private String LastName;

    @DatabaseField
    private String Phone;

    @DatabaseField
    private String Email;

    @DatabaseField
    private String Username;

    /**
     * Boxed, so it can be null as well as true or false, and no code here ties it to LockDate.
     */
    @DatabaseField
    private Boolean IsLocked;

    @DatabaseField
    private String LockDate;

    /**
     * DATE_LONG stores the Date as its millisecond count, so a Date 1000 ms after the epoch is
     * saved as the number 1000.
     */
    @DatabaseField(dataType= DataType.DATE_LONG)
    private Date ChangeTs;

    /**
     * Primitive, so it defaults to false and can never be null, unlike the boxed IsLocked.
     */
    @DatabaseField
    private boolean HasChangedLocally;

    @DatabaseField
    private String Password;

    public Integer getClientId() {
        return ClientId;
    }

    public void setClientId(Integer clientId) {
        ClientId = clientId;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public Boolean getIsLocked() {
        return IsLocked;
    }

    public void setIsLocked(Boolean isLocked) {
        IsLocked = isLocked;
    }

    public String getLockDate() {
        return LockDate;
    }

    public void setLockDate(String lockDate) {
        LockDate = lockDate;
    }

    public Date getChangeTs() {
        return ChangeTs;
    }

    public void setChangeTs(Date changeTs) {
        ChangeTs = changeTs;
    }

    public boolean isHasChangedLocally() {
        return HasChangedLocally;
    }

    public void setHasChangedLocally(boolean hasChangedLocally) {
        HasChangedLocally = hasChangedLocally;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
