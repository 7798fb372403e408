#!/bin/bash
# Starts the program: the backend replacement, then LuncherActivity under Robolectric through the
# manifest's MAIN/LAUNCHER intent; prints each screen reached and leaves a screenshot of the last
# one in target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q dependency:resolve >/dev/null
bash stubs/server/start.sh
trap 'bash stubs/server/stop.sh' EXIT
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dtest.output.file=false "$@"
