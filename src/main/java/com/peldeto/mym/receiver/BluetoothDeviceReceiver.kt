/*
 * Listens for Bluetooth ACL connect and disconnect broadcasts and starts or stops
 * VehicleDataAccessService when the device's name marks it as a brand vehicle. onReceive first
 * works out whether the device is connected. It prefers the device's own isConnected method, found
 * by reflection, and falls back on the broadcast action. It then runs isPSADevice and compares the
 * result with whether the service is already running, so a start or stop is only issued when the
 * state would change. startService and stopService build the same explicit intent, and
 * startService uses the foreground start on Android 8.0 and later.
 */
package com.peldeto.mym.receiver

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import com.base.service.VehicleDataAccessService
import com.base.utils.isServiceRunning
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.utilities.UIUtils

class BluetoothDeviceReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Locking on the receiver instance keeps two broadcasts handled by the same instance from
        // interleaving their check-then-start or check-then-stop steps.
        synchronized(this) {
            val device: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)

            MyMLogger.i("action: ${intent.action} on device: ${device?.name ?: "null"}")

            when (intent.action) {
                BluetoothDevice.ACTION_ACL_CONNECTED, BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                    // Stays false when the extra holds no device, but a null device never reaches
                    // the start or stop branches, because isPSADevice on null checks an empty name
                    // and returns false.
                    var isConnected = false
                    if (device != null) {
                        try {
                            // If the method is missing or invoke throws, the catch below derives
                            // the state from the action instead.
                            val method = device.javaClass.getMethod("isConnected")
                            isConnected = method.invoke(device) as Boolean
                            MyMLogger.i("device isConnected : $isConnected")
                        } catch (e: Exception) {
                            // ACL_CONNECTED maps to true and ACL_DISCONNECTED to false; the else
                            // branch cannot be reached inside this when arm, but a when used as an
                            // expression on a String needs one.
                            isConnected = when (intent.action) {
                                BluetoothDevice.ACTION_ACL_CONNECTED -> true
                                BluetoothDevice.ACTION_ACL_DISCONNECTED -> false
                                else -> return
                            }
                            MyMLogger.i("device isConnected (fallback) : $isConnected")
                        }
                    }

                    if (device.isPSADevice(context)) {
                        MyMLogger.i("device checked : is PSA Device")
                        // Checked once per broadcast, so a connect while the service runs, or a
                        // disconnect while it is stopped, only logs.
                        val isServiceStarted =
                            context.isServiceRunning(VehicleDataAccessService::class.java)

                        if (isConnected) {
                            UIUtils.showToast(
                                context,
                                "BluetoothDeviceReceiver onReceive PSA vehicle connected",
                                Toast.LENGTH_LONG
                            )
                            if (!isServiceStarted) {
                                MyMLogger.i("Start Service")
                                UIUtils.showToast(
                                    context,
                                    "BluetoothDeviceReceiver onReceive start service",
                                    Toast.LENGTH_LONG
                                )
                                startService(context)
                            } else {
                                MyMLogger.i("Service already started")
                            }
                        } else {
                            if (isServiceStarted) {
                                MyMLogger.i("device disconnecting")
                                UIUtils.showToast(
                                    context, "PSA vehicle disconnecting",
                                    Toast.LENGTH_LONG
                                )
                                stopService(context)
                            } else {
                                MyMLogger.i(
                                    "device disconnecting, PSA device -> Service already disconnected"
                                )
                            }
                        }

                    } else {
                        MyMLogger.i("device checked : is not PSA Device")
                    }
                }
            }
        }
    }

    private fun startService(context: Context) {
        MyMLogger.i("startService")
        // On API 26 and above the platform requires the started service to call startForeground
        // shortly after startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(Intent(context, VehicleDataAccessService::class.java))
        } else {
            context.startService(Intent(context, VehicleDataAccessService::class.java))
        }
    }

    private fun stopService(context: Context) {
        MyMLogger.w("stopService")
        context.stopService(Intent(context, VehicleDataAccessService::class.java))
        MyMLogger.i("device disconnected, PSA device -> Stop Service")
    }

}
