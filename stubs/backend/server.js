// Stand-in for the chat backend, which can't be had here: the REST routes of UserApi, the
// Socket.IO events of AppBackgroundService and ChatActivity, and the Realtime Database's config
// tree, all in memory on one port (PORT, default 3000).
const crypto = require('crypto');
const fs = require('fs');
const http = require('http');
const os = require('os');
const path = require('path');
const express = require('express');
const multer = require('multer');
const { Server } = require('socket.io');

const PORT = Number(process.env.PORT || 3000);
const BASE = `http://localhost:${PORT}`;
// Pictures sent in a chat carry this mark in their URL (app.MessageConstants.IMAGE_TAG).
const IMAGE_TAG = '/chat-images/';
const UPLOADS = fs.mkdtempSync(path.join(os.tmpdir(), 'chat-uploads-'));
const CONFIG = { ...JSON.parse(fs.readFileSync(path.join(__dirname, 'config.json'), 'utf8')), nodeBaseUrl: BASE };

const users = new Map();    // id -> user
const tokens = new Map();   // token -> id
const waiting = new Map();  // id -> messages not yet fetched

function publicUser(u) {
  const { password, token, online, fcmToken, ...rest } = u;
  return rest;
}

function auth(req, res, next) {
  const match = /^Bearer (.+)$/.exec(req.get('Authorization') || '');
  const id = match && tokens.get(match[1]);
  if (!id || !users.has(id)) return res.status(401).type('text').send('Unauthorized');
  req.user = users.get(id);
  next();
}

function signedIn(res, user) {
  user.token = crypto.randomBytes(24).toString('hex');
  tokens.set(user.token, user._id);
  res.json({ token: user.token, user: publicUser(user) });
}

function touch(user) {
  user.lastSeen = String(Date.now());
  user.updatedAt = new Date().toISOString();
}

const app = express();
app.use(express.json());
const upload = multer({
  storage: multer.diskStorage({
    destination: UPLOADS,
    filename: (req, file, cb) => cb(null, crypto.randomBytes(8).toString('hex') + path.extname(file.originalname || '')),
  }),
});

app.get('/db/:key.json', (req, res) => {
  if (!(req.params.key in CONFIG)) return res.json(null);
  res.json(CONFIG[req.params.key]);
});

app.post('/users', (req, res) => {
  const { username, password } = req.body || {};
  if (!username || !password) return res.status(400).type('text').send('Username and password are required');
  if ([...users.values()].some((u) => u.username === username)) {
    return res.status(400).type('text').send('Username already taken');
  }
  const now = new Date().toISOString();
  const user = { _id: crypto.randomBytes(12).toString('hex'), username, password, isNotifOn: 'true',
    createdAt: now, updatedAt: now, lastSeen: String(Date.now()), online: false, __v: 0 };
  users.set(user._id, user);
  signedIn(res, user);
});

app.post('/users/login', (req, res) => {
  const { username, password } = req.body || {};
  const user = [...users.values()].find((u) => u.username === username);
  if (!user || user.password !== password) return res.status(400).type('text').send('Wrong username or password');
  touch(user);
  signedIn(res, user);
});

app.get('/users/latest', auth, (req, res) => {
  const list = [...users.values()].sort((a, b) => Number(b.lastSeen) - Number(a.lastSeen));
  res.json(list.map((u) => ({ _id: u._id, userId: publicUser(u), timeStamp: u.lastSeen, isOnline: u.online })));
});

app.get('/users/messages', auth, (req, res) => {
  res.json(waiting.get(req.user._id) || []);
  waiting.delete(req.user._id);
});

app.post('/users/id', auth, (req, res) => {
  const user = users.get((req.body || {})._id);
  if (!user) return res.status(404).type('text').send('User not found');
  res.json(publicUser(user));
});

app.patch('/users/me', auth, (req, res) => {
  for (const key of ['status', 'nationality', 'age', 'gender', 'isNotifOn']) {
    if (key in (req.body || {})) req.user[key] = req.body[key];
  }
  touch(req.user);
  res.sendStatus(200);
});

app.post('/users/me/fcmtoken', auth, (req, res) => {
  req.user.fcmToken = (req.body || {}).token;
  res.sendStatus(200);
});

app.post('/users/me/dp', auth, upload.single('dp'), (req, res) => {
  if (!req.file) return res.status(400).type('text').send('No picture sent');
  req.user.small_dp = req.user.large_dp = `${BASE}/dp/${req.file.filename}`;
  touch(req.user);
  res.sendStatus(200);
});

app.get('/users/dp/:type/:id', auth, (req, res) => {
  const user = users.get(req.params.id);
  const url = user && (req.params.type === 'large' ? user.large_dp : user.small_dp);
  if (!url) return res.status(400).json({ url: null });
  res.json({ url });
});

app.post('/users/imageSend', auth, upload.single('image'), (req, res) => {
  if (!req.file) return res.status(400).type('text').send('No picture sent');
  res.json({ url: `${BASE}${IMAGE_TAG}${req.file.filename}` });
});

app.get('/users/me/deleteAccount', auth, (req, res) => {
  users.delete(req.user._id);
  tokens.delete(req.user.token);
  waiting.delete(req.user._id);
  res.sendStatus(200);
});

app.use('/dp', express.static(UPLOADS));
app.use(IMAGE_TAG, express.static(UPLOADS));

const server = http.createServer(app);
const io = new Server(server);

io.on('connection', (socket) => {
  socket.on('join:onconnect', (data, ack) => {
    const user = users.get(data && data.user_id);
    socket.join(String(data && data.user_id));
    if (user) {
      socket.data.userId = user._id;
      user.online = true;
      touch(user);
    }
    if (typeof ack === 'function') ack('joined');
  });

  const leave = (id) => {
    const user = users.get(id);
    if (user) {
      user.online = false;
      touch(user);
    }
  };
  socket.on('leave:ondisconnect', (data) => leave(data && data.user_id));
  socket.on('disconnect', () => leave(socket.data.userId));

  socket.on('sentMsg:toPersonRoom', (data) => {
    const message = { rid: data.sentTo, sid: data.sentBy, msg: data.msg, timeStamp: String(Date.now()), rname: data.sName };
    if (!waiting.has(data.sentTo)) waiting.set(data.sentTo, []);
    waiting.get(data.sentTo).push(message);
    io.to(String(data.toRoom)).emit('sentMsg:toPersonRoom', data);
  });

  socket.on('sentMsg:updateChatHeads', (data) => {
    io.to(String(data.toRoom)).emit('sentMsg:updateChatHeads', data);
  });

  socket.on('isOnline', (data, ack) => {
    const user = users.get(data && data.rid);
    if (typeof ack !== 'function') return;
    ack(user && user.online ? 'Online' : String(user ? user.lastSeen : 0));
  });

  socket.on('updateLastSeen', (data) => {
    const user = users.get(data && data.myID);
    if (user) touch(user);
  });
});

server.listen(PORT, () => console.log(`backend stand-in on ${BASE}`));
