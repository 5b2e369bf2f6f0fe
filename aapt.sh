#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that it resolved (their classes into
# target/classes, or target/test-classes for those only the tests need), then has aapt make the R
# classes of the app, the library and each AAR package, and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p aar classes test-classes/com/android/tools generated-sources/aapt
res=()
packages=com.torvevex.customtabs
unpack() {
  local dir=aar/$(basename "$1" .aar)
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
  done
  [ "$2" = classes ] || return 0
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
  return 0
}
for aar in $(tr ':' ' ' < aars.txt); do unpack "$aar" classes; done
for aar in $(tr ':' ' ' < test-aars.txt); do
  grep -qF "$aar" aars.txt || unpack "$aar" test-classes
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/aapt \
  --extra-packages "$packages" -F app-res.apk
echo "android_resource_apk=$PWD/app-res.apk" > test-classes/com/android/tools/test_config.properties
