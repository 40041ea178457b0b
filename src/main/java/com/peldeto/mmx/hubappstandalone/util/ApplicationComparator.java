package com.peldeto.mmx.hubappstandalone.util;

import com.peldeto.mmx.ihubapp.bo.ApplicationBO;
import com.peldeto.mmx.ihubapp.bo.EnumCarMaker;

import java.util.Comparator;

/**
 * Comparator for ApplicationBO
 */
public class ApplicationComparator implements Comparator<ApplicationBO> {

    private static final int PRIORITY_ELSE = 0;
    private static final int PRIORITY_OTHER = 1;
    private static final int PRIORITY_PSA = 2;
    private static final int PRIORITY_DS = 3;

    /**
     * A negative result places app1 earlier in the sorted list.
     */
    private static final int APP1_FIRST = -1;
    private static final int APP2_FIRST = 1;

    /**
     * Same non-OTHER carmaker: ordered by name. Both OTHER: paid apps first, then by name.
     * Different carmakers: higher priority first, so DS (3) comes before PSA (2), then OTHER (1),
     * then any other maker (0).
     */
    @Override
    public int compare(ApplicationBO app1, ApplicationBO app2) {
        if (app1.getCarmaker() != EnumCarMaker.OTHER && app1.getCarmaker().equals(app2.getCarmaker())) {
            // apps are from same carmaker
            return app1.getName().compareTo(app2.getName()); // alphabetical order
        } else if (app1.getCarmaker() == EnumCarMaker.OTHER && app1.getCarmaker().equals(app2.getCarmaker())) {
            // apps are both other carmaker, so check if one is paid out of both
            if (app1.isPaidApp() != app2.isPaidApp()) {
                return app1.isPaidApp() ? APP1_FIRST : APP2_FIRST;
            } else {
                return app1.getName().compareTo(app2.getName()); // alphabetical order
            }
        } else {
            // apps are of different carmakers, so check priority to set in the order
            int priorityOrder = Integer.compare(getPriority(app2.getCarmaker()), getPriority(app1.getCarmaker()));
            return priorityOrder != 0 ? priorityOrder : app1.getName().compareTo(app2.getName()); // same priority: alphabetical order
        }
    }

    /**
     * Manage application priority depending on its carmaker
     *
     * @param carMaker <code>EnumCarMaker</code>
     * @return priority <code>int</code>
     */
    private int getPriority(EnumCarMaker carMaker) {
        int priority;
        switch (carMaker) {
            case PSA:
                priority = PRIORITY_PSA;
                break;
            case DS:
                priority = PRIORITY_DS;
                break;
            case OTHER:
                priority = PRIORITY_OTHER;
                break;
            // Any maker not listed above shares the lowest priority, below OTHER.
            default:
                priority = PRIORITY_ELSE;
                break;
        }
        return priority;
    }
}
