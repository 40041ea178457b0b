/*
 * Declares three Koin modules that wire the remote feature's view-model, domain and data layers,
 * and none of their objects is built until first requested because createdAtStart is false. The
 * domain module hands each definition's scope and call parameters to a separate builder function,
 * so every resolution yields a new object. The data module registers singletons: the remote
 * command sources and repository, the charging tip DAO, sources and repository, and a demo
 * database with its DAO. Koin resolves each get() by type only when a definition is first built,
 * so a definition may appear after the one that needs it.
 */
package com.peldeto.mym.remote.framework.di

import com.base.data.datasources.BOChargingTipDataSource
import com.base.features.remote.subscription.RemoteCommandSubscription
import com.base.framework.datasources.impl.BOChargingTipDataSourceImpl
import com.obreno.pims.pims.PIMSInterface
import com.peldeto.mym.remote.data.datasources.LocalChargingTipDataSource
import com.peldeto.bouser.mym.dao.ChargingTipDAO
import com.peldeto.mym.remote.data.datasources.RemoteCommandDataSource
import com.peldeto.mym.remote.data.repositories.ChargingTipRepositoryImpl
import com.peldeto.mym.remote.data.repositories.RemoteCommandRepositoryImpl
import com.peldeto.mym.remote.domain.repositories.ChargingTipRepository
import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository
import com.peldeto.mym.remote.framework.datasources.LocalChargingTipDataSourceImpl
import com.peldeto.mym.remote.framework.datasources.RemoteCommandDataSourceImpl
import com.peldeto.mym.remote.framework.datasources.RemoteCommandDemoDataSourceImpl
import com.peldeto.mym.remote.framework.datasources.db.RemoteDemoDB
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

/**
 * Passes this module's builder to VmRemoteModulesInit, so every view-model definition in this
 * module comes from that call rather than from this block.
 */
val vmRemoteModules = module(createdAtStart = false) vmRemoteModulesDeclaration@{
    VmRemoteModulesInit(this)
}

val domainRemoteModules = module(createdAtStart = false) domainRemoteModulesDeclaration@{
    // A factory builds anew on every get or inject, and passing it forwards any parameters
    // supplied at the call site to the builder function.
    factory { GetDistanceUnitUseCaseDefinition(this, it) }
    factory { InitRemoteVehicleUseCaseDefinition(this, it) }
    factory { CanAddNewPrecondWithTimingFactory(this, it) }
    factory { ConfigureRemoteVehicleFactory(this, it) }
    factory { CreateRemoteNotificationChannelsFactory(this, it) }
    factory { GetChargingTipsFactory(this, it) }
    factory { GetEnabledRemoteNotificationFactory(this, it) }
    factory { GetRemoteNotificationSettingsFactory(this, it) }
    factory { GetRemoteVehicleInfoFactory(this, it) }
    factory { GetRemoteVehicleNotificationObservableFactory(this, it) }
    factory { HandleRemoteVehicleNotificationFactory(this, it) }
    factory { IsFirstUseOfPrecondFactory(this, it) }
    factory { ResendLastCommandFactory(this, it) }
    factory { SchedulePreconditionFactory(this, it) }
    factory { SubscribeToRemoteNotificationsFactory(this, it) }
    factory { ToggleImmediatePrecondFactory(this, it) }
    factory { UnSubscribeToRemoteNotificationsFactory(this, it) }
}

val dataRemoteModules = module(createdAtStart = false) {
    // Bound to the RemoteCommandDataSource interface, so a plain get() of that type returns this
    // implementation rather than the demo one.
    single<RemoteCommandDataSource> {
        // The application is resolved before the error subscription
        val pimsi: PIMSInterface = get()
        val subscription: RemoteCommandSubscription = get()
        val application = androidApplication()
        RemoteCommandDataSourceImpl(
            pimsi,
            subscription,
            get(),
            application
        )
    }
    // Registered without a type argument, so it is bound only under its concrete class and does
    // not compete with the RemoteCommandDataSource binding above.
    single {
        RemoteCommandDemoDataSourceImpl(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    single<RemoteCommandRepository> {
        RemoteCommandRepositoryImpl(
            get(),
            get<RemoteCommandDemoDataSourceImpl>(),
            get()
        )
    }


    single { ChargingTipDAO(get()) }
    // Its three dependencies are resolved by type from any loaded module, and a missing one fails
    // only when this singleton is first requested.
    single<BOChargingTipDataSource> { BOChargingTipDataSourceImpl(get(), get(), get()) }
    single<LocalChargingTipDataSource> {
        LocalChargingTipDataSourceImpl(get())
    }

    single<ChargingTipRepository> {
        ChargingTipRepositoryImpl(
            get(),
            get(),
            get(),
            get()
        )
    }
    single { RemoteDemoDB.getInstance(androidApplication()) }
    // Exposes the DAO under its own type so constructors can request it directly, and resolving it
    // first builds the database single above.
    single { get<RemoteDemoDB>().remoteVehicleInformationDao }
}
