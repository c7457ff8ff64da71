#!/usr/bin/env bash
# Unpacks every AAR dependency (classes into target/classes) and makes R and
# target/resources.apk from the app's and the AARs' resources with Debian's aapt.
set -euo pipefail
framework="$1"
out=target
mkdir -p "$out/aars" "$out/classes" "$out/generated-sources/r"
IFS=: read -r -a aars < <(cat "$out/aars.txt"; echo)
res=(-S src/main/res)
pkgs=()
fresh=true
cmp -s "$out/aars.txt" "$out/aars/.done" || fresh=false
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  dir="$out/aars/$(basename "$aar" .aar)"
  if ! $fresh; then
    rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes" -x 'META-INF/*'; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
cp "$out/aars.txt" "$out/aars/.done"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$extra" -I "$framework" "${assets[@]}" \
  -J "$out/generated-sources/r" -F "$out/resources.apk"
