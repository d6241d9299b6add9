#!/usr/bin/env bash
# Android build steps Maven lacks, run at generate-sources:
#  1. unpack each AAR copied by maven-dependency-plugin (target/aar-files/{main,test}/*.aar)
#     into target/aars/<name>/ and unzip its classes.jar (+ libs/*.jar) into target/classes
#     (test-scope AARs such as androidx.test:monitor into target/test-classes);
#  2. aapt (v1): R.java with final ids for the app and every AAR package into
#     target/generated-sources/r, and the binary resource apk target/resources.ap_.
set -euo pipefail
cd "${1:-.}"
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }

x() { # x ARCHIVE DESTDIR : extract, overwriting
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && jar xf "$OLDPWD/$1"); fi
}

args=(-S src/main/res)          # app resources first: the first -S wins on conflicts
pkgs=()
for kind in main test; do
  out=target/classes; [ $kind = test ] && out=target/test-classes
  for f in target/aar-files/$kind/*.aar; do
    [ -e "$f" ] || continue
    d=target/aars/$kind/$(basename "$f" .aar)
    rm -rf "$d"; x "$f" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$out"; done
    [ $kind = main ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt 1 (Android 10) fixes: (a) it does not know the <id name="x"/> tag that newer AARs
      # use -> <item type="id" name="x"/>; (b) framework-res 29 lacks android:lStar (API 31,
      # androidx.core >= 1.7 styleable ColorStateListItem) -> local attr "android_lStar", which
      # keeps the field R.styleable.ColorStateListItem_android_lStar that core's classes use.
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
      args+=(-S "$d/res")
    fi
    p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && pkgs+=("$p")
  done
done

gen=target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${args[@]}" "${assets[@]}" \
  -I "$FW" -J "$gen" -F target/resources.ap_ \
  --extra-packages "$extra"
echo "aapt: $(( ${#args[@]} / 2 )) res dirs; R for com.belnevio.gpscamera + $extra"
