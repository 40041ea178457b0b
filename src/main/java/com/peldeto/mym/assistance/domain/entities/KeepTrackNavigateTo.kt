package com.peldeto.mym.assistance.domain.entities

/** The page the assistance follow-up screen shows: the map of the request, or the help file. */
enum class KeepTrackNavigateTo {
    MAP_PAGE,
    HELP_PAGE
}
