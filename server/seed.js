// Seeds a new Parse database over REST with the master key: the rows of seed.json, each "$file"
// field replaced by a File that points at a newly uploaded placeholder PNG.
// Run: node seed.js <server URL> <app id> <master key> <png>
const fs = require('fs');
const [url, appId, masterKey, png] = process.argv.slice(2);
const headers = {'X-Parse-Application-Id': appId, 'X-Parse-Master-Key': masterKey};

async function send(path, type, body) {
  const response = await fetch(url + path, {method: 'POST', headers: {...headers, 'Content-Type': type}, body});
  if (!response.ok) throw new Error(`${path}: ${response.status} ${await response.text()}`);
  return response.json();
}

(async () => {
  const seed = JSON.parse(fs.readFileSync(__dirname + '/seed.json', 'utf8'));
  for (const [className, rows] of Object.entries(seed)) {
    for (const row of rows) {
      for (const key of Object.keys(row)) {
        if (row[key] === '$file') {
          const {name} = await send('/files/placeholder.png', 'image/png', fs.readFileSync(png));
          row[key] = {__type: 'File', name};
        }
      }
      await send('/classes/' + className, 'application/json', JSON.stringify(row));
    }
  }
})().catch((error) => { console.error(error); process.exit(1); });
