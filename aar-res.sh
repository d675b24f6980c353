#!/bin/bash
# Called by Maven (generate-sources). Unpacks the AARs listed by dependency:build-classpath,
# merges their classes into target/classes (test-scope AARs into target/test-classes),
# links app + library res/ with Debian's aapt v1 and writes Robolectric's test_config.properties.
# usage: aar-res.sh <basedir> <build-dir> <app-package> [<own-extra-packages, colon-separated>]
set -euo pipefail
BASE=$1 T=$2 PKG=$3 OWN=${4:-}
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
X=$T/aar; GEN=$T/generated-sources/aapt
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
RES=(); PKGS=(); [ -n "$OWN" ] && IFS=: read -r -a PKGS <<< "$OWN"
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  IFS=: read -r -a aars < "$T/aar-$scope.txt" || true
  for f in "${aars[@]}"; do
    [ -n "$f" ] || continue
    d=$X/$(basename "$f" .aar)
    unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$dest"
    done
    rm -f "$dest/META-INF/MANIFEST.MF" "$dest/module-info.class"
    [ $scope = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    # aapt2-only spellings -> equivalent aapt v1 spellings
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # a hand-written R.java in src/main/java wins: don't generate a clashing one
    if [ -f "$BASE/src/main/java/${p//.//}/R.java" ]; then echo "aar-res: keeping hand-written $p.R"; else PKGS+=("$p"); fi
  done
done
APP_RES=(); [ -d "$BASE/src/main/res" ] && APP_RES=(-S "$BASE/src/main/res")
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" "${APP_RES[@]}" "${RES[@]}" "${ASSETS[@]}" \
  -I $FW -m -J "$GEN" -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
P
