package com.peldeto.mym.activity.datepicker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.base.utils.CalendarUtilsKt;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * helper touchant la gestion des periods de date sélectionnés
 */
public class PeriodManager {
    private static String START_DATE_KEY = "START_DATE_KEY";
    private static String END_DATE_KEY ="END_DATE_KEY";


    /**
     * One shared instance; the context from the first call is kept and later contexts are ignored.
     */
    private static PeriodManager periodManager;
    private Context context;
    private PeriodManager(Context context){
        this.context = context.getApplicationContext();
    }

    public static PeriodManager getInstance(Context context){
        if(periodManager == null){
            periodManager = new PeriodManager(context);
        }
        return periodManager;
    }

    /**
     *  récuperer les deux date de début et de fin de période dans les préferences s'ils sont disponibles
     */
    public List<Date> getInitialSelectedDates(){
        // Returns both dates or an empty list. A lone start or end date is never returned, so the
        // picker is not handed half a range.
        Date startDate = getDateFromPref(START_DATE_KEY);
        Date endDate = getDateFromPref(END_DATE_KEY);
        List<Date> initialDateList = new ArrayList<>();


        if(startDate != null && endDate != null){
            initialDateList.add(startDate);
            initialDateList.add(endDate);
        }

        return initialDateList;

    }

    /**
     * suprrimer une du période dans les préférences
     */
    private void removeDateInPref(String key){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.remove(key);
        // commit() writes before returning, so a read right after sees the removal.
        prefEditor.commit();

    }
    /**
     * suprrimer la date de début du période dans les préférences
     */
    public void removeStartDate(){
        removeDateInPref(START_DATE_KEY);
    }

    /**
     * suprrimer la date de fin du période dans les préférences
     */
    public void removeEndDate(){
        removeDateInPref(END_DATE_KEY);
    }

    /**
     * save start date in preference
     */
    public void saveStartDate(Date startDate){
        saveDateInPref(START_DATE_KEY, startDate);
    }


    /**
     * save end date in preference
     */
    public void saveEndDate(Date endDate){
        saveDateInPref(END_DATE_KEY, endDate);
    }

    /**
     * save date in preference usinf KEY
     */
    private void saveDateInPref(String key, Date date){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEditor = settings.edit();
        // Stored as milliseconds since the epoch; getDateFromPref treats 0 as "no date".
        prefEditor.putLong(key, date.getTime());
        prefEditor.commit();
    }

    /**
     * @return startDate depuis les préférences
     */
    public Date getStartDate(){
        return getDateFromPref(START_DATE_KEY);

    }


    /**
     * @return endDate depuis les préférences
     */
    public Date getEndDate(){
        return getDateFromPref(END_DATE_KEY);
    }

    private Date getDateFromPref(String key){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        long timestamp = settings.getLong(key, 0);
        // 0 is the default for a missing key, so it means nothing was saved.
        if(timestamp == 0){
            return null;
        }
        return new Date(timestamp);
    }

    private String formatDate(Date date){
        // Numeric date with the year, in the device locale's order.
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_NUMERIC_DATE|DateUtils.FORMAT_SHOW_YEAR);
    }
    
    private String formatPeriod(Date startDate, Date endDate){
        if(startDate != null && endDate != null) {
            // A one-day period shows a single date; otherwise "start - end".
            if (CalendarUtilsKt.isSameDay(startDate, endDate)) {
                return formatDate(startDate);
            } else {
                return formatDate(startDate) + " - " + formatDate(endDate);
            }
        }
        // Empty when either date is missing.
        return "";
    }

    /**
     * @return string qui contient la période saisie dans les préférences
     */
    public String getSavedPeriodString(){
        return formatPeriod(getStartDate(), getEndDate());

    }


}
