#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes.jar into target/classes
# (those of androidx.test, which Robolectric brings, into target/test-classes), their res into aapt's input. aapt then writes R.java for this app,
# com.evsalia.wild.ads and each AAR's package, and target/resources.ap_ that Robolectric loads.
set -euo pipefail
cd target/aars
res=() packages=com.evsalia.wild.ads
for aar in *.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  classes=../classes
  case $aar in androidx.test*) classes=../test-classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  # aapt v1 reads <id name="x"/> in values.xml only as an item
  [ -f "$dir/res/values/values.xml" ] && sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$dir/res/values/values.xml"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
done
mkdir -p ../generated-sources/r
aapt package -f -m -J ../generated-sources/r -M ../../src/main/AndroidManifest.xml -S ../../src/main/res "${res[@]}" \
  --auto-add-overlay --extra-packages "$packages" -I /usr/share/android-framework-res/framework-res.apk \
  -F ../resources.ap_
