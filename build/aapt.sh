#!/usr/bin/env bash
# Resource step of the build, run by Maven in generate-sources:
# 1. unpacks each Android library (target/aar-files/*.aar) into target/aar/<group>-<artifact>/ and its
#    classes (classes.jar, libs/*.jar) into target/classes;
# 2. runs Debian's aapt over src/main/res and the libraries' res/ folders: R.java for com.peldeto.mym
#    and, through --extra-packages, for every library package and every R package listed in build/r-packages/*.txt;
# 3. writes target/app-res.apk (resources.arsc, compiled XML, assets) and
#    com/android/tools/test_config.properties, through which Robolectric reads that table.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
AAR=$T/aar
GEN=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$AAR" "$GEN" "$T/generated-test-resources/com/android/tools"

for f in "$T"/aar-files/*.aar; do
  d="$AAR/$(basename "$f" .aar)"
  [ -f "$d/AndroidManifest.xml" ] && [ "$d/AndroidManifest.xml" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  python3 -c 'import sys,zipfile; zipfile.ZipFile(sys.argv[1]).extractall(sys.argv[2])' "$f" "$d"
  touch "$d/AndroidManifest.xml"
done
# the libraries' classes go into target/classes, which every compile and test class path holds
if [ ! -f "$T/classes/.aar-classes" ] || [ -n "$(find "$AAR" -maxdepth 2 -name AndroidManifest.xml -newer "$T/classes/.aar-classes")" ]; then
  mkdir -p "$T/classes"
  python3 - "$AAR" "$T/classes" <<'PY'
import glob, os, sys, zipfile
aar, out = sys.argv[1], sys.argv[2]
for j in sorted(glob.glob(aar + '/*/classes.jar') + glob.glob(aar + '/*/libs/*.jar')):
    with zipfile.ZipFile(j) as z:
        for n in z.namelist():
            if n.endswith('.class') or n.endswith('.kotlin_module') or (n.startswith('META-INF/services/')):
                z.extract(n, out)
PY
  touch "$T/classes/.aar-classes"
fi
# Robolectric's own AARs (test class path only)
mkdir -p "$T/test-classes"
python3 - "$T/aar-files-test" "$T/test-classes" <<'PY'
import glob, io, sys, zipfile
for f in glob.glob(sys.argv[1] + '/*.aar'):
    with zipfile.ZipFile(f) as a, zipfile.ZipFile(io.BytesIO(a.read('classes.jar'))) as z:
        z.extractall(sys.argv[2])
PY

res=(-S src/main/res)
while read -r r; do res+=(-S "$r"); done < <(python3 build/libres.py "$AAR" "$T/libres")
pkgs=()
for d in "$AAR"/*/; do
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
# R packages that the code imports and that no source file declares (one list a part)
for f in build/r-packages/*.txt; do
  while read -r p; do [ -n "$p" ] && [ "${p:0:1}" != "#" ] && pkgs+=("$p"); done < "$f"
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx 'com.peldeto.mym' | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$FW" -J "$GEN" --extra-packages "$extra" \
  -F "$T/app-res.apk"

cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$T/app-res.apk
android_custom_package=com.peldeto.mym
PROPS
