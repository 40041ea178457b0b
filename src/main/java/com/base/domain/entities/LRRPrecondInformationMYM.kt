/*
 * Converts preconditioning information both ways between this domain class and
 * LRRPrecondInformation, passing dates through unchanged and converting state, each scheduling and
 * failure cause with their own toMMX or toMym; a null state or cause stays null.
 */
package com.base.domain.entities

import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation
import java.util.Date

data class LRRPrecondInformationMYM(val lastUpdate: Date?,
											 val updatedAt: Date?,
											 val preconditionState: LRRPrecondStateMYM?,
											 val precondScheduling: Array<LRRPrecondSchedulingMYM>,
											 val failureCause: LRRPreconditioningFailureCauseMYM?) {

	fun toMMX(): LRRPrecondInformation {
		val schedulings = precondScheduling.map { it.toMMX() }
		// The constructor takes only state and schedulings, so apply sets the dates and failure
		// cause; state and schedulings are assigned again from fresh conversions.
		return LRRPrecondInformation(preconditionState?.toMMX(), schedulings.toTypedArray()).apply {
			lastUpdate = this@LRRPrecondInformationMYM.lastUpdate
			updatedAt = this@LRRPrecondInformationMYM.updatedAt
			preconditionState = this@LRRPrecondInformationMYM.preconditionState?.toMMX()
			precondScheduling = schedulings.toTypedArray()
			failureCause = this@LRRPrecondInformationMYM.failureCause?.toMMX()
		}
	}
}

/**
 * A missing programme list gives an empty array.
 */
fun LRRPrecondInformation.toMym(): LRRPrecondInformationMYM = LRRPrecondInformationMYM(
	lastUpdate,
	updatedAt,
	preconditionState?.toMym(),
	precondScheduling?.map { it.toMym() }?.toTypedArray() ?: emptyArray(),
	failureCause?.toMym()
)
