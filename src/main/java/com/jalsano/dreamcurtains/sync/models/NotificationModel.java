/*
 * Maps a row of the notification table through ORMLite. Each row has a NotificationId key that the
 * caller sets, a category, title and description as text, and a date stored as epoch milliseconds,
 * and the class has no logic beyond its accessors.
 */
package com.jalsano.dreamcurtains.sync.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "notification")
public class NotificationModel {
    /**
     * Not generated, so two objects given the same value refer to the same row.
     */
    @DatabaseField(id = true)
    private Integer NotificationId;

    @DatabaseField
    private String NotificationCategory;

    @DatabaseField
    private String NotificationTitle;

    @DatabaseField
    private String NotificationDescription;

    /**
     * DATE_LONG saves the Date as a long millisecond count; a null date is kept as a database
     * null.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date NotificationDate;

    public Integer getNotificationId() {
        return NotificationId;
    }

    public void setNotificationId(Integer notificationId) {
        NotificationId = notificationId;
    }

    public String getNotificationCategory() {
        return NotificationCategory;
    }

    public void setNotificationCategory(String notificationCategory) {
        NotificationCategory = notificationCategory;
    }

    public String getNotificationTitle() {
        return NotificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        NotificationTitle = notificationTitle;
    }

    public String getNotificationDescription() {
        return NotificationDescription;
    }

    public void setNotificationDescription(String notificationDescription) {
        NotificationDescription = notificationDescription;
    }

    public Date getNotificationDate() {
        return NotificationDate;
    }

    public void setNotificationDate(Date notificationDate) {
        NotificationDate = notificationDate;
    }
}
