/*
 * Writes each volume direction to the debug log as Volume: value, but only while a Timber tree is
 * planted.
 */
package app.di.ptt

import com.dalvira.intercom.ptt.mediasession.MediaEventDetector

object VolumeLogger : io.reactivex.functions.Consumer<MediaEventDetector.VolumeDirection> {
  override fun accept(t: MediaEventDetector.VolumeDirection) {
    if (timber.log.Timber.treeCount() > 0) {
      timber.log.Timber.d("Volume: $t")
    }
  }
}
