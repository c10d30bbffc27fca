/*
 * Parses and formats dates with shared SimpleDateFormat instances, setting each formatter's time
 * zone just before it is used. dateFromString reads in the default zone or a supplied one, and
 * dateToString always writes in the default zone. formattedDate and formattedTime read
 * DATE_FORMAT_LONG as GMT and print in the device zone. Each call resets the zone on a shared
 * formatter, so a formatter keeps whatever zone the last call gave it.
 */
package at.privatra.sdk.core

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object BCDateTimeUtil {
    val DATE_FORMAT_SHORT: SimpleDateFormat
    val DATE_FORMAT_LONG: SimpleDateFormat
    val DATE_FORMAT_SHORT_UTC: SimpleDateFormat
    val TIME_ZONE_GMT: TimeZone
    fun dateFromString(dateString: String?, dateFormat: SimpleDateFormat): Date? {
        return dateFromString(dateString, dateFormat, TimeZone.getDefault())
    }

    fun dateFromString(dateString: String?, dateFormat: SimpleDateFormat, timeZone: TimeZone? = TimeZone.getDefault()): Date? {
        return try {
            dateFormat.timeZone = timeZone
            // A null dateString throws NullPointerException here, and the ParseException handler
            // does not catch it.
            dateFormat.parse(dateString!!)
        } catch (ignored: ParseException) {
            null
        }
    }

    fun dateToString(date: Date?, dateFormat: SimpleDateFormat): String? {
        return try {
            dateFormat.timeZone = TimeZone.getDefault()
            dateFormat.format(date)
        } catch (ignored: Exception) {
            null
        }
    }

    /**
     * The trailing Z means UTC, so input is read in GMT and shown in device-local time.
     * Unparseable input comes back unchanged.
     */
    fun formattedDate(dateString: String): String {
        return try {
            DATE_FORMAT_LONG.timeZone = TIME_ZONE_GMT
            val date = DATE_FORMAT_LONG.parse(dateString)
            SimpleDateFormat("dd.MM.yy").format(date)
        } catch (e: ParseException) {
            dateString
        }
    }

    /**
     * Works like formattedDate but prints hours and minutes. For example, input ending in
     * T14:05:00.000Z is read as GMT and prints 15:05 on a device one hour ahead of GMT.
     */
    fun formattedTime(dateString: String): String {
        return try {
            DATE_FORMAT_LONG.timeZone = TIME_ZONE_GMT
            val date = DATE_FORMAT_LONG.parse(dateString)
            SimpleDateFormat("HH:mm").format(date)
        } catch (e: ParseException) {
            dateString
        }
    }

    /**
     * SHORT separates date and time with a space. LONG adds milliseconds and a literal Z.
     * SHORT_UTC has neither milliseconds nor a zone suffix.
     */
    init {
        DATE_FORMAT_SHORT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        DATE_FORMAT_LONG = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        DATE_FORMAT_SHORT_UTC = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        TIME_ZONE_GMT = TimeZone.getTimeZone("GMT")
    }
}
