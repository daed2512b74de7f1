#!/usr/bin/env bash
# Compiles everything but build/out-for-good.txt and writes what fails:
# <build dir>/errors-kotlin.txt (kotlinc over the whole tree) and <build dir>/errors-java.txt
# (javac over the Java files, Kotlin classes unseen). Usage: build/errors.sh [build dir]
cd "$(dirname "$0")/.."
dir=${1:-$PWD/target/all}
mvn -q -B -Pall -Dbuild.dir="$dir" compile > "$dir.kotlin.log" 2>&1
grep -E '^\[ERROR\] /.*\.kt' "$dir.kotlin.log" | sed "s|$dir/compile-src/||" > "$dir/errors-kotlin.txt"
mvn -q -B -Pall -Dbuild.dir="$dir" -Dkotlin.phase=none compile > "$dir.java.log" 2>&1
grep -E '^\[ERROR\] /.*\.java' "$dir.java.log" | sed "s|$dir/compile-src/||" > "$dir/errors-java.txt"
wc -l "$dir/errors-kotlin.txt" "$dir/errors-java.txt"
