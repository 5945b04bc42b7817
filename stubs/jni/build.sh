#!/usr/bin/env bash
# Stand-in for the app's missing native libraries: builds the JNI shim of stubs/jni into
# $1 (the build's jni directory; java.library.path points there):
#   libibdsp.so, libibdspjni.so               (com.jalvivo.rxbilling2: Debian's libspeexdsp)
#   libintercomopus.so, libintercomopusjni.so (com.torreren.opuslib: Debian's libopus)
# Needs: apt-get install gcc libopus-dev libspeexdsp-dev (and a JDK for jni.h).
set -euo pipefail
src=$(cd "$(dirname "$0")" && pwd)
out=${1:?usage: build.sh OUTPUT_DIR}
mkdir -p "$out"
jhome=${JAVA_HOME:-$(java -XshowSettings:properties -version 2>&1 | sed -n 's/^ *java.home = //p')}
[ -f "$jhome/include/jni.h" ] || jhome=$(dirname "$jhome")   # a JRE's java.home inside a JDK
jni="-I$jhome/include -I$jhome/include/linux"
pc() { pkg-config "$@" 2>/dev/null || true; }
opus_cflags=$(pc --cflags opus); opus_cflags=${opus_cflags:--I/usr/include/opus}
opus_libs=$(pc --libs opus); opus_libs=${opus_libs:--lopus}
dsp_libs=$(pc --libs speexdsp); dsp_libs=${dsp_libs:--lspeexdsp}
cc=${CC:-gcc}
flags="-O2 -fPIC -shared -Wall"
$cc $flags -o "$out/libibdsp.so" -Wl,-soname,libibdsp.so "$src/ibdsp.c" $dsp_libs -lm
$cc $flags $jni -o "$out/libibdspjni.so" "$src/ibdspjni.c" -L"$out" -libdsp -Wl,-rpath,'$ORIGIN'
$cc $flags $opus_cflags -o "$out/libintercomopus.so" -Wl,-soname,libintercomopus.so "$src/intercomopus.c" $opus_libs
$cc $flags $jni -o "$out/libintercomopusjni.so" "$src/intercomopusjni.c" -L"$out" -lintercomopus -Wl,-rpath,'$ORIGIN'
echo "jni: native stand-ins built in $out"
