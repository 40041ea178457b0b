/*
 * Contract for what the navigation component persists on the phone. The environment and the two
 * flags are read and written directly. Each destination operation returns nothing and hands its
 * outcome to a Kotlin function callback, so any follow-up work belongs inside that callback. When
 * that callback runs depends on the implementation.
 */
package com.obreno.mmx.mmxceanavigation.data;

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment;
import com.obreno.mmx.mmxceanavigation.model.ClearStoredDestinations;
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation;
import com.obreno.mmx.mmxceanavigation.model.RemoveStoredDestination;
import com.obreno.mmx.mmxceanavigation.model.SaveStoredDestination;
import com.obreno.mmx.mmxceanavigation.model.StoredDestinationUserVin;
import com.obreno.mmx.mmxceanavigation.model.StoredDestinations;
import com.obreno.mmx.mmxceanavigation.model.StoredDestinationsUser;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * What the navigation component keeps on the phone: environment, destinations stored per user and
 * vin, and the allow-service and device-connected flags (read by the callers as the properties
 * allowService and isDeviceConnected).
 */
public interface IPreferencesRepository {

    void saveEnvironment(MMXCEANavigationEnvironment environment);

    MMXCEANavigationEnvironment loadEnvironment();

    /**
     * The vin decides where the destination is stored, and the outcome arrives as a
     * SaveStoredDestination.
     */
    void saveDestination(String vin, MMXCEANavigationLocation destination, Function1<? super SaveStoredDestination, Unit> result);

    void retrieveDestinations(Function1<? super StoredDestinations, Unit> result);

    void retrieveDestinationsUser(Function1<? super StoredDestinationsUser, Unit> result);

    /**
     * This is the only read that narrows by a vin argument; the other two reads take none.
     */
    void retrieveDestinationUserVin(String vin, Function1<? super StoredDestinationUserVin, Unit> result);

    /**
     * Removal is addressed by vin alone, not by a location.
     */
    void removeDestination(String vin, Function1<? super RemoveStoredDestination, Unit> result);

    void clearDestinations(Function1<? super ClearStoredDestinations, Unit> result);

    void setDeviceConnected(boolean enabled);

    boolean isDeviceConnected();

    void setAllowService(boolean enabled);

    boolean getAllowService();
}
