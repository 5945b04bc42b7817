package app.di.ptt

/** What PendingActionsRunner runs its actions on: the view model whose phase graph it listens to. */
interface PttHost {
    val viewModel: PttViewModel
}

/** What RecordingStateMapper reads the phase from. */
interface StateSource {
    val viewModel: PttViewModel
}
