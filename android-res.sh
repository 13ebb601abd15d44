#!/usr/bin/env bash
# Build step run by Maven (generate-sources), with the build folder as its argument: unpacks the
# AARs that Maven fetched into the class output, links the app's resources with Debian's aapt
# (writing R for the app and each Android library), tells Robolectric where they are, and makes
# the key and trust stores of the stand-in platform server in stubs/.
set -euo pipefail
target=$1
cd "$(dirname "$0")"
classes=$target/classes
mkdir -p "$classes/com/android/tools" "$target/generated-sources/r" "$target/stubs"

res=()
packages=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -F "$target/app-res.apk" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/app-res.apk
android_custom_package=jp.co.galratix.dmmgames.gg_x_a
PROPS

# One self-signed certificate for every name in stubs/hosts, trusted by the JVM that runs the app.
if [ ! -f "$target/stubs/truststore.p12" ]; then
    san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' stubs/hosts)
    keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs \
        -ext "SAN=$san" -keystore "$target/stubs/server.p12" -storetype PKCS12 -storepass changeit
    keytool -exportcert -alias stubs -keystore "$target/stubs/server.p12" -storepass changeit \
        -file "$target/stubs/server.crt"
    keytool -importcert -noprompt -alias stubs -file "$target/stubs/server.crt" \
        -keystore "$target/stubs/truststore.p12" -storetype PKCS12 -storepass changeit
fi
