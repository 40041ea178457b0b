/*
 * Repository over the user-profile service for trip categories and the order.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.UserProfileServiceDataSource
import com.base.domain.entities.OrderBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.repository.UserProfileServiceRepository

/**
 * Trip categories that come back null from the service are left out.
 */
class UserProfileServiceRepositoryImpl(private val userProfileServiceDataSource: UserProfileServiceDataSource) :
    UserProfileServiceRepository {

    /**
     * filterNotNull keeps the order, so [a, null, b] becomes [a, b] and an all-null list becomes
     * empty.
     */
    override fun listUserTripCategories(userEmail: String, nonEmptyOnly: Boolean): List<TripCategoryMyM> =
        userProfileServiceDataSource.listUserTripCategories(userEmail, nonEmptyOnly).filterNotNull()

    /**
     * A null order from the data source is returned as null.
     */
    override fun getOrder(): OrderBOMyM? = userProfileServiceDataSource.getOrder()
}
