#!/usr/bin/env bash
# Stand-in backend for the app: stops what start.sh started (by PID / pg_ctl on our data dir only) and deletes the run dir.
# KEEP_RUN=1 keeps the run dir (logs, files, database) for inspection.
set -uo pipefail
RUN=${PARSE_RUN_DIR:-${TMPDIR:-/tmp}/parse-run}
log() { echo "[stop $(date +%T)] $*"; }

if [ -f "$RUN/node.pid" ]; then
  PID=$(cat "$RUN/node.pid")
  # only signal it if that PID is still our node index.js (PIDs get reused)
  if kill -0 "$PID" 2>/dev/null && tr '\0' ' ' < "/proc/$PID/cmdline" | grep -q 'node index.js'; then
    kill -TERM "$PID"
    for _ in $(seq 1 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.2; done
    kill -0 "$PID" 2>/dev/null && { log "SIGKILL $PID"; kill -KILL "$PID"; }
    log "parse-server ($PID) stopped"
  fi
  rm -f "$RUN/node.pid"
fi

if [ -f "$RUN/pg/data/postmaster.pid" ]; then
  PGBIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
  if [ "$(id -u)" = 0 ]; then AS=(runuser -u postgres --); else AS=(); fi
  "${AS[@]}" "$PGBIN/pg_ctl" -D "$RUN/pg/data" -m fast -w -s stop && log "postgres stopped"
fi

if [ "${KEEP_RUN:-0}" != 1 ] && [ -d "$RUN" ]; then rm -rf "$RUN" && log "removed $RUN"; fi
exit 0
