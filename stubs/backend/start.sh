#!/bin/bash
# Starts the stand-in for the app's server and the 2factor SMS OTP service (Backend.java) in the
# background on https://127.0.0.1:443 and waits (up to 60 s) until it answers; does nothing when
# it already answers. Log: .backend/backend.log, pid: .backend/backend.pid (stop.sh stops it).
cd "$(dirname "$0")/../.." || exit 1
answers() {
    if command -v curl >/dev/null; then
        curl -sk -o /dev/null --max-time 2 https://127.0.0.1/sms/0
    else
        (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null
    fi
}
answers && exit 0
mkdir -p .backend
nohup java stubs/backend/Backend.java >.backend/backend.log 2>&1 &
echo $! >.backend/backend.pid
for i in $(seq 60); do
    sleep 1
    answers && exit 0
    if ! kill -0 "$(cat .backend/backend.pid)" 2>/dev/null; then
        echo "backend stopped, see .backend/backend.log:" >&2
        tail -n 20 .backend/backend.log >&2
        exit 1
    fi
done
echo "backend did not answer within 60 s, see .backend/backend.log" >&2
exit 1
