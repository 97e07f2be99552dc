#!/usr/bin/env python3
"""Finds which first-commit files compile, from javac's own errors.

usage: python3 build/outlist.py check      lists the files of build/out-of-build.txt that compile now
       python3 build/outlist.py bring-in   the same, and takes them off the list
       python3 build/outlist.py generate   writes the list anew from all of src/main/java

A line `path  # reason` pins a file out of the build (a second copy, say): no mode brings it in.

Run `mvn -q generate-sources` first (it unpacks the libraries and makes the R classes).
A file compiles when it and all that it uses compile: the files that javac reports errors in are
set aside and javac runs again on the rest, until it reports none.
"""
import os, re, subprocess, sys, tempfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(BASE, 'build', 'out-of-build.txt')
SRC = 'src/main/java/'


def classpath():
    cp = os.path.join(BASE, 'target', 'cp.txt')
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + cp,
                    '-Dmdep.includeScope=compile'], cwd=BASE, check=True, stdout=subprocess.DEVNULL)
    return open(cp).read().strip() + os.pathsep + os.path.join(BASE, 'target', 'classes')


def java_files(root):
    return sorted(os.path.relpath(os.path.join(d, f), BASE) for d, _, fs in os.walk(os.path.join(BASE, root))
                  for f in fs if f.endswith('.java'))


def compiling(candidates, fixed, cp):
    """The subset of candidates that compiles beside the fixed files (which must compile)."""
    left = set(candidates)
    while True:
        with tempfile.TemporaryDirectory() as tmp:
            with open(os.path.join(tmp, 'srcs'), 'w') as fh:
                fh.write('\n'.join(os.path.join(BASE, f) for f in sorted(left) + fixed))
            res = subprocess.run(['javac', '-proc:none', '-nowarn', '-implicit:none', '-Xmaxerrs', '100000',
                                  '-XDshould-stop.ifNoError=FLOW', '-d', tmp, '-cp', cp, '@' + os.path.join(tmp, 'srcs')],
                                 stdout=subprocess.PIPE, stderr=subprocess.STDOUT, cwd=BASE)
        out = res.stdout.decode('utf-8', 'replace')
        bad = {os.path.relpath(m, BASE) for m in re.findall(r'^(/\S+\.java):\d+: error:', out, re.M)}
        if res.returncode == 0:
            return left
        if not bad & left:
            sys.exit('errors outside the candidates:\n' + out[-5000:])
        left -= bad
        print('%d set aside, %d left' % (len(bad & left | bad), len(left)), file=sys.stderr)


def main():
    mode = sys.argv[1] if len(sys.argv) > 1 else 'check'
    cp = classpath()
    extra = java_files('stubs/java') + java_files('target/generated-sources/r')
    every = [f for f in java_files(SRC)]
    lines = [l.rstrip() for l in open(LIST) if l.strip()] if os.path.exists(LIST) else []
    pinned = {l.split('#')[0].strip(): l for l in lines if '#' in l}
    listed = [l.strip() for l in lines if '#' not in l]
    if mode == 'generate':
        ok = compiling([f for f in every if f not in pinned], extra, cp)
        out = sorted(set(f for f in every if f not in ok) | set(pinned))
        open(LIST, 'w').write(''.join(pinned.get(f, f) + '\n' for f in out))
        print('%d files in the build, %d out' % (len(ok), len(out)))
        return
    inside = [f for f in every if f not in set(listed) and f not in pinned]
    ok = compiling(listed, inside + extra, cp)
    for f in sorted(ok):
        print(f)
    if mode == 'bring-in':
        open(LIST, 'w').write(''.join(l + '\n' for l in lines if l.split('#')[0].strip() not in ok))


if __name__ == '__main__':
    main()
