package app.di

import com.dalvira.intercom.model.buttons.PttButton

/** Registers [items] in the module as a single definition of type List. */
class ItemsModule(val items: List<PttButton.MediaSessionPttButton>) : (q.c.c.k.a_2) -> Unit {
    /**
     * Binds the list under List alone. A second List definition in the same scope would share this
     * key.
     */
    override fun invoke(module: q.c.c.k.a_2) {
        val definition = ItemsDefinition(this)
        val rootScope = module.a
        val options = module.a(false, false)
        // With no secondary types, the definition can be looked up only as List.
        val secondaryTypes = emptyList<kotlin.reflect.KClass<*>>()
        q.c.c.o.c.a(
            rootScope,
            q.c.c.h.a_2(rootScope, List::class, null, definition, q.c.c.h.c.Single, secondaryTypes, options, null, null, 384),
            false,
            2
        )
    }
}

class ItemsDefinition(val owner: ItemsModule) :
    (q.c.c.o.a_2, q.c.c.l.a_2) -> List<PttButton.MediaSessionPttButton> {
    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2): List<PttButton.MediaSessionPttButton> {
        // Returns the same list passed to the module on every call, not a copy.
        return owner.items
    }
}
