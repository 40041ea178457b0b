/*
 * Type token for Any, so Gson yields plain maps, lists and primitives.
 */
package com.base.authentication.framework.datasources.impl

import com.google.gson.reflect.TypeToken

class ParsePimsResponseTypeToken : TypeToken<Any>()
