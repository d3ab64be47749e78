#!/usr/bin/env bash
# Builds the game and runs every test. The tests run inside a network namespace that has loopback
# alone, with a LAN address given to loopback, because the game's LAN discovery sends datagrams to
# whole subnets. Needs root (for unshare) and iproute2.
set -euo pipefail
cd "$(dirname "$0")"
# Fetches every dependency and plugin while the network is still there.
mvn -B -q -DskipTests package
exec unshare -n sh -c 'ip link set lo up && ip addr add 192.168.77.1/24 dev lo && mvn -B -o test'
