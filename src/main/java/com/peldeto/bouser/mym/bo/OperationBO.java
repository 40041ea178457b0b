/*
 * Holds one operation: its ids and codes, several int flags, a list of alert strings and the
 * PackageBO list it offers. It goes through a parcel by Java serialization of the whole object, so
 * every PackageBO, along with its sub-packages, is written and rebuilt with it.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class OperationBO implements Serializable, Parcelable {

    /**
     * PackageBO implements Serializable, which writeToParcel needs, because the packages list and
     * all its items are written along with the operation.
     */
    private List<PackageBO> packages;
    private int id;
    private String icon;
    private String title;
    private String code;
    /**
     * type, maintenance and security are plain ints with no range check; an unset one reads 0.
     */
    private int type;
    private int maintenance;
    private int security;
    private List<String> alerts;

    public List<PackageBO> getPackages() {
        return packages;
    }

    public void setPackages(List<PackageBO> packages) {
        this.packages = packages;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMaintenance() {
        return maintenance;
    }

    public void setMaintenance(int maintenance) {
        this.maintenance = maintenance;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public List<String> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<String> alerts) {
        this.alerts = alerts;
    }

    // Parcelled through its serialized form (its fields are plain values and serializable lists).
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One call writes this object and everything it references; a list or package that cannot
        // be serialized makes the call throw.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<OperationBO> CREATOR = new Parcelable.Creator<OperationBO>() {
        @Override
        public OperationBO createFromParcel(Parcel source) {
            // Returns a new copy, so changes to it do not reach the object that was written.
            return (OperationBO) source.readSerializable();
        }

        @Override
        public OperationBO[] newArray(int size) {
            return new OperationBO[size];
        }
    };
}
