#!/usr/bin/env bash
# Puts the classes of the support library AARs on the class paths, then makes R.java and the
# resource package (target/app.ap_) that Robolectric reads, with Debian's aapt.
set -euo pipefail
shopt -s nullglob
t=target

unpack() {
    for aar in $t/aar/$1/*.aar; do
        d=$t/aar/$1/x/$(basename "$aar" .aar)
        rm -rf "$d" && mkdir -p "$d"
        unzip -q -o "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            unzip -q -o "$jar" -d "$2"
        done
    done
    rm -rf "$2/META-INF"
}

mkdir -p $t/classes $t/test-classes $t/generated-sources/r
unpack main $t/classes
unpack test $t/test-classes

res=()
packages=()
for d in $t/aar/main/x/*; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    --custom-package com.mivorio.dev728754.app812417 \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $t/generated-sources/r -F $t/app.ap_
