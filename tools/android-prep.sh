#!/bin/bash
# Run by exec-maven-plugin in phase generate-sources:   android-prep.sh <target-dir> <app-package>
# 1. target/src-main: links to every .kt/.java file under src/main/java and stubs/, less those that
#    left-out.txt names (one path a line, from the repository's root; '#' starts a comment).
# 2. AARs (target/aars/{main,test}, copied by maven-dependency-plugin): classes unpacked into
#    target/classes (test AARs: target/test-classes), res/ handed to aapt.
# 3. Debian's aapt v1 compiles src/main/res and the AARs' res against framework-res.apk into
#    target/resources.ap_, with R classes for the library packages. The app's own R.java is checked in
#    with fixed ids (res/values/public.xml keeps them), so aapt's R for the app package is dropped.
# 4. target/test-classes/com/android/tools/test_config.properties tells Robolectric where they are.
# Needs: aapt, android-framework-res, unzip, python3, a JDK.
set -euo pipefail
T=$(cd "$1" && pwd); PKG=$2; BASE=$(cd "$T/.." && pwd)
AAPT=${AAPT:-aapt}
JBIN=${JAVA_HOME:+$JAVA_HOME/bin/}
X=$T/aar-x; GEN=$T/generated-sources/aapt; MAN=$T/test-manifest/AndroidManifest.xml
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
rm -rf "$X" "$GEN" "$T/src-main"; mkdir -p "$X" "$GEN" "$T/test-manifest" "$T/classes" "$T/test-classes/com/android/tools"

# 1. the sources that are in the build
python3 - "$BASE" "$T/src-main" <<'PY'
import os, sys
base, out = sys.argv[1], sys.argv[2]
left = set()
if os.path.exists(os.path.join(base, 'left-out.txt')):
    for line in open(os.path.join(base, 'left-out.txt'), encoding='utf-8'):
        line = line.split('#', 1)[0].strip()
        if line: left.add(line)
n = 0
for root in ('src/main/java', 'stubs'):
    top = os.path.join(base, root)
    for d, _, files in os.walk(top):
        for f in files:
            if not f.endswith(('.kt', '.java')): continue
            rel = os.path.relpath(os.path.join(d, f), base)
            if rel in left: continue
            dest = os.path.join(out, root.replace('/', '_'), os.path.relpath(os.path.join(d, f), top))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(os.path.join(base, rel), dest); n += 1
print(f'android-prep: {n} source files in the build, {len(left)} left out')
PY

# 2. unpack every AAR
res_args=(); pkgs=(); app_entries=$X/test-application-entries.xml; : > "$app_entries"
for kind in main test; do
  dest=$T/classes; [ "$kind" = test ] && dest=$T/test-classes
  for aar in "$T/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    d=$X/$(basename "$aar" .aar); mkdir -p "$d"
    unzip -qq -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$d" >/dev/null 2>&1 || [ $? -eq 11 ]
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -qq -o "$j" -x 'META-INF/MANIFEST.MF' -d "$dest" >/dev/null 2>&1 || [ $? -eq 11 ]; }
    done
    # test AARs (ui-test-manifest: ComponentActivity; androidx.test:core): keep their <application> children
    if [ "$kind" = test ] && [ -f "$d/AndroidManifest.xml" ]; then
      awk '/<application/ { if ($0 ~ /\/>/) next; st=1 }
           st==1 { if ($0 ~ />/) st=2; next }
           /<\/application>/ { st=0 }
           st==2 { print }' "$d/AndroidManifest.xml" >> "$app_entries"
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 does not know aapt2's <id name="x"/> shorthand, nor android:lStar (API 31)
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
      find "$d/res" -name '*.xml' -exec sed -i -E 's#[[:space:]]android:lStar="[^"]*"##g; s#<attr name="android:lStar"[[:space:]]*/>##g; s#<item name="android:lStar">[^<]*</item>##g' {} +
      res_args+=(-S "$d/res")
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && pkgs+=("$p")
    fi
  done
done

# 3. manifest for aapt and Robolectric: the app's own plus the test AARs' <application> entries
awk -v f="$app_entries" '/<\/application>/ { while ((getline l < f) > 0) print l } { print }' \
  "$BASE/src/main/AndroidManifest.xml" > "$MAN"
mkdir -p "$BASE/src/main/res"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$PKG" | paste -sd: -)
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MAN" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$T/resources.ap_"
rm -f "$GEN/${PKG//.//}/R.java"
find "$GEN" -name R.java > "$X/r-sources.txt"
"${JBIN}javac" -nowarn -encoding UTF-8 -d "$T/classes" @"$X/r-sources.txt"

# 4. Robolectric's build-system API file
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$MAN
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOP
echo "android-prep: $(ls "$T"/aars/main/*.aar 2>/dev/null | wc -l) main AARs, $(ls "$T"/aars/test/*.aar 2>/dev/null | wc -l) test AARs, ${#pkgs[@]} R packages, ${SECONDS}s"
