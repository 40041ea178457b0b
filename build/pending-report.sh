#!/usr/bin/env bash
# Trial build that compiles pending/ together with the build, and counts the errors it reports by
# folder (three levels under pending/). Usage: build/pending-report.sh [maven options]
set -uo pipefail
cd "$(dirname "$0")/.."
mvn -B -Ppending compile "$@" > target/pending-build.log 2>&1
grep -E '^\[ERROR\] .*/pending/' target/pending-build.log \
  | sed -E 's#^\[ERROR\] (file://)?[^ ]*/pending/(([^/]+/){1,3}).*#\2#' | sort | uniq -c | sort -rn
echo "full log: target/pending-build.log"
