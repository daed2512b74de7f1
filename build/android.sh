#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to <build dir>/aar, then makes R (final ids) for the app, the other packages its code names and every unpacked AAR,
# and the resource package Robolectric loads, with Debian's aapt. Argument: the build directory.
set -euo pipefail
target=$1
top=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
for aar in $(find "$target/aar" -name '*.aar'); do
  dir=${aar%.aar}
  [ -d "$dir" ] || (mkdir -p "$dir" && cd "$dir" && jar xf "$aar")
done
res=(); packages=com.alletra.base:com.geetest.sdk
for manifest in $(find "$target/aar" -name AndroidManifest.xml | sort); do
  dir=$(dirname "$manifest")
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
done
aapt package -f -m --auto-add-overlay \
  -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
  $([ -d "$top/src/main/assets" ] && echo -A "$top/src/main/assets") \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$packages" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.alletra.kiinii
PROPS
