/*
 * Pairs two integer counts from an import, total and imported, with data-class value equality.
 */
package com.obreno.mmx.tripndrive.providers.results

data class ImportResult(val total: Int, val imported: Int)
