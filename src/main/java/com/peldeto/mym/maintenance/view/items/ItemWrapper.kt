/*
 * Pairs any timeline object with an optional date and a menu flag, which defaults to false.
 */
package com.peldeto.mym.maintenance.view.items

import java.util.Date

data class ItemWrapper(var item: Any,
                  var date: Date?,
                  var hasMenu : Boolean = false )
