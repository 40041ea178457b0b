/*
 * Pairs the class names to ignore with the tree components to use.
 */
package com.peldeto.logger.timber

import com.peldeto.logger.timber.tree.lib.TreeComponent

class TimberSettings(
    val classesToIgnore: List<String>,
    val components: List<TreeComponent>
)
