#!/usr/bin/env python3
# Developer helper (the build does not run it): compiles, leaves out every file that fails, round by round,
# until the rest compiles, and writes that list into pom.xml's <excludes>.
# Usage: python3 build/fixpoint.py [PREFIX...]   (PREFIX: paths under src/main/java to take back in first; ALL)
import re, subprocess, sys, os  # each round starts from empty target/classes: stale classes hide failures
ROOT=os.environ.get('ROOT',os.path.dirname(os.path.dirname(os.path.abspath(__file__)))); APP=ROOT+'/target/generated-sources/app/'
LOG=os.environ.get('FPLOG',ROOT+'/target/fixpoint.log')
pom=open(ROOT+'/pom.xml').read()
start=pom.index('<excludes>')+len('<excludes>'); end=pom.index('</excludes>')
cur=set(re.findall(r'<exclude>([^<]+)</exclude>',pom[start:end]))
if '--reset' in sys.argv: cur=set()
for pre in [a for a in sys.argv[1:] if not a.startswith('--')]:
    cur={c for c in cur if not (c.startswith(pre) or pre=='ALL')}
def write(ex):
    p=open(ROOT+'/pom.xml').read()
    s=p.index('<excludes>')+len('<excludes>'); e=p.index('</excludes>')
    body='\n'+''.join('                    <exclude>%s</exclude>\n'%x for x in sorted(ex))+'                  '
    open(ROOT+'/pom.xml','w').write(p[:s]+body+p[e:])
def find_class(fq):
    parts=fq.split('.')
    for i in range(len(parts),0,-1):
        base='/'.join(parts[:i])
        for ext in ('.kt','.java'):
            if os.path.exists(ROOT+'/src/main/java/'+base+ext): return base+ext
    return None
for rnd in range(40):
    write(cur); subprocess.run(['rm','-rf',ROOT+'/target/classes'])
    r=subprocess.run(['mvn','-o','-q','-B','compile'],cwd=ROOT,capture_output=True,text=True,env=dict(os.environ,MAVEN_OPTS='-Xmx2g'))
    log=r.stdout+r.stderr
    open(LOG,'w').write(log); os.environ.get('FPVERBOSE') and open(LOG+'.%d'%rnd,'w').write(log)
    if r.returncode==0: print('compiles, excluded',len(cur)); break
    bad=set(m for m in re.findall(re.escape(APP)+r'([\w/$.-]+?\.(?:kt|java))',log))
    for m in re.findall(r'class ([\w.$]+), unresolved supertypes',log):
        f=find_class(m.split('$')[0])
        if f: bad.add(f)
    bad-=cur
    if not bad:
        print('stuck; see',LOG); print('\n'.join([l for l in log.splitlines() if 'ERROR' in l][:30])); break
    cur|=bad; print('round',rnd,'+',len(bad),'=',len(cur),sorted(bad) if os.environ.get('FPVERBOSE') else '',flush=True)
write(cur)
