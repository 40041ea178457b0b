/*
 * Reads timing facts from log files whose names carry a timestamp. extractDate and extractDateTime
 * cut the name at its first dot, split the rest on "_" and take the fifth and sixth pieces.
 * fileAge and isNewDay parse those pieces with the "dd-MM-yyyy" patterns, while updatedAt uses the
 * file system's last-modified time.
 */
package com.obreno.mmx.foundation.extensions

import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * lastModified gives 0 for a missing file, which yields the epoch in the system zone.
 */
fun File.updatedAt(): LocalDateTime {
    PIMSLogger.v("file: $this")
    val result =  LocalDateTime.ofInstant(
        Instant.ofEpochMilli(lastModified()),
        ZoneId.systemDefault()
    )
    PIMSLogger.d("<-- result: $result")
    return result
}

fun File.fileAge(): Long {
    PIMSLogger.v("file: $this")
    // Counts whole minutes from the timestamp in the name to now, truncating any partial minute.
    val result = ChronoUnit.MINUTES.between(extractDateTime().toDateTime("dd-MM-yyyy_HH-mm-ss"), LocalDateTime.now())
    PIMSLogger.d("<-- result: $result")
    return result
}

fun File.isNewDay(): Boolean {
    PIMSLogger.v("file: $this")
    // True only when today is strictly after the date in the name, so a file from today gives
    // false.
    val result = LocalDate.now().isAfter(extractDate().toDate("dd-MM-yyyy"))
    PIMSLogger.d("<-- result: $result")
    return result
}

fun File.extractDateTime(): String {
    PIMSLogger.v("file: $this")

    /**
     *  Symbiose*Capsule*ManagerName*EventName*dd-MM-yyyy_hh-mm-ss.txt
     */
    val listOfBlock = this.name.split(".")[0].split("_")
    // The fifth and sixth pieces are joined again with "_"; a name with fewer than six pieces
    // throws IndexOutOfBoundsException.
    val result = listOfBlock[4] + "_" + listOfBlock[5]
    PIMSLogger.d("<-- dateTime: $result")
    return result
}

fun File.extractDate(): String {
    PIMSLogger.v("file: $this")

    /**
     *  Symbiose*Capsule*ManagerName*EventName*dd-MM-yyyy_hh-mm-ss.txt
     */
    val result = this.name.split(".")[0].split("_")[4]
    PIMSLogger.d("<-- date: $result")
    return result
}
