#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks each AAR that copy-dependencies left in target/aars,
# puts its classes beside the project's own (test-scope AARs beside the tests), and runs Debian's aapt
# over the manifest and every res folder, making R.java (target/r) and the resource APK that
# Robolectric loads (target/app.apk).
set -euo pipefail
cd "$(dirname "$0")"
T=target
APK=$T/app.apk

if [ -f "$APK" ] && [ -z "$(find src/main/AndroidManifest.xml src/main/res $T/aars -newer "$APK" 2>/dev/null | head -1)" ]; then
    exit 0
fi

rm -rf $T/aar $T/r
mkdir -p $T/aar $T/r $T/classes $T/test-classes
res_args=(-S src/main/res)
packages=()
for scope_dir in $T/aars/*; do
    [ -d "$scope_dir" ] || continue
    classes=$T/classes
    [ "$(basename "$scope_dir")" = test ] && classes=$T/test-classes
    for aar in "$scope_dir"/*.aar; do
        [ -f "$aar" ] || continue
        dir=$T/aar/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
    -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/r -F "$APK"
