#!/usr/bin/env python3
"""Developer tool: recomputes the pom's exclude list (files that don't compile yet stay out).

Usage: python3 build/excludes.py [--from-scratch]
Starts from the current list (or from none), compiles, and adds each source file that has an error,
until the build compiles. To bring a file in, delete its line from the pom and run this again: it
shows what else has to stay out.
"""
import re, shutil, subprocess, sys

POM = 'pom.xml'
MARK = re.compile(r'(<excludes>\n)(.*?)( *</excludes>)', re.S)
ERR = re.compile(r'^\[ERROR\] /\S*?/target/src/(\S+?\.(?:java|kt))')


def read():
    m = MARK.search(open(POM).read())
    return [l.strip()[9:-10] for l in m.group(2).splitlines() if l.strip().startswith('<exclude>')]


def write(ex):
    p = open(POM).read()
    body = ''.join(f'                  <exclude>{e}</exclude>\n' for e in sorted(set(ex)))
    p = MARK.sub(lambda m: m.group(1) + body + m.group(3), p, count=1)
    open(POM, 'w').write(p)


def main():
    ex = [] if '--from-scratch' in sys.argv else read()
    while True:
        write(ex)
        for stale in ('target/src', 'target/kotlin-classes', 'target/classes'):
            shutil.rmtree(stale, ignore_errors=True)
        r = subprocess.run(['mvn', '-B', '-o', 'compile'], capture_output=True, text=True)
        bad = sorted({m.group(1) for l in r.stdout.splitlines() for m in [ERR.match(l)] if m})
        if r.returncode == 0:
            print(f'compiles; {len(ex)} files excluded')
            return
        if not bad:
            print(r.stdout[-5000:])
            sys.exit('build fails for another reason')
        print(f'+{len(bad)} excluded: {" ".join(bad[:10])}{" ..." if len(bad) > 10 else ""}', flush=True)
        ex += [b.replace('$', '*') for b in bad]  # Maven reads '$' in a pattern as its own


if __name__ == '__main__':
    main()
