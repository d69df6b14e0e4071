#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. unpacks every AAR that Maven resolved (copied to target/aars) and puts their classes
#     onto the class path;
#  2. runs Debian's aapt over src/main/res and the AARs' res: R.java for the app's packages and the
#     AARs' packages, and the resource apk that Robolectric reads;
#  3. writes Robolectric's test_config.properties naming the manifest and that apk;
#  4. builds the libwbuscrypt stand-in (stubs/wbuscrypt) with gcc against the JDK's JNI headers.
set -euo pipefail
base=$1; target=$2; javahome=$3
cd "$base"
aars=$target/aars
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/native"
res_args=(); packages=com.zt.wbus:com.zt.cbus:com.zt.dbus:com.zt.jhcz:com.zt.publicmodule
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}; rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] || continue
  # androidx.test is Robolectric's: its classes belong on the test class path only
  case "$dir" in *androidx*) out=$target/test-classes ;; *) out=$target/classes ;; esac
  unzip -qo "$dir/classes.jar" -d "$out"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$out" = "$target/classes" ]; then
    res_args+=(-S "$dir/res")
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -F "$target/resources.ap_"
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.pelbevo.wbus
PROPS
gcc -shared -fPIC -O2 -I"$javahome/include" -I"$javahome/include/linux" \
  -o "$target/native/libwbuscrypt.so" stubs/wbuscrypt/wbuscrypt.c
