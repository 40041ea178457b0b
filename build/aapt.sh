#!/usr/bin/env bash
# Resource step of the build, run by Maven in generate-sources:
# 1. unpacks each Android library (target/aar-files/*.aar) into target/aar/<group>-<artifact>/ and
#    gathers their classes (classes.jar, libs/*.jar) into target/libs/aar-classes.jar;
# 2. merges the app's manifest with the libraries' (build/manifest.py) and runs Debian's aapt over src/main/res and the libraries' res/ folders: R.java for com.peldeto.mym
#    and, through --extra-packages, for every library package and every R package listed in build/r-packages/*.txt;
# 3. writes target/app-res.apk (resources.arsc, compiled XML, assets) and
#    com/android/tools/test_config.properties, through which Robolectric reads that table;
# 4. makes the parcelize compiler plug-in loadable by kotlin-maven-plugin (build/unshade.py);
# 5. compiles each feature's res/ (src/features/<feature>) into a table of its own (build/features.py).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
AAR=$T/aar
GEN=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$AAR" "$GEN" "$T/generated-test-resources/com/android/tools"

# the parcelize compiler plug-in, as kotlin-maven-plugin's compiler loads it
[ "$T/plugins/kotlin-parcelize-compiler-unshaded.jar" -nt "$T/plugins/kotlin-parcelize-compiler.jar" ] || \
  python3 build/unshade.py "$T/plugins/kotlin-parcelize-compiler.jar" "$T/plugins/kotlin-parcelize-compiler-unshaded.jar"

for f in "$T"/aar-files/*.aar; do
  d="$AAR/$(basename "$f" .aar)"
  [ -f "$d/AndroidManifest.xml" ] && [ "$d/AndroidManifest.xml" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  python3 -c 'import sys,zipfile; zipfile.ZipFile(sys.argv[1]).extractall(sys.argv[2])' "$f" "$d"
  touch "$d/AndroidManifest.xml"
done
# the libraries' classes go into target/libs/aar-classes.jar, which every compile and test class path holds
# (an older build put them into target/classes: that folder is then cleared)
[ -f "$T/classes/.aar-classes" ] && rm -rf "$T/classes"
if [ ! -f "$T/libs/aar-classes.stamp" ] || [ -n "$(find "$AAR" -maxdepth 2 -name AndroidManifest.xml -newer "$T/libs/aar-classes.stamp")" ]; then
  mkdir -p "$T/libs"
  python3 - "$AAR" "$T/libs/aar-classes.jar" <<'PY'
import glob, sys, zipfile
seen, services = set(), {}
with zipfile.ZipFile(sys.argv[2] + '.tmp', 'w', zipfile.ZIP_DEFLATED) as out:
    for j in sorted(glob.glob(sys.argv[1] + '/*/classes.jar') + glob.glob(sys.argv[1] + '/*/libs/*.jar')):
        with zipfile.ZipFile(j) as z:
            for n in z.namelist():
                if n.startswith('META-INF/services/') and not n.endswith('/'):
                    services[n] = services.get(n, b'') + z.read(n).rstrip(b'\n') + b'\n'
                elif (n.endswith('.class') or n.endswith('.kotlin_module')) and n not in seen:
                    seen.add(n)
                    out.writestr(n, z.read(n))
    for n, data in services.items():
        out.writestr(n, data)
import os
os.replace(sys.argv[2] + '.tmp', sys.argv[2])
PY
  touch "$T/libs/aar-classes.stamp"
fi
# Robolectric's own AARs (test class path only)
mkdir -p "$T/test-classes"
python3 - "$T/aar-files-test" "$T/test-classes" <<'PY'
import glob, io, sys, zipfile
for f in glob.glob(sys.argv[1] + '/*.aar'):
    with zipfile.ZipFile(f) as a, zipfile.ZipFile(io.BytesIO(a.read('classes.jar'))) as z:
        z.extractall(sys.argv[2])
PY

# nothing to do when no input of the resource step changed since its last run
stamp=$( { find src/main/res src/main/assets src/features build src/main/AndroidManifest.xml "$T/aar-files" -type f; \
           find src/main/java pending -name R.java 2>/dev/null; } | sort | xargs sha1sum | sha1sum | cut -d' ' -f1)
if [ -f "$T/app-res.apk" ] && [ "$(cat "$T/resources.stamp" 2>/dev/null)" = "$stamp" ]; then
  exit 0
fi
rm -f "$T/resources.stamp"

# the app's manifest merged with its libraries' (build/manifest.py)
python3 build/manifest.py src/main/AndroidManifest.xml "$AAR" "$T/AndroidManifest.xml"

# the main table's pinned ids (values*/public*.xml) are applied by build/features.py, not by aapt
rm -rf "$T/main-res"; cp -r src/main/res "$T/main-res"
find "$T/main-res" -path '*/values*/public*.xml' -delete
res=(-S "$T/main-res")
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
# an R class that the sources give (src/main/java) keeps its own values: aapt does not write it
given=$(find src/main/java -name R.java -exec sed -n 's/^package \([A-Za-z0-9_.]*\);.*/\1/p' {} + | sort -u)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx 'com.peldeto.mym' | { grep -vxF -f <(echo "$given") || true; } | paste -sd: -)

rm -rf "$GEN" "$T/base-public"; mkdir -p "$GEN" "$T/base-public/values"
base() {
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$T/AndroidManifest.xml" "${res[@]}" "$@" -A src/main/assets \
    -I "$FW" -J "$GEN" --extra-packages "$extra" \
    --output-text-symbols "$T" -F "$T/app-res.apk"
}
# Twice: the second run declares every resource of the first public, at the id it already has, so that
# the feature tables (build/features.py) can name the main table's resources.
base
aapt dump resources "$T/app-res.apk" | python3 -c '
import re, sys
print("<resources>")
for m in sorted(set(re.findall(r"spec resource (0x7f[0-9a-f]{6}) [\w.]+:(\w+)/(\S+):", sys.stdin.read()))):
    if m[1] == "id":
        print("  <item type=\"id\" name=\"%s\"/>" % m[2])
    print("  <public type=\"%s\" name=\"%s\" id=\"%s\"/>" % (m[1], m[2], m[0]))
print("</resources>")' > "$T/base-public/values/public.xml"
# (aapt1 refuses to declare public a resource that has no default configuration: those stay private)
if ! base -S "$T/base-public" 2> "$T/base-public.log"; then
  grep -o 'Public symbol [a-z]*/[^ ]* declared' "$T/base-public.log" | cut -d' ' -f3 | sort -u > "$T/base-private.txt"
  python3 -c '
import sys
bad = set(open(sys.argv[1]).read().split())
p = sys.argv[2]
lines = [l for l in open(p) if not any(chr(34) + n.split("/")[1] + chr(34) in l and "type=" + chr(34) + n.split("/")[0] + chr(34) in l for n in bad)]
open(p, "w").writelines(lines)' "$T/base-private.txt" "$T/base-public/values/public.xml"
  base -S "$T/base-public"
fi
python3 build/features.py main
python3 build/features.py

cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$T/app-res.apk
android_custom_package=com.peldeto.mym
android_merged_manifest=$(pwd)/$T/AndroidManifest.xml
PROPS
echo "$stamp" > "$T/resources.stamp"
