package com.jalvaza.sdk.bean.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 找回账号的结果: the account uid and its last visit time, as mobilesearchaccount and
 * recordsearchaccount answer. Parcelable because FindAccountSuccessDialog keeps it in its
 * arguments; it is also posted on EventBus to fill the login dialog.
 */
public class FindAccountResult implements Parcelable {

    private String uid;
    private String last_visit;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLast_visit() {
        return last_visit;
    }

    public void setLast_visit(String last_visit) {
        this.last_visit = last_visit;
    }

    /**
     * Holds no file descriptors, so no content flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by the Parcel constructor.
        dest.writeString(this.uid);
        dest.writeString(this.last_visit);
    }

    public FindAccountResult() {
    }

    /**
     * Reads uid then last_visit, the order writeToParcel writes them. Both are strings, so
     * swapping one side swaps the values silently.
     */
    protected FindAccountResult(Parcel in) {
        this.uid = in.readString();
        this.last_visit = in.readString();
    }

    /**
     * Used by Parcelable to rebuild the object from a dialog's arguments.
     */
    public static final Creator<FindAccountResult> CREATOR = new Creator<FindAccountResult>() {
        @Override
        public FindAccountResult createFromParcel(Parcel source) {
            return new FindAccountResult(source);
        }

        @Override
        public FindAccountResult[] newArray(int size) {
            return new FindAccountResult[size];
        }
    };
}
