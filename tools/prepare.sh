#!/usr/bin/env bash
# Build step (called by Maven in generate-sources): mirrors the sources that are in the build into
# target/src, puts the AARs' classes on the class path, makes R and the resource package with Debian's
# aapt, compiles the protobuf schemas and the native stand-in.
# Argument: the pom's list of sources left out of the build.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
excluded=" $(echo ${1:-}) "
rm -rf $T/src && mkdir -p $T/src $T/classes $T/robolectric/com/android/tools
for root in src/main/java stubs/java; do
  [ -d $root ] || continue
  (cd $root && find . -type f \( -name '*.java' -o -name '*.kt' \)) | sed 's|^\./||' | while read -r f; do
    case "$excluded" in *" $f "*) continue;; esac
    mkdir -p "$T/src/$(dirname "$f")" && ln -s "$PWD/$root/$f" "$T/src/$f"
  done
done

# AARs: classes onto the class path, res/ and package names for aapt
res_args=(-S src/main/res) ; [ -d stubs/res ] && res_args+=(-S stubs/res)
packages=us.zoom.videomeetings
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  [ "$d/AndroidManifest.xml" -nt "$f" ] || { rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    # Debian's aapt reads <item type="id"> but not the newer <id> tag
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's|<id name="([^"]*)" */>|<item type="id" name="\1"/>|g' {} + 2>/dev/null || true
    touch "$d/AndroidManifest.xml"; }
done
for aar in $T/aar/*/; do
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d $T/classes
  for lib in "$aar"/libs/*.jar; do [ -f "$lib" ] && unzip -qo "$lib" -d $T/classes; done
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res_args+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
  -J $T/src -F $T/robolectric/resources.ap_
cat > $T/robolectric/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/robolectric/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
PROPS

# protobuf schemas (javalite)
if ls src/main/proto/*.proto >/dev/null 2>&1; then
  chmod +x $T/tools/protoc
  $T/tools/protoc --java_out=lite:$T/src -I src/main/proto src/main/proto/*.proto
fi

# the native stand-in of the phone engine's library (stubs/native), loaded by its Java stand-ins; tests find it
# through java.library.path (surefire argLine)
if ls stubs/native/*.c >/dev/null 2>&1; then
  jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
  mkdir -p $T/native
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o $T/native/libzphone_stub.so stubs/native/*.c
fi
