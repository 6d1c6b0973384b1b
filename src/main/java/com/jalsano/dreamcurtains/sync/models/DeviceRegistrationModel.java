/*
 * Carries the five strings of a device registration request, namely username, password,
 * registration code, device name and device identifier, as a plain object with no table mapping.
 */
package com.jalsano.dreamcurtains.sync.models;

public class DeviceRegistrationModel {
    private String Username;

    private String Password;

    private String RegistrationCode;

    private String DeviceName;

    private String DeviceUdid;

    /**
     * Fills every field through its setter, so any rule added to a setter later also applies at
     * construction; there is no no-argument constructor, so an instance always starts with all
     * five values, null included if null was passed.
     */
    public DeviceRegistrationModel(String username, String password, String registrationCode, String deviceName, String deviceUdid) {
        setUsername(username);
        setPassword(password);
        setRegistrationCode(registrationCode);
        setDeviceName(deviceName);
        setDeviceUdid(deviceUdid);
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getRegistrationCode() {
        return RegistrationCode;
    }

    public void setRegistrationCode(String registrationCode) {
        RegistrationCode = registrationCode;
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
}
