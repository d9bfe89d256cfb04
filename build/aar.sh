#!/usr/bin/env bash
# Runs in generate-sources: unpacks the AARs that Maven copied into target/aar (classes into
# target/classes, test-only ones into target/test-classes), makes R and the resource package with
# Debian's aapt, and writes the run's settings: Robolectric's test config, the hosts file that points
# the code's fixed hosts at this machine, and the stand-in servers' certificate (also the truststore).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() pkgs=()
for aar in "$T"/aar/test/*.aar; do
  name=$(basename "$aar" .aar) dir=$T/aar/x/$name
  out=$T/test-classes
  [ -e "$T/aar/main/$name.aar" ] && out=$T/classes
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && (cd "$out" && jar xf "$jar" && rm -rf META-INF)
  done
  [ "$out" = "$T/classes" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  if [ -d "$dir/res" ]; then
    # aapt v1 knows neither <id name=.../> nor the API 31 attribute android:lStar
    find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' -e 's/android:lStar/android_lStar/g' {} +
    res+=(-S "$dir/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
rm -rf "$T/aar"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=online.pineapple.game
PROPS
echo "127.0.0.1 localhost bundles.example api.attribution.example api.sandbox.attribution.example api.qa.attribution.example" > "$T/hosts"
[ -e "$T/stubs.p12" ] || keytool -genkeypair -alias stub -keyalg RSA -dname CN=bundles.example \
  -ext SAN=dns:bundles.example -validity 3650 -storetype PKCS12 -keystore "$T/stubs.p12" -storepass stubpass
