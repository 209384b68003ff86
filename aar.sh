#!/usr/bin/env bash
# Run by mvn (generate-sources): unpacks the AARs that copy-dependencies left in target/aar,
# puts their classes in target/classes and links their res/ with the manifest, against
# Debian's framework-res.apk, into target/resources.ap_ and the R classes they read.
set -euo pipefail
cd "$(dirname "$0")/target"
res=() pkgs=()
mkdir -p classes generated-sources/r
for aar in aar/*.aar; do
	dir=${aar%.aar}
	rm -rf "$dir" && mkdir "$dir" && (cd "$dir" && jar xf "../$(basename "$aar")")
	if [ -f "$dir/classes.jar" ]; then (cd classes && jar xf "../$dir/classes.jar"); fi
	pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
	if [ -d "$dir/res" ]; then
		# Android 10's aapt knows no <id> tag
		sed -i 's/<id name=/<item type="id" name=/' "$dir"/res/values/*.xml 2>/dev/null || true
		res+=(-S "$dir/res")
	fi
done
rm -rf classes/META-INF
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F resources.ap_
