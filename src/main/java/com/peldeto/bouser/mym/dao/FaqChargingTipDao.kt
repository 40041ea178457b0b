/*
 * Declares the schema of the Charging_Tip table, using the same name and columns as
 * ChargingTipDAO. It creates the table through a companion createTable and adds no instance
 * methods of its own.
 */
package com.peldeto.bouser.mym.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

class FaqChargingTipDao (ctx: Context?) : AbstractDAO(ctx) {

    companion object {

        /**
         * Same table name as ChargingTipDAO, so both classes address one table.
         */
        private const val TABLE_NAME = "Charging_Tip"

        private const val COLUMN_CHARGING_TIP_ID = "id"
        private const val COLUMN_TITLE = "title"
        private const val COLUMN_DESCRIPTION = "description"
        private const val COLUMN_TYPE = "vehicle_type"
        private const val COLUMN_URL = "url"
        private const val COLUMN_URL_LABEL = "url_label"

        private const val PK_COLUMN = COLUMN_CHARGING_TIP_ID

        /** SQL queries **/
        private val SQL_CREATE_TABLE = StringBuilder()
            .append("CREATE TABLE ")
            .append(TABLE_NAME).append('(')
            .append(COLUMN_CHARGING_TIP_ID).append(" INTEGER NOT NULL, ")
            .append(COLUMN_TITLE).append(" TEXT, ")
            .append(COLUMN_DESCRIPTION).append(" TEXT, ")
            .append(COLUMN_TYPE).append(" TEXT, ")
            .append(COLUMN_URL).append(" TEXT, ")
            .append(COLUMN_URL_LABEL).append(" TEXT, ")
            .append("PRIMARY KEY (").append(PK_COLUMN).append("));")
            .toString()

        /**
         * Unlike ChargingTipDAO's statement, this one lacks IF NOT EXISTS, so execSQL throws if
         * the table has already been created.
         */
        fun createTable(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
        }
    }

}
