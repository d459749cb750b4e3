// Stand-in backend for the app: Parse Server (appId 'app') on 127.0.0.1:1337/parse, PostgreSQL, files on disk, cloud/main.js.
const path = require('path');
// chdir BEFORE requiring parse-server: its logger opens ./logs at require time; FSFilesAdapter writes ./files.
process.chdir(process.env.PARSE_RUN_DIR || __dirname);
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const port = Number(process.env.PARSE_PORT || 1337);
const serverURL = `http://127.0.0.1:${port}/parse`;
const publicServerURL = process.env.PARSE_PUBLIC_SERVER_URL || serverURL; // goes into file URLs (emulator: http://10.0.2.2:1337/parse)
if (!process.env.PARSE_MASTER_KEY || !process.env.PARSE_DATABASE_URI) {
  console.error('PARSE_MASTER_KEY and PARSE_DATABASE_URI are required (use ./start.sh)'); process.exit(2);
}

ParseServer.startApp({
  appId: 'app',
  masterKey: process.env.PARSE_MASTER_KEY,
  masterKeyIps: ['127.0.0.1', '::1'],
  databaseURI: process.env.PARSE_DATABASE_URI,
  serverURL, publicServerURL,
  mountPath: '/parse', port, host: '127.0.0.1',
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  filesAdapter: new FSFilesAdapter(), // default GridFS adapter is MongoDB-only
  allowClientClassCreation: true,     // old parse.com behaviour (v9 default is false)
  enforcePrivateUsers: false,         // users publicly readable, so include("user") works for astrologers
}).then(() => console.log(`parse-server listening on ${serverURL}`))
  .catch((e) => { console.error('startup failed', e); process.exit(1); });
