#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes into target/aar-classes, copied
# into target/classes whenever that is new, so deleting target/classes leaves no stale class),
# then makes R and the resource APK with Debian's aapt2 from src/main/res and every AAR's res.
set -euo pipefail
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/aar-classes $T/classes $T/flat $T/generated-sources/r $T/test-classes/com/android/tools
extra=()
libs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $T/aar-classes -x 'META-INF/*' 2>/dev/null; unzip -qo "$jar" 'META-INF/*.kotlin_module' -d $T/aar-classes 2>/dev/null || true
    done
    if [ -d "$dir/res" ]; then
      # framework-res.apk is API 29: nothing of API 30 and later, and no android:lStar
      find "$dir/res" -maxdepth 1 -regex '.*-v[3-9][0-9]' -exec rm -rf {} +
      grep -rl 'android:lStar' "$dir/res" | xargs -r sed -i 's/android:lStar/lStar/g' || true
      # nor <macro>: each @macro/NAME becomes its value
      if grep -q '<macro' "$dir/res/values/values.xml" 2>/dev/null; then
        python3 - "$dir/res" <<'PY'
import os, re, sys
res = sys.argv[1]
values = os.path.join(res, "values", "values.xml")
text = open(values).read()
macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
open(values, "w").write(re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text))
for folder, _, files in os.walk(res):
    for f in files:
        path = os.path.join(folder, f)
        if f.endswith(".xml"):
            data = open(path).read()
            new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], data)
            if new != data:
                open(path, "w").write(new)
PY
      fi
      aapt2 compile --dir "$dir/res" -o $T/flat/$name.zip
    fi
    touch "$dir/.done"
    rm -f $T/classes/.aar-classes
  fi
  if [ -s "$dir/R.txt" ] && [ -f $T/flat/$name.zip ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    extra+=("$pkg")
    libs+=(-R $T/flat/$name.zip)
  fi
done
if [ ! -f $T/classes/.aar-classes ]; then
  cp -a $T/aar-classes/. $T/classes/ && touch $T/classes/.aar-classes
fi
apk=$T/resources.ap_
if [ ! -f $apk ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml src/main/assets -newer $apk 2>/dev/null | head -1)" ]; then
  rm -f $T/flat/app.zip
  aapt2 compile --dir src/main/res -o $T/flat/app.zip
  assets=()
  [ -d src/main/assets ] && assets=(-A src/main/assets)
  rm -rf $T/generated-sources/r/*
  aapt2 link -o $apk --manifest src/main/AndroidManifest.xml -I $FW --auto-add-overlay \
    "${libs[@]}" -R $T/flat/app.zip "${assets[@]}" --java $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${extra[*]}")"
  # androidx.core's code reads R.styleable.ColorStateListItem_android_lStar, which the rewrite above names lStar
  grep -rl 'ColorStateListItem_lStar=' $T/generated-sources/r | xargs -r sed -i \
    's/^\(\s*public static final int ColorStateListItem\)_lStar=\([0-9]*\);/&\n\1_android_lStar=\2;/'
fi
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath $apk)
android_custom_package=com.telnerex.magicwidgets
PROPS
