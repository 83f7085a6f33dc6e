#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack each one copied by maven-dependency-plugin, put its
# classes beside ours, and let aapt make R for the app and every library, and the .ap_ Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
out=target
res=(-S src/main/res)
packages=()
for scope in main test; do
    classes=$out/classes
    [ "$scope" = test ] && classes=$out/test-classes
    mkdir -p "$classes"
    for aar in "$out"/aar/"$scope"/*.aar; do
        dir=$out/aar/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        unzip -qo "$dir/classes.jar" -d "$classes"
        if [ "$scope" = main ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            if [ -s "$dir/R.txt" ]; then
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
            fi
        fi
    done
    rm -rf "$classes/META-INF"
done
rm -rf "$out/generated-sources/r" && mkdir -p "$out/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --custom-package com.renbevia.velderioModule \
    -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/app.ap_"
# com.velderio.velderio.Manifest is kept in the sources; aapt's copy of it is not wanted.
find "$out/generated-sources/r" -name Manifest.java -delete
