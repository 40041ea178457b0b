/*
 * Pairs a component id string with its LogComponentName.
 */
package com.peldeto.logger.timber.tree.lib

import com.peldeto.logger.LogComponentName

class TreeComponent(val componentId: String, val name: LogComponentName)
