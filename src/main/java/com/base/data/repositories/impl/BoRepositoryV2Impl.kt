/*
 * Implements BoRepositoryV2 by forwarding the assistance lookup for an id to BoDataSourceV2, which
 * reports back through the callback.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.BoDataSourceV2
import com.base.data.datasources.boModels.Assistance
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.BoRepositoryV2
import com.base.utils.CallBackListener

class BoRepositoryV2Impl(private val boDataSourceV2: BoDataSourceV2) : BoRepositoryV2 {

    override fun getInfoForAssistance(
        id: String, callback: CallBackListener<ResultEvent<Assistance>>
    ) {
        // There is no threading or mapping here, so the data source decides when the callback
        // fires.
        boDataSourceV2.getInfoForAssistance(id, callback)
    }

}
