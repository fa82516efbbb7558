#!/bin/bash
# Stops the stand-in for the app's server and the 2factor SMS OTP service started by start.sh.
cd "$(dirname "$0")/../.." || exit 1
[ -f .backend/backend.pid ] && kill "$(cat .backend/backend.pid)" 2>/dev/null
rm -f .backend/backend.pid
exit 0
