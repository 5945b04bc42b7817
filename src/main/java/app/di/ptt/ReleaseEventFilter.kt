/*
 * Predicate that keeps every volume direction other than RELEASE, the same test NonReleaseFilter
 * makes.
 */
package app.di.ptt

import com.dalvira.intercom.ptt.mediasession.MediaEventDetector

object ReleaseEventFilter : io.reactivex.functions.Predicate<MediaEventDetector.VolumeDirection> {
  override fun test(t: MediaEventDetector.VolumeDirection): Boolean = t != MediaEventDetector.VolumeDirection.RELEASE
}
