/*
 * Delivers club offers together with two separate lists of filter groups. The constructor stores
 * the three list references as given, without copying, and the getters return those same
 * references. A change made through one getter is therefore seen by every holder of the event.
 */
package com.peldeto.bouser.mym.event;

import com.peldeto.bouser.mym.bo.ClubFilterGroupBO;
import com.peldeto.bouser.mym.bo.ClubOfferBO;
import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;
import java.util.List;

/**
 * Event when the club offers and their two filter groups are loaded.
 */
public class BOGetClubOffersSuccessEvent extends AbstractEvent {

    private List<ClubFilterGroupBO> filters1;

    private List<ClubFilterGroupBO> filters2;

    private List<ClubOfferBO> offers;

    public BOGetClubOffersSuccessEvent(List<ClubFilterGroupBO> filters1, List<ClubFilterGroupBO> filters2, List<ClubOfferBO> offers) {
        this.filters1 = filters1;
        this.filters2 = filters2;
        this.offers = offers;
    }

    public List<ClubFilterGroupBO> getFilters1() {
        return filters1;
    }

    public List<ClubFilterGroupBO> getFilters2() {
        return filters2;
    }

    public List<ClubOfferBO> getOffers() {
        return offers;
    }
}
