#!/usr/bin/env bash
# Compiles everything but build/out-for-good.txt and writes what fails:
# <build dir>/errors-kotlin.txt and <build dir>/errors-java.txt. When Kotlin fails, javac is run
# once more on its own (Kotlin classes unseen, so their names are noise there).
# Usage: build/errors.sh [build dir]
cd "$(dirname "$0")/.."
dir=${1:-$PWD/target/all}
mvn -q -B -Pall -Dbuild.dir="$dir" compile > "$dir.log" 2>&1
grep -E '^\[ERROR\] /.*\.kt' "$dir.log" | sed "s|$dir/compile-src/||" | sort -u > "$dir/errors-kotlin.txt"
grep -E '^\[ERROR\] /.*\.java' "$dir.log" | sed "s|$dir/compile-src/||" | sort -u > "$dir/errors-java.txt"
if [ -s "$dir/errors-kotlin.txt" ]; then
  mvn -q -B -Pall -Dbuild.dir="$dir" -Dkotlin.phase=none compile > "$dir.java.log" 2>&1
  grep -E '^\[ERROR\] /.*\.java' "$dir.java.log" | sed "s|$dir/compile-src/||" | sort -u > "$dir/errors-java.txt"
fi
wc -l "$dir/errors-kotlin.txt" "$dir/errors-java.txt"
