/*
 * Holds the id, user id, title and body of a message as a plain object with no ORMLite
 * annotations, so it is not mapped to any table here and each field is only read and written
 * through its accessor.
 */
package com.jalsano.dreamcurtains.sync.models;

public class ContactItem {
    private Integer ContactiId;

    private Integer UserId;

    private String MessageTitle;

    private String MessageBody;

    public Integer getContactiId() {
        return ContactiId;
    }

    public void setContactiId(Integer contactiId) {
        ContactiId = contactiId;
    }

    public Integer getUserId() {
        return UserId;
    }

    public void setUserId(Integer userId) {
        UserId = userId;
    }

    public String getMessageTitle() {
        return MessageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        MessageTitle = messageTitle;
    }

    public String getMessageBody() {
        return MessageBody;
    }

    public void setMessageBody(String messageBody) {
        MessageBody = messageBody;
    }
}
