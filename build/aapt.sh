#!/bin/bash
# Puts each AAR's classes on the class path (unpacked into <out>/classes) and makes R and the
# resource apk with Debian's aapt from src/main/res and each AAR's res/; writes the
# test_config.properties through which Robolectric reads them.
# Usage: build/aapt.sh [out-dir, default target]
set -e
T=${1:-target}
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
PKGS=""
RES=""
A=$T/aar
[ -d $A ] || A=target/aar
mkdir -p $A-classes
for a in $A/*.aar; do
  d=${a%.aar}/
  if [ ! -d "$d" ]; then
    unzip -qo "$a" 'classes.jar' 'libs/*' 'AndroidManifest.xml' 'res/*' -d "$d" 2>/dev/null || true
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && { unzip -qo "$j" -d $A-classes || [ $? = 11 ]; }
    done
  fi
  if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
    RES="$RES -S ${d}res"
    PKGS="$PKGS${PKGS:+:}$p"
  fi
done
[ $A = $T/aar ] && cp -a $A-classes/. $T/classes/
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  --extra-packages "$PKGS" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
TA=$(cd $T && pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$TA/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/${ASSETS:+src/main/assets}
android_custom_package=com.mitevia.qcsuser
P
