/*
 * Fills a spinner with civility titles read from the culture configuration service, keeping two
 * parallel lists: the display strings and the matching EnumUserTitle values. Row 0 is always a
 * required-field placeholder paired with a null title, so "no choice yet" has its own position.
 * getTitle maps a selected position back to a title, and getPosition maps a title to its row by
 * searching for the same localized string that was added. Both rely on the two lists staying
 * index-aligned.
 */
package com.peldeto.mym.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.peldeto.cultureconfigurationlib.exceptions.NoCultureConfigFileException;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.user.iuser.bo.EnumUserTitle;
import com.peldeto.mym.R;

import java.util.ArrayList;
import java.util.List;

public class CivilitySpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Display strings, index-aligned with userAvailableTitles; stays empty if the configuration
     * could not be loaded.
     */
    private List<String> items = new ArrayList<>();
    private Context context;
    /**
     * Remains null when loading fails, which makes getTitle fall back to returning null.
     */
    private List<EnumUserTitle> userAvailableTitles;

    private CultureConfigurationService cultureService;

    public CivilitySpinnerAdapter(Context context, CultureConfigurationService cultureConfigurationService) {
        super(context, R.layout.item_spinner);
        this.context = context;
        this.cultureService = cultureConfigurationService;
        initCivility();
        setDropDownViewResource(R.layout.item_dropdown_spinner);
    }

    @Override
    public int getCount() {
        // Reads the local list rather than the superclass list; both hold the same strings because
        // initCivility copies items into the adapter with addAll.
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    private void initCivility() {
        // we initialize this way to keep an empty row position //
        try {
            cultureService.initialize();
            List<String> availableCivilities = cultureService.getAvailableCivilities();
            if (availableCivilities != null) {
                // Capacity is one more than the configured civilities, leaving room for the
                // placeholder row.
                items = new ArrayList<>(availableCivilities.size() + 1);
                userAvailableTitles = new ArrayList<>(availableCivilities.size() + 1);
                // The " *" suffix must match the string getPosition builds for a null title, or
                // the placeholder lookup returns -1.
                items.add(context.getResources().getString(R.string.Register_Placeholder_Civility) + " *");
                userAvailableTitles.add(null);
                // Matching is case-insensitive, and unrecognized entries are skipped in both
                // lists, so indices stay aligned. For configuration ["mr", "MRS", "X"], items is
                // [placeholder, Mr, Mrs] and titles is [null, MR, MRS].
                for (String availableTitle : availableCivilities) {
                    if (EnumUserTitle.MR.name().equalsIgnoreCase(availableTitle)) {
                        items.add(context.getResources().getString(R.string.Common_Mr));
                        userAvailableTitles.add(EnumUserTitle.MR);
                    } else if (EnumUserTitle.MRS.name().equalsIgnoreCase(availableTitle)) {
                        items.add(context.getResources().getString(R.string.Common_Mrs));
                        userAvailableTitles.add(EnumUserTitle.MRS);
                    } else if (EnumUserTitle.MISS.name().equalsIgnoreCase(availableTitle)) {
                        items.add(context.getResources().getString(R.string.Common_Miss));
                        userAvailableTitles.add(EnumUserTitle.MISS);
                    } else if (EnumUserTitle.MS.name().equalsIgnoreCase(availableTitle)) {
                        items.add(context.getResources().getString(R.string.Common_Ms));
                        userAvailableTitles.add(EnumUserTitle.MS);
                    } else if (EnumUserTitle.OTHER.name().equalsIgnoreCase(availableTitle)) {
                        items.add(context.getResources().getString(R.string.Common_Civility_Other));
                        userAvailableTitles.add(EnumUserTitle.OTHER);
                    }
                }
            }
        } catch (NoCultureConfigFileException e) {
            MyMLogger.INSTANCE.e(e, "No culture configuration file found");
        }
        // Runs even after a failed load, adding an empty list, so the spinner shows no rows.
        addAll(items);
    }

    /**
     * Returns null for the placeholder row, for an index out of range, or when the title list was
     * never built, since the resulting exception is caught and logged.
     */
    public EnumUserTitle getTitle(int position) {
        try {
            return userAvailableTitles.get(position);
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Cannot set title on UserBO");
        }
        return null;
    }

    /**
     * Uses ArrayAdapter.getPosition, which returns -1 when the localized string is not among the
     * added items, for example a title the configuration did not list.
     */
    public int getPosition(EnumUserTitle enumUserTitle) {
        int position;
        if (EnumUserTitle.MR == enumUserTitle) {
            position = getPosition(context.getResources().getString(R.string.Common_Mr));
        } else if (EnumUserTitle.MISS == enumUserTitle) {
            position = getPosition(context.getResources().getString(R.string.Common_Miss));
        } else if (EnumUserTitle.MRS == enumUserTitle) {
            position = getPosition(context.getResources().getString(R.string.Common_Mrs));
        } else if (EnumUserTitle.MS == enumUserTitle) {
            position = getPosition(context.getResources().getString(R.string.Common_Ms));
        } else if (EnumUserTitle.OTHER == enumUserTitle) {
            position = getPosition(context.getResources().getString(R.string.Common_Civility_Other));
        } else {
            position = getPosition(context.getResources().getString(R.string.Register_Placeholder_Civility) + " *");
        }
        return position;
    }
}
