#!/usr/bin/env bash
# Android half of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AARs that maven-dependency-plugin listed onto the class paths, makes R for the
# app (com.sydera.minigame, com.belvetec.ang) and each library with Debian's aapt, tells
# Robolectric where the manifest and resources are, and makes the stub server's TLS key store.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar" "$t/classes" "$t/test-aar-classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res=()
pkgs=(com.belvetec.ang)
unpack() { # $1: list of AARs, $2: where their classes go
    local aar dir
    for aar in $(tr ':' ' ' < "$1"); do
        # group/artifact/version path, so same-named artifacts of two groups don't meet
        dir=$t/aar/$(echo "${aar%/*}" | sed 's#.*/repository/##; s#/#_#g')
        if [ ! -d "$dir" ]; then
            unzip -qo "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
            done
        fi
        if [ "$2" = "$t/classes" ] && [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack "$t/aars-compile.txt" "$t/classes"
# test-only AARs (androidx.test:monitor from Robolectric), outside test-classes so that
# surefire does not take their classes for tests
tr ':' '\n' < "$t/aars-test.txt" | grep -vxFf <(tr ':' '\n' < "$t/aars-compile.txt") | tr '\n' ':' > "$t/aars-testonly.txt" || true
unpack "$t/aars-testonly.txt" "$t/test-aar-classes"

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$fw" \
    -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.sydera.minigame
PROPS

# the stub server's key, also the tests' trust store; its names are those of stubs/hosts
if [ ! -f "$t/stub-tls.p12" ] && [ -f stubs/hosts ]; then
    san=$(sed -n 's/^127\.0\.0\.1[[:space:]]*//p' stubs/hosts | tr -s ' \t' '\n' | grep -v '^$' | sed 's/^/dns:/' | paste -sd,)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
        -keystore "$t/stub-tls.p12" -storepass changeit -keypass changeit -dname CN=stub -ext "SAN=$san" >/dev/null 2>&1
fi
