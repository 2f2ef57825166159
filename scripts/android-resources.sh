#!/bin/sh
# Build step (called by pom.xml in generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class path (target/classes, or target/test-classes for test-only AARs), merges their
# manifests into the app's, links the app's and the AARs' resources with Debian's aapt into target/resources.ap_,
# writes R for the app and every AAR package, and the test_config.properties that tells Robolectric where they are.
set -e
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
unpack() { # $1 AAR folder, $2 classes folder
    for aar in "$1"/*.aar; do
        [ -f "$aar" ] || continue
        d=${aar%.aar}
        [ -d "$d" ] && continue
        mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
        done
        rm -f "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA
        # What Debian's aapt (Android 10) can't read: <id> tags, layouts naming an id before it is made, a format
        # on an android: attribute, and android:lStar (API 31), dropped from core's styleable; R below maps
        # ColorStateListItem_android_lStar onto core's own lStar attribute
        find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/' -e '/name="android:lStar"/d' {} +
        find "$d" -path '*/res/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    done
    return 0
}
unpack $T/aars $T/classes
unpack $T/test-aars $T/test-classes
python3 scripts/merge-manifests.py src/main/AndroidManifest.xml $T/AndroidManifest.xml $T/aars/*/AndroidManifest.xml
res="" pkgs=""
for d in $T/aars/*/; do
    [ -d "$d/res" ] || continue
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M $T/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I "$FRAMEWORK_RES" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${pkgs#:}"
core=$T/generated-sources/r/androidx/core/R.java
sed -i 's/^\(\s*\)\(public static \(final \)\?int\) ColorStateListItem_lStar\s*=\s*\([0-9]*\);/&\n\1\2 ColorStateListItem_android_lStar=\4;/' $core
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.example.savefromNew
PROPS
