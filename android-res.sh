#!/usr/bin/env bash
# Run by Maven (generate-sources) after dependency:copy put the AARs in target/aars.
# 1. unpack each AAR (classes.jar, res/, AndroidManifest.xml) to target/aars/<name>/
#    and its classes into target/classes (so kotlinc, javac and surefire all see them);
# 2. link src/main/res + every AAR's res/ with Debian's aapt (v1): R.java for the app
#    and for every library package, and a binary resource APK for Robolectric;
# 3. write Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # Debian package android-framework-res (API 29)
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/generated-test-resources/robolectric/com/android/tools"
res_args=(-S src/main/res)
pkgs=()
# material and constraintlayout resources do not link with aapt v1 (aapt2-only <macro>, a duplicate
# attr): only their classes are used, by the older fragment screens, which nothing inflates
classes_only='^(material|constraintlayout)-[0-9]'
for aar in "$T"/aars/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$aar" classes.jar AndroidManifest.xml res 2>/dev/null || true)
    # aapt v1 predates the <id name=".."/> shorthand of aapt2: rewrite it;
    # API 29's framework has no android:lStar (androidx.core's ColorStateListItem): drop that one attr line
    [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item name="\1" type="id"/>#g' -e '/<attr name="android:lStar"\/>/d' {} +
    # resources for API 30 and later may name framework attrs that API 29's framework lacks
    [ -d "$d/res" ] && find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
    [ -f "$d/classes.jar" ] && (cd "$T/classes" && jar xf "$d/classes.jar" && rm -rf META-INF/MANIFEST.MF)
  fi
  [[ $(basename "$d") =~ $classes_only ]] && continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  -F "$T/app-res.apk"
cat > "$T/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app-res.apk
android_custom_package=cn.prinodor.mob.DayDay
PROPS
