#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied into target/ into what a plain Maven build uses.
#   $1 = ${project.build.directory}   $2 = app AndroidManifest.xml   $3 = app res/ dir
# Inputs : $1/aar/*.aar       (compile/runtime-scope AARs)
#          $1/aar-test/*.aar  (test-scope AARs, e.g. androidx.test:monitor that Robolectric needs)
# Outputs: $1/classes/…              classes.jar (+ libs/*.jar) of every main AAR -> javac and surefire see them
#          $1/test-classes/…         classes of the test AARs
#          $1/generated-sources/r/…  R.java for the app package and for every AAR package (aapt --extra-packages)
#          $1/android/resources.ap_  aapt-linked resources.arsc + binary XML + manifest, for Robolectric
# Needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res).
set -euo pipefail
target=$1 manifest=$2 appres=$3
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt  >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install android-framework-res" >&2; exit 1; }

work=$target/aar-unpacked
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/android"

# unpack <aar> <classes-dest>: classes.jar + libs/*.jar go to <classes-dest>; res/ and manifest stay in $work/<name>
unpack() {
  local aar=$1 dest=$2 d
  d=$work/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -qq -o "$aar" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    # META-INF (manifests, *.kotlin_module, proguard/…) is left out: it would clash across jars
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
  done
}

res_args=(-S "$appres")
# the app's assets (demo pages) go into resources.ap_ too
assets=$(dirname "$manifest")/assets
if [ -d "$assets" ]; then res_args+=(-A "$assets"); fi
pkgs=()
shopt -s nullglob
for aar in "$target"/aar/*.aar; do
  unpack "$aar" "$target/classes"
  d=$work/$(basename "$aar" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$p" ]; then pkgs+=("$p"); fi
  fi
done
for aar in "$target"/aar-test/*.aar; do unpack "$aar" "$target/test-classes"; done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
# App res first: with --auto-add-overlay the first -S wins on a name clash.
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" \
  -I "$fw" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" \
  -F "$target/android/resources.ap_"
echo "android-resources: R.java for the app + $(printf '%s\n' "${pkgs[@]}" | sort -u | wc -l) library packages; $target/android/resources.ap_"
