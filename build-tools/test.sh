#!/usr/bin/env bash
# Builds and runs the tests: installs Debian's aapt, framework-res and redis-server when missing,
# starts redis-server on 127.0.0.1 (the client Redis of the stub broker's servers), runs mvn test.
set -euo pipefail
cd "$(dirname "$0")/.."
export CLIENT_REDIS_HOST=${CLIENT_REDIS_HOST:-127.0.0.1:6390}
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v redis-server >/dev/null; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res redis-server >/dev/null
fi
port=${CLIENT_REDIS_HOST##*:}
redis-cli -p "$port" ping >/dev/null 2>&1 || redis-server --port "$port" --bind 127.0.0.1 --save '' --daemonize yes >/dev/null
mvn -B test "$@"
