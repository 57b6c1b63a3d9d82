#!/usr/bin/env bash
# Compile every file of src/main/java, the exclusion list ignored, and print the compiler's errors
# per file (most first): tools/full-build.sh [-o]   (-o: Maven offline)
# The whole log is left in target/full-build.log. Kotlin errors come first; javac runs only once
# kotlinc has none.
set -uo pipefail
cd "$(dirname "$0")/.."
mvn -B ${1:-} compile -Dsources.all=true -Dmaven.compiler.maxerrs=100000 > target/full-build.log 2>&1
status=$?
grep -oE '^\[ERROR\] (file://)?/[^:]+\.(kt|java)' target/full-build.log | sed -E 's#.*/target/src/##; s#.*/src/main/java/##' |
  sort | uniq -c | sort -rn
echo "$(grep -cE '^\[ERROR\] (file://)?/[^:]+\.(kt|java)' target/full-build.log) errors; maven exit $status"
