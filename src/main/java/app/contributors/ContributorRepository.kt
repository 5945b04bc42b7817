package app.contributors

import android.content.Context
import com.google.gson.Gson
import com.dalvira.intercom.model.contributors.Contributor
import androidx.lifecycle.ViewModel
import java.io.IOException
import java.nio.charset.Charset

/**
 * Provides the [Contributor]s.
 *
 * @property context the [Context] whose assets are read.
 */
internal class ContributorRepository(private val context: Context) : ViewModel() {

    /**
     * The [Contributor]s that have been parsed from the `contributors.json` asset.
     */
    val contributorsLazy: Lazy<Array<Contributor>> = lazy {
        val contributorsJson = try {
            val inputStream = context.assets.open("contributors.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            // Decoded with the platform default charset.
            String(buffer, Charset.defaultCharset())
        }
        catch (exception: IOException) {
            // A failed read is logged and does not escape the lazy block; parsing continues with
            // an empty string.
            exception.printStackTrace()
            ""
        }

        // Runs once, on first access; later reads get the same array.
        Gson().fromJson(contributorsJson, Array<Contributor>::class.java)
    }
}
