package app.ptt.detector

import android.content.Context
import androidx.lifecycle.ViewModel

import com.torreren.R

/**
 * Description of buttons that work with the app
 */
class SupportedButtonsViewModel(val context: Context) : ViewModel() {
    /**
     * Provide list of supported buttons.
     */
    val buttons: List<SupportedButton> = listOf(
        SupportedButton(
            context.getString(R.string.supported_buttons_volume_buttons_title),
            context.getString(R.string.supported_buttons_volume_buttons_description),
            R.drawable.ptt_volume_button
        ),
        SupportedButton(
            context.getString(R.string.supported_buttons_wired_headset_play_pause_button_title),
            context.getString(R.string.supported_buttons_wired_headset_play_pause_button_description),
            R.drawable.ptt_play_pause_button
        ),
        SupportedButton(
            context.getString(R.string.supported_buttons_bluetooth_le_button_title),
            context.getString(R.string.supported_buttons_bluetooth_le_button_description),
            R.drawable.ptt_bluetooth_le_button
        ),
        SupportedButton(
            context.getString(R.string.supported_buttons_remote_camera_button_title),
            context.getString(R.string.supported_buttons_remote_camera_button_description),
            R.drawable.ptt_camera_remote_button
        )
    )
}
