#!/usr/bin/env bash
# Trial build of what pending/ would bring in: every file of pending/ except those listed in
# build/stays-out.txt (second copies nothing opens, files that stay out for reasons the README gives)
# and in an optional extra list ($1), linked into target/trial/ (edits through the links change
# pending/ itself), compiled with the build. Each error is counted once, by folder; Kotlin's come
# first, javac's only once Kotlin compiles. Log: target/pending-build.log. Maven options: $2...
set -uo pipefail
cd "$(dirname "$0")/.."
rm -rf target/trial && mkdir -p target && cp -as "$PWD/pending" target/trial
for f in $(cat build/stays-out.txt ${1:-}); do rm -f "target/trial/$f"; done
mvn -B -Ppending compile -Dpending.dir=target/trial "${@:2}" > target/pending-build.log 2>&1
grep -E '^\[ERROR\] .*/target/trial/' target/pending-build.log | grep -v ': (' \
  | sed -E 's#^\[ERROR\] (file://)?[^ ]*/target/trial/(([^/]+/){1,4}).*#\2#' | sort | uniq -c | sort -rn
echo "full log: target/pending-build.log"
