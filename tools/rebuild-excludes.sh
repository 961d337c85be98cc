#!/bin/bash
# Recomputes build-excludes.txt: starts from the "keep:" lines and compiles, listing out every file with an error,
# until the build compiles. Run from the project root after `mvn -B -N install && mvn -B -pl android-deps,stubs/server install`.
set -u
# lines whose reason starts with "keep:" (second copies, parts that can't compile) stay; the rest is recomputed
grep '# keep:' build-excludes.txt > build-excludes.keep 2>/dev/null; mv build-excludes.keep build-excludes.txt
for i in $(seq 1 ${1:-15}); do
  rm -rf app/target/classes  # no classes left from an earlier pass
  mvn -B -o -pl app compile > target-compile.log 2>&1
  if grep -q 'BUILD SUCCESS' target-compile.log; then echo "pass $i: compiles"; rm -f target-compile.log; exit 0; fi
  out=$(python3 tools/update-excludes.py target-compile.log)
  echo "pass $i: $out"
  case "$out" in *"new excludes: 0 "*) echo "stuck: see target-compile.log"; exit 1;; esac
done
