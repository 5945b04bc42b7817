package app.di.ptt

import com.dalvira.intercom.ptt.mediasession.MediaEventDetector

object VolumeLogger : l.b.b0.f<MediaEventDetector.VolumeDirection> {
  override fun accept(t: MediaEventDetector.VolumeDirection) {
    // The message is only built when the guard returns more than zero.
    if (r.a.a_2.a() > 0) {
      r.a.a_2.d.a(null, "Volume: $t")
    }
  }
}
