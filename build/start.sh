#!/bin/bash
# The start: serves the decks backend stand-in (stubs/backend) on a free local port and runs the
# app's launcher screen under Robolectric against it (src/test/java/com/talterel/incohearent/Start.kt).
set -e
cd "$(dirname "$0")/.."
PORT=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
python3 -m http.server --bind 127.0.0.1 "$PORT" --directory stubs/backend >/dev/null 2>&1 &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -q test-compile exec:java@start -Ddecks.url="http://127.0.0.1:$PORT/" "$@"
