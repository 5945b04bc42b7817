/*
 * Subscribes to the depacketizer at construction, on an AppScheduler scheduler, and relays frames,
 * errors and completion into a PublishProcessor that flowable() exposes. A PublishProcessor keeps
 * no history. BluetoothConnection builds its default proxy when it is constructed, so frames that
 * arrive before transitionToStart subscribes are lost.
 */
package com.dalvira.intercom.communications.bluetooth

import app.scheduler.AppScheduler
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber

class BluetoothDepacketizerProxy(bluetoothDepacketizer: Flowable<ByteArray>) {
	private val compositeDisposable = CompositeDisposable()
	private val flowableProcessor = PublishProcessor.create<ByteArray>()

	init {
		compositeDisposable.add(bluetoothDepacketizer
				.subscribeOn(AppScheduler.createScheduler())
				.subscribeBy(
						onError = {
							if (Timber.treeCount() > 0) {
								Timber.d("BluetoothDepacketizerProxy: onError")
							}
							flowableProcessor.onError(it)
							close()
						},
						onComplete = {
							if (Timber.treeCount() > 0) {
								Timber.d("BluetoothDepacketizerProxy: onComplete")
							}
							flowableProcessor.onComplete()
							close()
						},
						onNext = { flowableProcessor.onNext(it) }
				))
	}

	/**
	 * This runs after a terminal event. The processor is already terminated by then, so late
	 * subscribers receive only that terminal signal.
	 */
	private fun close() {
		compositeDisposable.clear()
	}

	fun flowable(): Flowable<ByteArray> = flowableProcessor
}
