/*
 * A Cloud DB object for one diary. The constructor hands its own class to CloudDBZoneObject, and
 * every field is read and written through plain getters and setters.
 */
package com.huawei.agc.clouddb.quickstart.model;

import com.huawei.agconnect.cloud.database.CloudDBZoneObject;
import com.huawei.agconnect.cloud.database.Text;
import com.huawei.agconnect.cloud.database.annotations.PrimaryKeys;

import java.util.Date;

/**
 * A diary in Cloud DB. The id is the creation time in milliseconds; userId is the uid of the
 * AGConnect user who owns it.
 */
@PrimaryKeys({"id"})
public final class BookInfo extends CloudDBZoneObject {
    // This is the primary key named in @PrimaryKeys, so the field name must match that entry.
    private Long id;

    private Date publishTime;

    private Text content;

    private String snapshot;

    private String userId;

    public BookInfo() {
        // CloudDBZoneObject gets this class so it knows which object type the instance stands for.
        super(BookInfo.class);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }

    public Text getContent() {
        return content;
    }

    public void setContent(Text content) {
        this.content = content;
    }

    public String getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
