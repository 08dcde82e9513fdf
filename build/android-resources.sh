#!/usr/bin/env bash
# Android build step for plain Maven: unpacks the aars that Maven copied into target/aars (their
# classes into target/classes), then runs Debian's aapt over the app's resources and theirs. Out
# come the R classes (target/generated-sources/r), the resource table target/resources.ap_ and
# com/android/tools/test_config.properties, through which Robolectric loads that table.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd); t=$top/target; app=$top/002_app/src/main
rm -rf "$t/aar-x" "$t/generated-sources/r" "$t/extra-res"
mkdir -p "$t/aar-x" "$t/classes/com/android/tools" "$t/generated-sources/r" "$t/extra-res/values"
res=(); pkgs=app.net
for a in "$t"/aars/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"
  done
  if [ -d "$d/res" ]; then
    # aapt 10 rejects three forms that newer library resources use
    find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
      s/<id name=/<item type="id" name=/g;
      s/(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g;
      s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/$1$2/g;
      s/name="android:lStar"/name="android_lStar"/g'
    find "$d/res" -path '*/color*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's/\s*android:lStar="[^"]*"//g'
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs=$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  fi
done
echo '<resources><attr name="android_lStar" format="float"/></resources>' > "$t/extra-res/values/attrs.xml"
assets=(); [ -d "$app/assets" ] && assets=(-A "$app/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$app/AndroidManifest.xml" \
  -S "$app/res" -S "$t/extra-res" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$pkgs"
find "$t/generated-sources/r" -name R.java -print0 | xargs -0 perl -0pi -e 's|/\*.*?\*/||gs'
cat > "$t/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$app/AndroidManifest.xml
android_custom_package=com.brilano.control
EOF
