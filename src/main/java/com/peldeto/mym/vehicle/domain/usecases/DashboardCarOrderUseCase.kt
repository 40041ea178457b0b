/*
 * Gives the dashboard the selected car's data and the user's order, and passes order-success
 * events from the repository on to a view model callback. register() and unregister() attach the
 * repository to the event bus and detach it again. A callback given to getOrderSuccessEvent gets
 * only successful results. isRefreshNeeded then checks whether such an event concerns the selected
 * car.
 */
package com.peldeto.mym.vehicle.domain.usecases

import com.base.domain.entities.OrderBOMyM
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.MyMServiceRepository
import com.base.domain.repository.UserProfileServiceRepository
import com.base.domain.usecases.EventBusUseCase
import com.base.domain.entities.OrderSuccessEventData
import com.peldeto.mym.vehicle.domain.repository.DashboardCarOrderRepository

class DashboardCarOrderUseCase(
    private val mymServiceRepository: MyMServiceRepository,
    private val userProfileServiceRepository: UserProfileServiceRepository,
    private val dashboardCarOrderRepository: DashboardCarOrderRepository

) : EventBusUseCase {
    fun hasRealVIN(): Boolean {
        val selectedCar = mymServiceRepository.selectedCar
        // Returns false when no car is selected, or when the car's vin is the same as its orderId.
        return selectedCar != null && selectedCar.vin != selectedCar.orderId
    }

    fun getOrder(): OrderBOMyM? {
        return userProfileServiceRepository.order
    }

    /**
     * Wraps the view model callback in a repository callback that unwraps the value; the
     * repository keeps it.
     */
    fun getOrderSuccessEvent(callbackViewModel: (OrderSuccessEventData) -> Unit) {
        return dashboardCarOrderRepository.getOrderSuccessEvent { result ->
            // Only successful results are forwarded to the view model
            if (result is ResultEvent.Success) {
                callbackViewModel(result.value)
            }
        }
    }

    override fun register() {
        dashboardCarOrderRepository.registerBus()
    }

    override fun unregister() {
        dashboardCarOrderRepository.unregisterBus()
    }

    fun isRefreshNeeded(orderSuccessEventData: OrderSuccessEventData): Boolean {
        // Compares ignoring case, so "ab12" matches "AB12".
        return orderSuccessEventData.orderId.equals(mymServiceRepository.selectedCar?.orderId, true)
    }

    fun getImageUrl(): String? {
        return mymServiceRepository.selectedCar?.urlVisuel
    }

}
