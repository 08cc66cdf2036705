#!/usr/bin/env python3
"""Replacement for the app's sync server (Python 3 standard library only), on 127.0.0.1.

It answers the calls the app makes to Global.web_service_url and serves the database files the
app downloads from Global.sql_file_url (the path files/ of the same server):
  register_device.php  -> a new user id
  add_analytic.php     -> keeps the uploaded log, SUCCESS
  add_data.php         -> merges the uploaded rows by _id, one SUCCESS_<i> line per table index i
  register_user.php    -> keeps the e-mail and pass code of a user id, SUCCESS
  import_data.php      -> INVALID PASSWORD, or <user id>,<md5 of files/<user id>.sqlite>
  files/<id>.sqlite    -> a complete database of the app with the user's rows

Usage: python3 stubs/server.py [--port N] [--port-file FILE] [--state DIR]
Port 0 (the default) takes a free port; the port is printed as "PORT <n>" and written to
--port-file. State (users, rows, logs, files) is kept in an SQLite file under --state.
"""
import argparse
import hashlib
import json
import os
import sqlite3
import tempfile
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

SCHEMA = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets', 'mum.sql')
TABLES = ['CHILD_PROFILE', 'MOTHER_PROFILE', 'DOCTOR_PROFILE', 'IMMUNIZATION_SCHEDULE_MASTER', 'CHILD_GALLERY',
          'GROWTH_STATUS', 'MEDICATION_MASTER', 'ILLNESS_MASTER', 'ILLNESS_SYMPTOM', 'ILLNESS_GALLERY',
          'SYMPTOM_NOTES', 'MUM_SETTING', 'ALARM_MASTER']
LOCK = threading.Lock()


class Store:
    def __init__(self, folder):
        self.folder = folder
        os.makedirs(os.path.join(folder, 'files'), exist_ok=True)
        self.db = sqlite3.connect(os.path.join(folder, 'state.sqlite'), check_same_thread=False)
        self.db.executescript(
            'CREATE TABLE IF NOT EXISTS users (id INTEGER PRIMARY KEY, imei TEXT, device TEXT, username TEXT, password TEXT);'
            'CREATE TABLE IF NOT EXISTS rows (user_id INTEGER, tbl TEXT, row_id TEXT, data TEXT, PRIMARY KEY (user_id, tbl, row_id));'
            'CREATE TABLE IF NOT EXISTS logs (user_id INTEGER, body BLOB);')

    def register_device(self, query):
        device = json.dumps({k: v[0] for k, v in query.items()})
        cur = self.db.execute('INSERT INTO users (imei, device) VALUES (?, ?)', (query.get('IMEI', [''])[0], device))
        self.db.commit()
        return str(cur.lastrowid)

    def register_user(self, user_id, username, password):
        self.db.execute('UPDATE users SET username = NULL, password = NULL WHERE username = ?', (username,))
        if self.db.execute('UPDATE users SET username = ?, password = ? WHERE id = ?', (username, password, user_id)).rowcount == 0:
            self.db.execute('INSERT INTO users (id, username, password) VALUES (?, ?, ?)', (user_id, username, password))
        self.db.commit()
        return 'SUCCESS'

    def add_data(self, user_id, tables):
        done = []
        for index, item in enumerate(tables):
            for table, rows in item.items():
                for row in rows.values():
                    self.db.execute('INSERT OR REPLACE INTO rows VALUES (?, ?, ?, ?)', (user_id, table, str(row['_id']), json.dumps(row)))
            done.append('SUCCESS_%d' % index)
        self.db.commit()
        return '\n'.join(done)

    def build(self, user_id):
        """Writes files/<user_id>.sqlite: the app's schema and seeds, the user's rows and account."""
        path = os.path.join(self.folder, 'files', '%d.sqlite' % user_id)
        temp = path + '.tmp'
        if os.path.exists(temp):
            os.remove(temp)
        out = sqlite3.connect(temp)
        with open(SCHEMA, encoding='utf-8') as script:
            out.executescript(script.read())
        for table, data in self.db.execute('SELECT tbl, data FROM rows WHERE user_id = ?', (user_id,)):
            if table not in TABLES:
                continue
            row = json.loads(data)
            if row.get('STATUS') != '3':
                row['STATUS'] = '1'
            columns = [c[1] for c in out.execute('PRAGMA table_info(%s)' % table)]
            names = [c for c in row if c in columns]
            out.execute('INSERT OR REPLACE INTO %s (%s) VALUES (%s)' % (table, ', '.join(names), ', '.join('?' * len(names))),
                        [row[c] for c in names])
        username, password = self.db.execute('SELECT username, password FROM users WHERE id = ?', (user_id,)).fetchone()
        out.execute('INSERT INTO USER_PROFILE_MASTER (USER_OID, USERNAME, PASSWORD, SYNC_USERNAME, SYNC_PASSWORD, STATUS)'
                    ' VALUES (?, ?, ?, ?, ?, 1)', (user_id, username, password, username, password))
        out.commit()
        out.close()
        os.replace(temp, path)
        with open(path, 'rb') as built:
            return hashlib.md5(built.read()).hexdigest()

    def import_data(self, username, password):
        found = self.db.execute('SELECT id FROM users WHERE username = ? AND password = ?', (username, password)).fetchone()
        if found is None:
            return 'INVALID PASSWORD'
        return '%d,%s' % (found[0], self.build(found[0]))


def multipart_file(handler):
    """The content of the part named "file" of a multipart body."""
    body = handler.rfile.read(int(handler.headers.get('Content-Length', 0)))
    boundary = handler.headers.get('Content-Type', '').split('boundary=')[-1].strip().encode()
    for part in body.split(b'--' + boundary):
        head, _, content = part.partition(b'\r\n\r\n')
        if b'name="file"' in head:
            return content[:-2] if content.endswith(b'\r\n') else content
    return b''


def handler_for(store):
    class Handler(BaseHTTPRequestHandler):
        def reply(self, body, kind='text/plain'):
            data = body if isinstance(body, bytes) else body.encode()
            self.send_response(200)
            self.send_header('Content-Type', kind)
            self.send_header('Content-Length', str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def handle_call(self, post):
            url = urlparse(self.path)
            query = parse_qs(url.query, keep_blank_values=True)
            arg = lambda name: query.get(name, [''])[0]
            name = url.path.rsplit('/', 1)[-1]
            with LOCK:
                if name == 'register_device.php':
                    return self.reply(store.register_device(query))
                if name == 'register_user.php':
                    return self.reply(store.register_user(int(arg('USER_OID')), arg('USERNAME'), arg('PASSWORD')))
                if name == 'import_data.php':
                    return self.reply(store.import_data(arg('USERNAME'), arg('PASSWORD')))
                if name == 'add_analytic.php' and post:
                    store.db.execute('INSERT INTO logs VALUES (?, ?)', (arg('USER_OID'), multipart_file(self)))
                    store.db.commit()
                    return self.reply('SUCCESS')
                if name == 'add_data.php' and post:
                    return self.reply(store.add_data(int(arg('USER_OID')), json.loads(multipart_file(self).decode('utf-8'))))
                if name.endswith('.sqlite') and name[:-7].isdigit():
                    path = os.path.join(store.folder, 'files', name)
                    if not os.path.exists(path):
                        store.build(int(name[:-7]))
                    with open(path, 'rb') as served:
                        return self.reply(served.read(), 'application/octet-stream')
            self.send_error(404)

        def do_GET(self):
            self.handle_call(False)

        def do_POST(self):
            self.handle_call(True)

        def log_message(self, form, *args):
            pass

    return Handler


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument('--port', type=int, default=0)
    parser.add_argument('--port-file')
    parser.add_argument('--state', default=None)
    options = parser.parse_args()
    store = Store(options.state or tempfile.mkdtemp(prefix='mum-server-'))
    server = ThreadingHTTPServer(('127.0.0.1', options.port), handler_for(store))
    port = server.server_address[1]
    if options.port_file:
        with open(options.port_file, 'w') as out:
            out.write(str(port))
    print('PORT %d' % port, flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
