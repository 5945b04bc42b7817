package app.di

import com.dalvira.intercom.model.buttons.PttButton
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class ButtonsDefinition(val owner: ItemsModule) :
  (Scope, DefinitionParameters) -> List<PttButton.MediaSessionPttButton> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): List<PttButton.MediaSessionPttButton> {
    // Reads owner.items on each call rather than once at creation.
    return owner.items
  }
}
