#!/bin/bash
# Android steps of the Maven build (run by exec-maven-plugin at generate-sources):
# unpack the AARs that maven-dependency-plugin copied, put their classes on the class path,
# run Debian's aapt for R and the resource apk that Robolectric reads, and build the engine stand-in with gcc.
# Usage: android-build.sh <target dir> <framework-res.apk> <native output dir>
set -e
TARGET=$1
FRAMEWORK_RES=$2
NATIVE_DIR=$3
BASE=$(cd "$(dirname "$0")" && pwd)

unpack() { # unpack <scope> <classes dir>
    for aar in "$TARGET/aars/$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$TARGET/aar/$1/$(basename "$aar" .aar)"
        [ -d "$dir" ] && continue
        mkdir -p "$dir" "$2"
        (cd "$dir" && jar xf "$aar")
        # AGP writes <id name="x"/> in values files; aapt v1 wants <item type="id" name="x"/>.
        find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -e "$jar" ] && (cd "$2" && jar xf "$jar" && rm -rf META-INF)
        done
    done
    return 0
}
unpack main "$TARGET/classes"
unpack test "$TARGET/test-classes"

# R for the app package and for each library package that has resources, and the resource apk.
RES_ARGS=()
PACKAGES=()
for dir in "$TARGET"/aar/main/*/; do
    [ -d "$dir/res" ] || continue
    RES_ARGS+=(-S "$dir/res")
    PACKAGES+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p "$TARGET/generated-sources/r" "$TARGET/android" "$BASE/src/main/assets"
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f --auto-add-overlay --no-version-vectors -m -J "$TARGET/generated-sources/r" \
    -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK_RES" -F "$TARGET/android/resources.ap_" \
    -S "$BASE/src/main/res" "${RES_ARGS[@]}" ${EXTRA:+--extra-packages "$EXTRA"} -A "$BASE/src/main/assets"

# The engine stand-in, for the host JVM.
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$NATIVE_DIR"
gcc -shared -fPIC -Wall -I"$JDK/include" -I"$JDK/include/linux" -o "$NATIVE_DIR/libSaintsRow3.so" "$BASE"/stubs/native/*.c
