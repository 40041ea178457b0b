package com.base.domain.repository;

import com.base.domain.entities.OrderBOMyM;
import com.base.domain.entities.TripCategoryMyM;

import java.util.List;

/**
 * Profile data of the user service. Kotlin callers read getOrder() as the property order.
 */
public interface UserProfileServiceRepository {

    List<TripCategoryMyM> listUserTripCategories(String userEmail, boolean nonEmptyOnly);

    OrderBOMyM getOrder();
}
