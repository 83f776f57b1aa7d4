#!/usr/bin/env bash
# Helper run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# has copied the resolved AAR files to target/aar/main (compile/runtime) and target/aar/test.
#  1. explodes every AAR into target/aar/<main|test>/<name>/
#  2. puts each AAR's classes.jar (+ libs/*.jar) on the class path by extracting it into
#     target/classes (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor)
#  3. runs aapt once over the app's and the AARs' res/ and assets/: R.java for com.weldarix.akashaapp and
#     for every AAR package that has resources or an R.txt (--extra-packages), plus the binary
#     resources apk (target/resources.ap_) that Robolectric loads.
# Usage: aar-aapt.sh <basedir> <build-directory>     (env: AAPT, ANDROID_FRAMEWORK_RES)
set -euo pipefail

basedir=$1
target=$2
aapt=${AAPT:-aapt}
framework_res=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$basedir/src/main/AndroidManifest.xml
gen=$target/generated-sources/r

command -v "$aapt" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework_res" ] || { echo "$framework_res missing: apt-get install -y android-framework-res" >&2; exit 1; }

extract() { # extract <zip> <into-dir>
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

explode() { # explode <dir holding *.aar> <dir to extract classes into>
  local aar dir jar
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    extract "$aar" "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then extract "$jar" "$2"; fi
    done
  done
}
explode "$target/aar/main" "$target/classes"
explode "$target/aar/test" "$target/test-classes"

res_args=(-S "$basedir/src/main/res")   # the first -S wins: app resources override the libraries'
asset_args=()
if [ -d "$basedir/src/main/assets" ]; then asset_args+=(-A "$basedir/src/main/assets"); fi
packages=()
for dir in "$target"/aar/main/*/; do
  dir=${dir%/}
  has_res=$(ls -A "$dir/res" 2>/dev/null || true)
  if [ -n "$has_res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -n "$(ls -A "$dir/assets" 2>/dev/null || true)" ]; then asset_args+=(-A "$dir/assets"); fi
  # a library needs its own R class if it has resources or its R.txt lists any (dependencies')
  if [ -n "$has_res" ] || [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
extra_packages=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$gen" && mkdir -p "$gen"
set -x
"$aapt" package -f -m --auto-add-overlay \
  -M "$manifest" \
  -I "$framework_res" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra_packages" \
  -J "$gen" \
  -F "$target/resources.ap_"
set +x
# src/main/java keeps the generated Manifest.java that the first commit checked in: drop aapt's copy
rm -f "$gen/com/weldarix/akashaapp/Manifest.java"
