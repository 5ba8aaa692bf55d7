/*
 * Wraps a string for text fields and never stores null. The no-argument constructor, a null
 * constructor argument and set(null) all leave an empty string, so get and toString return ""
 * rather than null.
 */
package com.huawei.agconnect.cloud.database;

/**
 * Holds the content of a text field; null content is stored as an empty string.
 */
public final class Text {
    private String mContent;

    public Text() {
        mContent = "";
    }

    public Text(String content) {
        if (content == null) {
            mContent = "";
            return;
        }
        mContent = content;
    }

    public String get() {
        return mContent;
    }

    public void set(String content) {
        if (content == null) {
            mContent = "";
            return;
        }
        mContent = content;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Text)) {
            return false;
        }

        Text text = (Text) object;
        // Equality and hash both follow the content string, so two Text values with equal content
        // behave as the same map key.
        return (mContent == null) ? (text.mContent == null) : mContent.equals(text.mContent);
    }

    @Override
    public int hashCode() {
        return (mContent == null) ? 0 : mContent.hashCode();
    }

    @Override
    public String toString() {
        return mContent;
    }
}
