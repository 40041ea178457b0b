package com.base.framework.di

import com.base.domain.repository.DashboardRepository
import com.base.domain.usecases.GetCarMileageUseCase
import com.base.domain.usecases.GetRoundedDistanceUseCase
import com.base.domain.usecases.GetUserCarUseCase
import com.base.domain.usecases.dashboard.DashboardCarNoProtocolUseCase
import com.base.domain.usecases.dashboard.DashboardCarO2XUseCase
import com.base.domain.usecases.dashboard.DashboardCarOrderUseCase
import com.base.domain.usecases.dashboard.DashboardCarProtocolUseCase
import com.base.domain.usecases.dashboard.DashboardUseCase
import com.base.domain.usecases.dashboard.IsMyAmiPlayEnabledUseCase
import com.base.domain.usecases.dashboard.SetDiscoverButtonClickedUseCase
import com.base.domain.usecases.o2c.ChargeDelayCounterUseCase
import com.base.domain.usecases.o2c.GetLastObservedO2XVehicleInfoUseCase
import com.base.domain.usecases.o2c.GetO2XLastVehicleInformationUseCase
import com.base.domain.usecases.o2c.IsChargeLocatorServiceAvailableUseCase
import com.base.domain.usecases.o2c.IsO2XServiceStartedUseCase
import com.base.domain.usecases.o2c.O2XInactivityDialogPrefGetSetUseCase
import com.base.domain.usecases.o2c.ObserveO2XVehicleEventUseCase
import com.base.domain.usecases.o2c.ObserveO2XVehicleInfoUseCase
import com.base.domain.usecases.o2c.StartO2XServiceUseCase
import com.base.domain.usecases.o2c.StopO2XServiceUseCase
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Definition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.module.Module
import org.koin.core.registry.ScopeRegistry.Companion.rootScopeQualifier
import org.koin.dsl.module

// Registers every dashboard and O2X domain entry as a root-scope factory.
val domainDashboardModules: Module = module {
    // Each get() takes its type from the constructor parameter in that position, so changing or
    // reordering DashboardUseCase's parameters changes which definitions are looked up. All eight
    // are resolved each time an instance is built, and a type with no definition fails at that
    // moment, not when the module loads.
    val definition : Definition<DashboardUseCase> = {
        DashboardUseCase(get(),get(),get(),get(),get(),get(),get(),get())
    }
    // Kind.Factory has to agree with the FactoryInstanceFactory saved below. A fresh
    // DashboardUseCase is built on every request and none is kept, so two holders never share one
    // instance or its state.
    val _definition : BeanDefinition<DashboardUseCase> =
        BeanDefinition(rootScopeQualifier, DashboardUseCase::class, null, definition, Kind.Factory,
        emptyList())
    // The key combines the type, a null qualifier and the root scope. A second entry for the same
    // type in this form would fall on the same key, so each type is listed once here.
    saveMapping(indexKey(_definition.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<DashboardUseCase>(_definition))
    // Every entry from here on follows the same pattern: factory kind, root scope, no qualifier,
    // no extra bound types. Dependencies are looked up only when an instance is requested, so the
    // order of entries in this block does not matter.
    val definition_1 : Definition<DashboardCarProtocolUseCase> = {
        DashboardCarProtocolUseCase(get())
    }
    val _definition_1 : BeanDefinition<DashboardCarProtocolUseCase> =
        BeanDefinition(rootScopeQualifier, DashboardCarProtocolUseCase::class, null, definition_1,
        Kind.Factory, emptyList())
    saveMapping(indexKey(_definition_1.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<DashboardCarProtocolUseCase>(_definition_1))
    // All four dependencies are resolved again for every DashboardCarNoProtocolUseCase built, so
    // where one of them is itself declared as a factory, each use case gets its own copy.
    val definition_2 : Definition<DashboardCarNoProtocolUseCase> = {
        DashboardCarNoProtocolUseCase(get(),get(),get(),get())
    }
    val _definition_2 : BeanDefinition<DashboardCarNoProtocolUseCase> =
        BeanDefinition(rootScopeQualifier, DashboardCarNoProtocolUseCase::class, null, definition_2,
        Kind.Factory, emptyList())
    saveMapping(indexKey(_definition_2.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<DashboardCarNoProtocolUseCase>(_definition_2))
    val definition_3 : Definition<DashboardCarO2XUseCase> = {
        DashboardCarO2XUseCase(get(),get(),get())
    }
    val _definition_3 : BeanDefinition<DashboardCarO2XUseCase> =
        BeanDefinition(rootScopeQualifier, DashboardCarO2XUseCase::class, null, definition_3,
        Kind.Factory, emptyList())
    saveMapping(indexKey(_definition_3.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<DashboardCarO2XUseCase>(_definition_3))
    val definition_4 : Definition<DashboardCarOrderUseCase> = {
        DashboardCarOrderUseCase(get(),get())
    }
    val _definition_4 : BeanDefinition<DashboardCarOrderUseCase> =
        BeanDefinition(rootScopeQualifier, DashboardCarOrderUseCase::class, null, definition_4,
        Kind.Factory, emptyList())
    saveMapping(indexKey(_definition_4.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<DashboardCarOrderUseCase>(_definition_4))
    // The lambda is typed as DashboardRepository, so callers receive the interface while
    // DashboardRepositoryImpl is built here with its two dependencies taken from the same scope.
    val definition_5 : Definition<DashboardRepository> = {
        DashboardRepositoryImpl(get(),get())
    }
    // The key uses only the interface type and the list of extra bound types is empty, so a
    // request for DashboardRepositoryImpl itself finds nothing here; only DashboardRepository
    // resolves.
    val _definition_5 : BeanDefinition<DashboardRepository> =
        BeanDefinition(rootScopeQualifier, DashboardRepository::class, null, definition_5,
        Kind.Factory, emptyList())
    saveMapping(indexKey(_definition_5.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<DashboardRepository>(_definition_5))
    val definition_6 : Definition<SetDiscoverButtonClickedUseCase> = {
        SetDiscoverButtonClickedUseCase(get())
    }
    val _definition_6 : BeanDefinition<SetDiscoverButtonClickedUseCase> =
        BeanDefinition(rootScopeQualifier, SetDiscoverButtonClickedUseCase::class, null,
        definition_6, Kind.Factory, emptyList())
    saveMapping(indexKey(_definition_6.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<SetDiscoverButtonClickedUseCase>(_definition_6))
    val definition_7 : Definition<ObserveO2XVehicleInfoUseCase> = {
        ObserveO2XVehicleInfoUseCase(get())
    }
    val _definition_7 : BeanDefinition<ObserveO2XVehicleInfoUseCase> =
        BeanDefinition(rootScopeQualifier, ObserveO2XVehicleInfoUseCase::class, null, definition_7,
        Kind.Factory, emptyList())
    saveMapping(indexKey(_definition_7.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<ObserveO2XVehicleInfoUseCase>(_definition_7))
    val definition_8 : Definition<ObserveO2XVehicleEventUseCase> = {
        ObserveO2XVehicleEventUseCase(get())
    }
    val _definition_8 : BeanDefinition<ObserveO2XVehicleEventUseCase> =
        BeanDefinition(rootScopeQualifier, ObserveO2XVehicleEventUseCase::class, null, definition_8,
        Kind.Factory, emptyList())
    saveMapping(indexKey(_definition_8.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<ObserveO2XVehicleEventUseCase>(_definition_8))
    val definition_9 : Definition<StopO2XServiceUseCase> = {
        StopO2XServiceUseCase(get())
    }
    val _definition_9 : BeanDefinition<StopO2XServiceUseCase> =
        BeanDefinition(rootScopeQualifier, StopO2XServiceUseCase::class, null, definition_9,
        Kind.Factory, emptyList())
    saveMapping(indexKey(_definition_9.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<StopO2XServiceUseCase>(_definition_9))
    val definition_10 : Definition<StartO2XServiceUseCase> = {
        StartO2XServiceUseCase(get())
    }
    val _definition_10 : BeanDefinition<StartO2XServiceUseCase> =
        BeanDefinition(rootScopeQualifier, StartO2XServiceUseCase::class, null, definition_10,
        Kind.Factory, emptyList())
    saveMapping(indexKey(_definition_10.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<StartO2XServiceUseCase>(_definition_10))
    val definition_11 : Definition<GetO2XLastVehicleInformationUseCase> = {
        GetO2XLastVehicleInformationUseCase(get())
    }
    val _definition_11 : BeanDefinition<GetO2XLastVehicleInformationUseCase> =
        BeanDefinition(rootScopeQualifier, GetO2XLastVehicleInformationUseCase::class, null,
        definition_11, Kind.Factory, emptyList())
    saveMapping(indexKey(_definition_11.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<GetO2XLastVehicleInformationUseCase>(_definition_11))
    val definition_12 : Definition<GetLastObservedO2XVehicleInfoUseCase> = {
        GetLastObservedO2XVehicleInfoUseCase(get())
    }
    val _definition_12 : BeanDefinition<GetLastObservedO2XVehicleInfoUseCase> =
        BeanDefinition(rootScopeQualifier, GetLastObservedO2XVehicleInfoUseCase::class, null,
        definition_12, Kind.Factory, emptyList())
    saveMapping(indexKey(_definition_12.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<GetLastObservedO2XVehicleInfoUseCase>(_definition_12))
    val definition_13 : Definition<IsO2XServiceStartedUseCase> = {
        IsO2XServiceStartedUseCase(get())
    }
    val _definition_13 : BeanDefinition<IsO2XServiceStartedUseCase> =
        BeanDefinition(rootScopeQualifier, IsO2XServiceStartedUseCase::class, null, definition_13,
        Kind.Factory, emptyList())
    saveMapping(indexKey(_definition_13.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<IsO2XServiceStartedUseCase>(_definition_13))
    // A new O2XInactivityDialogPrefGetSetUseCase is built on each request, so anything that has to
    // persist between calls must live in the dependency passed in, not in the use case.
    val definition_14 : Definition<O2XInactivityDialogPrefGetSetUseCase> = {
        O2XInactivityDialogPrefGetSetUseCase(get())
    }
    val _definition_14 : BeanDefinition<O2XInactivityDialogPrefGetSetUseCase> =
        BeanDefinition(rootScopeQualifier, O2XInactivityDialogPrefGetSetUseCase::class, null,
        definition_14, Kind.Factory, emptyList())
    saveMapping(indexKey(_definition_14.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<O2XInactivityDialogPrefGetSetUseCase>(_definition_14))
    val definition_15 : Definition<ChargeDelayCounterUseCase> = {
        ChargeDelayCounterUseCase(get())
    }
    val _definition_15 : BeanDefinition<ChargeDelayCounterUseCase> =
        BeanDefinition(rootScopeQualifier, ChargeDelayCounterUseCase::class, null, definition_15,
        Kind.Factory, emptyList())
    saveMapping(indexKey(_definition_15.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<ChargeDelayCounterUseCase>(_definition_15))
    val definition_16 : Definition<IsChargeLocatorServiceAvailableUseCase> = {
        IsChargeLocatorServiceAvailableUseCase(get())
    }
    val _definition_16 : BeanDefinition<IsChargeLocatorServiceAvailableUseCase> =
        BeanDefinition(rootScopeQualifier, IsChargeLocatorServiceAvailableUseCase::class, null,
        definition_16, Kind.Factory, emptyList())
    saveMapping(indexKey(_definition_16.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<IsChargeLocatorServiceAvailableUseCase>(_definition_16))
    // GetRoundedDistanceUseCase, GetUserCarUseCase and GetCarMileageUseCase sit outside the
    // dashboard package but are still registered here. Another module that registers one of them
    // under the same key would compete for that key, and the one that applies depends on how the
    // modules are loaded.
    val definition_17 : Definition<GetRoundedDistanceUseCase> = {
        GetRoundedDistanceUseCase(get())
    }
    val _definition_17 : BeanDefinition<GetRoundedDistanceUseCase> =
        BeanDefinition(rootScopeQualifier, GetRoundedDistanceUseCase::class, null, definition_17,
        Kind.Factory, emptyList())
    saveMapping(indexKey(_definition_17.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<GetRoundedDistanceUseCase>(_definition_17))
    val definition_18 : Definition<GetUserCarUseCase> = {
        GetUserCarUseCase(get())
    }
    val _definition_18 : BeanDefinition<GetUserCarUseCase> =
        BeanDefinition(rootScopeQualifier, GetUserCarUseCase::class, null, definition_18, Kind.Factory,
        emptyList())
    saveMapping(indexKey(_definition_18.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<GetUserCarUseCase>(_definition_18))
    val definition_19 : Definition<GetCarMileageUseCase> = {
        GetCarMileageUseCase(get())
    }
    val _definition_19 : BeanDefinition<GetCarMileageUseCase> =
        BeanDefinition(rootScopeQualifier, GetCarMileageUseCase::class, null, definition_19,
        Kind.Factory, emptyList())
    saveMapping(indexKey(_definition_19.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<GetCarMileageUseCase>(_definition_19))
    val definition_20 : Definition<IsMyAmiPlayEnabledUseCase> = {
        IsMyAmiPlayEnabledUseCase(get())
    }
    val _definition_20 : BeanDefinition<IsMyAmiPlayEnabledUseCase> =
        BeanDefinition(rootScopeQualifier, IsMyAmiPlayEnabledUseCase::class, null, definition_20,
        Kind.Factory, emptyList())
    saveMapping(indexKey(_definition_20.primaryType, null, rootScopeQualifier),
        FactoryInstanceFactory<IsMyAmiPlayEnabledUseCase>(_definition_20))
}
