#!/usr/bin/env bash
# Unpacks the AARs Maven resolved (classes into the class path, resources into aapt) and
# compiles src/main/res with Debian's aapt into R classes and the resource package Robolectric loads.
# Arguments: framework-res.apk, main-scope AARs (path list), all AARs including test scope.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1; main_aars=${2:-}; all_aars=${3:-}
out=target; aars=$out/aars; gen=$out/generated-sources/r
rm -rf "$aars" "$gen" "$out/test-aar-classes"
mkdir -p "$aars" "$gen" "$out/classes" "$out/test-classes" "$out/test-aar-classes"

res_args=(); packages=(tw.com.evtefen.imagebrowser); n=0
IFS=: read -ra mains <<< "$main_aars"
for aar in "${mains[@]}"; do
  [ -n "$aar" ] || continue
  n=$((n+1)); dir=$aars/$n; mkdir -p "$dir"; unzip -qqo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qqo "$jar" -d "$out/classes" -x 'META-INF/*' || [ $? = 11 ]; }
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

IFS=: read -ra alls <<< "$all_aars"
for aar in "${alls[@]}"; do
  [ -n "$aar" ] || continue
  case ":$main_aars:" in *":$aar:"*) continue;; esac
  n=$((n+1)); dir=$aars/$n; mkdir -p "$dir"; unzip -qqo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && { unzip -qqo "$dir/classes.jar" -d "$out/test-aar-classes" -x 'META-INF/*' || [ $? = 11 ]; }
done

extra=$(printf '%s\n' "${packages[@]}" | awk 'NF && !seen[$0]++' | paste -sd: -)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I "$framework" --extra-packages "$extra" -J "$gen" -F "$out/resources.ap_"

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=tw.com.belsanex.cpemcca
PROPS
