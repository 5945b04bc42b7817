/*
 * Supplies the WindowManager system service by resolving a Context from the scope and casting the
 * service it returns, and a null result makes the cast throw.
 */
package app.di2

import android.content.Context
import android.view.WindowManager
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object WindowManagerProvider: Function2<Scope, DefinitionParameters, WindowManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = scope.get<Context>(Context::class, null, null).getSystemService(Context.WINDOW_SERVICE) as WindowManager
}
