package app.di.ptt

import com.dalvira.intercom.ptt.mediasession.MediaEventDetector

/**
 * Same test as ReleaseEventFilter: every direction but RELEASE passes.
 */
object NonReleaseFilter : l.b.b0.j_2<MediaEventDetector.VolumeDirection> {
  override fun test(t: MediaEventDetector.VolumeDirection): Boolean = t != MediaEventDetector.VolumeDirection.RELEASE
}
