/*
 * Registers a fixed list of media-session PTT buttons with Koin as a singleton. When applied to a
 * module, ItemsModule saves a bean definition in that module's root scope. The definition uses
 * ItemsDefinition as its factory, which returns the list the module was built with.
 */
package app.di

import com.dalvira.intercom.model.buttons.PttButton
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/** Registers [items] in the module as a single definition of type List. */
class ItemsModule(val items: List<PttButton.MediaSessionPttButton>) : (Module) -> Unit {
    override fun invoke(module: Module) {
        val definition = ItemsDefinition(this)
        val rootScope = module.rootScope
        val options = module.makeOptions(false, false)
        val secondaryTypes = emptyList<kotlin.reflect.KClass<*>>()
        // The definition is keyed only by the raw List class, with no qualifier, so any List
        // lookup in this scope resolves here.
        rootScope.save(
            BeanDefinition(rootScope, List::class, null, definition, Kind.Single, secondaryTypes, options),
            false
        )
    }
}

class ItemsDefinition(val owner: ItemsModule) :
    (Scope, DefinitionParameters) -> List<PttButton.MediaSessionPttButton> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): List<PttButton.MediaSessionPttButton> {
        return owner.items
    }
}
