/*
 * Carries nullable name, description, image URL and id plus untyped raw data.
 */
package com.lantera.amimobilemodule.view.onboarding.modelview

class StationItemModelView(
    val name: String?,
    val description: String?,
    val imageUrl: String?,
    val id: Long?,
    val rawData: Any
)
