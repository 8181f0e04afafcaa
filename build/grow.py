#!/usr/bin/env python3
"""Brings files of a part into the build: python3 build/grow.py PART BUILD_DIR PREFIX...
Candidates: the files under the prefixes (paths under src/main/java) that no build/include/*.txt
names yet and that have no error in BUILD_DIR/gaps/{kotlin,java}.txt (run
`BUILD_DIR=... build/gaps.sh` first). Builds the whole build plus the candidates, drops the
candidates that have errors, repeats until it compiles, then appends the rest to
build/include/PART.txt. Prints the errors if the build fails in files that are not candidates."""
import glob, os, re, subprocess, sys
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
part, B, prefixes = sys.argv[1], sys.argv[2], sys.argv[3:]
src = 'src/main/java'
allf = [os.path.relpath(os.path.join(d, f), src) for d, _, fs in os.walk(src) for f in fs if f.endswith(('.java', '.kt'))]
included = set()
for p in glob.glob('build/include/*.txt'):
    included |= set(open(p).read().split())
bad = set()
for name in ('kotlin.txt', 'java.txt'):
    path = f'{B}/gaps/{name}'
    if os.path.exists(path):
        for line in open(path):
            bad.add(line.split(':')[0].strip())
cand = sorted(f for f in allf if f not in included and f not in bad and any(f.startswith(p) for p in prefixes))
print('candidates', len(cand))
if not cand:
    sys.exit(0)
while cand:
    open(f'{B}/include-try.txt', 'w').write('\n'.join(sorted(included | set(cand))) + '\n')
    subprocess.run(['rm', '-rf', f'{B}/classes'])
    r = subprocess.run(['mvn', '-q', f'-Dbuild.dir={os.getcwd()}/{B}', f'-Dbuild.includes={B}/include-try.txt', 'compile'], capture_output=True, text=True)
    out = re.sub(r'\x1b\[[0-9;]*m', '', r.stdout + r.stderr)
    if r.returncode == 0:
        break
    errs = set(m.group(1) for m in re.finditer(r'/' + re.escape(B) + r'/src/([^\s:]+\.(?:kt|java))', out))
    drop = [c for c in cand if c in errs]
    print('dropped', len(drop))
    if not drop:
        print('the build fails outside the candidates:'); print(out[-4000:]); sys.exit(1)
    cand = [c for c in cand if c not in errs]
if cand:
    path = f'build/include/{part}.txt'
    old = open(path).read().split() if os.path.exists(path) else []
    open(path, 'w').write('\n'.join(sorted(set(old) | set(cand))) + '\n')
print('brought in', len(cand), cand)
