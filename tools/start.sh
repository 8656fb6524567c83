#!/usr/bin/env bash
# The start: builds the app and runs MainActivity in Robolectric against the backend stand-in
# (src/test/java/bar/foo/hjl/AppStart.java), printing both screens and saving them as target/start-*.png.
cd "$(dirname "$0")/.." && mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
