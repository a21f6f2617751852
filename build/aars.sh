#!/bin/bash
# Called by pom.xml at generate-sources: unpacks the AARs in target/aar into target/classes,
# runs aapt on the app's and the AARs' resources (R classes, target/resources.ap_) and writes
# Robolectric's test_config.properties.
set -e
M=${MANIFEST:-src/main/AndroidManifest.xml} R=${RES:-src/main/res} A=${ASSETS:-src/main/assets}
T=$PWD/target X=$PWD/target/aar-x
rm -rf "$X" "$T/generated-sources/r"; mkdir -p "$X" "$T/classes" "$T/generated-sources/r"
S=(); P=com.talterel.domain
for f in "$T"/aar/*.aar; do
  d=$X/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -d "$d/res" ] || continue
  # aapt v1 rejects format= on android: attrs that a library's declare-styleable names
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' {} +
  S+=(-S "$d/res")
  P=$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$M" -S "$R" "${S[@]}" -A "$A" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$P" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.talterel.incohearent\n' \
  "$(realpath "$M")" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
