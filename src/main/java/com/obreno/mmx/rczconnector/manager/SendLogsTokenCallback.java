package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.log.LogRequest;
import com.peldeto.mmx.utility.logger.util.Logger;


/**
 * Token callback that builds a LogRequest from the captured command outcome and publishes it.
 * Token errors are only logged.
 */
class SendLogsTokenCallback implements RCZTokenCallback {
    final int command;
    final String commandParams;
    final String correlationId;
    final long duration;
    final boolean isSuccess;
    final long pollingDuration;
    final String reason;
    final RCZManager rczManager;
    final long startDate;

    SendLogsTokenCallback(RCZManager manager, int command, String correlationId, boolean isSuccess, String reason, long duration, long startDate, String commandParams, long pollingDuration) {
        this.rczManager = manager;
        this.command = command;
        this.correlationId = correlationId;
        this.isSuccess = isSuccess;
        this.reason = reason;
        this.duration = duration;
        this.startDate = startDate;
        this.commandParams = commandParams;
        this.pollingDuration = pollingDuration;
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenSuccess(String rczToken) {
        // command is a string resource id, and its text becomes the command name in the log.
        String commandName = this.rczManager.context.getString(this.command);
        // The success flag is sent as an int: true gives 1, false gives 0.
        int successFlag;
        if (this.isSuccess) {
            successFlag = 1;
        } else {
            successFlag = 0;
        }
        // Arguments follow the LogRequest constructor order: identifier (the VIN), token, correlation id,
        // flag, reason, duration, start date, command name, params, polling duration.
        LogRequest logRequest = new LogRequest(this.rczManager.vin, rczToken, this.correlationId, successFlag, this.reason, this.duration, this.startDate, commandName, this.commandParams, this.pollingDuration);
        // The monitoring topic is set after construction, and the publish below reads it back with
        // getTopic.
        logRequest.setTopic(this.rczManager.context.getString(R.string.resource_monitoring));
        Logger.get().d(RCZManager.class, "RCZConnector", "sendLogsForRequestWithCorrelationId", "request: " + logRequest.getMessage());
        // The publish uses the message id, customer id and environment the manager holds at this
        // moment. incrementMsgID runs only after the publish call returns.
        this.rczManager.mqttService.publishFromCid(logRequest.getTopic(), logRequest.getMessage(), this.rczManager.getMsgId(), this.rczManager.customerId, this.rczManager.mqttEnv);
        this.rczManager.incrementMsgID();
    }

    /**
     * A token failure is only logged at debug level. No callback is told and no log is published.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenError(HUTError hutError) {
        Logger.get().d(RCZManager.class, "RCZConnector", "sendLogsForRequestWithCorrelationId", "error: " + hutError.toString());
    }

    /**
     * The OTP prompt is forwarded only when a command callback is set. Otherwise nothing is
     * published from here.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        if (this.rczManager.callback == null) {
        } else {
            this.rczManager.callback.onNeedOTP(new SendLogsNeedOTPCallback(this));
        }
    }

}
