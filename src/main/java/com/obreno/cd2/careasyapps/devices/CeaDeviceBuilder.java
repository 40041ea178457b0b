/*
 * Creates the concrete device for a connection, using the device type the connection has already
 * identified. The type's device class is looked up by reflection for a constructor taking
 * environment, context, connection, signals manager and build parameters, and it is called with a
 * new signals manager. Build and constructor failures are turned into the builder's two checked
 * exceptions.
 */
package com.obreno.cd2.careasyapps.devices;

import android.content.Context;

import com.obreno.cd2.careasyapps.CeaConnection;
import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.signals.signalManagers.CeaSignalsManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

/**
 * Builds the device class of the connection's identified {@link CeaDeviceType}.
 */
public class CeaDeviceBuilder {

    private final CeaEnvironment environment;
    private final Context context;
    private final CeaConnection ceaConnection;

    public CeaDeviceBuilder(CeaEnvironment environment, Context context, CeaConnection ceaConnection) {
        this.environment = environment;
        this.context = context;
        this.ceaConnection = ceaConnection;
    }

    /**
     * @throws CeaDeviceBuilderUnknownDeviceException when the device type is not known, or has no
     *                                                class that can be built
     * @throws CeaDeviceBuilderException              when the device refuses the build parameters
     */
    public CeaDevice buildDevice(CeaDeviceBuildParameters buildParameters)
            throws CeaDeviceBuilderException, CeaDeviceBuilderUnknownDeviceException {
        CeaDeviceType type = ceaConnection.getDeviceIdentification();
        // A null identification, or a type mapped to an abstract class (such as RCC, RCE and AIO
        // mapped to CeaSmartAppsDevice), cannot be instantiated, so it is reported as unknown
        // before any reflection is tried.
        if (type == null || Modifier.isAbstract(type.getDeviceClass().getModifiers())) {
            throw new CeaDeviceBuilderUnknownDeviceException("Unknown device type: " + type);
        }
        try {
            // The class must declare exactly this five-parameter signature; CeaHarmanDevice does,
            // for example.
            Constructor<? extends CeaDevice> constructor = type.getDeviceClass().getDeclaredConstructor(
                    CeaEnvironment.class, Context.class, CeaConnection.class, CeaSignalsManager.class,
                    CeaDeviceBuildParameters.class);
            // Lets constructors that are not public be called too.
            constructor.setAccessible(true);
            // Each built device gets its own signals manager.
            return constructor.newInstance(environment, context, ceaConnection, new CeaSignalsManager(), buildParameters);
        } catch (InvocationTargetException e) {
            CeaLogger.v(e.getCause(), "buildDevice: ");
            throw new CeaDeviceBuilderException(String.valueOf(e.getCause().getMessage()));
        } catch (ReflectiveOperationException e) {
            CeaLogger.v(e, "buildDevice: ");
            throw new CeaDeviceBuilderException(e.getMessage());
        }
    }
}
