// Shared by home.html and newhome.html. The page sets `host`, the link host its WebViewClient handles.
function send(path) { window.location.href = host + path; }
function link(box, text, path) {
  var a = document.createElement('a');
  a.className = 'item';
  a.textContent = text;
  a.href = host + path;
  document.getElementById(box).appendChild(a);
}
function get(url, done) {
  var xhr = new XMLHttpRequest();
  xhr.open('GET', url);
  xhr.onload = function () { done(JSON.parse(xhr.responseText)); };
  xhr.send();
}
