/*
 * Four update types; declaration order sets ordinals, NONE being 0.
 */
package com.base.domain.entities

enum class UpdateType{NONE , BSRF_WITH_OTA , BSRF_ONLY , BTA}
