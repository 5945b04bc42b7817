/*
 * Supplies the session id of the AudioRecord resolved from the scope.
 */
package app.di2

import android.media.AudioRecord
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val AudioSessionIdProvider = { scope: Scope, _: DefinitionParameters ->
    scope.get<AudioRecord>().audioSessionId
}
