/*
 * Connects profile screens to a back-office user service and to local DAOs through the default
 * EventBus. Request methods check connectivity and call boUserService without waiting for a reply.
 * The outcome arrives later as a BO success or error event, which the matching onEvent handler
 * applies to the local DAO before posting a profile-level event for subscribers. Read methods
 * answer straight from the DAOs. The constructor must run before any request, since it registers
 * the instance that receives the BO events.
 */
package com.peldeto.profile.service;

import android.content.Context;

import com.peldeto.bouser.interfaces.bo.EnumTypeDealer;
import com.peldeto.bouser.interfaces.event.BOGetUserOrderErrorEvent;
import com.peldeto.bouser.interfaces.event.BOGetUserOrderSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOUpdateDealerErrorEvent;
import com.peldeto.bouser.interfaces.event.BOUpdateDealerSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOUpdateUserProfileErrorEvent;
import com.peldeto.bouser.interfaces.event.BOUpdateUserProfileSuccessEvent;
import com.peldeto.bouser.interfaces.service.BOUserInterface;
import com.peldeto.dealers.interfaces.bo.DealerBO;
import com.peldeto.dealers.interfaces.bo.EnumBusiness;
import com.peldeto.profile.dao.DealerPreferredDAO;
import com.peldeto.profile.dao.OrderDAO;
import com.peldeto.profile.dao.UserDAO;
import com.peldeto.profile.interfaces.bo.OrderBO;
import com.peldeto.profile.interfaces.bo.UserBO;
import com.peldeto.profile.interfaces.event.UserGetOrderErrorEvent;
import com.peldeto.profile.interfaces.event.UserGetOrderSuccessEvent;
import com.peldeto.profile.interfaces.event.UserUpdateDealerErrorEvent;
import com.peldeto.profile.interfaces.event.UserUpdateDealerSuccessEvent;
import com.peldeto.profile.interfaces.event.UserUpdateErrorEvent;
import com.peldeto.profile.interfaces.event.UserUpdateSuccessEvent;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;
import com.peldeto.profile.util.Connectivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public final class UserInfoDelegate {
	
	private final UserDAO userDAO;
	private final DealerPreferredDAO dealerPreferredDAO;
	private final OrderDAO orderDAO;
	/**
	 * Used for connectivity checks and for the per-order last-update timestamp.
	 */
	private final Context context;
	private final EventBus eventBus;
	private final BOUserInterface boUserService;

	public UserInfoDelegate(Context context, BOUserInterface boUserService) {
		this.context = context;
		this.boUserService = boUserService;
		userDAO = new UserDAO(context);
		dealerPreferredDAO = new DealerPreferredDAO(context);
		orderDAO = new OrderDAO(context);
		eventBus = EventBus.getDefault();
		// EventBus rejects registering the same subscriber twice, so this guard makes registration
		// happen once per instance. Registration is what routes the BO events below to this
		// object.
		if (!eventBus.isRegistered(this)){
			eventBus.register(this);
		}
	}
	
	// User methods	
	
	UserBO getUserData(String userEmail) {
		return userDAO.getUserData(userEmail);
	}
	
	/**
	 * The profile is sent to the back office, and the local copy changes only when
	 * BOUpdateUserProfileSuccessEvent comes back. When offline, it throws before any call is made.
	 */
	void updateUser(UserBO user) throws NoConnectivityException {
		if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
		boUserService.updateUser(user);
	}
	
	/**
	 * The method is public and named onEvent so that EventBus finds it as the subscriber for this
	 * event type.
	 */
	public void onEvent(BOUpdateUserProfileSuccessEvent event) {
		// userDAO stores the new user before the profile event is posted, so a subscriber reads it.
		UserBO user = event.getUserBO();
		userDAO.updateUser(user);
		eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserUpdateSuccessEvent(event.getUserBO()), event));
	}
	
	/**
	 * The user from the failed request is carried into the error event, and nothing is stored
	 * locally.
	 */
	public void onEvent(BOUpdateUserProfileErrorEvent event) {
		eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(new UserUpdateErrorEvent(event.getUserBO()), event));
	}
	
	// Preferred User's Dealer methods

	List<DealerBO> listUserPrefererredDealers(String user, EnumBusiness type) {
		return dealerPreferredDAO.listUserPreferredDealers(user, type);
	}
	
	/**
	 * Asks the back office to mark the dealer as preferred. The local list changes only in the
	 * dealer event handlers.
	 */
	void addUserPreferredDealer(String userEmail, DealerBO dealer) throws NoConnectivityException {
		if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
		// Maps the dealer's business to the back-office dealer type. Any business other than VN or
		// APV leaves the type null, and it is passed on as null.
		EnumTypeDealer typeDealer = null;
		if (EnumBusiness.VN == dealer.getBusiness()) {
			typeDealer = EnumTypeDealer.VN;
		} else if (EnumBusiness.APV == dealer.getBusiness()) {
			typeDealer = EnumTypeDealer.APV;
		}
		// Only the email is filled in on this UserBO.
		UserBO user = new UserBO();
		user.setEmail(userEmail);
		boUserService.addPreferredDealer(user, dealer, typeDealer);
	}
	
	/**
	 * Works like addUserPreferredDealer, with the same type mapping, but calls
	 * removePreferredDealer.
	 */
	void removeUserPreferredDealer(String userEmail, DealerBO dealer) throws NoConnectivityException {
		if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
		EnumTypeDealer typeDealer = null;
		if (EnumBusiness.VN == dealer.getBusiness()) {
			typeDealer = EnumTypeDealer.VN;
		} else if (EnumBusiness.APV == dealer.getBusiness()) {
			typeDealer = EnumTypeDealer.APV;
		}
		UserBO user = new UserBO();
		user.setEmail(userEmail);
		boUserService.removePreferredDealer(user, dealer, typeDealer);		
	}
	
	public void onEvent(BOUpdateDealerSuccessEvent event) {
		// isFavorite tells an add from a remove. Adds go through addUserDealerLocal; removes
		// delete the single dealer and post a success with favorite false.
		if (event.isFavorite()) {
			addUserDealerLocal(event.getUserEmail(), event.getDealerBO(), event.getDealerBO().getBusiness());
		} else {
			dealerPreferredDAO.removeUserPreferredDealer(event.getUserEmail(), event.getDealerBO());
			eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserUpdateDealerSuccessEvent(event.getUserEmail(), event.getDealerBO(), false), event));
		}
	}
	
	public void onEvent(BOUpdateDealerErrorEvent event) {
		// Some error codes are still applied as outcomes. 151 stores the dealer like a successful
		// add, and 150 or 153 delete it like a successful remove. Only other codes post
		// UserUpdateDealerErrorEvent, which is built directly rather than through
		// UserProfileService.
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
	 * Deletes the user's stored preferred dealers of the given business type before inserting the
	 * new one, so the new dealer replaces the earlier ones of that type. It then posts a success
	 * with favorite true.
	 */
	private void addUserDealerLocal(String userEmail, DealerBO dealer, EnumBusiness type) {
		dealerPreferredDAO.deleteUserPreferredDealersByType(userEmail, type);
		dealerPreferredDAO.addUserPreferredDealer(userEmail, dealer);
		eventBus.post(new UserUpdateDealerSuccessEvent(userEmail, dealer, true));
	}
	
	// User Order

	OrderBO getOrder(String userEmail, String orderId, String orderType) {
		// Reads only the local store, and orderType selects which stored kind of order is
		// returned.
		return orderDAO.getByType(userEmail, orderId, orderType);
	}
	
	/**
	 * With refresh false no network is needed: the stored USER_CAR_ORDER order is posted at once,
	 * on the calling thread, as a success event that may hold null. With refresh true the result
	 * comes later through the BO order events.
	 */
	void reloadOrder(boolean refresh, String userEmail, String orderId) throws NoConnectivityException {
		if (refresh) {
			if (!Connectivity.isOnline(context)) {
	            throw new NoConnectivityException();
	        }
			boUserService.reloadOrder(userEmail, orderId);
		} else {
			eventBus.post(new UserGetOrderSuccessEvent(userEmail, orderId,orderDAO.getByType(userEmail, orderId, "USER_CAR_ORDER")));
		}
	}
	
	public void onEvent(BOGetUserOrderSuccessEvent event) {
		// The last-update time for this order is recorded on success and on error alike.
		UserProfileService.setDateLastUpdateForCar(this.context, "reloadOrder", event.getOrderId());
		// A null order is not stored, but the success event is still posted with null.
		if (event.getOrderBO() != null) {
			orderDAO.insertOrUpdate(event.getOrderBO());
		}
		eventBus.post(new UserGetOrderSuccessEvent(event.getUserEmail(), event.getOrderId(), event.getOrderBO()));
	}
	
	public void onEvent(BOGetUserOrderErrorEvent event) {
		UserProfileService.setDateLastUpdateForCar(this.context, "reloadOrder", event.getOrderId());
		// For codes 158, 159 and 162, the stored USER_CAR_ORDER order is deleted and subscribers
		// get a success event with a null order. Any other code posts an error event instead.
		if ((158 == event.getErrorCode()) || (159 == event.getErrorCode()) || (162 == event.getErrorCode())) {
			orderDAO.deleteByType(event.getUserEmail(), event.getOrderId(), "USER_CAR_ORDER");
			eventBus.post(new UserGetOrderSuccessEvent(event.getUserEmail(), event.getOrderId(), null));
		} else {
			UserGetOrderErrorEvent errorEvent = new UserGetOrderErrorEvent(event.getUserEmail(), event.getOrderId());
			eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(errorEvent, event));
		}
	}
	
}
