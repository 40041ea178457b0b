package com.peldeto.bouser.mym.callback.maintenance;

import com.peldeto.bouser.mym.event.BOReloadOperationsErrorEvent;
import com.peldeto.bouser.mym.rest.mapping.BOResponse;
import com.peldeto.bouser.mym.rest.mapping.OperationForfait;

import retrofit2.Response;

/**
 * Receives the answer of BOUserService.getOperationAPICall instead of an EventBus event.
 */
public interface MaintenanceOperationCallback {

    /** The raw answer: the receiver checks success and errors itself. */
    void getMaintenanceOperationSuccess(Response<BOResponse<OperationForfait>> response);

    void getMaintenanceError(BOReloadOperationsErrorEvent errorEvent);
}
