/*
 * Predicate that passes every volume direction except RELEASE, so only press directions get
 * through.
 */
package app.di.ptt

import com.dalvira.intercom.ptt.mediasession.MediaEventDetector

object NonReleaseFilter : io.reactivex.functions.Predicate<MediaEventDetector.VolumeDirection> {
  override fun test(t: MediaEventDetector.VolumeDirection): Boolean = t != MediaEventDetector.VolumeDirection.RELEASE
}
