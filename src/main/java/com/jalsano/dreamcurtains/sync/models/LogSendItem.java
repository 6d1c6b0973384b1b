/*
 * Bundles one log entry, with its id, action, body and time, together with the ClientId and
 * DeviceId it belongs to, as a plain object with no table mapping.
 */
package com.jalsano.dreamcurtains.sync.models;

import java.util.Date;

public class LogSendItem {
    private Integer LogId;

    private Integer ClientId;

    private Integer DeviceId;

    private String Action;

    private String LogBody;

    private Date LogDateTime;

    /**
     * Assigns the fields directly instead of through the setters, and there is no no-argument
     * constructor, so every instance is built with all six values in the order logId, clientId,
     * deviceId, action, logBody, logDateTime.
     */
    public LogSendItem(Integer logId, Integer clientId, Integer deviceId, String action, String logBody, Date logDateTime) {
        LogId = logId;
        ClientId = clientId;
        DeviceId = deviceId;
        Action = action;
        LogBody = logBody;
        LogDateTime = logDateTime;
    }

    public Integer getLogId() {
        return LogId;
    }

    public void setLogId(Integer logId) {
        LogId = logId;
    }

    public Integer getClientId() {
        return ClientId;
    }

    public void setClientId(Integer clientId) {
        ClientId = clientId;
    }

    public Integer getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(Integer deviceId) {
        DeviceId = deviceId;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getLogBody() {
        return LogBody;
    }

    public void setLogBody(String logBody) {
        LogBody = logBody;
    }

    public Date getLogDateTime() {
        return LogDateTime;
    }

    public void setLogDateTime(Date logDateTime) {
        LogDateTime = logDateTime;
    }
}
