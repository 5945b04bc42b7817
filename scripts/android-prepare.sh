#!/usr/bin/env bash
# Makes the AAR dependencies usable by a plain Maven build (run by maven-antrun-plugin in
# generate-sources, after maven-dependency-plugin copied every AAR, direct and transitive,
# to target/aars (main) and target/aars-test (test-only)):
#  0. links the sources that the build compiles into target/src: every .kt/.java file under the
#     paths that scripts/sources.txt (or $SOURCES_FILE) names (relative to src/main/java), and all
#     of stubs/java;
#  1. unpacks each AAR to target/aar/<name>/ and puts its classes.jar (+ libs/*.jar) contents
#     into target/classes (test-only AARs: target/test-classes), which are on the class paths;
#  2. links the app's resources with those of every AAR using Debian's aapt2 (Android 10), writing
#       target/generated-sources/aapt/**/R.java  R classes for the app and each library package
#       target/android/resources.ap_             compiled resources for Robolectric
#       target/test-classes/com/android/tools/test_config.properties   where Robolectric finds them
# Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
T=${BUILD_DIR:-$base/target}   # the build directory (Maven's project.build.directory)
aapt2=${AAPT2:-aapt2}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in "$aapt2" unzip; do
  command -v "$tool" >/dev/null || { echo "android-prepare: '$tool' missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "android-prepare: $framework missing: apt-get install android-framework-res" >&2; exit 1; }

# 0. sources
rm -rf $T/src
link_sources() { # root path
  [ -e "$1/$2" ] || { echo "android-prepare: scripts/sources.txt names $2, which is missing" >&2; exit 1; }
  (cd "$1" && find "$2" -type f \( -name '*.kt' -o -name '*.java' \)) | while read -r f; do
    mkdir -p "$T/src/$(dirname "$f")"
    ln -sf "$base/$1/$f" "$T/src/$f"
  done
}
grep -v '^[[:space:]]*\(#\|$\)' "${SOURCES_FILE:-scripts/sources.txt}" | while read -r entry; do link_sources src/main/java "$entry"; done
[ -d stubs/java ] && link_sources stubs/java .

# 1. AAR classes
rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/test-classes
unpack() { # aar-file class-output-dir
  local name dir
  name=$(basename "$1" .aar); dir=$T/aar/$name
  # (unzip exits non-zero when a listed pattern, e.g. libs/*, is absent from the AAR)
  unzip -q -o "$1" -d "$dir" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'R.txt' 'AndroidManifest.xml' >/dev/null 2>&1 || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  return 0
}
n=0
for aar in $T/aars/*.aar; do unpack "$aar" $T/classes; n=$((n+1)); done
for aar in $T/aars-test/*.aar; do [ -f "$aar" ] && unpack "$aar" $T/test-classes; done

# 2. resources: aapt2 compiles each library's res/ and the app's, then links them
#    (library archives as overlays in file-name order, the app's last so that it wins) against
#    Android 10's framework-res.apk.
gen=$T/generated-sources/aapt
out=$T/android
rm -rf "$gen" "$out"
mkdir -p "$gen" "$out/flat" $T/test-classes/com/android/tools
overlays=()
pkgs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); d=$T/aar/$name
  if [ -d "$d/res" ]; then
    "$aapt2" compile --dir "$d/res" -o "$out/flat/$name.zip"
    overlays+=(-R "$out/flat/$name.zip")
  fi
  # every library with resources gets an R class in its own package
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
"$aapt2" compile --dir src/main/res -o "$out/flat/app.zip"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

"$aapt2" link --auto-add-overlay "${overlays[@]}" -R "$out/flat/app.zip" "${assets[@]}" \
  --manifest src/main/AndroidManifest.xml -I "$framework" \
  --java "$gen" --extra-packages "$extra" --output-text-symbols "$out/R.txt" \
  -o "$out/resources.ap_"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n1)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "android-prepare: $n AARs; R for $app_pkg and $(printf '%s\n' "${pkgs[@]}" | sort -u | wc -l) library packages"
