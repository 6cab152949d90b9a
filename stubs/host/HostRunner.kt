// Robolectric as the app's host: the runner the tests and StartApp run under. It does what a
// device would: Retrofit sees the Dalvik VM (so replies arrive on the main looper, as on a phone),
// and the device keystore is the stand-in in stubs/device.
package host

import device.StandInKeyStore
import org.robolectric.RobolectricTestRunner
import java.security.Security

class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        System.setProperty("java.vm.name", "Dalvik")
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(StandInKeyStore())
    }
}
