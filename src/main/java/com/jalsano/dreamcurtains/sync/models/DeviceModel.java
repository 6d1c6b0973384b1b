/*
 * Maps a row of the device table through ORMLite, keyed by a caller-supplied DeviceId and linked
 * to a ClientId. It records the device's name, identifier and registration code, plus
 * registration, activation, expiration and change times, each stored as epoch milliseconds through
 * DATE_LONG. The activation and expiry states are separate Boolean columns that no code here
 * derives from the dates, so a caller that updates a date must update the matching flag itself.
 */
package com.jalsano.dreamcurtains.sync.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "device")
public class DeviceModel {
    @DatabaseField(id = true)
    private Integer DeviceId;

    @DatabaseField
    private Integer ClientId;

    @DatabaseField
    private String DeviceName;

    @DatabaseField
    private String DeviceUdid;

    @DatabaseField
    private String RegistrationCode;

    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date RegistrationDate;

    /**
     * May be null before activation data is set, and a null is stored as a database null rather
     * than as a zero millisecond count.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date ActivationDate;

    /**
     * Boxed, so besides true and false it can be null when nothing has set it.
     */
    @DatabaseField
    private Boolean ActivatedDevice;

    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date ExpirationDate;

    /**
     * Not computed from ExpirationDate: a date in the past leaves this flag unchanged until
     * something sets it.
     */
    @DatabaseField
    private Boolean ExpiredDevice;

    @DatabaseField(dataType= DataType.DATE_LONG)
    private Date ChangeTs;

    public Integer getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(Integer deviceId) {
        DeviceId = deviceId;
    }

    public Integer getClientId() {
        return ClientId;
    }

    public void setClientId(Integer clientId) {
        ClientId = clientId;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getDeviceUdid() {
        return DeviceUdid;
    }

    public void setDeviceUdid(String deviceUdid) {
        DeviceUdid = deviceUdid;
    }

    public String getRegistrationCode() {
        return RegistrationCode;
    }

    public void setRegistrationCode(String registrationCode) {
        RegistrationCode = registrationCode;
    }

    public Date getRegistrationDate() {
        return RegistrationDate;
    }

    public void setRegistrationDate(Date registrationDate) {
        RegistrationDate = registrationDate;
    }

    public Date getActivationDate() {
        return ActivationDate;
    }

    public void setActivationDate(Date activationDate) {
        ActivationDate = activationDate;
    }

    public Boolean getActivatedDevice() {
        return ActivatedDevice;
    }

    public void setActivatedDevice(Boolean activatedDevice) {
        ActivatedDevice = activatedDevice;
    }

    public Date getExpirationDate() {
        return ExpirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        ExpirationDate = expirationDate;
    }

    public Boolean getExpiredDevice() {
        return ExpiredDevice;
    }

    public void setExpiredDevice(Boolean expiredDevice) {
        ExpiredDevice = expiredDevice;
    }

    public Date getChangeTs() {
        return ChangeTs;
    }

    public void setChangeTs(Date changeTs) {
        ChangeTs = changeTs;
    }
}
