#!/usr/bin/env bash
# Android resource + AAR step of the Maven build (run by exec-maven-plugin in generate-sources).
#
#   tools/android-res.sh <app package> <path of org.robolectric:android-all jar> [pkg:pkg:...]
#   (the third argument: other packages that get the app's whole R class, as aapt's --extra-packages)
#
# Inputs (written earlier in the build by maven-dependency-plugin:build-classpath):
#   target/aars-main.txt   AAR files of compile+runtime scope, one a line, in Maven's class-path order
#   target/aars-test.txt   AAR files of every scope (test-only ones = this minus aars-main.txt)
# Outputs:
#   target/classes/                 classes.jar (+ libs/*.jar) of every main AAR, unpacked
#   target/test-aar-classes/        the same for test-only AARs (androidx.test:monitor, ...)
#   target/android/resources.ap_    aapt-built resource APK (manifest + resources.arsc + res/)
#   target/android/R.txt            symbol table of that APK
#   target/generated-sources/r/     R.java for the app package and for every library package
#   target/generated-test-resources/robolectric/com/android/tools/test_config.properties
#
# Needs Debian packages aapt, android-framework-res (framework-res.apk of API 29) and unzip,
# and the JDK's javap.
set -euo pipefail

PKG=$1
ANDROID_ALL=$2
EXTRA=${3:-}
BASE=$(pwd)
T=$BASE/target
FW=/usr/share/android-framework-res/framework-res.apk
OUT=$T/android

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }
mkdir -p "$OUT"

# ---------------------------------------------------------------------------------------------
# 1. framework-ext.apk: the public resources of API 30..35 that Debian's API-29 framework-res.apk
#    lacks (android:lStar, @android:color/system_accent1_600, ...), with their real IDs read from
#    android.R in the android-all jar. aapt takes it as a second -I. Attributes get no format
#    (= any), values are dummies: only names and IDs matter for linking; at run time Robolectric
#    uses the real SDK 35 framework.
# ---------------------------------------------------------------------------------------------
EXT=$OUT/framework-ext.apk
if [ ! -f "$EXT" ] || [ "$ANDROID_ALL" -nt "$EXT" ] || [ "$0" -nt "$EXT" ]; then
  W=$OUT/framework-ext
  rm -rf "$W"; mkdir -p "$W/res/values"
  echo '<manifest package="android"/>' > "$W/AndroidManifest.xml"
  # public resources of API 29 (spec flag 0x40000000), as type/name
  aapt dump resources "$FW" 2>/dev/null |
    sed -n 's|^ *spec resource 0x01[0-9a-f]* android:\([a-z]*/[^:]*\): flags=0x4.*|\1|p' | sort -u > "$W/api29.public"
  types="anim animator array attr bool color dimen drawable fraction id integer interpolator layout menu mipmap plurals raw string style transition xml"
  javap -constants -cp "$ANDROID_ALL" $(for t in $types; do printf 'android.R$%s ' "$t"; done) |
  awk -v pubfile="$W/api29.public" '
    BEGIN { while ((getline l < pubfile) > 0) old[l] = 1; print "<resources>" }
    /^public final class android\.R\$/ { t = $4; sub(/^android\.R\$/, "", t); next }
    / public static final int [A-Za-z0-9_]+ = -?[0-9]+;/ {
      name = $5; id = $7; sub(/;$/, "", id); id += 0; if (id < 0) id += 4294967296
      hex = sprintf("0x%08x", id)
      if (t == "style") gsub(/_/, ".", name)
      if ((t "/" name) in old) next
      if (t == "attr")          def = "<attr name=\"" name "\"/>"
      else if (t == "color")    def = "<color name=\"" name "\">#00000000</color>"
      else if (t == "dimen")    def = "<dimen name=\"" name "\">0dp</dimen>"
      else if (t == "string")   def = "<string name=\"" name "\"></string>"
      else if (t == "bool")     def = "<bool name=\"" name "\">false</bool>"
      else if (t == "integer")  def = "<integer name=\"" name "\">0</integer>"
      else if (t == "fraction") def = "<fraction name=\"" name "\">0%</fraction>"
      else if (t == "id")       def = "<item type=\"id\" name=\"" name "\"/>"
      else if (t == "style")    def = "<style name=\"" name "\" parent=\"\"/>"
      else if (t == "drawable") def = "<drawable name=\"" name "\">#00000000</drawable>"
      else if (t == "array")    def = "<array name=\"" name "\"/>"
      else next     # file-based types (layout, anim, ...): none of API 30+ is needed to link
      print "  " def
      print "  <public type=\"" t "\" name=\"" name "\" id=\"" hex "\"/>"
      n++
    }
    END { print "</resources>"; print n " API 30+ resources" > "/dev/stderr" }
  ' > "$W/res/values/public.xml"
  aapt package -f -x -M "$W/AndroidManifest.xml" -S "$W/res" -F "$EXT"
fi

# ---------------------------------------------------------------------------------------------
# 2. unpack AARs; put their classes where javac/kotlinc/surefire see them
# ---------------------------------------------------------------------------------------------
rm -rf "$T/aar" "$T/test-aar-classes" "$OUT/lib-rtxt"
mkdir -p "$T/aar" "$T/classes" "$T/test-aar-classes" "$OUT/lib-rtxt"
RES_ARGS=()
unpack() {   # $1 = aar file, $2 = where the classes go
  local aar=$1 dest=$2 d
  d=$T/aar/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$dest"; fi
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done
  true
}
{ tr ':' '\n' < "$T/aars-main.txt"; echo; } | sed '/^$/d' > "$T/aars-main.lst"
{ tr ':' '\n' < "$T/aars-test.txt"; echo; } | sed '/^$/d' > "$T/aars-test.lst"
while read -r aar; do
  unpack "$aar" "$T/classes"
  d=$T/aar/$(basename "$aar" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then   # symbols the library's code may use: its R class gets these
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && cat "$d/R.txt" >> "$OUT/lib-rtxt/$p"
  fi
done < "$T/aars-main.lst"
grep -vxF -f "$T/aars-main.lst" "$T/aars-test.lst" | while read -r aar; do
  unpack "$aar" "$T/test-aar-classes"
done

# libraries built for a newer compileSdk than android-all's API level may need resources or
# classes that API 35 lacks: say so (they link as long as aapt finds every name)
API=$(unzip -p "$ANDROID_ALL" build.prop | sed -n 's/^ro.build.version.sdk=//p')
for m in "$T"/aar/*/META-INF/com/android/build/gradle/aar-metadata.properties; do
  v=$(sed -n 's/^minCompileSdk=//p' "$m" 2>/dev/null)
  if [ -n "$v" ] && [ -n "$API" ] && [ "$v" -gt "$API" ]; then
    echo "warning: $(basename "$(dirname "$(dirname "$(dirname "$(dirname "$(dirname "$m")")")")")") wants compileSdk $v > $API" >&2
  fi
done

# aapt2-only syntax in the AARs' res/ -> aapt v1 syntax
java "$BASE/tools/AarResFix.java" "$T/aar"

# ---------------------------------------------------------------------------------------------
# 3. aapt: app resources first (highest priority), then each library's res/ as overlays;
#    then R.java for the app (all symbols) and each library package (its own symbols)
# ---------------------------------------------------------------------------------------------
# the app's assets and, under them, the main AARs' (libphonenumber's metadata, ...): one folder
rm -rf "$OUT/assets"; mkdir -p "$OUT/assets"
while read -r aar; do
  d=$T/aar/$(basename "$aar" .aar)
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$OUT/assets/"; fi
done < "$T/aars-main.lst"
if [ -d src/main/assets ]; then cp -r src/main/assets/. "$OUT/assets/"; fi
ASSETS=(-A "$OUT/assets")
rm -rf "$OUT/aapt-r"; mkdir -p "$OUT/aapt-r"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$EXT" -I "$FW" \
  -J "$OUT/aapt-r" --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"
{ set +x; } 2>/dev/null
rm -rf "$T/generated-sources/r"
LIBS=()
for f in "$OUT"/lib-rtxt/*; do [ -f "$f" ] && LIBS+=("$(basename "$f")" "$f"); done
for p in ${EXTRA//:/ }; do LIBS+=("$p" "$OUT/R.txt"); done
java "$BASE/tools/RGen.java" "$OUT/R.txt" "$T/generated-sources/r" "$PKG" "${LIBS[@]}"

# ---------------------------------------------------------------------------------------------
# 4. tell Robolectric where the binary resources are (its binary resource mode reads this file)
# ---------------------------------------------------------------------------------------------
C=$T/generated-test-resources/robolectric/com/android/tools
mkdir -p "$C"
cat > "$C/test_config.properties" <<EOF
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$OUT/assets
android_custom_package=$PKG
EOF
echo "android-res: $(wc -l < "$T/aars-main.lst") AARs, $(( ${#RES_ARGS[@]} / 2 )) with res/, resources in $OUT/resources.ap_"
