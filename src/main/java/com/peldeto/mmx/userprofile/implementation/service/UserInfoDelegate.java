/*
 * Handles the user profile, preferred dealers and orders. Request methods throw
 * NoConnectivityException when offline and otherwise call UserDataInterface. Results arrive as BO
 * events on the default bus, and the onEvent handlers write to UserDAO, DealerPreferredDAO or
 * OrderDAO and post user-level events. Some backend error codes are handled as outcomes rather
 * than failures. For dealers, 151 stores the dealer while 150 and 153 remove it. For orders, 158,
 * 159 and 162 delete the local order and report success with a null order.
 */
package com.peldeto.mmx.userprofile.implementation.service;

import android.content.Context;

import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.bouser.mym.event.BOUpdateDealerErrorEvent;
import com.peldeto.bouser.mym.event.BOUpdateDealerSuccessEvent;
import com.peldeto.bouser.mym.event.BOUpdateUserProfileErrorEvent;
import com.peldeto.bouser.mym.event.BOUpdateUserProfileSuccessEvent;
import com.peldeto.bouser.mym.impl.service.UserDataInterface;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.EnumTypeDealer;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.event.BOGetUserOrderErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOGetUserOrderSuccessEvent;
import com.peldeto.mmx.userprofile.implementation.dao.DealerPreferredDAO;
import com.peldeto.mmx.userprofile.implementation.dao.OrderDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.mmx.userprofile.implementation.event.UserGetOrderErrorEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserGetOrderSuccessEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserUpdateErrorEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserUpdateSuccessEvent;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserUpdateDealerErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserUpdateDealerSuccessEvent;
import com.peldeto.mmx.pushnotification.sender.util.Connectivity;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.koin.java.KoinJavaComponent;

/**
 * Delegate class for user information management service implementation
 */
public final class UserInfoDelegate {
    private final Context context;
    private final UserDataInterface userDataService;
    private final UserDAO userDAO;
    private final DealerPreferredDAO dealerPreferredDAO;
    private final OrderDAO orderDAO;
    private final EventBus eventBus;


    /**
     * Constructor.
     */
    public UserInfoDelegate(Context context, UserDataInterface userDataService) {
        this.context = context;
        this.userDataService = userDataService;
        userDAO = KoinJavaComponent.get(UserDAO.class);
        dealerPreferredDAO = KoinJavaComponent.get(DealerPreferredDAO.class);
        orderDAO = KoinJavaComponent.get(OrderDAO.class);
        eventBus = EventBus.getDefault();
        // Registration is guarded because the default bus rejects a subscriber that registers
        // twice.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * The profile is sent to the backend only; the local copy changes when
     * BOUpdateUserProfileSuccessEvent arrives.
     */
    void updateUser(UserMergeBO userMergeBO) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        userDataService.updateUser(userMergeBO);
    }


    /**
     * <p>
     * Method called when the bus receives a BOUpdateUserProfileSuccessEvent
     * </p>
     *
     * @param event the bo event
     */
    public void onEvent(BOUpdateUserProfileSuccessEvent event) {
        // Posted before the local update, but this handler runs inside the bus's own post, which
        // queues the new event until the handler returns, so subscribers see the stored user.
        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserUpdateSuccessEvent(event.getUserBO()), event));
        UserMergeBO userMergeBO = event.getUserBO();
        userDAO.updateUser(userMergeBO);
    }


    /**
     * <p>
     * Method called when the bus receives a BOUpdateUserProfileErrorEvent
     * </p>
     *
     * @param event the bo event
     */
    public void onEvent(BOUpdateUserProfileErrorEvent event) {
        UserUpdateErrorEvent userUpdateFailEvent = new UserUpdateErrorEvent(event.getUserBO());
        // The user-level error event is filled from the BO error event through UserProfileService
        // before posting.
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(userUpdateFailEvent, event));
    }
    /**
     * Get the user dealers.
     *
     * @return Return list of user dealers
     */
    List<DealerBO> listUserPrefererredDealers(String userEmail, EnumBusiness business) {
        return dealerPreferredDAO.listUserPreferredDealers(userEmail, business);
    }

    /**
     * The backend call needs only the user's email, so a UserBO with just that field set is built;
     * the result comes back as a BOUpdateDealer event.
     */
    void addUserPreferredDealer(String userEmail, DealerBO dealer) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        UserBO user = new UserBO();
        user.setEmail(userEmail);
        userDataService.addPreferredDealer(user, dealer, typeDealerOf(dealer));
    }

    void removeUserPreferredDealer(String userEmail, DealerBO dealer) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        UserBO user = new UserBO();
        user.setEmail(userEmail);
        userDataService.removePreferredDealer(user, dealer, typeDealerOf(dealer));
    }

    /** VN or APV from the dealer's business; any other business gives null, passed on as null. */
    private static EnumTypeDealer typeDealerOf(DealerBO dealer) {
        if (EnumBusiness.VN == dealer.getBusiness()) {
            return EnumTypeDealer.VN;
        } else if (EnumBusiness.APV == dealer.getBusiness()) {
            return EnumTypeDealer.APV;
        }
        return null;
    }

    /**
     * A favorite is stored through addUserDealerLocal, which posts its own success event without
     * the BO wrapping. An unfavorite is removed here and reported with the flag false.
     */
    public void onEvent(BOUpdateDealerSuccessEvent event) {
        if (event.isFavorite()) {
            addUserDealerLocal(event.getUserEmail(), event.getDealerBO(), event.getDealerBO().getBusiness());
        } else {
            dealerPreferredDAO.removeUserPreferredDealer(event.getUserEmail(), event.getDealerBO());
            eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserUpdateDealerSuccessEvent(event.getUserEmail(), event.getDealerBO(), false), event));
        }
    }

    /**
     * Code 151 is handled exactly like a favorite success, and 150 or 153 like an unfavorite
     * success. Every other code posts an unwrapped UserUpdateDealerErrorEvent.
     */
    public void onEvent(BOUpdateDealerErrorEvent event) {
        if (151 == event.getErrorCode()) {
            addUserDealerLocal(event.getUserEmail(), event.getDealerBO(), event.getDealerBO().getBusiness());
        } else if ((153 == event.getErrorCode()) || (150 == event.getErrorCode())) {
            dealerPreferredDAO.removeUserPreferredDealer(event.getUserEmail(), event.getDealerBO());
            eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserUpdateDealerSuccessEvent(event.getUserEmail(), event.getDealerBO(), false), event));
        } else {
            eventBus.post(new UserUpdateDealerErrorEvent(event.getUserEmail(), event.getDealerBO()));
        }
    }

    /**
     * Deleting this business type first leaves at most one local preferred dealer per type. For
     * example, if VN dealer X is stored and VN dealer Y is added, X is removed and Y is stored.
     */
    private void addUserDealerLocal(String userEmail, DealerBO dealer, EnumBusiness type) {
        dealerPreferredDAO.deleteUserPreferredDealersByType(userEmail, type);
        dealerPreferredDAO.addUserPreferredDealer(userEmail, dealer);
        eventBus.post(new UserUpdateDealerSuccessEvent(userEmail, dealer, true));
    }

    /**
     * When not forced, the stored order of type "USER_CAR_ORDER" is read and posted at once. When
     * forced, the result comes through the BOGetUserOrder events.
     */
    void reloadOrder(boolean forceGetFromBackend, String userEmail, String orderId) throws NoConnectivityException {
        if (forceGetFromBackend) {
            if (!Connectivity.isOnline(context)) {
                throw new NoConnectivityException();
            }

            userDataService.reloadOrder(userEmail, orderId);
        } else {
            eventBus.post(new UserGetOrderSuccessEvent(userEmail, orderId, orderDAO.getByType(userEmail, orderId, "USER_CAR_ORDER")));
        }
    }

    public void onEvent(BOGetUserOrderSuccessEvent event) {
        // The timestamp is keyed by order id, passed where the car helper takes an identifier.
        UserProfileService.setDateLastUpdateForCar(context, "reloadOrder", event.getOrderId());

        // A null order is not stored but is still posted in the success event.
        if (event.getOrderBO() != null) {
            orderDAO.insertOrUpdate(event.getOrderBO());
        }

        eventBus.post(new UserGetOrderSuccessEvent(event.getUserEmail(), event.getOrderId(), event.getOrderBO()));
    }

    public void onEvent(BOGetUserOrderErrorEvent event) {
        // The timestamp is updated for every error, before the code is inspected.
        UserProfileService.setDateLastUpdateForCar(context, "reloadOrder", event.getOrderId());

        // Pas de commande valide
        if (158 == event.getErrorCode()
                || 159 == event.getErrorCode()
                || 162 == event.getErrorCode()) {
            // For these codes, the local order is deleted and success is reported with a null
            // order, so subscribers treat the missing order as an empty result.
            orderDAO.deleteByType(event.getUserEmail(), event.getOrderId(), "USER_CAR_ORDER");
            eventBus.post(new UserGetOrderSuccessEvent(event.getUserEmail(), event.getOrderId(), null));
        } else {
            // Manage error
            UserGetOrderErrorEvent errorEvent = new UserGetOrderErrorEvent(event.getUserEmail(), event.getOrderId());
            eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(errorEvent, event));
        }
    }

}
