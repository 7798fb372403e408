#!/bin/bash
# Builds the app and runs its tests against the backend replacement (stubs/server).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q dependency:resolve >/dev/null
bash stubs/server/start.sh
trap 'bash stubs/server/stop.sh' EXIT
mvn -B test "$@"
