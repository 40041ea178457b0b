/*
 * A list of how-it-works pages that builds itself from a JSON array, merges local view state from
 * another list, and answers view questions across all its pages.
 */
package com.evrara.apmservices.model.howworks;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class APMListHowWorks extends ArrayList<APMHowWorks> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Entries are appended after any already present. At the first bad element, the stack trace is
     * printed, elements added before it stay, and the rest are skipped. A null array also ends in
     * the catch.
     */
    public void initWithJSONArray(JSONArray inJSONArray) {
        try {
            for (int i = 0; i < inJSONArray.length(); i++) {
                APMHowWorks pages = new APMHowWorks();
                pages.initWithJSONObject(inJSONArray.getJSONObject(i));
                add(pages);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isViewed() {
        boolean response = false;

        Iterator i = iterator();

        while (i.hasNext()) {
            APMHowWorks pages = (APMHowWorks) i.next();
            // Stops at the first viewed page; an empty list returns false.
            response = pages.isViewed();
            if (response)
                break;
        }
        return response;
    }

    public int nbView() {
        int nbView = 0;

        for (APMHowWorks howWorks : this) {
            // Takes the highest count, not the sum: counts 1, 3 and 2 give 3, and an empty list
            // gives 0.
            nbView = Math.max(nbView, howWorks.getCount());
        }
        return nbView;
    }

    /**
     * Matches pages by identifiant and copies viewedAt and count into this list. Pages missing
     * from either list are left alone, and for each incoming page only the first entry here with
     * the same id is updated.
     */
    public void updatePagesWithPages(APMListHowWorks howWorks) {
        if ((howWorks != null) && (howWorks.size() > 0)) {
            if (this.size() > 0) {
                for (APMHowWorks itemFromPages : howWorks) {
                    for (APMHowWorks item : this) {
                        if (itemFromPages.getIdentifiant() == item.getIdentifiant()) {
                            item.setViewedAt(itemFromPages.getViewedAt());
                            item.setCount(itemFromPages.getCount());
                            break;
                        }
                    }
                }
            }
        }
    }

    public void view(boolean isConnected) {
        for (APMHowWorks howWorks : this) {
            howWorks.view(isConnected);
        }
    }
}
