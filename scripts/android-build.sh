#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unpacks each AAR that Maven copied, puts the classes of
# its classes.jar on the class path (androidx.test's on the test class path only), then compiles
# src/main/res with every AAR's res/ (app first) into R.java for the app and for each AAR package
# that has resources, and into the resource APK that Robolectric loads. It also makes the key and
# certificate of the ad-config stand-in (stubs/adserver) once.
# Usage: android-build.sh AAR_FILES_DIR TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
aar_files=$(realpath "$1") target=$(realpath "$2") framework=$3
cd "$(dirname "$0")/.."
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
args=(-S src/main/res)
packages=()
for aar in "$aar_files"/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    case "$(basename "$aar")" in
        androidx.test.*) classes="$target/test-classes" ;;
        *) classes="$target/classes" ;;
    esac
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$framework" "${args[@]}" \
    -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"
if [ ! -f "$target/adserver.p12" ]; then
    keytool -genkeypair -alias adserver -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=adserver.example -ext SAN=dns:adserver.example,dns:ads.example \
        -storetype PKCS12 -keystore "$target/adserver.p12" -storepass adserver -keypass adserver
fi
