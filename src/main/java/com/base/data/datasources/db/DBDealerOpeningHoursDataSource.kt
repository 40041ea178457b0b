/*
 * Empty contract for stored dealer opening hours; it declares no members.
 */
package com.base.data.datasources.db

interface DBDealerOpeningHoursDataSource {
}
