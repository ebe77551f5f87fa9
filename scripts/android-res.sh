#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# has copied the AARs into target/aar/main (compile scope) and target/aar/all
# (every scope).  It:
#   1. unpacks each AAR; puts the classes of compile-scope AARs into
#      target/classes and of test-only AARs (androidx.test:monitor ...) into
#      target/test-classes;
#   2. runs aapt v1 over the app's res + every AAR's res, writing R.java for the
#      app package and for each AAR's package, and a resource apk with assets;
#   3. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail

BASE="${1:?usage: android-res.sh <project basedir>}"
T="$BASE/target"
AAPT="${AAPT:-aapt}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
APP_PKG=com.syneno.manhairstyle

command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

U="$T/aar-unpacked"
GEN="$T/generated-sources/aapt"
rm -rf "$U" "$GEN"
mkdir -p "$U" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

unzip_jar() { # jar dest  (drop META-INF; hide unzip's "excluded filename not matched")
  unzip -qq -o "$1" -d "$2" -x 'META-INF/*' 2>&1 \
    | { grep -v '^caution: excluded filename not matched' || true; } >&2
}

unpack_classes() { # aar-dir dest
  if [ -f "$1/classes.jar" ]; then unzip_jar "$1/classes.jar" "$2"; fi
  for j in "$1"/libs/*.jar; do
    if [ -e "$j" ]; then unzip_jar "$j" "$2"; fi
  done
}

res_args=()
pkgs=()
declare -A main_aar=()
for aar in "$T"/aar/main/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  main_aar[$name]=1
  d="$U/$name"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  unpack_classes "$d" "$T/classes"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
done

# AARs only on the test class path (Robolectric's androidx.test:monitor etc.)
for aar in "$T"/aar/all/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  [ -n "${main_aar[$name]:-}" ] && continue
  d="$U/test-$name"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  unpack_classes "$d" "$T/test-classes"
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  ${extra:+--extra-packages "$extra"} \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-res.sh: R for $APP_PKG${extra:+:$extra}; apk $T/resources.ap_"
