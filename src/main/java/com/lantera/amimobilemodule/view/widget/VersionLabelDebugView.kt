package com.lantera.amimobilemodule.view.widget

import android.content.Context
import android.util.AttributeSet
import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.theme_common.constants.Flags
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.CustomTextView
import com.lantera.amimobilemodule.utils.logs.LogPersistenceUtils

/**
 * Label showing the app name and version.
 *
 * @param context The context of the calling Activity.
 * @param attrs The attributes sources from the XML.
 * @param defStyleAttr The default style attribute.
 */
internal class VersionLabelDebugView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : CustomTextView(context, attrs, defStyleAttr) {

  init {
    // The version shown is the fixed literal v1.0, not read from the package.
    text = "${resources.getString(R.string.app_name)} - v1.0"

    // If dev logging is enabled, share the log file on click
    if (Flags.IS_DEV_LOG_ENABLED) {
      // Without the flag no click listener is set here, so tapping does nothing.
      setOnClickListener { LogPersistenceUtils.shareLogFile(context) }
    }
  }

}
