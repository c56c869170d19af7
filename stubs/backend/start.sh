#!/usr/bin/env bash
# Starts the backend stand-in in the background (unless it already answers) and waits for it.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-3000}
[ -d node_modules ] || npm ci --silent
if ! curl -s -o /dev/null "http://localhost:$PORT/db/adsFreq.json"; then
  nohup node server.js > "${TMPDIR:-/tmp}/chat-backend.log" 2>&1 &
  for _ in $(seq 50); do
    curl -s -o /dev/null "http://localhost:$PORT/db/adsFreq.json" && exit 0
    sleep 0.2
  done
  echo "backend stand-in did not start; see ${TMPDIR:-/tmp}/chat-backend.log" >&2
  exit 1
fi
