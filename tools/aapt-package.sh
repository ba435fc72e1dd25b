#!/usr/bin/env bash
# Android build step for plain Maven (run by maven-antrun-plugin in generate-sources).
#  1. unpacks each AAR listed (in Maven resolution order) in target/aar/main.list / test.list
#     (written by dependency:build-classpath) into target/aar/{main,test}/<file name>/
#  2. extracts each AAR's classes.jar and libs/*.jar into target/classes (test AARs such as
#     androidx.test:monitor into target/test-classes), so javac and surefire see them
#  3. runs Debian's aapt (v1) over src/main/res + every AAR's res, with src/main/assets and the
#     database built from src/main/db/ydev_app.sql, against
#     framework-res.apk (API 29) and writes
#       - R.java for the app package and every AAR package into target/generated-sources/r
#         (skipping any package whose R.java is committed under src/main/java)
#       - the resource APK target/resources.ap_ (resources.arsc, compiled XML, raw files, assets)
#  4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
# Usage: tools/aapt-package.sh <project basedir> <build directory>
set -euo pipefail
BASE=$(cd "$1" && pwd)
OUT=$(mkdir -p "$2" && cd "$2" && pwd)
FRAMEWORK_RES="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"
CLASSES="$OUT/classes"
TEST_CLASSES="$OUT/test-classes"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

unzip_to() { # <zip> <dir> [entries...]
  local zip=$1 dir=$2; shift 2
  mkdir -p "$dir"
  if command -v unzip >/dev/null; then
    unzip -qo "$zip" "$@" -d "$dir"
  else
    (cd "$dir" && jar xf "$zip" "$@")
  fi
}

# Rewrite the aapt2-only syntax that newer AARs use into what aapt v1 accepts:
#  - <attr name="android:foo" format="..."/> in a <declare-styleable> is a re-definition of a
#    framework attribute for aapt v1 ("Attribute "android:alpha" has already been defined",
#    constraintlayout 2.x): drop the format;
#  - <id name="foo"/> ("Found tag id where item is expected", lifecycle 2.3, savedstate 1.1):
#    write it as <item type="id" name="foo"/>;
#  - "@id/foo" in a layout before foo is declared ("No resource found that matches the given
#    name", material 1.4): write "@+id/foo".
fix_res() {
  [ -d "$1" ] || return 0
  find "$1" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
    -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
    -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
    -e 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
    -e 's|<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>|<item type="id" name="\1"/>|g'
  find "$1" -path '*/layout*/*.xml' -type f -print0 | xargs -0 -r sed -i -e 's|"@id/|"@+id/|g'
}

# $1 = main|test ; echoes unpacked dirs in order
unpack_aars() {
  local kind=$1 list="$OUT/aar/$1.list" dest
  [ "$kind" = main ] && dest=$CLASSES || dest=$TEST_CLASSES
  [ -s "$list" ] || return 0
  { tr ':' '\n' < "$list"; echo; } | while read -r aar; do
    [ -n "$aar" ] || continue
    local dir="$OUT/aar/$kind/$(basename "$aar" .aar)"
    if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
      rm -rf "$dir"
      unzip_to "$aar" "$dir"
      fix_res "$dir/res"
      touch "$dir/.unpacked"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do   # cheap: always (re-)extract
      [ -f "$jar" ] && unzip_to "$jar" "$dest"
    done
    echo "$dir"
  done
}

mkdir -p "$CLASSES" "$TEST_CLASSES"
shopt -s nullglob
mapfile -t main_libs < <(unpack_aars main)
expected=$({ tr ':' '\n' < "$OUT/aar/main.list"; echo; } | grep -c . || true)
[ "${#main_libs[@]}" -eq "$expected" ] || { echo "aapt-package: unpacked ${#main_libs[@]} of $expected AARs" >&2; exit 1; }
unpack_aars test > /dev/null || { echo "aapt-package: unpacking test AARs failed" >&2; exit 1; }

manifest_pkg() { tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p'; }

MANIFEST="$BASE/src/main/AndroidManifest.xml"
res_args=(-S "$BASE/src/main/res")
extra_pkgs=()
for lib in "${main_libs[@]}"; do
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
    res_args+=(-S "$lib/res")
  fi
  [ -f "$lib/AndroidManifest.xml" ] || continue
  pkg=$(manifest_pkg "$lib/AndroidManifest.xml")
  [ -n "$pkg" ] || continue
  if [ -f "$BASE/src/main/java/${pkg//.//}/R.java" ]; then
    echo "aapt-package: not generating $pkg.R (committed in src/main/java)"
    continue
  fi
  case " ${extra_pkgs[*]-} " in *" $pkg "*) ;; *) extra_pkgs+=("$pkg") ;; esac
done

# Minimal manifest merge: copy library <meta-data .../> elements whose android:name the app manifest
# lacks into its <application> (play-services-basement's com.google.android.gms.version: without it
# ProviderInstaller throws GooglePlayServicesMissingManifestValueException, an IllegalStateException).
MERGED="$OUT/AndroidManifest.xml"
inject=""
for lib in "${main_libs[@]}"; do
  [ -f "$lib/AndroidManifest.xml" ] || continue
  while IFS= read -r md; do
    [ -n "$md" ] || continue
    name=$(sed -n 's/.*android:name="\([^"]*\)".*/\1/p' <<<"$md")
    if ! grep -q "android:name=\"$name\"" "$MANIFEST" && ! grep -qF "android:name=\"$name\"" <<<"$inject"; then
      inject+="$md"$'\n'
    fi
  done < <(tr '\n' ' ' < "$lib/AndroidManifest.xml" | grep -o '<meta-data[^>]*/>' || true)
done
if [ -n "$inject" ]; then
  INJECT="$inject" awk '/<\/application>/ && !done { printf "%s", ENVIRON["INJECT"]; done=1 } { print }' "$MANIFEST" > "$MERGED"
else
  cp "$MANIFEST" "$MERGED"
fi
MANIFEST_SRC="$MANIFEST"
MANIFEST="$MERGED"

# Assets: src/main/assets plus ydev_app.db, built by sqlite3 from the readable src/main/db/ydev_app.sql
ASSETS="$OUT/assets"
rm -rf "$ASSETS"; mkdir -p "$ASSETS"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$ASSETS/"
if [ -f "$BASE/src/main/db/ydev_app.sql" ]; then
  command -v sqlite3 >/dev/null || { echo "sqlite3 not found: apt-get install sqlite3" >&2; exit 1; }
  sqlite3 "$ASSETS/ydev_app.db" < "$BASE/src/main/db/ydev_app.sql"
fi
asset_args=(-A "$ASSETS")

GEN="$OUT/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
APK="$OUT/resources.ap_"
EXTRA=$(IFS=:; echo "${extra_pkgs[*]-}")

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$APK"

# A committed library R.java (androidx/cardview/R.java) is compiled instead of a generated one, so
# the library's own classes read its IDs at run time. They are only right if they equal what aapt
# assigned in this build (aapt v1 always puts attr at 0x7f01...., aapt2 at 0x7f04....): warn if not.
r_fields() { # R.java -> "type/name value" lines for the int fields (styleable indices excluded)
  awk '/static final class [A-Za-z_]+/ { match($0, /class [A-Za-z_]+/); t = substr($0, RSTART + 6, RLENGTH - 6); next }
       t != "styleable" && /static (final )?int [A-Za-z0-9_]+ *= *0x[0-9a-fA-F]+ *;/ {
         match($0, /int [A-Za-z0-9_]+/); n = substr($0, RSTART + 4, RLENGTH - 4)
         match($0, /0x[0-9a-fA-F]+/); print t "/" n, tolower(substr($0, RSTART, RLENGTH)) }' "$1" | sort
}
APP_PKG=$(manifest_pkg "$MANIFEST_SRC")
APP_R="$GEN/${APP_PKG//.//}/R.java"
for lib in "${main_libs[@]}"; do
  [ -f "$lib/AndroidManifest.xml" ] || continue
  pkg=$(manifest_pkg "$lib/AndroidManifest.xml")
  r="$BASE/src/main/java/${pkg//.//}/R.java"
  [ -n "$pkg" ] && [ -f "$r" ] && [ -f "$APP_R" ] || continue
  bad=$(join <(r_fields "$r") <(r_fields "$APP_R") | awk '$2 != $3' | wc -l)
  if [ "$bad" -ne 0 ]; then
    echo "aapt-package: WARNING: $bad IDs in committed $pkg.R differ from this build's; e.g.:" >&2
    join <(r_fields "$r") <(r_fields "$APP_R") | awk '$2 != $3 { print "  " $1 " committed " $2 ", aapt " $3 }' | head -3 >&2
  fi
done

CFG="$TEST_CLASSES/com/android/tools"
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$(manifest_pkg "$MANIFEST_SRC")
PROPS
echo "aapt-package: ${#main_libs[@]} AARs, $(find "$GEN" -name R.java | wc -l) R classes, $(stat -c %s "$APK") byte resource apk"
