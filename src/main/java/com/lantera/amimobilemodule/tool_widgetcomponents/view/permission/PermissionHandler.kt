package com.lantera.amimobilemodule.tool_widgetcomponents.view.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.lantera.amimobilemodule.basics_common.commons.common.InternalCoroutine
import com.lantera.amimobilemodule.basics_common.commons.common.PublisherFlow
import com.lantera.amimobilemodule.basics_common.commons.extensions.ifNull
import com.lantera.amimobilemodule.basics_common.commons.extensions.safe
import com.lantera.amimobilemodule.basics_common.commons.extensions.wrapToList
import com.lantera.amimobilemodule.basics_common.commons.extensions.coroutine.conditionalAwait
import com.lantera.amimobilemodule.basics_common.commons.utils.logs.TimberShared
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler.AppStateHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.java.KoinJavaComponent
import kotlin.coroutines.resume

/**
 * Utility class for simplification of permission request
 *
 * Instantiate it using di
 *
 * # How to check if you have permission ?
 *
 * ```kotlin
 *      val permissionHandler: PermissionHandler by di()
 *
 *      // RECOMMENDED: check if permission enabled
 *      if(permissionHandler.isGranted(Manifest.permission.SEND_SMS)) {...}
 *
 *      // Optionally check if permission enabled
 *      launch {
 *          if(permissionHandler.isPermissionEnabledFlow(Manifest.permission.SEND_SMS).first()) {...}
 *          }
 *
 *      // Optionally check if permissions enabled
 *      launch {
 *          permissionHandler.waitUntilPermissionEnabled(listOf(
 *              Manifest.permission.SEND_SMS
 *              Manifest.permission.CALL_PHONE
 *          )
 *          ...
 *      }
 * ```
 *
 * # How to ask for permission ?
 *
 * ```kotlin
 *      // in activity / fragment
 *      private lateinit var permissionRequestLauncher: PermissionHandler.PermissionRequestLauncher
 *
 *      private val permissionHandler : PermissionHandler by di()
 *
 *      override onCreate(...) {
 *          permissionRequestLauncher = permissionHandler.createPermissionRequestLauncher(this)
 *      }
 *
 *      fun askPermission() {
 *
 *          // recommended with callback
 *          permissionRequestLauncher.launch(arrayOf(Manifest.permission.SEND_SMS)) { permissionResult ->
 *              ...
 *              /*
 *               * the callback is called once the result of the request is retrieved
 *               * and receives the permissionResult
 *               */
 *          }
 *
 *          // suspend function
 *          lifecycleScope.launch {
 *              val permissionResult = permissionRequestLauncher.launchSuspended(arrayOf(Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS))
 *
 *              permissionResult.permissions // contains all result (READ_SMS and SEND_SMS)
 *              permissionResult.deniedPermissionList // contains only denied permission
 *              permissionResult.isAllGranted // flag which is true if permissions has been granted
 *          }
 *      }
 * ```
 */

class PermissionHandler(
    private val context: Context
) {

    /**
     * This is resolved lazily on first access, which happens inside the init coroutine.
     */
    private val appStateHandler: AppStateHandler by KoinJavaComponent.inject(AppStateHandler::class.java)

    /**
     * Internal list of handled permissions
     */
    private val permissionEnabledListStateFlow = MutableStateFlow<Map<String, Boolean>>(emptyMap())

    /**
     * Permissions can change in system settings while the app is in the background. On every
     * return to the foreground, all permissions already in the map are re-read.
     */
    init {
        InternalCoroutine.applicationScope.launch {
            appStateHandler.isAppForegroundFlow
                .filter { it }
                .collect {
                    // will force prefetch on each application resume
                    prefetch(
                        permissionList = permissionEnabledListStateFlow.value.keys.toList(),
                        force = true
                    )
                }
        }
    }

    /**
     * Function to prefetch a list of permission before any use
     *
     * @param permissionList list of permission to check
     * @param force also refresh the permissions that are already known
     */
    fun prefetch(
        permissionList: List<String>,
        force: Boolean = false
    ) {
        permissionList.forEach { permission ->
            if (force || !permissionEnabledListStateFlow.value.containsKey(permission)) {
                managePermissionResult(
                    mapOf(
                        permission to isGranted(permission)
                    )
                )
            }
        }
    }

    /**
     * Results from this launcher also update the handler's shared map, so flows and waiters see
     * permissions granted through the dialog.
     */
    fun createPermissionRequestLauncher(activity: FragmentActivity) = PermissionRequestLauncher(activity) { managePermissionResult(permissions = it) }

    fun createPermissionRequestLauncher(fragment: Fragment) = PermissionRequestLauncher(fragment) { managePermissionResult(permissions = it) }

    /**
     * Return a flow of the permission state
     *
     * @param permission string of the permission to check
     *
     * @return a flow of true / false (true = permission enabled (granted))
     */
    fun isPermissionEnabledFlow(permission: String): Flow<Boolean> {
        prefetch(permission.wrapToList())
        // A permission missing from the map reads as false. distinctUntilChanged stops emissions
        // when only other permissions change.
        return permissionEnabledListStateFlow.map { it[permission] == true }.distinctUntilChanged()
    }

    /**
     * Return a flow of the permissions state
     *
     * @param permissions list of string of the permission to check
     *
     * @return a flow of true / false (true = all permission enabled (granted))
     */
    fun isPermissionEnabledFlow(permissions: List<String>): Flow<Boolean> {
        // An empty list counts as all granted, matching `all` on an empty list.
        if (permissions.isEmpty()) return flowOf(true)

        prefetch(permissions)

        // After the prefetch, every requested permission has an entry in the map.
        return permissionEnabledListStateFlow.map { addedPermission -> permissions.map { addedPermission[it] }.all { it.safe() } }.distinctUntilChanged()
    }

    /**
     * used to wait until the permission enabled state is true
     *
     * @param permission the permission to check
     */
    suspend fun waitUntilPermissionEnabled(permission: String) {
        prefetch(permission.wrapToList())
        // The map changes only through a launcher result or the foreground refresh, so one of
        // those is what ends this wait.
        permissionEnabledListStateFlow.conditionalAwait { it[permission].safe() }
    }

    /**
     * Used to wait until all permission is granted
     *
     * @param permissions list of permission to listen of
     */
    suspend fun waitUntilPermissionEnabled(permissions: List<String>) {
        // An empty list returns at once without waiting.
        if (permissions.isEmpty()) return
        prefetch(permissions)
        permissionEnabledListStateFlow.conditionalAwait { addedPermission ->
            permissions.map { permission -> addedPermission[permission] }.all { it.safe() }
        }
    }

    /**
     * Use to know at a moment t if the context has the grant permission
     *
     * @param permission the permission to check
     *
     * @return true if the permission is granted
     */
    fun isGranted(permission: String) = ContextCompat.checkSelfPermission(
        context,
        permission
    ) == PackageManager.PERMISSION_GRANTED

    /**
     * Inject new data into the Permission list flow
     */
    private fun managePermissionResult(permissions: Map<String, Boolean>) {
        // A new map is assigned rather than mutating the current one, so the StateFlow sees a
        // changed value and notifies collectors. Entries in the incoming map overwrite existing
        // ones.
        permissionEnabledListStateFlow.value = permissionEnabledListStateFlow.value.toMutableMap()
            .apply { putAll(permissions) }
    }

    /**
     * Utility class to handle permission request
     */
    class PermissionRequestLauncher {

        private var lifecycleScope: LifecycleCoroutineScope
        private var internalManager: ActivityResultLauncher<Array<String>>
        private val activityPermissionResultSharedFlow = PublisherFlow<Map<String, Boolean>>()

        constructor(activity: FragmentActivity, callback: (Map<String, Boolean>) -> Unit) {
            lifecycleScope = activity.lifecycleScope

            // Registration must happen before the activity is started, which is why the launcher
            // is created in onCreate.
            internalManager = activity
                .registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                    // The callback writes the result into the handler's shared map first. Then
                    // this launcher's pending listeners are notified.
                    callback.invoke(it)
                    activityPermissionResultSharedFlow.tryEmit(it)
                }
        }

        constructor(fragment: Fragment, callback: (Map<String, Boolean>) -> Unit) {
            lifecycleScope = fragment.lifecycleScope

            internalManager = fragment
                .registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                    callback.invoke(it)
                    activityPermissionResultSharedFlow.tryEmit(it)
                }
        }

        /**
         * Used to launch the permission request for the listed permission
         *
         * @param permissions list of permission
         * @param callback callback is called after permission result
         */
        fun launch(permissions: Array<String>, callback: ((PermissionResult) -> Unit)? = null) {
            // An empty request never reaches the system. The callback gets an empty result whose
            // isAllGranted is true.
            if (permissions.isEmpty()) {
                callback?.invoke(PermissionResult(emptyMap()))
                return
            }

            // The listener is started before the request is sent, so it is already collecting when
            // the result is emitted. The request itself is sent at the end of this function.
            lifecycleScope.launch {
                activityPermissionResultSharedFlow
                    .filter {
                        // Only a result whose key set equals the requested set answers this call,
                        // so concurrent requests for other permissions are ignored. Order and
                        // duplicates in the array do not matter.
                        it.keys.containsAll(permissions.toList()) &&
                                permissions.toList().containsAll(it.keys)
                    }
                    .firstOrNull()
                    ?.let { permissionStatus ->
                        val permissionResult = PermissionResult(permissionStatus)

                        // This is logged at warning level for every result, including when nothing
                        // was denied.
                        TimberShared.w("Permissions asked: ${permissions.toList()} :: Permission denied: ${permissionResult.deniedPermissionList}")

                        callback?.invoke(permissionResult)
                        permissionResult
                    }
                    .ifNull {
                        // This runs when the result flow ends without a matching result. In that
                        // case the callback is never invoked.
                        TimberShared.w("Permission result not retrieved for permissions ${permissions.toList()}")
                    }
            }

            // The system request is sent only after the listener above is launched.
            internalManager.launch(permissions)
        }

        /**
         * Used to launch the permission request for the listed permission
         *
         * @param permissions list of permission
         *
         * @return the permission result
         */
        suspend fun launchSuspended(permissions: Array<String>): PermissionResult = suspendCancellableCoroutine { continuation ->
            launch(permissions) {
                // The launch callback fires at most once, so resume is called at most once. If no
                // matching result arrives, this never resumes.
                continuation.resume(it)
            }
        }
    }

    /**
     * isAllGranted is computed once at construction, while deniedPermissionList is recomputed on
     * each access. For example, with {SEND_SMS=true, READ_SMS=false}, isAllGranted is false and
     * deniedPermissionList is [READ_SMS].
     */
    data class PermissionResult(
        val permissions: Map<String, Boolean>
    ) {

        /**
         * true if all the permissions have been granted
         */
        val isAllGranted: Boolean = permissions.values.all { it }

        /**
         * Function to get permission status
         *
         * @param permission the permission to check
         *
         * @return true = allowed, false = denied, null = was never asked
         */
        fun isGranted(permission: String) = permissions.toList().firstOrNull { it.first == permission }?.second

        /**
         * list of denied permission
         */
        val deniedPermissionList: List<String> get() = permissions.filter { !it.value }.keys.toList()
    }
}
