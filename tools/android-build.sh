#!/usr/bin/env bash
# Turns the AAR dependencies into something Maven can compile and Robolectric can run:
#   1. unpacks each AAR copied to target/aars/{main,test} by maven-dependency-plugin and puts its
#      classes (classes.jar, libs/*.jar) into target/classes or target/test-classes;
#   2. merges src/main/AndroidManifest.xml with the AARs' manifests (manifest-merger);
#   3. compiles and links all resources with Debian's aapt2 against framework-res.apk, writing R
#      for bar.foo.hjl and every package whose code reads its own R, and target/resources.ap_.
# Called by maven-antrun-plugin in generate-sources: android-build.sh <target dir> <merger classpath>
set -euo pipefail
T="$1"; MERGER_CP="$2"
FW=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES="bar.foo.hjl com.netease.nim.uikit com.netease.nim.demo"
[ -f "$FW" ] || { echo "missing $FW: apt-get install aapt android-framework-res" >&2; exit 1; }

rm -rf "$T/aar" "$T/res-compiled" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/res-compiled" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

unpack() { # unpack <aar dir> <classes dir>
  local name d
  for a in $(ls "$1"/*.aar 2>/dev/null | sort); do
    name=$(basename "$a" .aar); d="$T/aar/$name"
    mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -qo "$j" -d "$2" -x "META-INF/*" >/dev/null 2>&1 || [ $? = 11 ]; }
    done
  done
  # support and AndroidX share class names under android/support: support's stay, and the
  # androidx/ classes of the AndroidX AARs go on top again
  for a in $(ls "$1"/androidx.*.aar 2>/dev/null | sort); do
    name=$(basename "$a" .aar)
    [ -f "$T/aar/$name/classes.jar" ] && unzip -qo "$T/aar/$name/classes.jar" 'androidx/*' -d "$2" || true
  done
}
unpack "$T/aars/main" "$T/classes"
unpack "$T/aars/test" "$T/test-classes"

# manifests and packages of the main AARs
libs=(); pkgs="$APP_PACKAGES"; res=()
for a in $(ls "$T"/aars/main/*.aar | sort); do
  d="$T/aar/$(basename "$a" .aar)"
  libs+=("$d/AndroidManifest.xml")
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ]; then
    pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    # androidx.appcompat's attributes clash with appcompat-v7's, which define the same names:
    # its R is made from those
    case "$(basename "$d")" in androidx.appcompat.*) ;; *) res+=("$d") ;; esac
  fi
done

mkdir -p "$T/manifest"
java -cp "$MERGER_CP" com.android.manifmerger.Merger --remove-tools-declarations \
  --main src/main/AndroidManifest.xml --libs "$(IFS=:; echo "${libs[*]}")" \
  --out "$T/manifest/AndroidManifest.xml"

links=()
for d in "${res[@]}"; do
  z="$T/res-compiled/$(basename "$d").zip"
  aapt2 compile --dir "$d/res" -o "$z"
  links+=(-R "$z")
done
aapt2 compile --dir src/main/res -o "$T/res-compiled/app.zip"
links+=(-R "$T/res-compiled/app.zip")

extra=$(echo $pkgs | tr ' ' '\n' | grep -vx bar.foo.hjl | sort -u | paste -sd: -)
aapt2 link --auto-add-overlay --no-version-vectors --manifest "$T/manifest/AndroidManifest.xml" \
  -I "$FW" "${links[@]}" -A src/main/assets \
  --custom-package bar.foo.hjl --extra-packages "$extra" \
  --java "$T/generated-sources/r" --output-text-symbols "$T/R.txt" -o "$T/resources.ap_"
