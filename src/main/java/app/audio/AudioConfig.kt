/*
 * Holds a fixed table of four bitrate values, from 5000 to 50000.
 */
package app.audio

object AudioConfig {
    val BITRATES: Array<Int> =
        arrayOf(50 * 100, 100 * 100, 250 * 100, 500 * 100)
}
