#!/usr/bin/env bash
# Android resource + AAR preparation for a plain-Maven build (called by exec-maven-plugin
# in generate-sources; all inputs come from <environmentVariables> in pom.xml).
#
#  1. unzips every compile-scope AAR (copied by maven-dependency-plugin to $AAR_MAIN)
#     into $WORK/<aar-name>/ and its classes.jar + libs/*.jar into $CLASSES (= target/classes),
#     so javac and surefire see the AAR classes via the normal output directory;
#  2. unzips test-scope-only AARs ($AAR_TEST minus $AAR_MAIN, e.g. androidx.test:monitor)
#     classes into $TEST_CLASSES;
#  3. rewrites three constructs of AAR resources that Debian's aapt v1 rejects
#     (the copies in $WORK only, never the files in ~/.m2);
#  4. runs aapt v1 once over the app res + every AAR res (app first = app wins), writing
#     the .ap_ file and a final-constant R.java, copied for every own and AAR package (read from
#     each AAR's AndroidManifest.xml), exactly what --extra-packages would write;
#  5. merges app + AAR assets into $ASSETS_OUT for Robolectric;
#  6. jetifies AAR classes still built against android.support (tools/Jetify.java);
#  7. compiles every R.java into $CLASSES (the app's, one per own package in $EXTRA_PACKAGES
#     and one per AAR package); the committed R.java copies are excluded from javac in pom.xml.
set -euo pipefail

: "${AAPT:=aapt}" "${JAVA:=java}" "${TOOLS:?}" "${JETIFIER_JAR:?}" "${FRAMEWORK_RES:?}" \
  "${AAR_MAIN:?}" "${AAR_TEST:?}" "${WORK:?}" "${MANIFEST:?}" "${APP_RES:?}" "${APP_ASSETS:?}" \
  "${R_OUT:?}" "${RES_APK:?}" "${ASSETS_OUT:?}" "${CLASSES:?}" "${TEST_CLASSES:?}" "${JAVAC:=javac}"
: "${EXTRA_PACKAGES:=}"
export LC_ALL=C   # deterministic order of AARs
shopt -s nullglob

command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing (apt-get install -y android-framework-res)" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-res.sh: unzip not found (apt-get install -y unzip)" >&2; exit 1; }

rm -rf "$WORK" "$R_OUT" "$ASSETS_OUT"
mkdir -p "$WORK" "$R_OUT" "$ASSETS_OUT" "$CLASSES" "$TEST_CLASSES" "$(dirname "$RES_APK")"

unpack_classes() {  # <aar-dir> <dest>
  local jar
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  # a module-info.class in target/classes would switch testCompile to the module path
  rm -rf "$2/module-info.class" "$2/META-INF/versions" "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA
  return 0
}

res_args=(-S "$APP_RES")
packages=()
for aar in "$AAR_MAIN"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$WORK/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  unpack_classes "$dir" "$CLASSES"
  pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
  [ -n "$pkg" ] || { echo "android-res.sh: no package in $aar" >&2; exit 1; }
  packages+=("$pkg")
  if [ -d "$dir/res" ]; then
    # aapt v1 rejects: <id name=".."/> (needs <item type="id">), a format= on an android: attr
    # inside declare-styleable ("already defined"), and @id/x forward references without '+'.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
  fi
  [ -d "$dir/assets" ] && cp -R "$dir/assets/." "$ASSETS_OUT/"
done

# test-scope-only AARs (e.g. androidx.test:monitor pulled by Robolectric): classes only
for aar in "$AAR_TEST"/*.aar; do
  [ -f "$AAR_MAIN/$(basename "$aar")" ] && continue
  dir="$WORK/test/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  unpack_classes "$dir" "$TEST_CLASSES"
done

[ -d "$APP_ASSETS" ] && cp -R "$APP_ASSETS/." "$ASSETS_OUT/"   # app assets win

# Jetifier: AARs still built against android.support (SmartRefreshLayout 2.0.5, logger 2.2.0)
"$JAVA" "$TOOLS/Jetify.java" "$JETIFIER_JAR" "$CLASSES" "$WORK"/*/res

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}" -A "$ASSETS_OUT" \
  -J "$R_OUT" -F "$RES_APK"
{ set +x; } 2>/dev/null

# One R class per AAR package (AAR classes.jar has no R; its code reads e.g. androidx.appcompat.R$attr).
# aapt --extra-packages p1:p2:... writes exactly the app's R.java again with another package line
# (verified byte-identical), but takes ~7 s for 52 packages; copying it takes well under a second.
# First drop aapt's huge javadoc blocks (R.java ~6x smaller, javac ~3 s faster).
app_r=$(find "$R_OUT" -name R.java)
[ "$(echo "$app_r" | wc -l)" = 1 ] || { echo "android-res.sh: expected one R.java in $R_OUT" >&2; exit 1; }
perl -0pi -e 's#/\*.*?\*/##gs' "$app_r"
app_pkg=$(sed -n 's/^package \(.*\);/\1/p' "$app_r")
for pkg in $(printf '%s\n' "${packages[@]}" $EXTRA_PACKAGES | sort -u); do
  [ "$pkg" = "$app_pkg" ] && continue
  mkdir -p "$R_OUT/${pkg//.//}"
  sed "s/^package .*;/package $pkg;/" "$app_r" > "$R_OUT/${pkg//.//}/R.java"
done
find "$R_OUT" -name R.java > "$WORK/r-sources.txt"
"$JAVAC" --release 8 -nowarn -encoding UTF-8 -d "$CLASSES" @"$WORK/r-sources.txt"
echo "android-res.sh: $(ls "$AAR_MAIN"/*.aar | wc -l) AARs, $(find "$R_OUT" -name R.java | wc -l) R.java, $(basename "$RES_APK") $(stat -c %s "$RES_APK") bytes"
