#!/usr/bin/env bash
# Run by the build from target/: unpacks each AAR, puts its classes on the class path and links
# its resources with the app's through Debian's aapt, making com.fva.raybreaker.R and each library's R.
set -e
res=""; pkgs=""
for a in aar/*.aar; do
    d=aars/$(basename "$a" .aar)
    mkdir -p "$d" classes
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d classes -x 'META-INF/*'
    done
    if [ -d "$d/res" ]; then
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -S ../src/main/res $res --extra-packages "${pkgs#:}" \
    -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.ap_
echo "android_resource_apk=$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
