/*
 * An Any token: Gson parses with it into untyped maps, lists and primitives.
 */
package com.base.authentication.framework.datasources.impl

import com.google.gson.reflect.TypeToken

class PimsResponseType : TypeToken<Any>()
