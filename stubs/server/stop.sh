#!/usr/bin/env bash
# Stand-in for the app's backend (stubs/server): stops the server that start.sh started (pid in work/server.pid).
here=$(cd "$(dirname "$0")" && pwd)
pidfile=${STUB_WORK:-$here/work}/server.pid
[ -f "$pidfile" ] || exit 0
pid=$(cat "$pidfile")
if kill "$pid" 2>/dev/null; then
  for i in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
fi
rm -f "$pidfile"
