package com.lantera.amimobilemodule

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.lantera.amimobilemodule.basics_common.commons.common.InternalCoroutine
import com.lantera.amimobilemodule.basics_common.commons.common.PublisherFlow
import com.lantera.amimobilemodule.basics_common.commons.extensions.coroutine.conditionalAwait
import com.lantera.amimobilemodule.basics_common.commons.manager.ConfigChangeManager
import com.lantera.amimobilemodule.basics_common.commons.utils.ImageLoader
import com.lantera.amimobilemodule.basics_common.commons.utils.logs.LogPropagationUtils
import com.lantera.amimobilemodule.basics_common.commons.utils.logs.model.LogInfo
import com.lantera.amimobilemodule.constants.InitializationState
import com.lantera.amimobilemodule.model.external.UserPreferencesBundle
import com.lantera.amimobilemodule.repository.ExternalInfoRepository
import com.lantera.amimobilemodule.repository.StartupRepository
import com.lantera.amimobilemodule.repository.interfaces.IExternalInfoRepository
import com.lantera.amimobilemodule.theme_common.constants.Flags
import com.lantera.amimobilemodule.tool_analyticstracker.AnalyticsTracker
import com.lantera.amimobilemodule.tool_analyticstracker.model.AnalyticsEvent
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler.AppStateHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import com.lantera.amimobilemodule.utils.logs.LogPersistenceUtils
import com.lantera.amimobilemodule.view.MainModuleActivity
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.inject
import timber.log.Timber

abstract class ASmartphoneStationLibEntryPoint {
    /**
     * Resolved lazily from Koin on first access, so these must not be read before
     * initDependenceInjection has run in prefetch.
     */
    protected val appStateHandler: AppStateHandler by inject(AppStateHandler::class.java)
    private val externalInfoRepository: IExternalInfoRepository by inject(
        ExternalInfoRepository::class.java
    )
    private val useCaseOrchestrator: UseCaseOrchestrator by inject(UseCaseOrchestrator::class.java)
    private val startupRepository: StartupRepository by inject(StartupRepository::class.java)

    var isLogEnabled: Boolean = false
        private set

    protected var internalLogFlow: MutableSharedFlow<LogInfo> = PublisherFlow()
    protected var initializationStateFlow: MutableStateFlow<InitializationState> =
        MutableStateFlow(InitializationState.NONE)
    protected var builder: AmiMobile.SdkConfigBuilder? = null
    val initializationFlow: StateFlow<InitializationState>
        get() = this.initializationStateFlow

    val analyticsEventFlow: Flow<AnalyticsEvent>
        get() = AnalyticsTracker.analyticsEventFlow

    val internalLogInfoFlow: Flow<com.lantera.amimobilemodule.utils.logs.model.LogInfo>
        get() = this.internalLogFlow.map {
            // Copies the message and map into the public model type for each emission.
            com.lantera.amimobilemodule.utils.logs.model.LogInfo(it.logMessage, it.infoMap)
        }

    val userPreferencesFlow: Flow<UserPreferencesBundle>
        get() = externalInfoRepository.getUserPreferencesFlow()

    init {
        // Set on every construction, overriding any earlier value of this global flag.
        Flags.IS_RELEASE_PRODUCTION = true
        initRxErrorHandler()
    }

    //region Initialization methods

    /**
     * Initializes the Smartphone Station configuration.
     *
     * @param logEnabled : optional config param with flag to display or not logs from SDK
     * @param init       : optional config component where we can define the required
     *                   params for the SDK configuration
     * @return the SDK instance for chaining method
     */
    fun initConfig(
        logEnabled: Boolean = false,
        init: (AmiMobile.SdkConfigBuilder.() -> Unit) = {}
    ): AmiMobile {
        Timber.d("INIT_CONFIG :: START")
        // Config is frozen once prefetch leaves NONE, so the builder read by prefetch cannot be
        // swapped mid-initialization.
        if (this.initializationFlow.value != InitializationState.NONE) {
            throw RuntimeException("Smartphone Station already initialized")
        }

        this.isLogEnabled = logEnabled
        this.builder = AmiMobile.SdkConfigBuilder()
            .apply(init)

        // Throws ClassCastException if the concrete subclass is not AmiMobile.
        return this as AmiMobile
    }

    /**
     * Set a callback function to run when the SDK initialization status change
     *
     * @param scope : Custom coroutine scope for flow collection
     * @param block : function to run on the state flow update
     * @return the SDK instance for chaining method
     */
    suspend fun interceptInitializationState(
        scope: CoroutineScope,
        block: (InitializationState) -> Unit
    ): AmiMobile {
        // Collecting a StateFlow never completes, so this runs until the scope is cancelled. The
        // current state is delivered first. The returned Deferred is discarded and this function
        // does not suspend.
        scope.async {
            this@ASmartphoneStationLibEntryPoint.initializationFlow.collect { initializationState ->
                block(initializationState)
            }
        }

        return this as AmiMobile
    }

    /**
     * Set a callback function to run when the SDK have analytics event to share
     *
     * @param scope : Custom coroutine scope for flow collection
     * @param block : function to run on the analytics event flow update
     * @return the SDK instance for chaining method
     */
    suspend fun interceptAnalytics(
        scope: CoroutineScope,
        block: (AnalyticsEvent) -> Unit
    ): AmiMobile {
        scope.async {
            this@ASmartphoneStationLibEntryPoint.analyticsEventFlow.collect { analyticsEvent ->
                block(analyticsEvent)
            }
        }

        return this as AmiMobile
    }

    /**
     * Set a callback function to run when the SDK have logs to share
     * You can use this to get inner log info and print/display it
     *
     * @param scope : Custom coroutine scope for flow collection
     * @param block : function to run on the internal log flow update
     * @return the SDK instance for chaining method
     */
    suspend fun interceptLogs(
        scope: CoroutineScope,
        block: (com.lantera.amimobilemodule.utils.logs.model.LogInfo) -> Unit
    ): AmiMobile {
        scope.async {
            this@ASmartphoneStationLibEntryPoint.internalLogInfoFlow.collect { logInfo ->
                block(logInfo)
            }
        }

        return this as AmiMobile
    }

    /**
     * Set a callback function to run when the SDK have been updated the user preferences
     *
     * @param scope : Custom coroutine scope for flow collection
     * @param block : function to run on the user preferences flow update
     * @return the SDK instance for chaining method
     */
    suspend fun interceptUserPreferencesChange(
        scope: CoroutineScope,
        block: (UserPreferencesBundle) -> Unit
    ): AmiMobile {
        scope.async {
            this@ASmartphoneStationLibEntryPoint.userPreferencesFlow.collect { userPreferencesBundle ->
                block(userPreferencesBundle)
            }
        }

        return this as AmiMobile
    }

    //endregion

    //region SDK Lifecycle

    /**
     * Initialize the Smartphone Module SDK
     * @param context : Context of the current Android application
     * @return the SDK instance for chaining method
     */
    suspend fun prefetch(context: Context): AmiMobile {
        // A second call during PERFORMING returns immediately without waiting for the first to
        // finish.
        if (initializationFlow.value != InitializationState.NONE) {
            return this as AmiMobile
        }

        // Marked PERFORMING before any work, so a repeated prefetch returns early and initConfig
        // throws. If a step in the IO block throws, the state returns to NONE so prefetch can run again.
        initializationStateFlow.value = InitializationState.PERFORMING

        ImageLoader.init(context, isLogEnabled)

        // Trees are planted before the IO work so logs from module initialization reach them.
        // isLogEnabled is false unless initConfig set it.
        initLogger(context)

        try {
        withContext(Dispatchers.IO) {
            // Must precede every use of the injected properties below; UseCaseOrchestrator's
            // single is declared only here.
            initDependenceInjection(context)

            // Runs after Koin is ready but before submodules initialize; the base implementation
            // does nothing.
            applyBuilderBeforeModuleInit(builder)

            val applicationContext = context.applicationContext

            useCaseOrchestrator.init(applicationContext)

            // Each facade's permissions are merged and deduplicated, e.g. [[A, B], [B]] becomes
            // [A, B], so each permission is prefetched once.
            GlobalContext.get().get<PermissionHandler>().prefetch(
                useCaseOrchestrator.subModuleFacadeList.map { it.getPermissionRequiredList().toList() }
                    .flatten()
                    .distinct()
            )

            // User preferences are saved only after the submodules are initialized. A null builder
            // or null userPref leaves stored preferences untouched.
            applyBuilderAfterModuleInit(builder)

            appStateHandler.initProjectMainActivityClazz(MainModuleActivity::class.java)

            useCaseOrchestrator.startRoutines(applicationContext, this)

            startupRepository.performInitialization()
        }
        } catch (e: Throwable) {
            initializationStateFlow.value = InitializationState.NONE
            throw e
        }

        // Reached only if every step above succeeded; start and clearUserPrefData wait for this
        // value.
        initializationStateFlow.value = InitializationState.COMPLETED
        return this as AmiMobile
    }

    protected open suspend fun applyBuilderBeforeModuleInit(builder: AmiMobile.SdkConfigBuilder?) {
    }

    protected open suspend fun applyBuilderAfterModuleInit(builder: AmiMobile.SdkConfigBuilder?) {
        builder?.let {
            it.userPref?.let { userPreferencesBundle ->
                externalInfoRepository.saveUserPreferences(userPreferencesBundle)
            }
        }
    }

    /**
     * Start the Smartphone home Activity.
     * with [Intent.FLAG_ACTIVITY_SINGLE_TOP] flag
     * @param context : Context of the current Android application
     */
    suspend fun start(context: Context) {
        // Suspends until prefetch completes. If prefetch is never called, this waits indefinitely.
        initializationFlow.conditionalAwait({ initState -> initState == InitializationState.COMPLETED })
        val intent = Intent(context, MainModuleActivity::class.java).also {
            // Assignment replaces any other intent flags rather than adding to them.
            it.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (context !is Activity) it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Call Start method on the Smartphone Station
     * Runs on the context's lifecycle scope when it is a [LifecycleOwner],
     * otherwise on [InternalCoroutine.applicationScope]
     * @param context : Context of the current SDK module
     * @param callback : Callback function to run on operation completed
     */
    fun startAsync(
        context: Context,
        callback: (() -> Unit)? = null
    ) {
        (context as? LifecycleOwner)?.lifecycleScope?.also { lifecycleScope ->
            lifecycleScope.launch {
                // Tied to the owner's lifecycle, so if it is destroyed while waiting, neither the
                // activity start nor the callback happens.
                start(context)
                callback?.invoke()
            }
        } ?: InternalCoroutine.applicationScope.launch {
            // This job is a child of applicationScope and is cancelled by clearRoutinesAndData.
            start(context)
            callback?.invoke()
        }
    }
    //endregion

    /**
     * Clear user preferences data.
     */
    suspend fun clearUserPrefData() {
        initializationFlow.conditionalAwait({ initState -> initState == InitializationState.COMPLETED })
        // Clearing means saving a default-constructed bundle, and only after initialization
        // completes.
        val userPreferencesBundle = UserPreferencesBundle()
        externalInfoRepository.saveUserPreferences(userPreferencesBundle)
    }

    /**
     * Forwards configuration changes to [ConfigChangeManager].
     *
     * @param oldConfig : Old configuration information
     * @param newConfig : New configuration information
     */
    fun onConfigurationChanged(oldConfig: Configuration, newConfig: Configuration) {
        ConfigChangeManager._update(oldConfig, newConfig)
    }

    /**
     * Clear all active routines from the module.
     */
    internal fun clearRoutinesAndData() {
        kotlin.runCatching {
            // One runCatching wraps the whole loop, so a failing facade stops the remaining ones
            // from closing. Cancellation below still runs.
            useCaseOrchestrator.subModuleFacadeList.forEach {
                it.closeCurrentSession()
            }
        }.onFailure {
            Timber.d("Error during clearRoutinesAndData facade iteration: ${it.message}")
        }

        kotlin.runCatching {
            // Only children are cancelled; the scope itself stays active for later launches.
            InternalCoroutine.applicationScope.coroutineContext
                .cancelChildren(CancellationException("<<<-stopAllRoutines executed->>>"))
        }
    }

    //region Main SDK Initialization stages

    /**
     * Load Koin module injection
     * @param context : Context of the current SDK module
     */
    private fun initDependenceInjection(context: Context) {
        // An existing Koin context started by the host app is reused rather than restarted.
        if (GlobalContext.getOrNull() == null) {
            GlobalContext.startKoin {
                androidLogger()
                androidContext(context.applicationContext)
            }
        }

        loadKoinModules(module {
            single { UseCaseOrchestrator() }
        })
    }

    /**
     * Initialize log from Timber
     * @param context : Context of the current SDK module
     */
    private fun initLogger(context: Context) {
        if (isLogEnabled) {
            // The dev flag gates the console and persistence trees only. The propagation tree
            // feeding internalLogFlow is planted whenever logs are enabled.
            if (Flags.IS_DEV_LOG_ENABLED) {
                Timber.plant(Timber.DebugTree())
                Timber.plant(LogPersistenceUtils.getLogTree(context))
            }
            Timber.plant(LogPropagationUtils.getLogTree(internalLogFlow))
        }
    }

    /**
     * Define RxJavaPlugins error handler that logs otherwise unhandled Rx errors
     */
    private fun initRxErrorHandler() {
        // Replaces any existing app-wide RxJava error handler. Undeliverable errors are logged
        // instead of going to the thread's uncaught exception handler.
        RxJavaPlugins.setErrorHandler { error ->
            Timber.d("RxJavaPlugins ErrorHandler triggered: ${error.message}")
            Timber.d(error)
        }
    }
    //endregion

    abstract class ASdkConfigBuilder {
        var userPref: UserPreferencesBundle? = null
    }
}
