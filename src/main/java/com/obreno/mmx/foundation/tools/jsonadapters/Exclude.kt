/*
 * Marker annotation for fields, kept at runtime so that reflection can find it.
 */
package com.obreno.mmx.foundation.tools.jsonadapters

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Exclude
