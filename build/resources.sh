#!/bin/bash
# Unpacks the AAR dependencies (classes onto the class path, res/ for aapt) and runs aapt, which
# generates R for the app and for each AAR's package and links target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
res_args=()
packages=()
unpack() { # aar, class output dir
    local dir=$T/aar-x/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$2"; fi
}
for aar in $T/aar/*.aar; do
    unpack "$aar" $T/classes
    dir=$T/aar-x/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in $T/aar-test/*.aar; do
    if [ -e "$aar" ]; then unpack "$aar" $T/test-classes; fi
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
