#!/usr/bin/env bash
# Stand-in for the DM database, which is not served here: PostgreSQL 15 with PostGIS from Debian's
# packages, on 127.0.0.1:55236, database dm, user postgres, its cluster outside the work tree.
# Installs the packages when missing, creates and loads the cluster once (dm-database.sql), starts
# it, and does nothing when it already runs. Run it as root.
set -e
here=$(cd "$(dirname "$0")" && pwd)
bin=/usr/lib/postgresql/15/bin
data=/var/tmp/dm-database
port=55236

if [ ! -e /usr/share/postgresql/15/extension/postgis.control ]; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql-15-postgis-3
fi
as_postgres() { runuser -u postgres -- "$@"; }

if [ -f "$data/PG_VERSION" ] && as_postgres "$bin/pg_ctl" -D "$data" status >/dev/null; then
    exit 0
fi
fresh=
if [ ! -f "$data/PG_VERSION" ]; then
    mkdir -p "$data" && chown postgres:postgres "$data"
    as_postgres "$bin/initdb" -D "$data" -U postgres --auth=trust >/dev/null
    fresh=1
fi
as_postgres "$bin/pg_ctl" -D "$data" -l "$data/server.log" -w \
    -o "-c listen_addresses=127.0.0.1 -p $port -k /tmp" start
if [ -n "$fresh" ]; then
    as_postgres "$bin/createdb" -h 127.0.0.1 -p "$port" -U postgres dm
    as_postgres "$bin/psql" -q -v ON_ERROR_STOP=1 -h 127.0.0.1 -p "$port" -U postgres -d dm \
        -f - < "$here/dm-database.sql"
fi
