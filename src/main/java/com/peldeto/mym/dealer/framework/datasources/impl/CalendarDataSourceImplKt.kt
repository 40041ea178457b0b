@file:JvmName("CalendarDataSourceImplKt")

package com.peldeto.mym.dealer.framework.datasources.impl

//Mettre dans "datasources.utilities" en tant que constante
internal const val IS_DELETED = "1"
