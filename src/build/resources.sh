#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin listed in target/aars.txt: their classes go to
# target/classes, and aapt turns the app's and their resources into target/app.ap_ and the R classes
# in target/gen (the app's and each library's).
set -e
cd "$(dirname "$0")/../.."
rm -rf target/aar target/gen
mkdir -p target/aar target/gen target/classes
res=(-S src/main/res)
packages=
for aar in $(tr ':' ' ' < target/aars.txt); do
  dir=target/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=${packages:+:}$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/app.ap_ \
  --extra-packages "$packages"
