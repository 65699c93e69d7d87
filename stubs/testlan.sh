#!/usr/bin/env bash
# Test LAN stand-in (not part of the app): builds a small network on this machine for the scan
# tests and the start command. A network namespace "testlan" is joined to this machine by a veth
# pair on 10.213.7.0/24, a subnet of that link alone: this machine is 10.213.7.1 (interface
# lanhost0), the one host in the namespace is 10.213.7.2 with MAC b8:27:eb:10:20:30, whose prefix
# raw/oui lists. In the namespace lan_responder.py answers NetBIOS node-status and mDNS
# reverse-name queries with the names given below. Run as root; "down" removes it all again.
set -eu
NS=testlan HOST_IF=lanhost0 PEER_IF=lanpeer0
if [ "${1:-up}" = down ]; then
  ip netns pids $NS 2>/dev/null | xargs -r kill
  ip netns del $NS 2>/dev/null || true
  exit 0
fi
ip netns del $NS 2>/dev/null || true
ip link del $HOST_IF 2>/dev/null || true
ip netns add $NS
ip link add $HOST_IF type veth peer name $PEER_IF
ip link set $PEER_IF netns $NS
ip addr add 10.213.7.1/24 dev $HOST_IF
ip link set $HOST_IF up
ip netns exec $NS ip link set lo up
ip netns exec $NS ip link set $PEER_IF address b8:27:eb:10:20:30
ip netns exec $NS ip addr add 10.213.7.2/24 dev $PEER_IF
ip netns exec $NS ip link set $PEER_IF up
ip netns exec $NS /usr/bin/python3 "$(dirname "$0")/lan_responder.py" LANHOST WORKGROUP lanhost \
  </dev/null >/tmp/lan_responder.log 2>&1 &
sleep 1
ping -c 1 -W 2 10.213.7.2 >/dev/null
echo "test LAN up: 10.213.7.1 (this machine, $HOST_IF) <-> 10.213.7.2 (namespace $NS)"
