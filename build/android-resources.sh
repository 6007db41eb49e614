#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support-library AARs onto the class path, has
# Debian's aapt make the R classes and the resource APK that Robolectric reads, and packs the
# tests' own theme package.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar/x"
res_args=()
packages=()
unpack() { # $1: the AAR, $2: where its classes go; prints the unpacked folder
    local dir="$target/aar/x/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    echo "$dir"
}
for aar in "$target"/aar/compile/*.aar; do
    dir=$(unpack "$aar" "$target/classes")
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$target"/aar/test/*.aar; do
    [ -f "$target/aar/compile/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes" >/dev/null
done
packages+=(com.norvomex.module.huojian)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay -M AndroidManifest.xml \
    -S 001_huojian/src/main/res -S 002_themestore/src/main/res "${res_args[@]}" \
    -A 002_themestore/src/main/assets -I "$framework" -J "$target/generated-sources/r" \
    --custom-package com.norvomex.module.themestore --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(pwd)/$target/resources.ap_
android_merged_manifest=$(pwd)/AndroidManifest.xml
android_custom_package=com.norvomex.module.themestore
EOF

# An installed theme package for the local-theme tests: a manifest and its theme_preview.
theme=002_themestore/src/test/theme
if [ -d "$theme" ]; then
    aapt package -f -M "$theme/AndroidManifest.xml" -S "$theme/res" -I "$framework" \
        -F "$target/test-classes/test-theme.apk"
fi
