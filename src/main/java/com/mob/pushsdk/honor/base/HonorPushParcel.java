/*
 * Carries a push payload, a text content plus two bundles, across process boundaries through
 * Android's Parcel mechanism. writeToParcel and the Parcel constructor must keep the same field
 * order (content, extras, headers). The nested creator rebuilds each instance through that
 * constructor.
 */
package com.mob.pushsdk.honor.base;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.mob.pushsdk.honor.common.HonorLogger;

public class HonorPushParcel implements Parcelable {

    public static final Creator<HonorPushParcel> CREATOR = new HonorPushParcelCreator();

    public String content;

    public Bundle extras;

    public Bundle headers;

    public HonorPushParcel(String content, Bundle extras, Bundle headers) {
        this.content = content;
        this.extras = extras;
        this.headers = headers;
    }

    /**
     * A read failure is logged and not rethrown, so any fields not yet read stay null.
     */
    public HonorPushParcel(Parcel source) {
        try {
            this.content = source.readString();
            // Both bundles are read with the class loader that loaded Bundle itself.
            this.extras = source.readBundle(Bundle.class.getClassLoader());
            this.headers = source.readBundle(Bundle.class.getClassLoader());
        } catch (Throwable t) {
            HonorLogger.getInstance().info(t);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(content);
            dest.writeBundle(extras);
            dest.writeBundle(headers);
        } catch (Throwable t) {
            HonorLogger.getInstance().info(t);
        }
    }

    /**
     * newArray returns an array of the requested size with every slot null.
     */
    public static class HonorPushParcelCreator implements Creator<HonorPushParcel> {

        @Override
        public HonorPushParcel createFromParcel(Parcel source) {
            return new HonorPushParcel(source);
        }

        @Override
        public HonorPushParcel[] newArray(int size) {
            return new HonorPushParcel[size];
        }
    }

}
