#!/usr/bin/env python3
"""Replacement of the app's HTTP servers, for tests and the start on this machine.

One process listens on 127.0.0.1 ports 80, 83 and 8889 and routes each request by its Host header
and path: news lists, the important list, articles, flash news, the financial calendar and its
detail pages, the version record, images, the live room page, the code-type files, the account
API (login, SMS code, bind mobile, nickname, reset password, register), feedback and the IM token.
Data comes from stubs/data (times stored as offsets from the server's start or from today); the
account changes, SMS codes, feedback and tokens live in memory until the process ends.

    python3 stubs/server/http_server.py [--watch PID]

With --watch it exits when process PID is gone (stubs/server/start.sh passes Maven's).
"""
import argparse
import base64
import binascii
import hashlib
import html
import json
import os
import random
import re
import struct
import threading
import time
import zlib
from datetime import date, datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'data')
PORTS = (80, 83, 8889)
IMG = 'http://img.newsportal.example'
CALENDAR_DETAIL = 'http://cjrlapi.calendarsite.example/FinanceDetail.aspx?id=%d'
FEEDBACK_PER_HOUR = 5


def load(name):
    with open(os.path.join(DATA, name), encoding='utf-8') as f:
        return json.load(f)


NEWS = load('news.json')
FLASH = load('flash.json')
CALENDAR = load('calendar.json')['events']
VERSIONS = load('version.json')['versions']
USERS = load('users.json')['users']
START = datetime.now().replace(second=0, microsecond=0)
lock = threading.Lock()
visits = {item[0]: item[6] for item in NEWS['items']}
sms_codes = {}  # mobile -> code
feedback = []  # (client, time, text)
tokens = {}  # Uid -> token


class Fail(Exception):
    """A reply other than 200: status and text."""

    def __init__(self, status, text):
        super().__init__(text)
        self.status = status


def fmt(t):
    return t.strftime('%Y-%m-%d %H:%M:%S')


def ago(minutes):
    return START - timedelta(minutes=minutes)


def number(q, name):
    try:
        return int(q.get(name, ''))
    except ValueError:
        raise Fail(400, 'bad %s' % name)


def page_of(rows, q):
    page, size = number(q, 'page'), number(q, 'size')
    if page < 1 or size < 1:
        raise Fail(400, 'bad page')
    return rows[(page - 1) * size:page * size]


def images(item):
    return ['%s/news/%s%s.png' % (IMG, item[0], '' if i == 0 else '_%d' % (i + 1)) for i in range(item[4])]


def media(item):
    names = NEWS['media']
    return names[item[5]] if item[5] < len(names) else ''


# ---- news, articles, flash, calendar, version, live room ----

def news_list(q):
    """?type=&page=&size=: a category (43-47) newest first; type 1 is the important list."""
    kind = number(q, 'type')
    rows = sorted((i for i in NEWS['items'] if (i[7] if kind == 1 else i[1] == kind)), key=lambda i: i[2])
    if kind == 1:
        return [{'News_Title': i[3], 'News_ShowTime': fmt(ago(i[2])), 'News_ReferUrl': i[0]} for i in page_of(rows, q)]
    return [{'Art_Code': i[0], 'Art_Title': i[3], 'Art_ShowTime': fmt(ago(i[2])), 'Art_Image': '|'.join(images(i)),
             'Art_Media_Name': media(i), 'Art_VisitCount': str(visits[i[0]]), 'Art_Docu_Reader': lead(i)}
            for i in page_of(rows, q)]


def lead(item):
    return '据%s报道，%s。' % (media(item) or '本站', item[3])


def article(q):
    """?code=: the article; each request counts a visit. An unknown code is 404."""
    item = next((i for i in NEWS['items'] if i[0] == q.get('code')), None)
    if item is None:
        raise Fail(404, 'no article')
    visits[item[0]] += 1
    pics = images(item)
    body = '<p>%s</p><p>%s</p>' % (html.escape(lead(item)), NEWS['body'][str(item[1])])
    return {'Art_Code': item[0], 'Art_Title': item[3], 'Art_Content': body, 'Art_Media_Name': media(item),
            'Art_ShowTime': str(int(ago(item[2]).timestamp() * 1000)), 'Art_VisitCount': str(visits[item[0]]),
            'Art_OriginalTitle': pics[0] if pics else ''}


def flash_list(q):
    """?method=getlistbefore&time=yyyy-MM-dd HH:mm:ss&size=&type=: the size items of type before time, newest first."""
    if q.get('method') != 'getlistbefore':
        raise Fail(400, 'bad method')
    try:
        before = datetime.strptime(q.get('time', ''), '%Y-%m-%d %H:%M:%S')
    except ValueError:
        raise Fail(400, 'bad time')
    size = number(q, 'size')
    types = FLASH['types']
    kind = types.index(q['type']) if q.get('type') in types else -1
    rows = [i for i in sorted(FLASH['items']) if i[1] == kind and ago(i[0]) < before][:max(size, 0)]
    return [{'Content': i[2], 'UpdateTime': fmt(ago(i[0])), 'News_ReferUrl': i[3]} for i in rows]


def event_time(event):
    day = date.today() + timedelta(days=event[0])
    return '%sT%s:00' % (day.isoformat(), event[1])


def calendar(q):
    """?method=getlist&date=yyyy-MM-dd&type=: that day's events by time."""
    if q.get('method') != 'getlist':
        raise Fail(400, 'bad method')
    rows = [(n, e) for n, e in enumerate(CALENDAR) if event_time(e).startswith(q.get('date', '') + 'T')]
    return [{'Finance_Time': event_time(e), 'Finance_Title': e[3], 'Finance_Importance': e[2],
             'Finance_Url': CALENDAR_DETAIL % n} for n, e in sorted(rows, key=lambda r: r[1][1])]


def calendar_detail(q):
    """?id=: an event's page (the app adds &type=0)."""
    n = number(q, 'id')
    if not 0 <= n < len(CALENDAR):
        raise Fail(404, 'no event')
    e = CALENDAR[n]
    page = ('<html><head><meta charset="utf-8"><title>%s</title></head><body><h3>%s</h3><p>时间：%s</p>'
            '<p>重要程度：%s</p><p>前值：%s%%</p></body></html>')
    return 'text/html', page % (e[3], e[3], event_time(e).replace('T', ' '), '★' * e[2], e[4])


def version(q):
    return max(VERSIONS, key=lambda v: v['version_code'])


def live_room(q):
    """The live room: the ten newest flash items of every type."""
    rows = ''.join('<li><b>%s</b> %s</li>' % (fmt(ago(i[0]))[11:16], html.escape(i[2])) for i in sorted(FLASH['items'])[:10])
    return 'text/html', '<html><head><meta charset="utf-8"><title>直播间</title></head><body><h3>直播间</h3><ul>%s</ul></body></html>' % rows


def png(width, height, rgb):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    raw = (b'\0' + bytes(rgb) * width) * height
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def image(path):
    """The images the data names: /news/<code>[_2].png and /avatar/<Uid>.png, one solid colour each."""
    known = {u[len(IMG):] for i in NEWS['items'] for u in images(i)} | {'/avatar/%d.png' % u['Uid'] for u in USERS}
    if path not in known:
        raise Fail(404, 'no image')
    colour = hashlib.md5(path.encode()).digest()[:3]
    return 'image/png', png(96, 64, [64 + c // 2 for c in colour])


def code_type(folder, path):
    """The code-type files as stored (GBK), read on each request."""
    name = path.rsplit('/', 1)[-1]
    try:
        with open(os.path.join(DATA, folder, name), 'rb') as f:
            return 'text/plain; charset=GBK', f.read()
    except OSError:
        raise Fail(404, 'no file')


# ---- account API (HttpGetThread3 GETs), feedback and IM token ----

def mobiledes(mobile):
    return hashlib.md5(mobile.encode()).hexdigest().upper() if mobile else ''


def public(user):
    return {'Uid': user['Uid'], 'Nickname': user['Nickname'], 'Avatar': '%s/avatar/%d.png' % (IMG, user['Uid']),
            'Mobile': user['Mobile'], 'Mobiledes': mobiledes(user['Mobile'])}


def state(n, descr):
    return {'State': n, 'Descr': descr}


def find(key, value):
    return next((u for u in USERS if value and str(u[key]) == value), None)


def login(q):
    """?account=&pwd=: by account or mobile."""
    user = find('account', q.get('account')) or find('Mobile', q.get('account'))
    if user is None or user['pwd'] != q.get('pwd'):
        return state(-1, '账号或密码错误')
    if user['disabled']:
        return state(-3, '帐号已被禁用')
    return state(1, json.dumps(public(user), ensure_ascii=False))


def send_code(q):
    """?mobile=: a new code for that mobile; the code is handed back in Descr in place of the SMS."""
    mobile = q.get('mobile', '')
    if not re.fullmatch(r'1[3-9]\d{9}', mobile):
        return state(-1, '手机号码有误')
    sms_codes[mobile] = '%06d' % random.randrange(1000000)
    return state(1, sms_codes[mobile])


def code_ok(q):
    return q.get('code') and sms_codes.get(q.get('mobile')) == q.get('code')


def bind_mobile(q):
    """?uid=&mobile=&pwd=&code="""
    user = find('Uid', q.get('uid'))
    if user is None or user['pwd'] != q.get('pwd'):
        return state(-1, '登录密码错误')
    if not code_ok(q):
        return state(-2, '验证码错误')
    if find('Mobile', q['mobile']) not in (None, user):
        return state(-4, '该手机号已被绑定')
    user['Mobile'] = q['mobile']
    del sms_codes[q['mobile']]
    return state(1, '绑定成功')


def nickname(q):
    """?uid=&nickname=: 3 to 12 Chinese characters, letters, digits or _."""
    user = find('Uid', q.get('uid'))
    if user is None:
        return state(-1, '用户不存在')
    if not re.fullmatch(r'[\u4e00-\u9fa5A-Za-z0-9_]{3,12}', q.get('nickname', '')):
        return state(-2, '昵称包含非法字符或为空')
    user['Nickname'] = q['nickname']
    return state(1, '修改成功')


def reset_pwd(q):
    """?mobile=&code=&pwd="""
    if not code_ok(q):
        return state(-2, '验证码错误')
    user = find('Mobile', q['mobile'])
    if user is None:
        return state(-1, '该手机号未注册')
    if len(q.get('pwd', '')) < 6:
        return state(-3, '密码最少六位')
    user['pwd'] = q['pwd']
    del sms_codes[q['mobile']]
    return state(1, '密码重置成功')


def register(q):
    """?mobile=&code=&pwd=: the mobile is the new account."""
    if not code_ok(q):
        return state(-2, '验证码错误')
    mobile = q['mobile']
    if find('Mobile', mobile) or find('account', mobile):
        return state(-1, '该手机号已注册')
    if len(q.get('pwd', '')) < 6:
        return state(-3, '密码最少六位')
    USERS.append({'Uid': max(u['Uid'] for u in USERS) + 1, 'account': mobile, 'pwd': q['pwd'],
                  'Nickname': '用户' + mobile[-4:], 'Mobile': mobile, 'disabled': 0})
    del sms_codes[mobile]
    return state(1, '注册成功')


def add_feedback(q, client):
    """?content=base64: res 1 stored, -3 bad input, 0 too long, 2 past the hourly limit of a client."""
    try:
        text = base64.b64decode(q.get('content', ''), validate=True).decode('utf-8').strip()
    except (binascii.Error, UnicodeDecodeError):
        text = ''
    if not text:
        return {'res': -3}
    if len(text) > 500:
        return {'res': 0}
    now = time.time()
    if sum(1 for c, t, _ in feedback if c == client and now - t < 3600) >= FEEDBACK_PER_HOUR:
        return {'res': 2}
    feedback.append((client, now, text))
    return {'res': 1}


def token(q):
    """?mobiledes=&nickname=&avatar=: one token per user."""
    user = next((u for u in USERS if u['Mobile'] and mobiledes(u['Mobile']) == q.get('mobiledes')), None)
    if user is None:
        return {'code': 404}
    tok = tokens.setdefault(user['Uid'], base64.b64encode(os.urandom(24)).decode())
    return {'code': 200, 'token': tok}


ACCOUNT = {'/touguapi/sendvalidatecode': send_code, '/touguapi/updateusermobile': bind_mobile,
           '/touguapi/updatenickname': nickname, '/touguapi/resetuserpassword': reset_pwd,
           '/touguapi/register': register}
ROUTES = {('newsappapi.newsportal.example', '/listhandler.ashx'): news_list,
          ('newsappapi.newsportal.example', '/detailhandler.ashx'): article,
          ('qapi.newsportal.example', '/lighthandler.ashx'): flash_list,
          ('cjrlapi.calendarsite.example', '/financecalendarhandler.ashx'): calendar,
          ('cjrlapi.calendarsite.example', '/financedetail.aspx'): calendar_detail,
          ('hrcms.newsportal.example', '/apppreservation/getapp'): version,
          ('live.newsportal.example', '/live/room.html'): live_room,
          ('accountapi.accounts-two.example', '/touguapplogin.ashx'): login,
          ('127.0.0.1', '/rongyunhandler.ashx'): token}
ROUTES.update({('api.host-%s.example' % n, p): f for n in ('one', 'two', 'three', 'four', 'five') for p, f in ACCOUNT.items()})


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        host = self.headers.get('Host', '').split(':')[0].lower()
        url = urlsplit(self.path)
        path = url.path.lower()
        q = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        try:
            if host == 'img.newsportal.example':
                reply = image(url.path)
            elif host in ('hq.quotesite.example', 'hqbak.quotesite.example') and path.startswith('/codetype/'):
                reply = code_type('codetype' if host.startswith('hq.') else 'codetype_bak', url.path)
            elif (host, path) == ('yijian.newsportal.example', '/handlers/addfeedback.ashx'):
                with lock:
                    reply = add_feedback(q, self.client_address[0])
            elif (host, path) in ROUTES:
                with lock:
                    reply = ROUTES[(host, path)](q)
            else:
                raise Fail(404, 'not found')
        except Fail as e:
            self.answer(e.status, 'text/plain; charset=utf-8', str(e).encode())
            return
        if isinstance(reply, tuple):
            kind, body = reply
            self.answer(200, kind, body.encode() if isinstance(body, str) else body)
        else:
            self.answer(200, 'application/json; charset=utf-8', json.dumps(reply, ensure_ascii=False).encode())

    def answer(self, status, kind, body):
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def watch(pid):
    while True:
        try:
            os.kill(pid, 0)
        except ProcessLookupError:
            os._exit(0)
        except PermissionError:
            pass
        time.sleep(0.5)


def main():
    parser = argparse.ArgumentParser(description=__doc__.split('\n')[0])
    parser.add_argument('--watch', type=int, help='exit when this process is gone')
    args = parser.parse_args()
    servers = [ThreadingHTTPServer(('127.0.0.1', port), Handler) for port in PORTS]
    for server in servers[1:]:
        threading.Thread(target=server.serve_forever, daemon=True).start()
    if args.watch:
        threading.Thread(target=watch, args=(args.watch,), daemon=True).start()
    print('http_server: listening on 127.0.0.1 ports %s' % ', '.join(map(str, PORTS)), flush=True)
    servers[0].serve_forever()


if __name__ == '__main__':
    main()
