/*
 * Models a club offer and its parts, and flattens them into an Android parcel so an offer can be
 * handed to another screen. writeToParcel writes the fields in one fixed order, and the parcel
 * constructor reads them back in the same order, using each nested type's CREATOR for location,
 * validity, pictures and paragraphs. Dates go through readDate and writeDate, which ClubValidityBO
 * shares, and booleans travel as single bytes. Apart from bookingStatus, no field has a setter,
 * and the nested types declare no constructor besides their parcel one.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One DS Club event or benefit, as the club offers call returns it (ClubInfo). It is passed to
 * the offer's detail screen as a parcel.
 */
public class ClubOfferBO implements Parcelable {

    private int id;
    private String title;
    private String subtitle;
    private Date date;
    private ClubLocationBO location;
    private ClubValidityBO validity;
    /** 0 when not booked; 1 once a booking request was sent (pending). */
    private int bookingStatus;
    private String email;
    private int filter1Id;
    private boolean directCoupon;
    private String couponCode;
    /**
     * Travels through the parcel as one byte, 1 for true and 0 for false, like directCoupon.
     */
    private boolean bookingType;
    /** Number of places a user may book. */
    private int amount;
    private String CTALibelle;
    private String CTAUrl;
    /**
     * Both lists start empty for the public constructor; the parcel constructor replaces them with
     * whatever createTypedArrayList returns.
     */
    private List<ClubImageBO> pictures = new ArrayList<>();
    private List<ClubParagraphBO> paragraphs = new ArrayList<>();

    public ClubOfferBO() {
    }

    /**
     * Each read must match the write at the same position in writeToParcel: the parcel holds no
     * field names, so a read out of place shifts every value after it.
     */
    protected ClubOfferBO(Parcel in) {
        id = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        date = readDate(in);
        // Passing the nested class's loader lets readParcelable find ClubLocationBO and call its
        // CREATOR; a location written as null comes back as null.
        location = in.readParcelable(ClubLocationBO.class.getClassLoader());
        validity = in.readParcelable(ClubValidityBO.class.getClassLoader());
        bookingStatus = in.readInt();
        email = in.readString();
        filter1Id = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        directCoupon = in.readByte() != 0;
        couponCode = in.readString();
        bookingType = in.readByte() != 0;
        amount = in.readInt();
        CTALibelle = in.readString();
        CTAUrl = in.readString();
        // Pictures and then paragraphs, each rebuilt through its own CREATOR, are the last two
        // entries in the parcel.
        pictures = in.createTypedArrayList(ClubImageBO.CREATOR);
        paragraphs = in.createTypedArrayList(ClubParagraphBO.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(subtitle);
        writeDate(dest, date);
        // writeParcelable records the class name before the object, which readParcelable needs on
        // the other end to pick the CREATOR.
        dest.writeParcelable(location, flags);
        dest.writeParcelable(validity, flags);
        dest.writeInt(bookingStatus);
        dest.writeString(email);
        dest.writeInt(filter1Id);
        // Booleans are stored as bytes: true as 1 and false as 0.
        dest.writeByte((byte) (directCoupon ? 1 : 0));
        dest.writeString(couponCode);
        dest.writeByte((byte) (bookingType ? 1 : 0));
        dest.writeInt(amount);
        dest.writeString(CTALibelle);
        dest.writeString(CTAUrl);
        dest.writeTypedList(pictures);
        dest.writeTypedList(paragraphs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClubOfferBO> CREATOR = new Creator<ClubOfferBO>() {
        @Override
        public ClubOfferBO createFromParcel(Parcel in) {
            return new ClubOfferBO(in);
        }

        @Override
        public ClubOfferBO[] newArray(int size) {
            return new ClubOfferBO[size];
        }
    };

    /**
     * Turns the long that writeDate wrote back into a Date: -1 gives null, and any other value is
     * taken as milliseconds since the epoch, so 1500 gives new Date(1500).
     */
    static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == -1 ? null : new Date(time);
    }

    /**
     * Writes a Date as its millisecond time, or -1 for null, so a null date still fills one long
     * slot and the read order stays aligned.
     */
    static void writeDate(Parcel dest, Date date) {
        dest.writeLong(date == null ? -1 : date.getTime());
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getSubtitle() { return subtitle; }
    public Date getDate() { return date; }
    public ClubLocationBO getLocation() { return location; }
    public ClubValidityBO getValidity() { return validity; }
    public int getBookingStatus() { return bookingStatus; }
    /**
     * This is the only setter in the class, so bookingStatus is the one field callers can change
     * after the offer is built.
     */
    public void setBookingStatus(int bookingStatus) { this.bookingStatus = bookingStatus; }
    public String getEmail() { return email; }
    public int getFilter1Id() { return filter1Id; }
    public boolean isDirectCoupon() { return directCoupon; }
    public String getCouponCode() { return couponCode; }
    public boolean isBookingType() { return bookingType; }
    public int getAmount() { return amount; }
    public String getCTALibelle() { return CTALibelle; }
    public String getCTAUrl() { return CTAUrl; }
    /**
     * Returns the held list itself, not a copy.
     */
    public List<ClubImageBO> getPictures() { return pictures; }
    public List<ClubParagraphBO> getParagraphs() { return paragraphs; }

    /** Where an event takes place. */
    public static class ClubLocationBO implements Parcelable {
        private String city;
        private String country;
        private double latitude;
        private double longitude;

        /**
         * Reads in the order writeToParcel writes: city, country, latitude, longitude.
         */
        protected ClubLocationBO(Parcel in) {
            city = in.readString();
            country = in.readString();
            latitude = in.readDouble();
            longitude = in.readDouble();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(city);
            dest.writeString(country);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ClubLocationBO> CREATOR = new Creator<ClubLocationBO>() {
            @Override
            public ClubLocationBO createFromParcel(Parcel in) {
                return new ClubLocationBO(in);
            }

            @Override
            public ClubLocationBO[] newArray(int size) {
                return new ClubLocationBO[size];
            }
        };

        public String getCity() { return city; }
        public String getCountry() { return country; }
        public double getLatitude() { return latitude; }
        public double getLongitude() { return longitude; }
    }

    /** The booking window, and whether all places are taken. */
    public static class ClubValidityBO implements Parcelable {
        private Date start;
        private Date end;
        private boolean full;

        /**
         * Uses the outer class's readDate, so a null start or end, written as -1, reads back as
         * null.
         */
        protected ClubValidityBO(Parcel in) {
            start = readDate(in);
            end = readDate(in);
            full = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes start, end and then full, the order the parcel constructor reads them in.
            writeDate(dest, start);
            writeDate(dest, end);
            dest.writeByte((byte) (full ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ClubValidityBO> CREATOR = new Creator<ClubValidityBO>() {
            @Override
            public ClubValidityBO createFromParcel(Parcel in) {
                return new ClubValidityBO(in);
            }

            @Override
            public ClubValidityBO[] newArray(int size) {
                return new ClubValidityBO[size];
            }
        };

        public Date getStart() { return start; }
        public Date getEnd() { return end; }
        public boolean isFull() { return full; }
    }

    /** A picture of the offer and its copyright holder. */
    public static class ClubImageBO implements Parcelable {
        private String url;
        private String copyright;

        protected ClubImageBO(Parcel in) {
            url = in.readString();
            copyright = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(copyright);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ClubImageBO> CREATOR = new Creator<ClubImageBO>() {
            @Override
            public ClubImageBO createFromParcel(Parcel in) {
                return new ClubImageBO(in);
            }

            @Override
            public ClubImageBO[] newArray(int size) {
                return new ClubImageBO[size];
            }
        };

        public String getUrl() { return url; }
        public String getCopyright() { return copyright; }
    }

    /** A paragraph of the offer's text; viewMap adds the link to the event's location. */
    public static class ClubParagraphBO implements Parcelable {
        private String title;
        private String text;
        private boolean viewMap;

        protected ClubParagraphBO(Parcel in) {
            // Reads title, text and then viewMap as a byte, where nonzero means true.
            title = in.readString();
            text = in.readString();
            viewMap = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(text);
            dest.writeByte((byte) (viewMap ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ClubParagraphBO> CREATOR = new Creator<ClubParagraphBO>() {
            @Override
            public ClubParagraphBO createFromParcel(Parcel in) {
                return new ClubParagraphBO(in);
            }

            @Override
            public ClubParagraphBO[] newArray(int size) {
                return new ClubParagraphBO[size];
            }
        };

        public String getTitle() { return title; }
        public String getText() { return text; }
        public boolean isViewMap() { return viewMap; }
    }
}
