/*
 * Checks whether calendar events exist through the Android calendar content provider. Each method
 * runs its own query and closes the cursor in a finally block. Lookups by numeric id treat rows
 * whose DELETED column equals IS_DELETED as absent. A separate check scans event descriptions for
 * an appointment id. Provider errors are caught, so callers get false or (false, -1) instead of an
 * exception.
 */
package com.peldeto.mym.dealer.framework.datasources.impl

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.dealer.data.datasources.CalendarDataSource

class CalendarDataSourceImpl(private val context: Context) : CalendarDataSource {

    override fun isEventIdPresentInCalendar(eventId: String): Boolean {

        var present = false
        var cursor: Cursor? = null
        // Parsing runs before the try, so a non-numeric id throws NumberFormatException to the
        // caller instead of returning false.
        val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId.toLong())

        try {
            cursor = context.contentResolver.query(
                uri,
                null,
                null,
                null,
                null
            )

            if (cursor != null && cursor.count > 0) {
                cursor.moveToNext()
                val columnIndex = cursor.getColumnIndex(CalendarContract.Events.DELETED)
                // The comparison is on strings, so any DELETED value other than IS_DELETED counts
                // as present.
                present = cursor.getString(columnIndex) != IS_DELETED
            }
        } catch (e: Exception) {
            MyMLogger.e(e, e.message)
        } finally {
            cursor?.close()
        }

        return present
    }

    /**
     * First walks the calendars table, comparing its first column with the id. Only if nothing
     * matches does it query the event by id, where exactly one returned row means present.
     */
    override fun isEventPresentFromCursor(eventId: String): Boolean {

        var present = false

        var cursor: Cursor? = null

        try {
            cursor = context.contentResolver.query(
                Uri.parse("content://com.android.calendar/calendars"),
                arrayOf("calendar_id", "displayname"),
                null,
                null,
                null
            )
            cursor?.moveToFirst()

            val names = arrayOfNulls<String>(cursor?.count ?: 0)
            var i = 0
            // The loop is bounded by the row count, so each row is visited at most once, and it
            // stops early on a match.
            eventLoop@ while (i < names.size) {
                if (cursor != null) {
                    if (!(cursor.getInt(0) == eventId.toInt())) {
                        cursor.moveToNext()
                    } else {
                        present = true
                        break@eventLoop
                    }
                }
                i++
            }
        } catch (e: Exception) {
            // Treated as not present
        } finally {
            cursor?.close()
        }

        if (!present) {
            try {
                cursor = context.contentResolver.query(
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId.toLong()),
                    null, null, null, null)
                if (cursor?.count == 1)
                    present = true
            } catch (e: Exception) {
                // Treated as not present
            } finally {
                cursor?.close()
            }

        }

        return present
    }

    /**
     * Returns the first non-deleted event whose description contains the id ignoring case, paired
     * with that event's _ID; for example, id "ab" matches "Ref XAB1". No match, an empty table or
     * a query error gives (false, -1).
     */
    override fun isAppointmentIdPresentInEventDescription(appointmentId: String): Pair<Boolean, Long> {

        val projection = arrayOf(
            CalendarContract.Events._ID,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.DELETED
        )

        var cursor: Cursor? = null

        try {
            cursor = context.contentResolver.query(
                CalendarContract.Events.CONTENT_URI,
                projection,
                null,
                null,
                null
            )

            if (cursor == null || cursor.count <= 0)
                return Pair(false, -1L)

            cursor.moveToNext()
            while (!cursor.isAfterLast) {
                // A null description is read as empty, so it never matches a non-empty id.
                val description = cursor.getString(1) ?: ""
                val deleted = cursor.getString(2)
                // case insensitive search
                if (description.contains(appointmentId, true) && deleted != IS_DELETED)
                    return Pair(true, cursor.getLong(0))
                cursor.moveToNext()
            }

        } catch (e: Exception) {
            MyMLogger.e(e, e.message)
        } finally {
            cursor?.close()
        }

        return Pair(false, -1L)
    }
}
