"""Test LAN stand-in (not part of the app): the one host of stubs/testlan.sh's LAN.

Answers two kinds of UDP query, each parsed and each answer built from its question:
- NetBIOS node status (port 137): the node's name table holds NETBIOS_NAME (unique, suffix 0x00)
  and GROUP (group, suffix 0x00), then the unit id (MAC).
- mDNS (port 5353): a PTR question for this host's reverse name (d.c.b.a.in-addr.arpa) gets the
  answer HOSTNAME.local, sent back to the asker's address and port.
Usage: lan_responder.py NETBIOS_NAME GROUP HOSTNAME
"""
import select
import socket
import struct
import sys

NETBIOS_NAME, GROUP, HOSTNAME = sys.argv[1:4]


def read_name(data, pos):
    """Reads a DNS name at pos, following compression pointers; returns (labels, next pos)."""
    labels, end = [], None
    while True:
        length = data[pos]
        if length & 0xC0 == 0xC0:
            if end is None:
                end = pos + 2
            pos = ((length & 0x3F) << 8) | data[pos + 1]
            continue
        pos += 1
        if length == 0:
            return labels, (end if end is not None else pos)
        labels.append(data[pos:pos + length])
        pos += length


def encode_name(labels):
    return b"".join(bytes([len(l)]) + l for l in labels) + b"\0"


def local_addresses():
    names = socket.if_nameindex()
    out = set()
    for _, name in names:
        try:
            import fcntl
            s = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
            packed = fcntl.ioctl(s.fileno(), 0x8915, struct.pack("256s", name.encode()[:15]))
            out.add(socket.inet_ntoa(packed[20:24]))
        except OSError:
            pass
    return out


def mac_of_first_link():
    for _, name in socket.if_nameindex():
        if name != "lo":
            with open("/sys/class/net/%s/address" % name) as f:
                return bytes(int(x, 16) for x in f.read().strip().split(":"))
    return b"\0" * 6


def netbios_answer(query):
    tid, flags, qd = struct.unpack(">HHH", query[:6])
    if flags & 0x8000 or qd != 1:
        return None
    labels, pos = read_name(query, 12)
    qtype, qclass = struct.unpack(">HH", query[pos:pos + 4])
    if qtype != 0x21 or qclass != 1:
        return None
    entries = b""
    for name, group in ((NETBIOS_NAME, False), (GROUP, True)):
        entries += name.upper().ljust(15)[:15].encode() + b"\0"
        entries += struct.pack(">H", (0x8000 if group else 0) | 0x0400)
    rdata = bytes([2]) + entries + mac_of_first_link() + b"\0" * 40
    answer = encode_name(labels) + struct.pack(">HHIH", 0x21, 1, 0, len(rdata)) + rdata
    return struct.pack(">HHHHHH", tid, 0x8400, 0, 1, 0, 0) + answer


def mdns_answer(query, own):
    tid, flags, qd = struct.unpack(">HHH", query[:6])
    if flags & 0x8000:
        return None
    pos = 12
    for _ in range(qd):
        labels, pos = read_name(query, pos)
        qtype, qclass = struct.unpack(">HH", query[pos:pos + 4])
        pos += 4
        text = ".".join(l.decode("ascii", "replace") for l in labels).lower()
        if qtype in (12, 255) and text.endswith(".in-addr.arpa"):
            address = ".".join(reversed(text.split(".")[:4]))
            if address in own:
                target = encode_name([HOSTNAME.encode(), b"local"])
                answer = encode_name(labels) + struct.pack(">HHIH", 12, 0x8001, 120, len(target)) + target
                return struct.pack(">HHHHHH", tid, 0x8400, 0, 1, 0, 0) + answer
    return None


def main():
    nb = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    nb.setsockopt(socket.SOL_SOCKET, socket.SO_BROADCAST, 1)
    nb.bind(("", 137))
    md = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    md.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    md.bind(("", 5353))
    own = local_addresses()
    for address in own:
        if address != "127.0.0.1":
            mreq = socket.inet_aton("224.0.0.251") + socket.inet_aton(address)
            md.setsockopt(socket.IPPROTO_IP, socket.IP_ADD_MEMBERSHIP, mreq)
    while True:
        ready, _, _ = select.select([nb, md], [], [])
        for sock in ready:
            data, peer = sock.recvfrom(2048)
            try:
                reply = netbios_answer(data) if sock is nb else mdns_answer(data, own)
            except (IndexError, struct.error, UnicodeError):
                reply = None
            if reply:
                sock.sendto(reply, peer)
            print("%s from %s: %s" % ("netbios" if sock is nb else "mdns", peer, "answered" if reply else "ignored"), flush=True)


if __name__ == "__main__":
    main()
