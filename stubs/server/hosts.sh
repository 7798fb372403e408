#!/usr/bin/env bash
# Stand-in for the app's backend (stubs/server): maps every host name that the app's literal URLs name (all under
# .example) to 127.0.0.1 in /etc/hosts, so the app reaches the replacement server. Re-running rewrites the same lines
# (marked "# stubs/server"), never adds duplicates. Prints the names.
set -euo pipefail
root=$(cd "$(dirname "$0")/../.." && pwd)
names=$(grep -rhoE 'https?://[a-zA-Z0-9.-]+' "$root/src/main/java" | sed -E 's#^https?://##' | grep -E '\.example$' | sort -u)
want=$(for n in $names; do echo "127.0.0.1 $n # stubs/server"; done)
if [ "$(grep ' # stubs/server$' /etc/hosts || true)" != "$want" ]; then
  keep=$(grep -v ' # stubs/server$' /etc/hosts || true)
  printf '%s\n%s\n' "$keep" "$want" > /etc/hosts
fi
printf '%s\n' $names
