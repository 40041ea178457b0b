package com.peldeto.mym.activity.datepicker;

import java.util.Date;

/**
 * Dialog listner pour recuperer la période de date choisie
 */
public interface RangeDatePickerListener {
    /**
     *  methode de traitement de la période selectionné
     * @param start date de début de la période choisie
     * @param end  date de fin de la période saisie
     * @param text la période saisie dans un string formaté
     */
    public void onPeriodSelected(Date start, Date end, String text);
}
