#!/usr/bin/env bash
# Fetches the Cordova Android framework sources (npm package cordova-android@8.1.0, framework/src) into
# cordova-android/, which the pom compiles with the app.
set -euo pipefail
cd "$(dirname "$0")/.."
[ -d cordova-android/framework/src ] && exit 0
rm -rf cordova-android && mkdir cordova-android
cd cordova-android
npm pack -q cordova-android@8.1.0 >/dev/null
tar xzf cordova-android-8.1.0.tgz --strip-components=1 package/framework/src
rm cordova-android-8.1.0.tgz
