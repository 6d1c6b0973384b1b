/*
 * Maps a row of the languages table through ORMLite. Each row has a caller-supplied LanguageId
 * key, a name, a code, a boxed status flag and a change time stored as epoch milliseconds, and
 * beyond the mapping the class is only getters and setters.
 */
package com.jalsano.dreamcurtains.sync.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "languages")
public class LanguageModel {
    @DatabaseField(id = true)
    private Integer LanguageId;

    @DatabaseField
    private String LanguageName;

    @DatabaseField
    private String LanguageCode;

    /**
     * Boxed Boolean, so the status can be null as well as true or false, and callers that unbox it
     * must handle that.
     */
    @DatabaseField
    private Boolean LanguageStatus;

    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date ChangeTs;

    public Integer getLanguageId() {
        return LanguageId;
    }

    public void setLanguageId(Integer languageId) {
        LanguageId = languageId;
    }

    public String getLanguageName() {
        return LanguageName;
    }

    public void setLanguageName(String languageName) {
        LanguageName = languageName;
    }

    public String getLanguageCode() {
        return LanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        LanguageCode = languageCode;
    }

    public Boolean getLanguageStatus() {
        return LanguageStatus;
    }

    public void setLanguageStatus(Boolean languageStatus) {
        LanguageStatus = languageStatus;
    }

    public Date getChangeTs() {
        return ChangeTs;
    }

    public void setChangeTs(Date changeTs) {
        ChangeTs = changeTs;
    }
}
