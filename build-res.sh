#!/usr/bin/env bash
# Puts the AndroidX AARs on the class path and builds the resources with Debian's aapt2:
# each AAR's classes.jar goes into target/classes, its res/ is compiled, and the app's res is
# linked last against the framework, giving R.java (for every AAR package) and resources.ap_.
set -euo pipefail
target="$1"; rdir="$2"; base="$(cd "$(dirname "$0")" && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
work="$target/aar-work"; classes="$target/classes"
rm -rf "$work" "$rdir"; mkdir -p "$work/flat" "$classes" "$rdir"
packages=(); flats=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar); dir="$work/$name"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    if [ -d "$dir/libs" ]; then for jar in "$dir"/libs/*.jar; do unzip -qo "$jar" -d "$classes"; done; fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$work/flat/$name.zip"
        flats+=("$work/flat/$name.zip")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done
aapt2 compile --dir "$base/src/main/res" -o "$work/flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link --warn-manifest-validation -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
    ${extra:+--extra-packages "$extra"} --java "$rdir" -o "$target/resources.ap_" \
    "${flats[@]}" "$work/flat/app.zip"
