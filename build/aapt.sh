#!/bin/bash
# Makes R (one per library package that has resources) and target/resources.ap_ with Debian's aapt.
set -e
target=$1; base=$2
res=(); pkgs=()
for d in "$target"/aar/*/; do
  # androidx.core's resources clash with the support library's; only its classes are used (by Firebase).
  case "$d" in */androidx.core.core/) continue;; esac
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} -F "$target/resources.ap_"
