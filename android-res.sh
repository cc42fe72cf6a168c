#!/bin/bash
# Android resource step for the Maven build (called by exec-maven-plugin in generate-sources).
#  1. unpacks every AAR listed in target/aars.txt (written by dependency:build-classpath),
#     puts its classes.jar (+ libs/*.jar) into target/classes, so javac/kotlinc/surefire see them;
#  2. rewrites three constructs in the AAR resources that aapt 1 (Debian's aapt) rejects;
#  3. links src/main/res + all AAR res with aapt against the API 29 framework-res.apk into
#     target/resources.ap_ and generates R.java for the app package, for EXTRA_PACKAGES and
#     for every AAR's package (same final ids everywhere), then compiles them into target/classes;
#  4. writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
# Usage: android-res.sh <basedir> <extra app packages, colon separated> <java.home>
set -euo pipefail
BASE=$1 EXTRA=$2 JAVA_HOME=$3
T=$BASE/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] ||
  { echo "android-res.sh: needs Debian's aapt and framework: apt-get install -y aapt android-framework-res" >&2; exit 1; }

# Skip when nothing changed since the last run (AAR list, res, assets, manifest, pom, this script).
STAMP=$T/android-res.stamp
if [ -f $STAMP ] && cmp -s $T/aars.txt $T/aars.txt.done &&
   [ -z "$(find $BASE/src/main/res $BASE/stubs/res $BASE/src/main/assets $BASE/src/main/AndroidManifest.xml $BASE/pom.xml "$0" -newer $STAMP 2>/dev/null | head -1)" ]; then
  exit 0
fi

# New R ids: make maven-compiler-plugin recompile everything (javac inlines R constants).
rm -rf $T/aar $T/generated-sources/r $T/maven-status
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=() pkgs=()
[ -d $BASE/stubs/res ] && res+=(-S $BASE/stubs/res)   # resources of the stand-in SDKs in stubs/
i=100
for aar in $(tr ':' ' ' < $T/aars.txt); do            # classpath order = resource priority order
  i=$((i + 1)); d=$T/aar/$i-$(basename "$aar" .aar)
  unzip -qq -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d $T/classes
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

rm -rf $T/classes/module-info.class $T/classes/META-INF/versions

# aapt 1 vs. resources written for aapt 2 (all three rewrites keep the meaning):
#  <id name="x"/> -> <item type="id" name="x"/>      (lifecycle >= 2.3, savedstate >= 1.1)
#  format="..." on an android: attr in a styleable   (constraintlayout 2.x: "already defined")
#  "@id/x" used before its "@+id/x" in a layout      (material 1.4 time picker)
find $T/aar -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name=#<item type="id" name=#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
find $T/aar -path '*/res/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +

assets=(); [ -d $BASE/src/main/assets ] && assets=(-A $BASE/src/main/assets)
packages=$(printf '%s\n' "$EXTRA" "${pkgs[@]}" | tr ':' '\n' | grep . | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M $BASE/src/main/AndroidManifest.xml -S $BASE/src/main/res "${res[@]}" "${assets[@]}" \
  -I $FRAMEWORK -F $T/resources.ap_ -J $T/generated-sources/r --extra-packages "$packages"

find $T/generated-sources/r -name R.java > $T/r-sources.txt
"$JAVA_HOME/bin/javac" -nowarn -encoding UTF-8 -d $T/classes @$T/r-sources.txt

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' $BASE/src/main/AndroidManifest.xml | head -1)
EOF
cp $T/aars.txt $T/aars.txt.done
touch $STAMP
