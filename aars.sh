#!/bin/sh
# Run by Maven in generate-sources, after dependency:copy-dependencies put every AAR in target/aars.
# Unpacks each AAR, adds its classes.jar to target/classes, then runs Debian's aapt (v1) over the app's and
# the libraries' res/ to make R.java (app + every library package with resources) and target/app.ap_.
set -e
cd target
S= P=
for aar in aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unzip -q "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d classes
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F app.ap_ --extra-packages "${P#:}"
