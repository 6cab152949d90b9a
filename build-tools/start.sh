#!/usr/bin/env bash
# Starts the app on its host: redis-server on 127.0.0.1, then StartApp (Robolectric), which starts the
# broker stub server, points the saved server at it and shows LoginActivity (texts printed, screenshot
# saved to target/screenshots/login.png).
set -euo pipefail
cd "$(dirname "$0")/.."
bash build-tools/test.sh -q -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
