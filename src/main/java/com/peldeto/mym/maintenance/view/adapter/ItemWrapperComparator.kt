package com.peldeto.mym.maintenance.view.adapter

import com.base.utils.isSameDay
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.mym.maintenance.view.items.ItemWrapper
import java.util.Comparator
import java.util.Date

class ItemWrapperComparator : Comparator<ItemWrapper> {
    override fun compare(lhs: ItemWrapper?, rhs: ItemWrapper?): Int {
        // A missing wrapper or date counts as the current moment, on the same day or not.
        val rhsDate = rhs?.date ?: Date()
        val lhsDate = lhs?.date ?: Date()

        return if (isSameDay(rhsDate, lhsDate)) {
            // On the same day, maintenance steps of category 2 are ordered first
            (if (rhs?.item is MaintenanceStepBO && (rhs.item as MaintenanceStepBO).category == 2) 1 else 0) -
                (if (lhs?.item is MaintenanceStepBO && (lhs.item as MaintenanceStepBO).category == 2) 1 else 0)
        } else {
            // Across different days rhs is compared with lhs, so later dates sort first.
            rhsDate.compareTo(lhsDate)
        }
    }

}
