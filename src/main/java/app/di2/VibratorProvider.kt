/*
 * Supplies the Vibrator system service through the Context that the Koin scope resolves.
 */
package app.di2

import android.content.Context
import android.os.Vibrator
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VibratorProvider: Function2<Scope, DefinitionParameters, Vibrator> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Vibrator {
        // If getSystemService returns null, the non-null cast throws.
        return scope.get<Context>(Context::class, null, null).getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }
}
