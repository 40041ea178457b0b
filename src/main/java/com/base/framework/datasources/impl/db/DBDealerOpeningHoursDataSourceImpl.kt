/*
 * Holds an opening-hours DAO and the user data source but declares no members. Callers get only
 * what the interface itself provides.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.db.DBDealerOpeningHoursDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.peldeto.mmx.userprofile.implementation.dao.DealerOpeningHoursDAO

class DBDealerOpeningHoursDataSourceImpl(private val dealerOpeningHoursDAO: DealerOpeningHoursDAO,
                                         private val dbUserDataSource: DBUserDataSource) : DBDealerOpeningHoursDataSource {

}
