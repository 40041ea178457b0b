package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.hutokenmanager.callbacks.RCZNeedOTPCallback;
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback;
import com.obreno.mmx.hutokenmanager.manager.models.HUTError;
import com.obreno.mmx.longrangeremote.R;
import com.obreno.mmx.rczconnector.bo.log.LogRequest;
import com.obreno.mmx.rczconnector.enums.MQTTEnv;
import com.obreno.mmx.rczconnector.mqtt.service.MQTTComponent;
import com.peldeto.mmx.utility.logger.util.Logger;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Token callback that builds a LogRequest from the captured command outcome and publishes it.
 * Token errors are only logged.
 */
class RCZManager$21 implements RCZTokenCallback {
    private static transient boolean[] $jacocoData;
    final int val$command;
    final String val$commandParams;
    final String val$correlationId;
    final long val$duration;
    final boolean val$isSuccess;
    final long val$pollingDuration;
    final String val$reason;
    final RCZManager rczManager;
    final long val$startDate;

    RCZManager$21(RCZManager manager, int command, String correlationId, boolean isSuccess, String reason, long duration, long startDate, String commandParams, long pollingDuration) {
        boolean[] probes = $jacocoInit();
        this.rczManager = manager;
        this.val$command = command;
        this.val$correlationId = correlationId;
        this.val$isSuccess = isSuccess;
        this.val$reason = reason;
        this.val$duration = duration;
        this.val$startDate = startDate;
        this.val$commandParams = commandParams;
        this.val$pollingDuration = pollingDuration;
        probes[0] = true;
    }

    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenSuccess(String rczToken) {
        boolean[] probes = $jacocoInit();
        // val$command is a string resource id, and its text becomes the command name in the log.
        String commandName = RCZManager.access$1300(this.rczManager).getString(this.val$command);
        probes[1] = true;
        String identifier = RCZManager.access$2000(this.rczManager);
        String correlationId = this.val$correlationId;
        // The success flag is sent as an int: true gives 1, false gives 0.
        int successFlag;
        if (this.val$isSuccess) {
            probes[2] = true;
            successFlag = 1;
        } else {
            probes[3] = true;
            successFlag = 0;
        }
        String reason = this.val$reason;
        long duration = this.val$duration;
        long startDate = this.val$startDate;
        // Arguments follow the LogRequest constructor order: identifier, token, correlation id,
        // flag, reason, duration, start date, command name, params, polling duration.
        LogRequest logRequest = new LogRequest(identifier, rczToken, correlationId, successFlag, reason, duration, startDate, commandName, this.val$commandParams, this.val$pollingDuration);
        probes[4] = true;
        // The monitoring topic is set after construction, and the publish below reads it back with
        // getTopic.
        logRequest.setTopic(RCZManager.access$1300(this.rczManager).getString(R.string.resource_monitoring));
        probes[5] = true;
        Logger logger = Logger.get();
        probes[6] = true;
        String logText = "request: " + logRequest.getMessage();
        probes[7] = true;
        logger.d(RCZManager.class, "RCZConnector", "sendLogsForRequestWithCorrelationId", logText);
        probes[8] = true;
        MQTTComponent mqttComponent = RCZManager.access$2300(this.rczManager);
        probes[9] = true;
        String topic = logRequest.getTopic();
        probes[10] = true;
        String message = logRequest.getMessage();
        RCZManager manager = this.rczManager;
        probes[11] = true;
        int publishOption = RCZManager.access$2100(manager);
        RCZManager manager2 = this.rczManager;
        probes[12] = true;
        String customerId = RCZManager.access$1700(manager2);
        RCZManager manager3 = this.rczManager;
        probes[13] = true;
        MQTTEnv mqttEnv = RCZManager.access$2200(manager3);
        probes[14] = true;
        // The publish uses the option, customer id and environment the manager holds at this
        // moment. access$2400 runs only after the publish call returns.
        mqttComponent.publishFromCid(topic, message, publishOption, customerId, mqttEnv);
        probes[15] = true;
        RCZManager.access$2400(this.rczManager);
        probes[16] = true;
    }

    /**
     * A token failure is only logged at debug level. No callback is told and no log is published.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onRCZTokenError(HUTError hutError) {
        boolean[] probes = $jacocoInit();
        Logger logger = Logger.get();
        probes[17] = true;
        String logText = "error: " + hutError.toString();
        probes[18] = true;
        logger.d(RCZManager.class, "RCZConnector", "sendLogsForRequestWithCorrelationId", logText);
        probes[19] = true;
    }

    /**
     * The OTP prompt is forwarded only when a command callback is set. Otherwise nothing is
     * published from here.
     */
    @Override // com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
    public void onNeedOTP(RCZNeedOTPCallback rczNeedOTPCallback) {
        boolean[] probes = $jacocoInit();
        if (RCZManager.access$1600(this.rczManager) == null) {
            probes[20] = true;
        } else {
            probes[21] = true;
            RCZManager.access$1600(this.rczManager).onNeedOTP(new RCZManager$21$1(this));
            probes[22] = true;
        }
        probes[23] = true;
    }

    // Lazily fetches the coverage probe array for this class
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            // 24 slots cover probe indices 0 to 23 used above.
            probes = Offline.getProbes(-3005277598317665961L, "com/obreno/mmx/rczconnector/manager/RCZManager$21", 24);
            $jacocoData = probes;
        }
        return probes;
    }
}
