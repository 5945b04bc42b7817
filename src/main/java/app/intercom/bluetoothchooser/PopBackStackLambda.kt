/*
 * Serves as a (Long) -> Unit callback that, when invoked, pops the fragment's navigation back
 * stack.
 */
package app.intercom.bluetoothchooser

import com.dalvira.intercom.ui.bluetoothchooser.BluetoothIntercomDeviceChooserFragment

class PopBackStackLambda(
    private val fragment : BluetoothIntercomDeviceChooserFragment
) : (Long) -> Unit {

    override fun invoke(delayMS: Long) {
        fragment.navController.popBackStack()
    }
}
