#!/bin/bash
# Prep step (run from the project root before mvn): each AAR's classes.jar into ~/.m2 as a jar,
# then R.java and the resource package (target/aar/resources.ap_) with Debian's aapt.
set -euo pipefail
P=$(pwd); T=$P/tools; EXT=$T/maven-aar-ext
# Link against android-all 14 (API 34): Debian's aapt reads its resources.arsc (not android-all 15's),
# and Debian's framework-res.apk (API 29) lacks the API-31 attributes AndroidX and Material use.
AA14=org/robolectric/android-all/14-robolectric-10818077/android-all-14-robolectric-10818077.jar
[ -f ~/.m2/repository/$AA14 ] || mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:get \
   -Dartifact=org.robolectric:android-all:14-robolectric-10818077 -Dtransitive=false >/dev/null
PZ=org/jetbrains/kotlin/kotlin-parcelize-compiler/2.1.21/kotlin-parcelize-compiler-2.1.21.jar
[ -f ~/.m2/repository/$PZ ] || mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:get \
   -Dartifact=org.jetbrains.kotlin:kotlin-parcelize-compiler:2.1.21 -Dtransitive=false >/dev/null
FW=$HOME/.m2/repository/$AA14
mkdir -p target/aar
python3 $T/aar_jarify.py pom.xml $EXT
mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree -DoutputFile=$P/target/aar/tree.txt >/dev/null
python3 $T/aar_res.py target/aar/tree.txt target/aar/unpacked
[ -s target/aar/fw-attrs.txt ] || aapt dump resources $FW | grep -oE 'spec resource 0x[0-9a-f]+ android:attr/[A-Za-z0-9_]+' \
   | sed 's/.*attr\///' | sort -u > target/aar/fw-attrs.txt
python3 $T/sanitize_res.py --framework-attrs=target/aar/fw-attrs.txt target/aar/res $(cat target/aar/unpacked/res-dirs.txt)
S=$(ls -d target/aar/res/* | sort -V | sed 's/^/-S /' | tr '\n' ' ')
rm -rf target/generated-sources/r target/aar/sym && mkdir -p target/generated-sources/r target/aar/sym assets
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml -S res $S -A assets -I $FW \
  --extra-packages com.beltetia.mobile.mwallet \
  -J target/generated-sources/r --output-text-symbols target/aar/sym -F target/aar/resources.ap_
python3 $T/gen_r.py target/aar/sym/R.txt target/generated-sources/r $(ls -d target/aar/unpacked/*/)
