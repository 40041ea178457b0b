/*
 * Holds one car alert and moves it between screens as a Parcel or through Java serialization. The
 * parcel constructor and writeToParcel must read and write the same fields in the same order, and
 * both dates travel as longs with -1 standing for null. CREATOR is the entry Android uses to
 * rebuild alerts, and arrays of them, from a parcel.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

/**
 * An alert raised by a car: its code, text, description and severity, the trip during which it
 * came up, and when it was raised and resolved. Screens pass alert lists as parcels.
 */
public class AlertBO implements Serializable, Parcelable {

    private long id;
    private String carID;
    private String code;
    private String text;
    private String description;
    private String severity;
    private long idTrip;
    private Date dateAlert;
    private Date dateResolved;

    /**
     * Leaves every field at its default until the setters fill it: 0 for id and idTrip, null for
     * the strings and dates.
     */
    public AlertBO() {
    }

    protected AlertBO(Parcel in) {
        id = in.readLong();
        carID = in.readString();
        code = in.readString();
        text = in.readString();
        description = in.readString();
        severity = in.readString();
        idTrip = in.readLong();
        // Maps the -1 written for a missing date back to null, so an alert with no dateResolved
        // comes back out of the parcel with null there too.
        long alert = in.readLong();
        dateAlert = alert == -1 ? null : new Date(alert);
        long resolved = in.readLong();
        dateResolved = resolved == -1 ? null : new Date(resolved);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(carID);
        dest.writeString(code);
        dest.writeString(text);
        dest.writeString(description);
        dest.writeString(severity);
        dest.writeLong(idTrip);
        // Writes -1 in place of the time for a null date; this order, from id to dateResolved, is
        // the one the parcel constructor reads back.
        dest.writeLong(dateAlert == null ? -1 : dateAlert.getTime());
        dest.writeLong(dateResolved == null ? -1 : dateResolved.getTime());
    }

    @Override
    public int describeContents() {
        // Zero, as none of the written fields is a file descriptor or other special object.
        return 0;
    }

    public static final Creator<AlertBO> CREATOR = new Creator<AlertBO>() {
        @Override
        public AlertBO createFromParcel(Parcel in) {
            return new AlertBO(in);
        }

        @Override
        public AlertBO[] newArray(int size) {
            return new AlertBO[size];
        }
    };

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getCarID() { return carID; }
    public void setCarID(String carID) { this.carID = carID; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getSeverity() { return severity; }
    public void setSeverity(String severity) { this.severity = severity; }
    public long getIdTrip() { return idTrip; }
    public void setIdTrip(long idTrip) { this.idTrip = idTrip; }
    public Date getDateAlert() { return dateAlert; }
    public void setDateAlert(Date dateAlert) { this.dateAlert = dateAlert; }
    public Date getDateResolved() { return dateResolved; }
    public void setDateResolved(Date dateResolved) { this.dateResolved = dateResolved; }

    @Override
    public String toString() {
        // Leaves out id, text and description.
        return "AlertBO{carID='" + carID + "', code='" + code + "', severity='" + severity + "', idTrip=" + idTrip
                + ", dateAlert=" + dateAlert + ", dateResolved=" + dateResolved + '}';
    }
}
