/*
 * Maps a row of the logs table through ORMLite, with a database-generated LogId, a time, an action
 * name and a body.
 */
package com.jalsano.dreamcurtains.sync.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "logs")
public class LogModel {
    /**
     * Null until ORMLite inserts the row and writes the generated key back.
     */
    @DatabaseField(generatedId = true)
    private Integer LogId;

    /**
     * Has no DATE_LONG setting, so ORMLite stores it with its default Date mapping rather than as
     * epoch milliseconds.
     */
    @DatabaseField
    private Date LogDateTime;

    @DatabaseField
    private String Action;

    @DatabaseField
    private String LogBody;

    public Integer getLogId() {
        return LogId;
    }

    public void setLogId(Integer logId) {
        LogId = logId;
    }

    public Date getLogDateTime() {
        return LogDateTime;
    }

    public void setLogDateTime(Date logDateTime) {
        LogDateTime = logDateTime;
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
}
