package com.peldeto.bouser.mym.rest.mapping;

import com.peldeto.bouser.mym.bo.ClubFilterGroupBO;
import com.peldeto.bouser.mym.bo.ClubOfferBO;

import java.util.List;

/**
 * Gson model of the club's events or benefits: two groups of filters and the offers.
 */
public class ClubInfo {
    private List<ClubFilterGroupBO> filters1;
    private List<ClubFilterGroupBO> filters2;
    private List<ClubOfferBO> offers;

    public List<ClubFilterGroupBO> getFilters1() { return filters1; }
    public List<ClubFilterGroupBO> getFilters2() { return filters2; }
    public List<ClubOfferBO> getOffers() { return offers; }
}
