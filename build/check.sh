#!/usr/bin/env bash
# Developer aid: compiles every source with javac and prints the errors.
# Usage: build/check.sh [build dir]  (run `mvn -Dbuild.dir=DIR generate-sources` once first)
base=$(cd "$(dirname "$0")/.." && pwd)
cd "$base"
t=${1:-target}
[ -f "$t/cp.txt" ] || mvn -q -B -Dbuild.dir="$t" dependency:build-classpath -Dmdep.outputFile="$t/cp.txt" >/dev/null
out=$(mktemp -d)
find src/main/java stubs "$t/generated-sources/r" -name '*.java' > "$out/files"
javac -nowarn -encoding UTF-8 -Xmaxerrs 20000 -d "$out" -cp "$t/classes:$(cat "$t/cp.txt")" @"$out/files" 2>&1
rm -rf "$out"
