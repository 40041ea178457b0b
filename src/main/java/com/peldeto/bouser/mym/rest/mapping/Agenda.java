package com.peldeto.bouser.mym.rest.mapping;

import java.util.List;
import java.util.Map;

/**
 * Gson model of a dealer's appointment agenda: the time slots by day, the first and last day and
 * whether discounts apply; it carries what DealerAgendaBO keeps.
 */
public class Agenda {
    private String startDay;
    private String endDay;
    private boolean discountEnabled;
    private Map<String, List<TimeSlot>> mapAvailability;

    public String getStartDay() { return startDay; }
    public String getEndDay() { return endDay; }
    public boolean isDiscountEnabled() { return discountEnabled; }
    public Map<String, List<TimeSlot>> getMapAvailability() { return mapAvailability; }

    public static class TimeSlot {
        private String day;
        private String startTime;
        private String endTime;
        private int discount;

        public String getDay() { return day; }
        public String getStartTime() { return startTime; }
        public String getEndTime() { return endTime; }
        public int getDiscount() { return discount; }
    }
}
