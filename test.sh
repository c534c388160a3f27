#!/usr/bin/env bash
# Builds the plug-in and its tests' fragment, runs the tests inside the Eclipse IDE (start.sh) on a
# fresh workspace, and ends with the line "N passed, N failed"; it fails when a test fails.
set -uo pipefail
cd "$(dirname "$0")"
mvn -q package || exit 1
rm -rf target/test-workspace
timeout 1200 ./start.sh target/test-workspace target/com.bea.workshop.cmdline.ant.ui-1.0.0-tests.jar 2>&1 | tee target/test.log
summary=$(grep -E '^[0-9]+ passed, [0-9]+ failed$' target/test.log | tail -1)
echo "${summary:-the tests did not finish}"
[[ $summary == *" 0 failed" ]]
