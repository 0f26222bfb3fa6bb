#!/usr/bin/env python3
"""Replacement quote server for the app's quote service (tcponn.view.MarketTCPConnServiceTTJF).

Listens on TCP 127.0.0.1:9010 (UrlUtils.TCP_HOST/TCP_PORT). Every packet, both ways, starts with
the 28-byte header of TrendPack ("QTCP", m_length = bytes after that field, m_nType, m_nIndex,
m_No, m_lKey, m_cCodeType, m_cCode, m_nSize, m_nOption; little-endian). Requests are followed by
m_nSize 8-byte code entries (code type, code padded to 6 bytes). Replies carry the request type:
  0x0001 login: header only (requests before the login are ignored);
  0x0201 realtime, 0x0A01 subscribe/push: m_nSize items of 36 bytes (code type, code, open, high,
         low, latest, previous close, volume, seconds of trading since the open);
  0x0301 the day's minute series: header code type/code of the instrument, m_nSize points of
         8 bytes (price, volume).
Instruments, priceunit, sessions and the previous close come from stubs/data/codetype/*.txt.
Prices are integers scaled by the priceunit and move by a random walk during session times only.
Run alone: python3 stubs/server/quote_server.py [--watch PID]
"""
import argparse
import glob
import json
import os
import random
import socketserver
import struct
import threading
import time

HOST, PORT = '127.0.0.1', 9010
HEAD = struct.Struct('<4siHBBIh6shh')  # 28 bytes
ITEM = struct.Struct('<h6s7i')  # 36 bytes
POINT = struct.Struct('<ii')
PUSH_EVERY = 2.5
DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'data', 'codetype')

lock = threading.Lock()
clients = set()


def minutes(hhmm):
    h, m = hhmm.split(':')
    return int(h) * 60 + int(m)


class Quote:
    """One instrument: the day's minute series and the latest quote."""

    def __init__(self, code_type, code, preclose, open_close_time):
        self.code_type, self.code, self.preclose = code_type, code, preclose
        spans = [[minutes(t) for t in seg.split('-')] for seg in open_close_time.split(',')]
        self.open = spans[0][0]
        # sessions as (start, end) seconds after the day's first open
        self.sessions = []
        for a, b in spans:
            start = (a - self.open) % 1440
            self.sessions.append((start * 60, (start + (b - a) % 1440) * 60))
        self.total = sum(b - a for a, b in self.sessions)
        self.day = None

    def reset(self, day):
        self.day = day
        self.rng = random.Random('%s%s%s' % (self.code_type, self.code, day))
        self.price = self.preclose
        self.points = []  # [price, volume] per session minute

    def step(self, scale):
        sigma = max(1.0, self.preclose * 0.0004 * scale)
        self.price = max(1, self.price + int(round(self.rng.gauss(0, sigma))))

    def update(self, now, tick=False):
        """Fills the series up to now; tick moves the latest price once more within a session."""
        lt = time.localtime(now)
        t = (lt.tm_hour * 3600 + lt.tm_min * 60 + lt.tm_sec - self.open * 60) % 86400
        day = time.strftime('%Y%m%d', time.localtime(now - t))
        if day != self.day:
            self.reset(day)
        self.second = sum(min(max(t - a, 0), b - a) for a, b in self.sessions)
        while len(self.points) < min(self.second // 60 + 1, self.total // 60):
            if self.points:
                self.step(1)
            self.points.append([self.price, self.rng.randint(50, 500)])
        if tick and any(a <= t < b for a, b in self.sessions):
            self.step(0.3)
            self.points[-1][0] = self.price
            self.points[-1][1] += self.rng.randint(1, 20)

    def item(self):
        prices = [p for p, _ in self.points]
        return (self.code_type, self.code.encode(), prices[0], max(prices), min(prices), self.price,
                self.preclose, sum(v for _, v in self.points), self.second)


def load():
    quotes = {}
    for path in sorted(glob.glob(os.path.join(DATA, '*.txt'))):
        with open(path, encoding='gbk') as f:
            info = json.load(f)
        for e in info['list']:
            q = Quote(int(e['m_code_type']), e['code'], int(e['preclose']), info['open_close_time'])
            quotes[(q.code_type, q.code)] = q
    return quotes


QUOTES = load()


def packet(kind, size, body=b'', code_type=0, code=b''):
    return HEAD.pack(b'QTCP', 20 + len(body), kind, 0, 0, 0, code_type, code, size, 0) + body


def items_packet(kind, quotes):
    return packet(kind, len(quotes), b''.join(ITEM.pack(*q.item()) for q in quotes))


class Handler(socketserver.BaseRequestHandler):
    def setup(self):
        self.logged_in = False
        self.subs = []
        self.sent = {}  # quote -> last item pushed
        self.send_lock = threading.Lock()
        with lock:
            clients.add(self)

    def finish(self):
        with lock:
            clients.discard(self)

    def send(self, data):
        with self.send_lock:
            self.request.sendall(data)

    def handle(self):
        buf = b''
        while True:
            try:
                data = self.request.recv(65536)
            except OSError:
                return
            if not data:
                return
            buf += data
            while len(buf) >= 8:
                head, length = struct.unpack_from('<4si', buf)
                if head != b'QTCP':
                    return
                if len(buf) < 8 + length:
                    break
                self.answer(buf[:8 + length])
                buf = buf[8 + length:]

    def answer(self, pkg):
        kind, size = HEAD.unpack_from(pkg)[2], HEAD.unpack_from(pkg)[8]
        if kind == 0x0001:
            self.logged_in = True
            self.send(packet(0x0001, 0))
            return
        if not self.logged_in:
            return
        asked = []
        for i in range(size):
            code_type, code = struct.unpack_from('<h6s', pkg, 28 + 8 * i)
            q = QUOTES.get((code_type, code.rstrip(b'\0').decode('ascii', 'replace')))
            if q is not None and q not in asked:
                asked.append(q)
        now = time.time()
        with lock:
            for q in asked:
                q.update(now)
            if kind == 0x0201:
                reply = items_packet(0x0201, asked)
            elif kind == 0x0A01:
                self.subs = asked
                self.sent = {q: q.item() for q in asked}
                reply = items_packet(0x0A01, asked)
            elif kind == 0x0301 and asked:
                q = asked[0]
                body = b''.join(POINT.pack(p, v) for p, v in q.points)
                reply = packet(0x0301, len(q.points), body, q.code_type, q.code.encode())
            else:
                return
        self.send(reply)


def pusher():
    while True:
        time.sleep(PUSH_EVERY)
        now = time.time()
        out = []
        with lock:
            for q in QUOTES.values():
                q.update(now, tick=True)
            for c in clients:
                changed = [q for q in c.subs if c.sent.get(q) != q.item()]
                for q in changed:
                    c.sent[q] = q.item()
                if changed:
                    out.append((c, items_packet(0x0A01, changed)))
        for c, data in out:
            try:
                c.send(data)
            except OSError:
                pass


def watch(pid):
    while True:
        try:
            os.kill(pid, 0)
        except ProcessLookupError:
            os._exit(0)
        except PermissionError:
            pass
        time.sleep(0.5)


class Server(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


def main():
    parser = argparse.ArgumentParser(description='Replacement quote server')
    parser.add_argument('--watch', type=int, help='exit when this process is gone')
    args = parser.parse_args()
    if args.watch:
        threading.Thread(target=watch, args=(args.watch,), daemon=True).start()
    threading.Thread(target=pusher, daemon=True).start()
    with Server((HOST, PORT), Handler) as server:
        print('quote server on %s:%d, %d instruments' % (HOST, PORT, len(QUOTES)), flush=True)
        server.serve_forever()


if __name__ == '__main__':
    main()
