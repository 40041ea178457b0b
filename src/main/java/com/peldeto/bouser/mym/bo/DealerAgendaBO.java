/*
 * Holds a dealer's availability agenda as a map from string keys to lists of nested TimeSlotBO,
 * together with start and end day strings and a discount flag. Both classes move across Android
 * parcels by writing fields in a fixed order and reading them back in the same order. The agenda
 * writes the map as a count followed by key and list pairs. Day and time values stay as strings
 * and are parsed into Date only on demand, with "yyyy-MM-dd" for days and "yyyy-MM-dd HH:mm" for a
 * slot's start and end. Any parse failure is logged and turned into a null result. hasDiscount
 * looks at the slots themselves and does not read discountEnabled.
 */
package com.peldeto.bouser.mym.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldeto.logger.MyMLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DealerAgendaBO implements Parcelable {


    /**
     * Each pattern is used with Locale.ENGLISH, so the numeric fields parse the same way whatever
     * the device language.
     */
    public static final String FULL_DATE_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String DAY_FORMAT = "yyyy-MM-dd";
    public static final String HOUR_FORMAT = "HH:mm";


    /**
     * A value list may be null in memory; the parcel code keeps it null across a round trip.
     */
    private Map<String, List<TimeSlotBO>> mapAvailability;
    private String startDay;
    private String endDay;
    private boolean discountEnabled;


    public DealerAgendaBO() {
    }


    /**
     * The map is always rebuilt as a HashMap, so the original map's type and iteration order are
     * not kept. A null map, written as size 0, comes back as an empty non-null map.
     */
    protected DealerAgendaBO(Parcel in) {
        startDay = in.readString();
        endDay = in.readString();
        discountEnabled = in.readByte() != 0;
        int size = in.readInt();
        mapAvailability=new HashMap<>(size);
        for(int i=0;i<size;i++) {
            String key=in.readString();
            // createTypedArrayList returns null when the writer stored a null list, so a null
            // entry survives unchanged.
            List<TimeSlotBO> list=in.createTypedArrayList(TimeSlotBO.CREATOR);
            mapAvailability.put(key, list);
        }
    }


    /**
     * A fresh formatter is built on each call, so no formatter state is shared between threads. A
     * null or malformed day throws inside parse and is caught, giving null. SimpleDateFormat is
     * lenient by default, so an out-of-range month or day rolls into the next period instead of
     * failing. Trailing text after a valid date is ignored. A valid string yields midnight of that
     * day in the default time zone.
     */
    public static Date getDayAsDate(String day){
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DAY_FORMAT, Locale.ENGLISH);
            return  dateFormat.parse(day);
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e,"Could not parse day date");
            return null;
        }
    }


    public Map<String, List<TimeSlotBO>> getMapAvailability() {
        return mapAvailability;
    }

    public void setMapAvailability(Map<String, List<TimeSlotBO>> mapAvailability) {
        this.mapAvailability = mapAvailability;
    }

    public String getStartDay() {
        return startDay;
    }

    public void setStartDay(String startDay) {
        this.startDay = startDay;
    }

    public String getEndDay() {
        return endDay;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }

    public boolean isDiscountEnabled() {
        return discountEnabled;
    }

    public void setDiscountEnabled(boolean discountEnabled) {
        this.discountEnabled = discountEnabled;
    }

    /**
     * Returns true at the first slot whose discount is strictly positive; zero or negative
     * discounts never count. A null map or a null slot list is skipped, so an agenda with no slots
     * returns false. The result is independent of discountEnabled.
     */
    public boolean hasDiscount(){
        if(getMapAvailability()!=null){
            for(Map.Entry<String,List<TimeSlotBO>> entry:mapAvailability.entrySet()){
                if(entry.getValue()!=null){
                    for(TimeSlotBO time:entry.getValue()){
                        if(time.getDiscount()>0){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startDay);
        dest.writeString(endDay);
        dest.writeByte((byte) (discountEnabled ? 1 : 0));
        // The count must come first because the reading constructor uses it to know how many key
        // and list pairs follow.
        dest.writeInt(mapAvailability != null ? mapAvailability.size() : 0);
        if(mapAvailability != null) for(Map.Entry<String, List<TimeSlotBO>> entry : mapAvailability.entrySet()){
            dest.writeString(entry.getKey());
            // writeTypedList handles a null list by writing a marker that the reader turns back
            // into null.
            dest.writeTypedList(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<DealerAgendaBO> CREATOR = new Creator<DealerAgendaBO>() {
        @Override
        public DealerAgendaBO createFromParcel(Parcel in) {
            return new DealerAgendaBO(in);
        }

        @Override
        public DealerAgendaBO[] newArray(int size) {
            return new DealerAgendaBO[size];
        }
    };




    /**
     * One bookable slot: a day string, start and end time strings, and an integer discount. It is
     * parcelled field by field and compared by value.
     */
    public static class TimeSlotBO implements Parcelable{

        private String day;
        private String startTime;
        private String endTime;
        private int discount;


        public TimeSlotBO() {
        }


        /**
         * Reads day, startTime, endTime and discount in the same order that writeToParcel writes
         * them.
         */
        protected TimeSlotBO(Parcel in) {
            day=in.readString();
            startTime = in.readString();
            endTime = in.readString();
            discount = in.readInt();
        }



        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        /**
         * Parses only the day part, with the same lenient, null-on-failure behaviour as the static
         * helper.
         */
        public Date getDayAsDate(){
           return DealerAgendaBO.getDayAsDate(day);
        }


        /**
         * Joins day and startTime with a single space before parsing, so a start of "09:30"
         * becomes "<day> 09:30". If day is null, the text starts with "null" and the parse fails,
         * returning null.
         */
        public Date getStartAsDate(){
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(FULL_DATE_FORMAT, Locale.ENGLISH);
                return  dateFormat.parse(day+" "+startTime);
            } catch (Exception e) {
                MyMLogger.INSTANCE.e(e,"Could not parse day date");
                return null;
            }
        }



        /**
         * Built the same way as getStartAsDate, from day and endTime. Nothing checks that the end
         * comes after the start.
         */
        public Date getEndAsDate(){
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(FULL_DATE_FORMAT, Locale.ENGLISH);
                return  dateFormat.parse(day+" "+endTime);
            } catch (Exception e) {
                MyMLogger.INSTANCE.e(e,"Could not parse day date");
                return null;
            }
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(day);
            dest.writeString(startTime);
            dest.writeString(endTime);
            dest.writeInt(discount);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lists all four fields for logging; null strings appear as null.
         */
        @Override
        public String toString() {
            return "TimeSlotBO{" +
                    "day='" + day + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", discount=" + discount +
                    '}';
        }

        public static final Creator<TimeSlotBO> CREATOR = new Creator<TimeSlotBO>() {
            @Override
            public TimeSlotBO createFromParcel(Parcel in) {
                return new TimeSlotBO(in);
            }

            @Override
            public TimeSlotBO[] newArray(int size) {
                return new TimeSlotBO[size];
            }
        };


        /**
         * Two slots are equal only when they have the same class, discount, day, startTime and
         * endTime. Null strings count as equal only to null. Because of the getClass check, a
         * subclass instance never equals a plain TimeSlotBO.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TimeSlotBO that = (TimeSlotBO) o;

            if (discount != that.discount) return false;
            if (day != null ? !day.equals(that.day) : that.day != null) return false;
            if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null)
                return false;
            return endTime != null ? endTime.equals(that.endTime) : that.endTime == null;

        }


        /**
         * Hashes the same four fields that equals compares, folding each one in with the usual
         * multiplier of 31. A null string contributes 0, so equal slots always share a hash.
         */
        @Override
        public int hashCode() {
            int result = day != null ? day.hashCode() : 0;
            result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
            result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
            result = 31 * result + discount;
            return result;
        }
    }


}
