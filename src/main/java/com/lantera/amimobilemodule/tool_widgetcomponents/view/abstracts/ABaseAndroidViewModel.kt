/*
 * Abstract base for view models that need the Application, passing it unchanged to
 * AndroidViewModel.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts

import android.app.Application

import androidx.lifecycle.AndroidViewModel

abstract class ABaseAndroidViewModel(application: Application) : AndroidViewModel(application)
