package com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts

import androidx.lifecycle.ViewModel

/**
 * Common base for view models that need no Application context.
 */
abstract class ABaseViewModel : ViewModel()
