/*
 * Koin definition building a CommunicationMechanismPack from the Model's identity fields, device
 * list and app bus, plus the ForwardSystem. It also takes the bus qualified "AudioRecordBus", the
 * same qualifier AudioCaptureFactory resolves, so both receive whatever that qualifier yields.
 */
package app.di2

import app.events.FlowableBus
import com.dalvira.intercom.communications.CommunicationMechanismPack
import com.dalvira.intercom.communications.forwarded.ForwardSystem
import com.dalvira.intercom.model.Model
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

val CommunicationMechanismPackFactory = { scope: Scope, _: DefinitionParameters ->
    CommunicationMechanismPack(
        scope.get<Model>().installationId,
        scope.get<Model>().shortId,
        scope.get<Model>().name,
        scope.get<Model>().group,
        scope.get<Model>().intercomDevices,
        scope.get<FlowableBus>(StringQualifier("AudioRecordBus")),
        scope.get<Model>().appBus,
        scope.get<ForwardSystem>()
    )
}
