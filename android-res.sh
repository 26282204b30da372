#!/bin/bash
# Run by Maven (generate-sources) in the project dir, after maven-dependency-plugin copied every AAR to target/aar/.
# 1. unpacks each AAR; its classes.jar (and libs/*.jar) go into target/classes = on the compile and test classpath.
# 2. aapt compiles src/main/res + every AAR's res/ into target/resources.ap_ (Robolectric reads it, see
#    src/test/resources/com/android/tools/test_config.properties) and writes R.java for com.jalleno and for each
#    AAR's package (same ids); those are compiled straight into target/classes.
set -euo pipefail
cd target
res=() pkgs=()
for aar in aar/*.aar; do
  d=${aar%.aar}; mkdir -p "$d" classes; (cd "$d" && jar xf "../${aar#aar/}")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd classes && jar xf "../$j"); done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(grep -o '[[:space:]]package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
assets=(); [ -d ../src/main/assets ] && assets=(-A ../src/main/assets)
rm -rf r && mkdir r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F resources.ap_ --custom-package com.jalleno \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | grep -v '^me\.dm7\.' | sort -u | paste -sd:)"
rm -f r/com/jalleno/Manifest.java
javac -nowarn -d classes $(find r -name '*.java')
