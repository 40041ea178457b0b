package com.base.domain.entities

import com.peldeto.bouser.mym.bo.DealerAgendaBO

/**
 * Transfer object containing collected data on app step 2
 * @property date selected appointment time slot
 * @property agendaBO dealer agenda
 * */
data class Step2SelectedData(var date: DealerAgendaBO.TimeSlotBO?, var agendaBO: DealerAgendaBO?)
