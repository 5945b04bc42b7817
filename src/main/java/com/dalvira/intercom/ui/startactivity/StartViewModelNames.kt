package com.dalvira.intercom.ui.startactivity

import app.ui.startactivity.actions.StartViewModel

import app.events.EventBus
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Timed

/**
 * The names the start screen reads the view model's back-press stream and bus by.
 */
val StartViewModel.backPressed: PublishProcessor<Boolean> get() = backButtonClickSource

val StartViewModel.exitEvents: Flowable<Timed<Boolean>> get() = backButtonClicks

val StartViewModel.events: EventBus get() = appBus
