package com.lantera.amimobilemodule.model.call

/**
 * Kind of the call a [CallItem] describes. No code of the module builds a CallItem or reads its
 * type, so no kind is named here.
 */
enum class CallType
