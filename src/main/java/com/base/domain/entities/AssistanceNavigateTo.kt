package com.base.domain.entities

/** Where the assistance submission screen goes next: the map page, the form page, or closing. */
enum class AssistanceNavigateTo {
    MAP_PAGE,
    FORM_PAGE,
    CLOSE
}
