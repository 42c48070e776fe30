#!/usr/bin/env bash
# Runs Debian's aapt over the manifest and res/ (and the res/ of each AAR in target/aar), writing the
# R classes and the resource .ap_ that Robolectric reads, and unzips each AAR's classes.jar.
set -euo pipefail
target=$1 framework=$2 package=$3
base=$(cd "$(dirname "$0")" && pwd)
gen=$target/generated-sources/r classes=$target/aar-classes config=$target/robolectric-config/com/android/tools
rm -rf "$gen" && mkdir -p "$gen" "$classes" "$config" "$target/aar-res"
res=() extra=()
[ -d "$base/src/main/res" ] && res+=(-S "$base/src/main/res")
for aar in "$target"/aar/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar) out=$target/aar-res/$name
    rm -rf "$out" && mkdir -p "$out" && unzip -o -q "$aar" -d "$out"
    [ -f "$out/classes.jar" ] && unzip -o -q "$out/classes.jar" -d "$classes"
    if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
        # aapt 1 knows ids only as <item type="id">, not the newer <id> tag (androidx lifecycle, savedstate)
        find "$out/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$out/res")
        extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
    fi
done
# the ads SDK (com.calrono) reads its test screen's layouts and ids from its own R
extra+=(com.calrono.www)
args=(package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" -J "$gen"
      -A "$base/src/main/assets" -F "$target/resources.ap_")
[ ${#extra[@]} -gt 0 ] && args+=(--extra-packages "$(IFS=:; echo "${extra[*]}")")
mkdir -p "$base/src/main/assets"
aapt "${args[@]}"
# the hand-written Manifest class stays; aapt's copy would clash with it
rm -f "$gen/com/brinedor/WortVillen/Manifest.java"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$package
PROPS
