package com.lantera.amimobilemodule.view.onboarding.steps.modelview

/**
 * A row of the onboarding contact lists: a contact or a header.
 */
sealed interface IFavoriteContactModelView
