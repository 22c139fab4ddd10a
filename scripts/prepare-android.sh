#!/usr/bin/env bash
# Unpacks the AARs onto the class paths, makes R and the resources APK with Debian's aapt,
# and tells Robolectric where the app's manifest, assets and resources are.
set -euo pipefail
base=$1
target=$2
fw=/usr/share/android-framework-res/framework-res.apk

extract() { # $1 AAR folder, $2 classes folder
    local aar=$1 out=$2
    mkdir -p "$out"
    for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
        [ -f "$jar" ] || continue
        (cd "$out" && jar xf "$jar")
    done
    rm -rf "$out/META-INF"
}

res_args=()
packages=()
for dir in aar aar-test; do
    classes=$target/classes
    [ "$dir" = aar-test ] && classes=$target/test-classes
    for file in "$target/$dir"/*.aar; do
        [ -f "$file" ] || continue
        unpacked=$target/$dir/$(basename "$file" .aar)
        if [ ! -d "$unpacked" ]; then
            mkdir -p "$unpacked"
            (cd "$unpacked" && jar xf "$file")
        fi
        extract "$unpacked" "$classes"
        if [ "$dir" = aar ] && [ -d "$unpacked/res" ]; then
            res_args+=(-S "$unpacked/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$unpacked/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

assets=$target/merged-assets
rm -rf "$assets"
mkdir -p "$assets" "$target/generated-sources/r"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$assets/"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    ${extra:+--extra-packages "$extra"} \
    -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
    -S "$base/src/main/res" "${res_args[@]}" -A "$assets" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.mellatix.shuttleservice
PROPS
