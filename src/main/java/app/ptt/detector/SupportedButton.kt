package app.ptt.detector

import androidx.annotation.DrawableRes

/**
 * A kind of button the app supports, as the supported-buttons screen shows it.
 */
data class SupportedButton(val title: String, val description: String, @DrawableRes val icon: Int)
