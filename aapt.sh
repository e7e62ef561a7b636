#!/bin/bash
set -e
cd target
for a in aar/*.aar; do unzip -qo "$a" -d "${a%.aar}"; done
for j in aar/*.jar aar/*/classes.jar; do unzip -qo "$j" -d classes; done
res=(); pk=()
for d in aar/*/; do
  [ -d "$d/res" ] || continue
  sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' "$d"res/values*/*.xml 2>/dev/null || true
  res+=(-S "$d/res"); pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
mkdir -p r
aapt package -f -m --non-constant-id --auto-add-overlay -J r -M ../src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -I /usr/share/android-framework-res/framework-res.apk
javac -nowarn -d classes $(find r -name R.java)
