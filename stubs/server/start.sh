#!/bin/sh
# Starts the replacement servers for the build's tests and waits until they listen. Each one
# watches the process that started this script (Maven) and ends when it ends.
cd "$(dirname "$0")/../.." || exit 1
watch=$PPID
mkdir -p target
start() {
	server=stubs/server/$1
	shift
	[ -f "$server" ] || return 0
	nohup python3 "$server" --watch "$watch" < /dev/null > "target/$(basename "$server" .py).log" 2>&1 &
	for port in "$@"; do
		i=0
		until python3 -c "import socket; socket.create_connection(('127.0.0.1', $port), 1)" 2>/dev/null; do
			i=$((i + 1))
			[ $i -gt 100 ] && { echo "$server: port $port does not listen" >&2; exit 1; }
			sleep 0.1
		done
	done
}
start http_server.py 80 83 8889
start quote_server.py 9010
