/*
 * Base class for dealer screens. It finds the user's preferred APV dealer, chooses map marker
 * drawables, and filters DS dealers from a list. Marker choice is layered: a base icon from the
 * selected and favorite flags, then a DS-specific icon when isDS() holds, then the RI or ERCS icon
 * last, so those two win. The action, extra key and request code constants let subclasses chain
 * the dealer-change result flow.
 */
package com.peldeto.mym.activity.dealer;

import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.DealerHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract public class AbstractDealerActivity extends BaseActivity {

    protected static final EnumBusiness DEALER_PREF_TYPE = EnumBusiness.APV;
    /**
     * filterDSDealers matches these codes exactly, while the marker logic accepts any code
     * starting with "DS".
     */
    protected static final List<String> DS_CODE_BUSINESSES = Arrays.asList("DS1","DS2","DS3", "DS4", "DS5");

    protected DealerBO userDealerAPV;
    /**
     * This id becomes null when the user has no preferred dealer, but userDealerAPV is assigned
     * only when one exists, so callers test the id.
     */
    protected String userDealerAPVId;

    /**
     * Marks a details launch that belongs to the dealer-change flow. The request code 50 is also
     * placed in an extra so result receivers can identify it.
     */
    protected static final String ACTION_USER_DEALER_CHANGE = "AbstractDealerActivity.ACTION_USER_DEALER_CHANGE";
    protected static final String EXTRA_REQUEST_CODE = "requestCode";
    protected static final int REQUEST_CODE_USER_DEALER_CHANGE = 50;


    protected String getUserDealerAPVId() {
        final List<DealerBO> listDealerAPV = UserProfileService.getInstance().listUserPrefererredDealers(getUserEmail(),  DEALER_PREF_TYPE);
        if(listDealerAPV != null && !listDealerAPV.isEmpty()){
            userDealerAPV = listDealerAPV.get(0);
            userDealerAPVId = userDealerAPV.getId();
        } else {
            userDealerAPVId = null;
        }
        return userDealerAPVId;
    }

    /**
     * For example, a selected favorite dealer with business code "DS3" gives
     * "ic_dealer_locator_DS3_favorite_selected". If that dealer is also RI, the RI icon replaces
     * it and the favorite state no longer shows. A "DS" code stops the loop, but an H/L match does
     * not, so a later DS code still overrides it. getBusinesses must not return null.
     */
    protected int getMarkerIconResourceId(final DealerBO dealer, final boolean isSelected, final boolean isUserDealer) {
        int resId = getDealerDescriptionDrawable(isSelected, isUserDealer);

        if(isDS()) {
            for (final BusinessBO b : dealer.getBusinesses()) {
                if (b.getCode().startsWith("DS")) {
                    resId = getDSMarkerResId(b.getCode(), isSelected, isUserDealer);
                    break;
                } else if("H".equals(b.getCode()) && "L".equals(b.getType())) {
                    resId = getDSMarkerResId(b.getCode(), isSelected, isUserDealer);
                }
            }
        }

        if(DealerHelper.isDealerRI(dealer)) {
            resId = isSelected ? R.drawable.ic_dealer_locator_ri_selected : R.drawable.ic_dealer_locator_ri_unselected;

        } else if(DealerHelper.isDealerERCS(dealer)) {
            resId = isSelected ? R.drawable.ic_dealer_locator_ercs_selected : R.drawable.ic_dealer_locator_ercs_unselected;
        }
        return resId;
    }

    /**
     * Gives the four plain icons, with favorite plus selected taking precedence over selected
     * alone.
     */
    private int getDealerDescriptionDrawable(final boolean isSelected, final boolean isUserDealer) {
        int resId;
        if (isSelected && isUserDealer) {
            resId = R.drawable.ic_dealer_locator_favorite_selected;
        } else if (isSelected) {
            resId = R.drawable.ic_dealer_locator_selected;
        } else if (isUserDealer) {
            resId = R.drawable.ic_dealer_locator_favorite_unselected;
        } else {
            resId = R.drawable.ic_dealer_locator_unselected;
        }
        return resId;
    }

    private int getDSMarkerResId(final String name, final boolean isSelected, final boolean isUserDealer) {
        // The business code becomes part of the drawable name, for example "H" unselected gives
        // "ic_dealer_locator_H_unselected".
        String resName = "ic_dealer_locator_"+ name;
        if (isSelected && isUserDealer) {
            resName += "_favorite_selected";
        } else if (isSelected) {
            resName += "_selected";
        } else if (isUserDealer) {
            resName += "_favorite_unselected";
        } else {
            resName += "_unselected";
        }
        // getIdentifier returns 0 when no drawable with the built name exists in the package.
        return getResources().getIdentifier(resName, "drawable", getPackageName());
    }


    /**
     * A null input gives a new empty list. Input order is kept, and the break adds each dealer at
     * most once even when several of its businesses match.
     */
    public static List<DealerBO> filterDSDealers(final List<DealerBO> listDealer) {
        final List<DealerBO> listDS = new ArrayList<>();
       if(listDealer == null){
           return listDS;
       }
        for(final DealerBO d: listDealer) {
            for(final BusinessBO b: d.getBusinesses()) {
                // Because && binds tighter than ||, this reads as a listed DS code, or code "H"
                // together with type "L".
                if(DS_CODE_BUSINESSES.contains(b.getCode()) || "H".equals(b.getCode()) && "L".equals(b.getType())) {
                    listDS.add(d);
                    break;
                }
            }
        }
        return listDS;
    }

}
