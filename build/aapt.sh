#!/bin/bash
# Build step run by Maven (generate-sources): links the app's resources with those of every AAR
# that Maven copied into target/aar-files, using Debian's aapt against framework-res.apk. It writes R
# for the app and the libraries, the resources apk that Robolectric loads, Robolectric's
# test_config.properties, and unpacks each AAR's jars into target/classes, on the class path.
set -e
cd "$(dirname "$0")/.."
base=$(pwd)
out=target
mkdir -p $out/generated-sources/r $out/classes $out/test-classes/com/android/tools

for file in $out/aar-files/*.aar; do
    dir=$out/aars/$(basename "$file" .aar)
    [ -d "$dir" ] || (mkdir -p "$dir" && cd "$dir" && jar xf "$base/$file")
done

res=(-S src/main/res)
packages=()
for aar in $out/aars/*/; do
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && (cd $out/classes && jar xf "$base/$jar" && rm -rf META-INF)
    done
    [ -d "${aar}res" ] || continue
    res+=(-S "${aar}res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -1)
    # androidx.cardview's R is the project's own file, with its own numbers (public.xml).
    [ "$package" != androidx.cardview ] && packages+=("$package")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $out/generated-sources/r -F $out/resources.ap_ \
    ${extra:+--extra-packages "$extra"}

cat > $out/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$out/resources.ap_
android_custom_package=com.garvatro.tubemap
EOF
