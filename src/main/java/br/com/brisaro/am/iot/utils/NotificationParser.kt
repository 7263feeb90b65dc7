/*
 * Reads alarm data out of notification message text. The station lookup tries the serial and email
 * first, then the text before the first ':' with the email, and returns null when neither query
 * finds a row. The date parser cuts a dd/MM/yyyy HH:mm:ss timestamp by fixed offsets around the
 * last '/' and the last ':' in the message.
 */
package br.com.brisaro.am.iot.utils

import android.util.Log
import br.com.brisaro.am.iot.dao.DatabaseHelper
import br.com.brisaro.am.iot.domain.AlarmStation
import java.sql.SQLException
import java.text.SimpleDateFormat
import java.util.Date

class NotificationParser {

    companion object PARSER {

        private fun extractSerialPrefix(message: String): String {
            // The prefix is the text before the first ':', or empty if the message has none.
            return message.substringBefore(":", "")
        }

        @Throws(SQLException::class)
        fun findAlarmStation(message: String, serial: String, email: String): AlarmStation? {

            // dao
            val databaseHelper = DatabaseHelper.getInstance()
            val alarmStationDao = databaseHelper.alarmStationDao

            // by serialNumber
            var alarmStations: List<AlarmStation>? = alarmStationDao.getBySerialNumberAndEmail(serial, email)
            // When several stations match, the first row returned is used.
            if (alarmStations != null && !alarmStations.isEmpty()) { return alarmStations[0] }

            // by name
            alarmStations = alarmStationDao.getByNameAndEmail(this.extractSerialPrefix(message), email)
            if (alarmStations != null && !alarmStations.isEmpty()) { return alarmStations[0] }

            return null
        }

        fun parseDate(message: String): Date {
            try {
                val colonIndex = message.lastIndexOf(":")
                // Takes five characters before the last ':' and two after it, so "12/03/2020
                // 14:05:09" gives the last ':' at 16 and the slice 11..19, "14:05:09".
                val hourStart = colonIndex - 5

                val hourEnd = colonIndex + 3

                val stringHour = message.substring(hourStart, hourEnd)

                val slashIndex = message.lastIndexOf("/")
                // Takes five characters before the last '/' and four after it, giving "12/03/2020"
                // from the same example.
                val dateStart = slashIndex - 5
                val dateEnd = slashIndex + 5

                var stringDate = message.substring(dateStart, dateEnd)
                stringDate = stringDate + " " + stringHour

                Log.d("NotificationParserHe", "getDate stringDate: ${stringDate}")

                // The text is parsed in the device's default time zone.
                val dateFormatter = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                return dateFormatter.parse(stringDate)
            } catch (ex: Exception) {
                // A message too short for these offsets, or one that does not parse, ends here,
                // and the current time is returned instead.
                ex.printStackTrace()
            }

            // using actual date as fallback's
            return Date()
        }
    }
}
