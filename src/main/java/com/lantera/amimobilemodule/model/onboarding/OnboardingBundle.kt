/*
 * Carries the onboarding choices together: optional favorite music and navigation apps, plus lists
 * of favorite radio stations and contacts.
 */
package com.lantera.amimobilemodule.model.onboarding

import com.lantera.amimobilemodule.model.app.App
import com.lantera.amimobilemodule.model.contact.ContactItem
import com.lantera.amimobilemodule.view.onboarding.modelview.StationItemModelView

data class OnboardingBundle(
    val favoriteMusicApp: App?,
    val favoriteNavigationApp: App?,
    val favoriteRadios: List<StationItemModelView>,
    val favoriteContacts: List<ContactItem>
)
