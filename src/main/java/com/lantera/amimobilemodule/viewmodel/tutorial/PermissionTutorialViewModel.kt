/*
 * Turns a list of permission tutorial entries into a live flow of those whose permission is not
 * yet granted. init must run before getPermissionInfoListFlow, since the list is lateinit and
 * reading it earlier throws UninitializedPropertyAccessException.
 */
package com.lantera.amimobilemodule.viewmodel.tutorial

import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseViewModel
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import com.lantera.amimobilemodule.view.tutorial.modelview.PermissionTutorialInfoModelView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import org.koin.java.KoinJavaComponent

class PermissionTutorialViewModel : ABaseViewModel() {


    private val permissionHandler: PermissionHandler by KoinJavaComponent.inject(
        PermissionHandler::class.java)

    private lateinit var permissionInfoList: List<PermissionTutorialInfoModelView>

    fun init(permissionInfoList: List<PermissionTutorialInfoModelView>) {
        this.permissionInfoList = permissionInfoList
    }

    /**
     * Return list of missing permission
     * @return Flow<List<PermissionTutorialInfoModelView>>
     */
    fun getPermissionInfoListFlow(): Flow<List<PermissionTutorialInfoModelView>> {
        // Each entry's grant flow is paired with its entry, combine re-emits whenever any grant
        // state changes, and the not-granted entries keep their input order; if every permission
        // is granted, a single placeholder entry is emitted instead of an empty list.
        return permissionInfoList
            .map { info ->
                permissionHandler.isPermissionEnabledFlow(info.permission).map { isGranted ->
                    PermissionInfoBundle(info, isGranted)
                }
            }
            .toTypedArray()
            .let { flows ->
                combine(*flows) { bundles ->
                    bundles.filter { it.isGranted.not() }.map { it.permissionInfo }
                }
            }.map { if (it.isEmpty()) listOf(PermissionTutorialInfoModelView("__EMPTY__","ME_55")) else it }
    }

    private data class PermissionInfoBundle(
        val permissionInfo: PermissionTutorialInfoModelView,
        val isGranted: Boolean
    )
}
