/*
 * Names the boolean flags kept in preferences; each constant's key repeats its own name.
 */
package com.lantera.amimobilemodule.persistence

enum class Condition(val key: String) {
    ONBOARDING_HAS_USER_SKIPPED_CONTACTS_STEP("ONBOARDING_HAS_USER_SKIPPED_CONTACTS_STEP"),
    ONBOARDING_PERSISTENCE_IS_COMPLETED("ONBOARDING_PERSISTENCE_IS_COMPLETED")
}
