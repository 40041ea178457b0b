/*
 * Turns one intervention record into a timeline entry. The constructor passes the date up to
 * OVItemTimeline, copies the record's id and label, and wraps its due data in Due. The state
 * starts at STATE_FUTUR and changes only when a caller sets it.
 */
package com.peldeto.mym.maintenance.view.items

import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo
import java.util.Date

/**
 * --------------------------------------------------------------------------------------------------------------

 * OV Version

 * Timeline RecyclerView : item passé , futur

 * ---------------------------------------------------------------------------------------------------------------
 */
class ItemIntervention(date: Date, intervention: MaintenanceInterventionsInfo.Intervention) : OVItemTimeline(date) {
	val STATE_FUTUR : Int = 0
	var id: Int = 0
	/**
	 * Holds 0, the STATE_FUTUR value, until setState1 or the property assigns another state.
	 */
	var state: Int = STATE_FUTUR
	var label: String? = null
	private var due : Due? = null
	
	/**
	 * Keeps the record's due date string and due mileage; both are private, so only code inside
	 * Due can read them.
	 */
	class Due(due: MaintenanceInterventionsInfo.Due){
		private val date: String
		private val mileage: Int
		
		init {
			date = due.dateDue
			mileage = due.mileageDue
		}
	}
	
	init {
		id = intervention.id
		label = intervention.label
		due = Due(intervention.due)
	}
	
	/**
	 * Identifies this entry as an OV intervention row among the timeline item types.
	 */
	override fun getTypeItemTimeline(): Int {
		return TYPE_TIMELINE_INTERVENTION_OV
	}

	fun getId1(): Int {
		return id
	}

	fun setState1(state: Int) {
		this.state = state
	}

	fun getState1(): Int {
		return state
	}

	fun getLabel1(): String? {
		return label
	}
}
