/*
 * Sorts a generosity list in place by the length of each item's tag ID, longest first, with null
 * or empty tags placed last. When debug mode is on, the tag IDs are logged before and after the
 * sort. The same list object is returned, or null for null input.
 */
package com.evrara.apmservices.utils.model.generosities;

import com.evrara.apmservices.model.APMGenerosities;
import com.evrara.apmservices.model.APMGenerosity;
import com.evrara.apmservices.utils.APMDebug;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.util.Collections;
import java.util.Comparator;

public class APMGenerositiesUtils {

    //
    // Static methods
    //

    public static APMGenerosities sortGenerositiesBygLengthTagID(APMGenerosities array) {

        // Check array existence
        if (array == null)
            return null;

        // Is debug mode
        boolean bDebugMode = APMDebug.getInstance().isDebugMode();

        // Log
        if (bDebugMode) {

            // Log
            String log = "BEFORE SORT";
            APMServicesUtils.debugLog(log);
            for(int i = 0 ; i < array.size() ; i++)
                APMServicesUtils.debugLog(i + " generosity : " + array.get(i).getTagID());
        }

        // Collections.sort is stable, so items whose tags have equal length keep their previous
        // relative order; e.g. tags "ABC", "", "A", "XY" become "ABC", "XY", "A", "".
        Collections.sort(array, new Comparator<APMGenerosity>() {
            @Override
            public int compare(APMGenerosity e1, APMGenerosity e2) {

                // Init tagRef
                String tagRef1 = e1.getTagID();
                String tagRef2 = e2.getTagID();

                // Check tagRef
                if (tagRef1 == null || tagRef1.equals(""))
                    return (tagRef2 == null || tagRef2.equals("")) ? 0 : 1;
                // Reached only when tagRef1 is non-empty, so a non-empty tag always sorts before
                // an empty one.
                if (tagRef2 == null || tagRef2.equals(""))
                    return -1;

                // Compare
                if(tagRef1.length() < tagRef2.length())
                    return 1;
                else if(tagRef1.length() == tagRef2.length())
                    return 0;
                return -1;
            }
        });

        // Log
        if (APMDebug.getInstance().isDebugMode()) {

            // Log
            String log = "AFTER SORT";
            APMServicesUtils.debugLog(log);
            for(int i = 0 ; i < array.size() ; i++)
                APMServicesUtils.debugLog(i + " generosity : " + array.get(i).getTagID());
        }

        return array;
    }

}
