#!/usr/bin/env bash
# Part of the Maven build (generate-sources): unpacks the AARs that Maven resolved (their paths are
# in target/aar/main.txt and test.txt), puts their classes on Maven's class paths, and makes the R
# classes and the resource apk (target/resources.ap_) with Debian's aapt.
set -euo pipefail
target=$1
project=$(cd "$(dirname "$0")" && pwd)
aar=$target/aar
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes" "$gen"
res=() packages=()

# unpack LIST CLASSES: each AAR of LIST into its own folder, its jars into CLASSES
unpack() {
    local files=() n=0 d j
    IFS=: read -ra files < "$1" || true
    for f in "${files[@]}"; do
        [ -n "$f" ] || continue
        n=$((n + 1))
        d=$aar/$(basename "$2")/$n-$(basename "$f" .aar)
        rm -rf "$d" && mkdir -p "$d" && unzip -qo "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'
        done
        if [ "$2" = "$target/classes" ]; then
            [ -d "$d/res" ] && res+=(-S "$d/res")
            [ -s "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        fi
    done
    return 0
}
unpack "$aar/main.txt" "$target/classes"
unpack "$aar/test.txt" "$target/test-classes"

assets=()
[ -d "$project/src/main/assets" ] && assets=(-A "$project/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$project/src/main/AndroidManifest.xml" \
    -S "$project/src/main/res" "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --extra-packages "$extra" \
    -F "$target/resources.ap_"
