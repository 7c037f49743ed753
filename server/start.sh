#!/usr/bin/env bash
# Installs what the build and the services need (Debian: aapt, framework-res, ...; npm), then starts
# the app's local services; safe to run again:
# PostgreSQL (127.0.0.1:5433) + parse-server (127.0.0.1:1337/parse), seeded once;
# icecast2 (127.0.0.1:8000/radio) fed by ezstream; the iTunes Search stand-in (stubs/itunes).
# Writes server/run/hosts and server/run/truststore.p12 for the client JVM (see pom.xml).
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
ROOT=$(dirname "$HERE")
RUN=$HERE/run
PG=/usr/lib/postgresql/15/bin
ADMIN=admin:velsarel-admin
mkdir -p "$RUN/icecast"

wait_for() {
  for _ in $(seq 1 90); do
    if curl -sfk "$1" 2>/dev/null | grep -q -- "$2"; then return 0; fi
    sleep 1
  done
  echo "no answer from $1" >&2
  exit 1
}

missing=""
for p in aapt android-framework-res postgresql icecast2 ezstream sox libsox-fmt-mp3 curl; do
  dpkg -s "$p" >/dev/null 2>&1 || missing="$missing $p"
done
if [ -n "$missing" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $missing >/dev/null
fi
[ -d "$HERE/node_modules/parse-server" ] || (cd "$HERE" && npm ci --no-audit --no-fund --loglevel=error)

# PostgreSQL: a private cluster; initdb refuses root, so it runs as postgres (where that user
# cannot reach this folder, the cluster lives under its home instead).
PGDATA=$RUN/pg
runuser -u postgres -- test -x "$RUN" || PGDATA=/var/lib/postgresql/velsarel-radio
if [ ! -f "$PGDATA/PG_VERSION" ]; then
  mkdir -p "$PGDATA" && chown postgres "$PGDATA" && chmod 700 "$PGDATA"
  runuser -u postgres -- "$PG/initdb" -D "$PGDATA" -A trust -U postgres >/dev/null
fi
runuser -u postgres -- "$PG/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1 ||
  runuser -u postgres -- "$PG/pg_ctl" -D "$PGDATA" -l "$PGDATA/server.log" -w \
    -o "-p 5433 -k /tmp -c listen_addresses=127.0.0.1" start >/dev/null
psql -h 127.0.0.1 -p 5433 -U postgres -tAc "select 1 from pg_database where datname = 'parse'" | grep -q 1 ||
  createdb -h 127.0.0.1 -p 5433 -U postgres parse

# parse-server; the files adapter keeps files under $RUN/files.
if ! curl -sf http://127.0.0.1:1337/parse/health >/dev/null 2>&1; then
  (cd "$RUN" && exec nohup node "$HERE/node_modules/parse-server/bin/parse-server" "$HERE/parse-config.json" >parse.log 2>&1) &
fi
wait_for http://127.0.0.1:1337/parse/health ok
if [ ! -f "$PGDATA/seeded" ]; then
  node "$HERE/seed.js" http://127.0.0.1:1337/parse velsarel-radio velsarel-master "$ROOT/src/main/res/drawable/noartwork.png"
  touch "$PGDATA/seeded"
fi

# icecast2 from its own config (as root it must change owner), then ezstream looping a generated MP3.
[ -f "$RUN/radio.mp3" ] || sox -q -n -r 44100 -c 2 -C 128 "$RUN/radio.mp3" synth 60 sine 440 vol 0.3
chmod 777 "$RUN/icecast"
cat >"$RUN/icecast.xml" <<XML
<icecast>
  <hostname>127.0.0.1</hostname>
  <limits><sources>2</sources><burst-size>0</burst-size></limits>
  <authentication>
    <source-password>velsarel-source</source-password>
    <admin-user>${ADMIN%%:*}</admin-user><admin-password>${ADMIN#*:}</admin-password>
  </authentication>
  <listen-socket><port>8000</port><bind-address>127.0.0.1</bind-address></listen-socket>
  <paths>
    <basedir>/usr/share/icecast2</basedir><logdir>$RUN/icecast</logdir>
    <webroot>/usr/share/icecast2/web</webroot><adminroot>/usr/share/icecast2/admin</adminroot>
  </paths>
  <logging><accesslog>access.log</accesslog><errorlog>error.log</errorlog><loglevel>2</loglevel></logging>
  <security><chroot>0</chroot><changeowner><user>nobody</user><group>nogroup</group></changeowner></security>
</icecast>
XML
cat >"$RUN/ezstream.xml" <<XML
<ezstream>
  <servers><server><hostname>127.0.0.1</hostname><port>8000</port><password>velsarel-source</password></server></servers>
  <streams><stream><mountpoint>/radio</mountpoint><format>MP3</format></stream></streams>
  <intakes><intake><filename>$RUN/radio.mp3</filename><stream_once>no</stream_once></intake></intakes>
  <metadata><no_updates>yes</no_updates></metadata>
</ezstream>
XML
chmod 600 "$RUN/ezstream.xml"
curl -sf http://127.0.0.1:8000/status-json.xsl >/dev/null 2>&1 || icecast2 -b -c "$RUN/icecast.xml" >/dev/null 2>&1
wait_for http://127.0.0.1:8000/status-json.xsl icestats
if ! curl -sf http://127.0.0.1:8000/status-json.xsl | grep -q '/radio"'; then
  nohup ezstream -c "$RUN/ezstream.xml" >"$RUN/ezstream.log" 2>&1 &
  wait_for http://127.0.0.1:8000/status-json.xsl '/radio"'
  curl -sf -u "$ADMIN" "http://127.0.0.1:8000/admin/metadata?mount=/radio&mode=updinfo&charset=UTF-8&song=Jay-Z%20-%20Empire%20State%20of%20Mind" >/dev/null
fi

# iTunes Search stand-in: a self-signed certificate for itunes.apple.com, and the client's files.
echo "127.0.0.1 itunes.apple.com localhost $(hostname)" >"$RUN/hosts"
if [ ! -f "$RUN/truststore.p12" ]; then
  keytool -genkeypair -alias itunes -keyalg RSA -dname CN=itunes.apple.com -ext SAN=dns:itunes.apple.com \
    -validity 3650 -storetype PKCS12 -keystore "$RUN/itunes.p12" -storepass changeit 2>/dev/null
  keytool -exportcert -alias itunes -keystore "$RUN/itunes.p12" -storepass changeit -file "$RUN/itunes.crt" 2>/dev/null
  keytool -importcert -noprompt -alias itunes -file "$RUN/itunes.crt" -storetype PKCS12 \
    -keystore "$RUN/truststore.p12" -storepass changeit 2>/dev/null
fi
if ! curl -sfk "https://127.0.0.1/search?term=x" >/dev/null 2>&1; then
  nohup java "$ROOT/stubs/itunes/ItunesStandIn.java" "$RUN/itunes.p12" changeit "$ROOT/stubs/itunes/catalogue.json" \
    >"$RUN/itunes.log" 2>&1 &
fi
wait_for "https://127.0.0.1/search?term=x" resultCount
echo "services ready"
