#!/bin/bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin wrote every AAR's path
# (compile and test scope) to target/aars.txt. It:
#  1) unzips each AAR to target/aars/<name>/ and its classes.jar (and libs/*.jar) into target/classes,
#     where javac and surefire both find them;
#  2) compiles src/main/res plus every AAR's res/ with Debian's aapt (v1) against API 29's framework-res:
#     R.java for the app and each library package into target/generated-sources/r, resources into target/resources.ap_;
#  3) writes com/android/tools/test_config.properties, from which Robolectric takes the manifest and resources.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

res=() pkgs=()
for aar in $(tr ':' ' ' < "$T/aars.txt"); do
  d=$T/aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
  done
  if [ -n "$(ls -A "$d"/res 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d"/R.txt ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)"); fi
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.example.mbitvideomaker
EOT
