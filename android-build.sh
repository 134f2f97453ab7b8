#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the support library AARs' classes on the class paths, makes
# R and the resource apk with aapt, writes Robolectric's test_config.properties, and makes the
# stand-in backend's TLS key and the trust store the app's JVM is given.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() pkgs=()
for scope in compile test; do
  dest=$T/classes
  [ "$scope" = test ] && dest=$T/test-classes
  for aar in $(find "$T/aar-$scope" -name '*.aar' | sort); do
    rel=${aar#"$T/aar-$scope/"}
    d=$T/aar/$scope/${rel//\//_}
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
    done
    if [ "$scope" = compile ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.brarodor.kopay.tagswriter
EOF

tls=$T/stub-tls
if [ ! -f "$tls/trust.p12" ]; then
  mkdir -p "$tls"
  keytool -genkeypair -keystore "$tls/server.p12" -storetype PKCS12 -storepass stubpass -alias tags \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=tags.example -ext SAN=dns:tags.example
  keytool -exportcert -keystore "$tls/server.p12" -storepass stubpass -alias tags -file "$tls/tags.cer"
  keytool -importcert -noprompt -keystore "$tls/trust.p12" -storetype PKCS12 -storepass stubpass \
    -alias tags -file "$tls/tags.cer"
fi
