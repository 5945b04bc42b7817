/*
 * Koin definition creating a DevicesViewModel over the Model resolved from the scope.
 */
package app.di2

import app.intercom.devicelist.DevicesViewModel
import com.dalvira.intercom.model.Model
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

val ModelWrapperFactory = { scope: Scope, _: DefinitionParameters ->
    DevicesViewModel(scope.get<Model>())
}
