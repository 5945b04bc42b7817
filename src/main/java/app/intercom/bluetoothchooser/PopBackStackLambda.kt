package app.intercom.bluetoothchooser

class PopBackStackLambda(
    private val fragment : BluetoothChooserFragment
) : (Long) -> Unit {

    /**
     * delayMS is ignored, and the back stack is popped at once.
     */
    override fun invoke(delayMS: Long) {
        fragment.navController.f()
    }
}
