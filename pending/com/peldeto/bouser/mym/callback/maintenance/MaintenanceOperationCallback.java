package com.peldeto.bouser.mym.callback.maintenance;

public interface MaintenanceOperationCallback {


}
