/*
 * Holds one action/value pair of strings and carries it across a Parcel by writing both strings,
 * action first, and reading them back in the same order in the Parcel constructor; toString prints
 * both.
 */
package com.peldeto.mmx.pushnotification.sender.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One NTF_* entry of an object id request: the action it belongs to and its value.
 */
public class NTF implements Parcelable {

    private String action;
    private String value;

    public NTF(String action, String value) {
        this.action = action;
        this.value = value;
    }

    protected NTF(Parcel in) {
        // Must read in the exact order writeToParcel writes, or action and value swap; either one
        // may be null.
        action = in.readString();
        value = in.readString();
    }

    @Override
    public String toString() {
        return "NTF{action=" + action + ", value=" + value + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NTF> CREATOR = new Parcelable.Creator<NTF>() {
        @Override
        public NTF createFromParcel(Parcel in) {
            return new NTF(in);
        }

        @Override
        public NTF[] newArray(int size) {
            return new NTF[size];
        }
    };
}
