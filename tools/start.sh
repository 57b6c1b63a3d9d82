#!/usr/bin/env bash
# Start the app as a user does (README: Start): tools/start.sh [e-mail password]
#   tools/start.sh                                    # the sign-in choices the backend stand-in sends
#   tools/start.sh bella.borrower@example.com bella-pass   # signs in, shows the home screen reached
# -n first: reuse the last build (no compile).
set -euo pipefail
cd "$(dirname "$0")/.."
goal=test
if [ "${1:-}" = "-n" ]; then goal=surefire:test; shift; fi
rm -rf target/start
mvn -B -q $goal -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.email="${1:-}" -Dstart.password="${2:-}" -Dsurefire.printSummary=false | grep -v '^\[' || true
ls target/start
