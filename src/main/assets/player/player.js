// Shared script of the player pages (playUnified.html, playLoop.html).
// The page speaks to the app by opening https://apphost.example/<action>/... links, which the
// app's PlayerWebViewClient catches; the app answers through the functions below.
var APP = 'https://apphost.example';
var query = new URLSearchParams(location.search);
var videos = [];
var current = null;
var fullscreen = false;
var outbox = [];

// The app's query may repeat a name (e.g. appname); the last value counts, as on the server.
function param(name) {
  var all = query.getAll(name);
  return all.length ? all[all.length - 1] : null;
}

// Opens app links one after the other, so that none is lost.
function send(path) {
  outbox.push(APP + path);
  if (outbox.length === 1) setTimeout(flush, 0);
}
function flush() {
  if (!outbox.length) return;
  location.href = outbox[0];
  setTimeout(function () { outbox.shift(); flush(); }, 150);
}
function json(value) { return encodeURIComponent(JSON.stringify(value)); }

function showVideo(v) {
  current = v;
  document.getElementById('title').textContent = v.title;
  document.getElementById('channel').textContent = v.channelname || '';
  document.getElementById('frame').src = 'https://www.youtube.com/embed/' + encodeURIComponent(v.id) +
      (query.has('autoPlay') ? '?autoplay=1' : '');
  setFavStatus(v.id, false);
  send('/checkVideoFav/' + json({id: v.id, title: v.title}));
  send('/playerStatus/' + encodeURIComponent(v.id));
}

// Called by the app: marks the video with this id as favourite or not.
function setFavStatus(id, isFav) {
  if (!current || current.id !== id) return;
  document.getElementById('fav').textContent = isFav ? '\u2605 In favourites' : '\u2606 Add to favourites';
}
function toggleFav() {
  if (current) send('/toggleVideoFav/' + json({id: current.id, title: current.title, 'high thumbnail': current['high thumbnail'] || ''}));
}
function toggleFullscreen() {
  fullscreen = !fullscreen;
  send(fullscreen ? '/startFullscreen' : '/stopFullscreen');
  document.getElementById('full').textContent = fullscreen ? 'Exit full screen' : 'Full screen';
}
function goBack() { send('/goback'); }

// Called by the app after it made a share link, after read-aloud ended, and to stop read-aloud.
function shortLinkCreated() { document.getElementById('note').textContent = 'Share link ready'; }
function speechComplete() { document.getElementById('note').textContent = ''; }
function stop() { document.getElementById('note').textContent = ''; }

function next() {
  var i = videos.indexOf(current);
  if (i >= 0 && i + 1 < videos.length) showVideo(videos[i + 1]);
  else finished();
}

function listVideos() {
  var list = document.getElementById('list');
  list.innerHTML = '';
  videos.forEach(function (v) {
    var li = document.createElement('li');
    var a = document.createElement('a');
    a.href = '#';
    a.textContent = v.title;
    a.onclick = function () { showVideo(v); return false; };
    li.appendChild(a);
    list.appendChild(li);
  });
}

function start() {
  var first = {id: param('ycode') || '', title: param('ytitle') || '', channelname: param('ypub') || ''};
  if (first.id) showVideo(first);
  var key = query.has('tag') ? 'tag' : 'lurl';
  // A plan row or another app's category link sends "<category>&fromVideoPlan": the category is the part before.
  var url = 'https://videos.example/videos_api/cdn/' + encodeURIComponent(param('appname') || '') +
      '?' + key + '=' + encodeURIComponent((param(key) || '').split('&fromVideoPlan')[0]);
  var xhr = new XMLHttpRequest();
  xhr.open('GET', url);
  xhr.onload = function () {
    try { videos = JSON.parse(xhr.responseText); } catch (e) { videos = []; }
    listVideos();
    var pos = parseInt(param('ypos') || '0', 10);
    var match = videos.filter(function (v) { return v.id === first.id; })[0];
    if (match) { current = match; }
    else if (!first.id && videos.length) showVideo(videos[Math.min(pos, videos.length - 1)]);
  };
  xhr.send();
}
