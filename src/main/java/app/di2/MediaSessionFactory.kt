/*
 * Creates a MediaSessionCompat bound to the Context resolved from the scope, logging a debug
 * message first when Timber has any tree planted.
 */
package app.di2

import android.content.Context
import android.support.v4.media.session.MediaSessionCompat
import kotlin.jvm.functions.Function2
import timber.log.Timber
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MediaSessionFactory: Function2<Scope, DefinitionParameters, MediaSessionCompat> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MediaSessionCompat {
        // The log call runs only when Timber.treeCount() is positive.
        if (Timber.treeCount() > 0) {
            Timber.d("Creating MediaSessionCompat for button detector")
        }
        // The second argument is the session tag, a fixed string that identifies this session in
        // debugging output.
        return MediaSessionCompat(scope.get<Context>(Context::class, null, null), "intercom button detector")
    }
}
