// Stand-in Cloud Code for the app: lastAppRun, signUpDone, GetActiveAstrologers, SendQuestion, usePromoCode, buyQuestionsAndroid.
const MK = { useMasterKey: true };
const fail = (msg) => { throw new Parse.Error(141, msg); };
const PRODUCTS = { // Google Play productId -> [user column, amount]
  'com.telravel.1question': ['questions', 1], 'com.telravel.5question': ['questions', 5],
  'com.telravel.10question': ['questions', 10], 'com.telravel.horoscope': ['h_request', 1],
};

// Every function needs a logged-in caller; answers the options that act as that caller.
function caller(req) {
  if (!req.user) fail('loginRequired');
  return { sessionToken: req.user.getSessionToken() };
}
const fresh = (user) => new Parse.Query(Parse.User).get(user.id, MK);
const me = (user) => Parse.User.createWithoutData(user.id);

Parse.Cloud.define('lastAppRun', async (req) => {
  const opts = caller(req);
  await me(req.user).save({ lastAppRun: new Date() }, opts);
  return [];
});

Parse.Cloud.define('signUpDone', async (req) => {
  const opts = caller(req);
  const user = await fresh(req.user);
  const u = me(user);
  if (user.get('questions') === undefined) u.set('questions', 0);
  if (user.get('h_request') === undefined) u.set('h_request', 0);
  if (req.params.os) u.set('os', String(req.params.os));
  let code = user.get('promoCode');
  while (!code) { // a new code that no user has yet
    const c = Array.from({ length: 6 }, () => 'ABCDEFGHJKLMNPQRSTUVWXYZ23456789'[Math.floor(Math.random() * 32)]).join('');
    if (!await new Parse.Query(Parse.User).equalTo('promoCode', c).first(MK)) code = c;
  }
  u.set('promoCode', code);
  await u.save(null, opts);
  return { promoCode: code };
});

Parse.Cloud.define('GetActiveAstrologers', async (req) => {
  caller(req);
  const list = await new Parse.Query(Parse.User).equalTo('isAstrologer', true).equalTo('active', true)
    .ascending('name').limit(1000).find(MK);
  return list.map((a) => ({ id: a.id, name: a.get('name'), photo: a.get('photo') ? a.get('photo').url() : null }));
});

Parse.Cloud.define('SendQuestion', async (req) => {
  const opts = caller(req);
  const { message, send, type } = req.params;
  if (typeof message !== 'string' || !message.trim()) fail('emptyMessage');
  const column = type === 'horoscope' ? 'h_request' : 'questions';
  const user = await fresh(req.user);
  if (!(user.get(column) > 0)) fail('noQuestionsLeft');
  await me(user).save({ [column]: user.get(column) - 1 }, opts);
  const acl = new Parse.ACL(); acl.setPublicReadAccess(true);
  const chat = new Parse.Object('Chat', {
    room: user.id, text: message, messageType: 'question', user: me(user),
    userName: user.get('nick') || user.getUsername(), astrologer: send ? String(send) : '',
  });
  chat.setACL(acl);
  await chat.save(null, MK);
  return chat.id;
});

Parse.Cloud.define('usePromoCode', async (req) => {
  const opts = caller(req);
  const user = await fresh(req.user);
  if (user.get('usedPromoCode')) fail('HasOneUsedCode');
  const code = String(req.params.code || '').trim().toUpperCase();
  const owner = code && await new Parse.Query(Parse.User).equalTo('promoCode', code).first(MK);
  if (!owner) fail('codeNotFound');
  if (owner.id === user.id) fail('codeUsed');
  const u = me(user);
  u.set('usedPromoCode', code); u.increment('questions', 1);
  await u.save(null, opts);
  const o = me(owner); o.increment('questions', 1);
  await o.save(null, MK);
  return { questions: u.get('questions') };
});

Parse.Cloud.define('buyQuestionsAndroid', async (req) => {
  const opts = caller(req);
  let r = req.params.receipt;
  try { if (typeof r === 'string') r = JSON.parse(r); } catch (e) { r = null; }
  if (!r || typeof r !== 'object') fail('invalidReceipt');
  const { productId, orderId } = r;
  const product = PRODUCTS[productId];
  if (!product) fail('unknownProduct');
  if (!orderId) fail('invalidReceipt');
  // Each order is credited once; the Purchase rows are readable with the master key only.
  if (await new Parse.Query('Purchase').equalTo('orderId', String(orderId)).first(MK)) return { productId };
  const p = new Parse.Object('Purchase', {
    orderId: String(orderId), productId, signature: String(req.params.signature || ''), user: me(req.user),
  });
  p.setACL(new Parse.ACL());
  await p.save(null, MK);
  const u = me(req.user); u.increment(product[0], product[1]);
  await u.save(null, opts);
  return { productId };
});
