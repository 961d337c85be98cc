#!/usr/bin/env python3
# Reads a compile log (mvn -pl app compile) and adds each first-commit file with an error to build-excludes.txt,
# with its first error as the reason. Run from the project root: python3 tools/update-excludes.py LOG
import re, sys, os, subprocess
ROOT = os.getcwd()
log = open(sys.argv[1], errors='replace').read()
SRCM = ROOT + '/app/target/src-main/'
errs = {}
# kotlin: [ERROR] file:///path.kt:12:5 msg    | javac: [ERROR] /path.java:[12,5] msg
for m in re.finditer(r'^\[ERROR\] (?:file://)?(/\S+?\.(?:kt|java))(?::\[?(\d+)[,:](\d+)\]?)? (.*)$', log, re.M):
    path, msg = m.group(1), m.group(4).strip()
    if not path.startswith(SRCM):
        continue
    rel = path[len(SRCM):]
    errs.setdefault(rel, msg)
# javac "symbol:" lines give the missing name
for m in re.finditer(r'^\[ERROR\] (/\S+?\.java):\[\d+,\d+\] cannot find symbol\n\s*(?:\[ERROR\]\s*)?symbol:\s*(.*)$', log, re.M):
    rel = m.group(1)[len(SRCM):] if m.group(1).startswith(SRCM) else None
    if rel and errs.get(rel, '').startswith('cannot find symbol'):
        errs[rel] = 'cannot find symbol ' + m.group(2).strip()
ex = ROOT + '/build-excludes.txt'
have = set()
lines = open(ex).read().splitlines() if os.path.exists(ex) else []
for l in lines:
    s = l.split('#')[0].strip()
    if s:
        have.add(s)
new = []
for rel, msg in sorted(errs.items()):
    if rel in have:
        continue
    msg = re.sub(r'\s+', ' ', msg)[:160]
    new.append('%s  # %s' % (rel, msg))
open(ex, 'a').write(''.join(l + '\n' for l in new))
print('new excludes:', len(new), 'total:', len(have) + len(new))
