#!/usr/bin/env bash
# Build step (run by the pom at generate-sources): unpacks each aar library that Maven copied into
# $1/aar, puts its classes into $1/classes and makes R and $1/resources.ap_ with aapt.
set -euo pipefail
out="$1"
cd "$(dirname "$0")/.."
rm -rf "$out/aar-x"
mkdir -p "$out/aar-x" "$out/classes" "$out/generated-sources/r"
res=() pkgs=""
for a in "$out"/aar/*.aar; do
  d="$out/aar-x/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d "$out/classes" || true
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  pkgs="$pkgs${pkgs:+:}$p"
done
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -J "$out/generated-sources/r" \
  -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
