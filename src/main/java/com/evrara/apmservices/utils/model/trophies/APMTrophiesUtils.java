/*
 * A null-guarded trophy lookup by id: a null APMTrophies gives null, otherwise the collection's
 * own trophyFromId result is returned.
 */
package com.evrara.apmservices.utils.model.trophies;

import com.evrara.apmservices.model.trophy.APMTrophies;
import com.evrara.apmservices.model.trophy.APMTrophy;

public class APMTrophiesUtils {
    /**@hidden @exclude*/
    public static APMTrophy trophyFromId(int id, APMTrophies trophies){
        APMTrophy trophy = null;
        if(trophies != null){
            trophy = trophies.trophyFromId(id);
        }
        return trophy;
    }
}
