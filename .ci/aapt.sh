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
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$CLASSES" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$CLASSES" -x 'META-INF/*'; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
MANIFEST="$ROOT/src/main/AndroidManifest.xml"
[ -f "$MANIFEST" ] || exit 0
RES=(); [ -d "$ROOT/src/main/res" ] && RES=(-S "$ROOT/src/main/res")
EXTRA=(); [ ${#PACKAGES[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PACKAGES[*]}")")
ASSETS=(); [ -d "$ROOT/src/main/assets" ] && ASSETS=(-A "$ROOT/src/main/assets")
aapt package -f -m -J "$GEN" -M "$MANIFEST" "${RES[@]}" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" --auto-add-overlay --no-version-vectors "${EXTRA[@]}" -F "$APK"
