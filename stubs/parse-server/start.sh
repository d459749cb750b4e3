#!/usr/bin/env bash
# Stand-in backend for the app: throwaway PostgreSQL + Parse Server on 127.0.0.1:1337/parse, seeded, from scratch, idempotently.
# Usage: ./start.sh            (env: PARSE_RUN_DIR PARSE_PORT PGPORT PARSE_MASTER_KEY PARSE_PUBLIC_SERVER_URL)
# Afterwards: source "$PARSE_RUN_DIR/env"  -> PARSE_SERVER_URL PARSE_APP_ID PARSE_MASTER_KEY PARSE_DATABASE_URI
set -euo pipefail
T0=$(date +%s%N); el() { echo "$(( ($(date +%s%N) - T0) / 1000000 )) ms"; }
HERE=$(cd "$(dirname "$0")" && pwd)
RUN=${PARSE_RUN_DIR:-${TMPDIR:-/tmp}/parse-run}
PORT=${PARSE_PORT:-1337}
PGPORT=${PGPORT:-55432}
URL="http://127.0.0.1:$PORT/parse"
log() { echo "[start $(date +%T)] $*"; }

# 0. Already up? Then do nothing.
if [ -f "$RUN/node.pid" ] && kill -0 "$(cat "$RUN/node.pid")" 2>/dev/null \
   && curl -fsS "$URL/health" >/dev/null 2>&1; then
  log "already running at $URL (source $RUN/env for keys)"; exit 0
fi
"$HERE/stop.sh" >/dev/null 2>&1 || true          # clean up half-started leftovers

# 1. PostgreSQL binaries from Debian (install only if missing; needs root).
PGBIN=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1 || true)
if [ -z "$PGBIN" ] || [ ! -x "$PGBIN/initdb" ]; then
  log "installing postgresql via apt"
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends postgresql
  PGBIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
fi
PGVER=$(basename "$(dirname "$PGBIN")")
[ -d "$HERE/node_modules/parse-server" ] || { echo "node_modules missing: run 'npm ci' in $HERE first" >&2; exit 1; }
for p in "$PORT" "$PGPORT"; do
  if (echo > "/dev/tcp/127.0.0.1/$p") 2>/dev/null; then echo "port $p already in use" >&2; exit 1; fi
done

# initdb/postgres refuse to run as root: run them as the 'postgres' user when we are root.
if [ "$(id -u)" = 0 ]; then AS=(runuser -u postgres --); PGOWNER=postgres; else AS=(); PGOWNER=$(id -un); fi

# 2. Fresh run dir + cluster (socket in the run dir, TCP on 127.0.0.1 only, durability off).
rm -rf "$RUN"; mkdir -p "$RUN/pg/sock"; chmod 755 "$RUN"; chown -R "$PGOWNER" "$RUN/pg"
"${AS[@]}" "$PGBIN/initdb" -D "$RUN/pg/data" -U postgres -E UTF8 --locale=C.UTF-8 \
  --auth-local=trust --auth-host=scram-sha-256 > "$RUN/pg/initdb.log" 2>&1 \
  || { cat "$RUN/pg/initdb.log" >&2; exit 1; }
"${AS[@]}" "$PGBIN/pg_ctl" -D "$RUN/pg/data" -l "$RUN/pg/postgres.log" -w -t 60 -s \
  -o "-p $PGPORT -k $RUN/pg/sock -c listen_addresses=127.0.0.1 -c fsync=off -c synchronous_commit=off -c full_page_writes=off" start
DBPASS=$(head -c 12 /dev/urandom | od -An -tx1 | tr -d ' \n')
psql -q -X -v ON_ERROR_STOP=1 -h "$RUN/pg/sock" -p "$PGPORT" -U postgres -d postgres \
  -c "CREATE ROLE parse LOGIN PASSWORD '$DBPASS'" -c "CREATE DATABASE parse OWNER parse"
log "postgres $PGVER up on 127.0.0.1:$PGPORT ($(el))"

# 3. Parse Server.
MK=${PARSE_MASTER_KEY:-$(head -c 16 /dev/urandom | od -An -tx1 | tr -d ' \n')}
DBURI="postgres://parse:$DBPASS@127.0.0.1:$PGPORT/parse"
umask 077; cat > "$RUN/env" <<EOF
export PARSE_SERVER_URL=$URL
export PARSE_APP_ID=app
export PARSE_MASTER_KEY=$MK
export PARSE_DATABASE_URI=$DBURI
EOF
umask 022
cd "$HERE"   # a plain simple command with & => $! is the node PID itself (nohup execs node)
PARSE_RUN_DIR="$RUN" PARSE_PORT="$PORT" PARSE_MASTER_KEY="$MK" PARSE_DATABASE_URI="$DBURI" \
  nohup node index.js > "$RUN/server.log" 2>&1 < /dev/null &
PID=$!; echo "$PID" > "$RUN/node.pid"

# 4. Wait for GET /parse/health.
for _ in $(seq 1 300); do
  curl -fsS "$URL/health" 2>/dev/null | grep -q '"ok"' && break
  kill -0 "$PID" 2>/dev/null || { echo "parse-server died:" >&2; tail -30 "$RUN/server.log" >&2; exit 1; }
  sleep 0.2
done
curl -fsS "$URL/health" 2>/dev/null | grep -q '"ok"' || { echo "parse-server not healthy after 60s" >&2; tail -30 "$RUN/server.log" >&2; exit 1; }

# 5. Config params and astrologer users.
api() { curl -fsS -o /dev/null -X "$1" "$URL$2" -H 'X-Parse-Application-Id: app' -H "X-Parse-Master-Key: $MK" \
  -H 'Content-Type: application/json' -d "$3" || { echo "seed failed: $1 $2 (see $RUN/server.log)" >&2; KEEP_RUN=1 "$HERE/stop.sh"; exit 1; }; }
api PUT /config '{"params":{"chat_question_sent_alert_title":"Question sent","chat_question_sent_alert_text":"An astrologer will answer you soon.",
 "chat_question_sent_alert_ok":"OK","compatibility_time":"It may take up to 24 hours",
 "share_text":"Try Telravel for personal astrological consultations. Use my invitation code %1$s to get a free question!"}}'
pw() { head -c 12 /dev/urandom | od -An -tx1 | tr -d ' \n'; }
api POST /users '{"username":"star.reader","password":"'"$(pw)"'","name":"Star Reader","nick":"Star Reader","title":"Astrologer, natal charts","isAstrologer":true,"active":true}'
api POST /users '{"username":"moon.teller","password":"'"$(pw)"'","name":"Moon Teller","nick":"Moon Teller","title":"Astrologer, compatibility","isAstrologer":true,"active":true}'
log "parse-server ready at $URL (pid $PID, total $(el)); keys: source $RUN/env"
