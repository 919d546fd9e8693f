#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, phase generate-sources):
#   android-resources.sh BASEDIR BUILD_DIR APP_PACKAGE ANDROID_ALL_JAR EXTRA_R_PACKAGES EXCLUDED_SOURCES
# 0. copies src/main/java to BUILD_DIR/sources less the files named in EXCLUDED_SOURCES (the pom's list);
# 1. unpacks every AAR Maven resolved (target/aars-{main,test}.txt from dependency:build-classpath) and
#    copies its classes.jar (+ libs/*.jar) into target/classes (test-only AARs: target/test-classes);
# 2. builds a stub "android" package declaring the framework attrs/colors/dimens newer than API 29
#    (e.g. android:lStar) with their real ids read from android-all's android.R, so aapt 1 can link them;
# 3. rewrites aapt2-only idioms in the unpacked res/ (tools/Aapt1Compat.java);
# 4. links app + AAR resources with Debian's aapt into target/android/resources.ap_;
# 5. aapt writes the app's R.java; an R.java per library package is derived from aapt's R.txt;
# 6. writes com/android/tools/test_config.properties, which points Robolectric at the linked resources.
set -euo pipefail
base=$1 build=$2 pkg=$3 android_all=$4 extra=${5:-} excluded=${6:-}
rm -rf "$build/sources"; mkdir -p "$build"; cp -r "$base/src/main/java" "$build/sources"
for f in $excluded; do
  if [ -e "$build/sources/$f" ]; then rm -r "$build/sources/$f"; else echo "excluded.sources: no file $f" >&2; exit 1; fi
done
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  echo "aapt or $fw missing: apt-get install -y aapt android-framework-res" >&2; exit 1
fi
work=$build/android gen=$build/generated-sources/r
rm -rf "$work" "$gen"; mkdir -p "$work/aar" "$work/sym" "$work/stub/res/values" "$gen"

res=(-S "$base/src/main/res") libres=()
for scope in main test; do
  dest=$build/classes; [ "$scope" = test ] && dest=$build/test-classes
  mkdir -p "$dest"
  IFS=: read -r -a aars < "$build/aars-$scope.txt" || true
  for f in "${aars[@]}"; do
    d=$work/aar/$(basename "$f" .aar)
    [ -n "$f" ] && [ ! -d "$d" ] || continue          # the test list repeats the main AARs
    mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
    done
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); libres+=("$d/res"); fi
    if [ -s "$d/R.txt" ]; then
      lp=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      if [ "$lp" != "$pkg" ]; then cat "$d/R.txt" >> "$work/sym/$lp.txt"; fi
    fi
  done
done

stub=$work/stub
aapt dump resources "$fw" 2>/dev/null |
  sed -nE 's/^ +spec resource 0x[0-9a-f]+ android:([a-z]+)\/([^:]+):.*/\1 \2/p' > "$stub/api29.txt"
javap -classpath "$android_all" -constants 'android.R$attr' 'android.R$color' 'android.R$dimen' |
  awk '/^public final class android.R\$/ { t = substr($4, 11) } / int .* = [0-9]+;/ { print t, $5, $7 + 0 }' |
  awk 'BEGIN { print "<resources>" } END { print "</resources>" }
    NR == FNR { old[$1 " " $2] = 1; next }
    !(($1 " " $2) in old) {
      if ($1 == "attr") d = "<attr name=\"" $2 "\"/>"
      else if ($1 == "color") d = "<color name=\"" $2 "\">#0000</color>"
      else d = "<dimen name=\"" $2 "\">0dp</dimen>"
      printf "  %s<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", d, $1, $2, $3 }
  ' "$stub/api29.txt" - > "$stub/res/values/values.xml"
echo '<manifest package="android"/>' > "$stub/AndroidManifest.xml"
aapt package -f -x -M "$stub/AndroidManifest.xml" -S "$stub/res" -F "$stub/framework-ext.apk"

if [ ${#libres[@]} -gt 0 ]; then java "$base/tools/Aapt1Compat.java" "${libres[@]}"; fi

assets=(); if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
if ! aapt package -f --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
    -I "$fw" -I "$stub/framework-ext.apk" -F "$work/resources.ap_" -J "$gen" -m --output-text-symbols "$work" ${extra:+--extra-packages "$extra"} \
    > "$work/aapt.log" 2>&1; then
  grep -v '^ResourceType W' "$work/aapt.log" >&2; exit 1
fi

# the app's R.java comes from aapt (-J); each library package gets an R with the names listed in its
# AAR's R.txt and the ids aapt assigned (R.txt of AARs also lists names of their own deps: kept if linked)
for s in "$work"/sym/*.txt; do
  p=$(basename "$s" .txt); mkdir -p "$gen/${p//.//}"
  awk -v pkg="$p" '
    NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; jt[$2 " " $3] = $1; next }
    { k = $2 " " $3; if (k in done) next; done[k] = 1
      if (!(k in val)) { miss++; next }
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " jt[k] " " $3 " = " val[k] ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
          print "}"
          if (miss) printf "android-resources: %s: %d names of its R.txt not linked (unused)\n", pkg, miss > "/dev/stderr" }
  ' "$work/R.txt" "$s" > "$gen/${p//.//}/R.java"
done

mkdir -p "$build/test-classes/com/android/tools"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$work/resources.ap_
android_custom_package=$pkg
PROPS
echo "android-resources: linked $(( ${#res[@]} / 2 )) res dirs; R classes for $pkg + $(ls "$work/sym" | wc -l) libraries"
