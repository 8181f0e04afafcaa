#!/usr/bin/env bash
# Compiles every source file at once and prints the errors per file (the gap list):
# target/gaps/kotlin.txt from the Kotlin compiler, target/gaps/java.txt from javac over all Java
# files (java-full.txt: javac's whole messages). Java can't see the Kotlin classes until Kotlin
# compiles, so Kotlin is compiled again without its failing files, and javac sees the rest.
# Usage: build/gaps.sh [path-prefix ...]   e.g. build/gaps.sh app/ads com/ads
# BUILD_DIR=target-NAME keeps one run apart from others that run at the same time.
set -uo pipefail
cd "$(dirname "$0")/.."
B=${BUILD_DIR:-target}
mkdir -p $B/gaps
: > $B/gaps/exclude.txt
mvn -q -Pall -Dbuild.dir=$PWD/$B -Dbuild.excludes=$PWD/$B/gaps/exclude.txt compile > $B/gaps/mvn.log 2>&1
sed 's/\x1b\[[0-9;]*m//g' $B/gaps/mvn.log | tee $B/gaps/mvn-plain.log | grep -E '^\[ERROR\] /.*\.kt: \(' \
  | sed -E 's#^\[ERROR\] .*/'$B'/src/##' > $B/gaps/kotlin.txt
# So that javac sees the Kotlin classes, Kotlin is compiled again without its failing files (at
# most twice more; kotlin-round.txt: the errors of files that fail only then).
cp $B/gaps/kotlin.txt $B/gaps/kotlin-round.txt
for round in 1 2; do
  [ -s $B/gaps/kotlin-round.txt ] || break
  cut -d: -f1 $B/gaps/kotlin-round.txt | sort -u >> $B/gaps/exclude.txt
  mvn -q -Pall -Dbuild.dir=$PWD/$B -Dbuild.excludes=$PWD/$B/gaps/exclude.txt compile 2>&1 | sed 's/\x1b\[[0-9;]*m//g' \
    | grep -E '^\[ERROR\] /.*\.kt: \(' | sed -E 's#^\[ERROR\] .*/'$B'/src/##' > $B/gaps/kotlin-round.txt
done
mvn -q -Dbuild.dir=$PWD/$B dependency:build-classpath -Dmdep.outputFile=$B/gaps/cp.txt > /dev/null
find $B/src $(ls -d stubs 2>/dev/null) $B/generated-sources/r -name '*.java' ! -name '*$*' > $B/gaps/java-files.txt
javac -nowarn -Xmaxerrs 1000000 -proc:none -d $B/gaps/classes -encoding UTF-8 \
  -cp "$B/classes:$(cat $B/gaps/cp.txt)" @$B/gaps/java-files.txt > $B/gaps/javac.log 2>&1
sed 's#^'$B'/src/##' $B/gaps/javac.log > $B/gaps/java-full.txt
grep -E '^('$B'/src|stubs)/.*\.java:[0-9]+: error' $B/gaps/javac.log | sed 's#^'$B'/src/##' > $B/gaps/java.txt
for f in kotlin java; do
  echo "== $f: $(cut -d: -f1 $B/gaps/$f.txt | sort -u | wc -l) files, $(wc -l < $B/gaps/$f.txt) errors"
done
if [ $# -gt 0 ]; then
  for p in "$@"; do grep -h "^$p" $B/gaps/kotlin.txt $B/gaps/java.txt; done
fi
