#!/bin/bash
# Unpacks the AARs that Maven resolved onto the class path and makes R with Debian's aapt
# for the program and for each AAR package that has resources.
# args: aar-dir unpack-dir classes-dir gen-dir framework-res.apk resources.ap_
set -e
AARS=$1; OUT=$2; CLASSES=$3; GEN=$4; FRAMEWORK=$5; APK=$6
ROOT=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$OUT" "$CLASSES" "$GEN"
RES_ARGS=(); PACKAGES=()
for aar in "$AARS"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$OUT/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    # unzip exits 11 when a jar holds nothing but META-INF (e.g. support-v4's)
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && { unzip -qo "$jar" -d "$CLASSES" -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # the androidx 1.0 AARs carry the support 28 resources again under the same names (aapt refuses
    # the repeated attrs): their R gets the package, the resources come from the support AARs
    case "$name" in androidx.*) ls "$AARS"/com.android.support.*.aar >/dev/null 2>&1 || RES_ARGS+=(-S "$dir/res");;
      *) RES_ARGS+=(-S "$dir/res");; esac
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
MANIFEST="$ROOT/src/main/AndroidManifest.xml"
[ -f "$MANIFEST" ] || exit 0
RES=(); [ -d "$ROOT/src/main/res" ] && RES=(-S "$ROOT/src/main/res")
PACKAGES+=(com.pelbelor.tsdvideo)   # tsdvideo's classes use an R of their own package
EXTRA=(--extra-packages "$(IFS=:; echo "${PACKAGES[*]}")")
ASSETS=(); [ -d "$ROOT/src/main/assets" ] && ASSETS=(-A "$ROOT/src/main/assets")
aapt package -f -m -J "$GEN" -M "$MANIFEST" "${RES[@]}" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" --auto-add-overlay --no-version-vectors "${EXTRA[@]}" -F "$APK"
