#!/usr/bin/env bash
# Runs inside the Maven build (generate-sources): what an Android build does before javac.
#  1. The classes of every unpacked AAR go to the class output (main, or test for test AARs).
#  2. aapt packages src/main/res and stubs/res with every AAR's res/, writes R for the app and for each AAR's
#     package, and a resource package that Robolectric loads (test_config.properties names it).
#  3. butterknife-compiler writes the bindings of the classes that have no committed
#     *_ViewBinding (a proc:only pass); the main compile then runs without a processor.
# Usage: prebuild.sh BASEDIR BUILDDIR CLASSPATH
set -euo pipefail
base=$1; out=$2; cp=$3
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

sync() { # sync SRC DST: copy only what changed, so unchanged files keep their times
  mkdir -p "$2"
  (cd "$1" && find . -type f) | while read -r f; do
    if ! cmp -s "$1/$f" "$2/$f"; then mkdir -p "$(dirname "$2/$f")"; cp "$1/$f" "$2/$f"; fi
  done
}

# 1. AAR classes (each AAR is unpacked once, beside its copy)
for kind in main test; do
  dest=$out/classes; [ $kind = test ] && dest=$out/test-classes
  mkdir -p "$dest"
  for file in "$out"/aars/$kind/*.aar; do
    [ -f "$file" ] || continue
    aar=${file%.aar}/
    [ -f "$aar.unpacked" ] && [ "$aar.unpacked" -nt "$file" ] && continue
    rm -rf "$aar"; mkdir -p "$aar"; unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
    done
    touch "$aar.unpacked"
  done
done

# 2. aapt
res_args=(-S "$base/src/main/res")
[ -d "$base/stubs/res" ] && res_args+=(-S "$base/stubs/res")
# R is also written for the packages of the library code in src/main/java and stubs/ that
# has resources of its own (build/r-packages.txt, one a line).
packages=($(grep -v '^#' "$base/build/r-packages.txt" 2>/dev/null || true))
for aar in "$out"/aars/main/*/; do
  [ -d "$aar" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res"); packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
tmp=$out/prebuild-tmp; rm -rf "$tmp"; mkdir -p "$tmp/r" "$out/resources"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -I "$FRAMEWORK" \
  -J "$tmp/r" -F "$out/resources/resources.ap_"
# the app's Manifest class (the permissions it declares) is the committed one
rm -f "$tmp/r/com/norlero/education/Manifest.java"
rm -f "$out/generated-sources/r/com/norlero/education/Manifest.java"
sync "$tmp/r" "$out/generated-sources/r"

mkdir -p "$out/test-classes/com/android/tools"
cat > "$tmp/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources/resources.ap_
android_custom_package=com.norlero.education
PROPS
sync "$tmp" "$out/test-classes/com/android/tools" 2>/dev/null || true
rm -rf "$out/test-classes/com/android/tools/r"

# 3. ButterKnife bindings for the classes without a committed one
src=$base/src/main/java
bound=$(cd "$src" && find . -name '*_ViewBinding.java' | sed 's/_ViewBinding\.java$/.java/')
(cd "$src" && grep -rlE '@(BindView|BindViews|OnClick|OnLongClick|OnItemClick|OnCheckedChanged|OnTextChanged|OnTouch)\b' --include='*.java' .) \
  | sort > "$tmp/annotated"
: > "$tmp/files"
while read -r f; do
  f=${f#./}
  echo "$bound" | grep -qx "./$f" && continue
  echo "$src/$f" >> "$tmp/files"
done < "$tmp/annotated"
mkdir -p "$tmp/bk"
if [ -s "$tmp/files" ]; then
  javac -proc:only -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options \
    -J--add-opens=jdk.compiler/com.sun.tools.javac.tree=ALL-UNNAMED \
    -J--add-opens=jdk.compiler/com.sun.tools.javac.code=ALL-UNNAMED \
    -J--add-opens=jdk.compiler/com.sun.tools.javac.util=ALL-UNNAMED \
    -J--add-opens=jdk.compiler/com.sun.tools.javac.processing=ALL-UNNAMED \
    -cp "$cp:$out/classes" \
    -sourcepath "$src:$base/stubs/libs:$base/stubs/server/java:$out/generated-sources/r" \
    -implicit:none -s "$tmp/bk" @"$tmp/files"
fi
sync "$tmp/bk" "$out/generated-sources/butterknife"
