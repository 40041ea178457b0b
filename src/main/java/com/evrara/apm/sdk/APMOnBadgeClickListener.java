package com.evrara.apm.sdk;

public interface APMOnBadgeClickListener {

    /**
     * The user clic on badge
     */
    boolean onBadgeClick(int gravity);

}
