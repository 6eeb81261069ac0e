#!/bin/bash
# Maven resolves the AAR libraries but puts none on a class path. This unpacks each AAR that the
# dependency plugin copied to target/aar/main (test: target/aar/test), puts its classes into
# target/classes (test: target/test-classes), and compiles its resources with the app's through
# Debian's aapt into target/resources.ap_ (read by Robolectric) and the R classes of the app and of
# every library that has resources.
set -e
cd "$(dirname "$0")/.."
res=(-S src/main/res)
packages=()
for kind in main test; do
    classes=target/classes
    [ $kind = test ] && classes=target/test-classes
    mkdir -p $classes
    for aar in target/aar/$kind/*.aar; do
        [ -f "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $classes
        done
        if [ $kind = main ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            [ -s "$dir/R.txt" ] && packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
        fi
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F target/resources.ap_
