/*
 * Converts a NetworkApp into an App, dropping platform.
 */
@file:JvmName("NetworkAppKt")

package com.lantera.amimobilemodule.model.app

/**
 * Throws a NullPointerException when packageName is null, which NetworkAppJsonAdapter accepts.
 */
fun NetworkApp.toApp() = App(name, packageName!!, icon)
