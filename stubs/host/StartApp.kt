// The app's start on its host: starts the broker stub server, points the saved server
// (SELECTED_SERVER_URL) at it, launches ATraderApp and LoginActivity in Robolectric, prints the
// screen's visible texts and saves a screenshot to target/screenshots/login.png.
// Run it with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import brokerstub.BrokerStubServer
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.view.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val broker = BrokerStubServer(System.getProperty("BROKER_STUB_PORT", System.getenv("BROKER_STUB_PORT") ?: "0").toInt()).start()
        ATraderApp.prefs.push(Constants.SELECTED_SERVER_URL, broker.baseUrl)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().visible().get()
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        val root = activity.window.decorView
        println("Broker stub server: ${broker.baseUrl}")
        println("Screen texts:")
        texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/login.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${out.absolutePath}")
        broker.stop()
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> listOf()
        view is TextView -> listOfNotNull((view.text.ifEmpty { view.hint ?: "" }).toString().ifEmpty { null })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }
}
