#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied into target/aar, puts their
# classes into target/classes and runs Debian's aapt over the app's resources and
# theirs: it writes the R classes (app and libraries) and target/resources.ap_,
# the resource APK that Robolectric loads.
set -e
T="$1"; FRAMEWORK="$2"
cd "$T/.."
OUT="$T/aar-unpacked"; rm -rf "$OUT" "$T/generated-sources/r"; mkdir -p "$OUT" "$T/classes" "$T/generated-sources/r"
RES=""; PKGS=""
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$OUT/$name"
  mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$T/classes" && jar xf "$j")
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 does not know the short form <id name="x"/>
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    RES="$RES -S $dir/res"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
done
rm -rf "$T/classes/META-INF"
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" \
  --extra-packages "${PKGS#:}" -F "$T/resources.ap_"
# aapt 1 has no res/navigation: navigation graphs live in res/xml and get their
# R.navigation names here, with the ids aapt gave them.
R_JAVA="$T/generated-sources/r/vegan/meal/planner/plants/R.java"
NAV=""
for f in $(grep -l '<navigation' src/main/res/xml/*.xml 2>/dev/null); do
  n=$(basename "$f" .xml)
  id=$(sed -n "/public static final class xml/,/}/s/.* $n=\(0x[0-9a-f]*\);/\1/p" "$R_JAVA")
  NAV="$NAV        public static final int $n=$id;\n"
done
if [ -n "$NAV" ]; then
  sed -i '$d' "$R_JAVA"
  printf "    public static final class navigation {\n$NAV    }\n}\n" >> "$R_JAVA"
fi
