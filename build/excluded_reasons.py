#!/usr/bin/env python3
# Developer helper: prints the README's "Left out of the build" list, one line a file with what it still
# needs. Run after a build (it reads target/android/classpath.txt): python3 build/excluded_reasons.py
import re, os, sys, zipfile, glob
ROOT=os.environ.get('ROOT',os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
pom=open(ROOT+'/pom.xml').read()
ex=sorted(re.findall(r'<exclude>([^<]+)</exclude>',pom))
# classes that exist: project sources (included), stubs, generated, jars on the class path
have=set()
for base in (ROOT+'/src/main/java',ROOT+'/stubs',ROOT+'/target/generated-sources'):
    for d,_,fs in os.walk(base):
        for f in fs:
            if f.endswith(('.java','.kt')):
                p=os.path.join(d,f); t=open(p,errors='replace').read()
                pk=re.search(r'^package\s+([\w.]+)',t,re.M); pk=pk.group(1) if pk else ''
                for c in re.findall(r'^\s*(?:public\s+|internal\s+|abstract\s+|open\s+|final\s+|data\s+|sealed\s+|enum\s+|annotation\s+|private\s+)*(?:class|interface|object|enum)\s+(\w+)',t,re.M):
                    have.add(pk+'.'+c)
                for c in re.findall(r'^(?:fun|val|var)\s+(?:[\w.<>?]+\.)?(\w+)',t,re.M): have.add(pk+'.'+c)
cpf=ROOT+'/target/android/classpath.txt'
cp=open(cpf).read().strip().split(':') if os.path.exists(cpf) else []
pk_have=set(c.rsplit('.',1)[0] for c in have)
for j in cp:
    if j.endswith('.jar') and os.path.exists(j):
        try:
            for n in zipfile.ZipFile(j).namelist():
                if n.endswith('.class'):
                    c=n[:-6].replace('/','.').split('$')[0]; have.add(c); pk_have.add(c.rsplit('.',1)[0])
        except Exception: pass
exf=set(ex)
def cls_file(c):
    for e in ('.kt','.java'):
        p=c.replace('.','/')+e
        if os.path.exists(ROOT+'/src/main/java/'+p): return p
    return None
out=[]
for f in ex:
    t=open(ROOT+'/src/main/java/'+f,errors='replace').read()
    miss=[]; dep=[]
    for imp in re.findall(r'^import\s+([\w.]+)(?:\s+as\s+\w+)?\s*;?\s*$',t,re.M):
        if imp.endswith('.*') or imp.startswith(('android.','java.','javax.','kotlin.','kotlinx.')): continue
        if imp.endswith('.R') : continue
        if imp in have or imp.rsplit('.',1)[0] in have: 
            cf=cls_file(imp) or cls_file(imp.rsplit('.',1)[0])
            if cf and cf in exf: dep.append(imp.rsplit('.',1)[-1])
            continue
        miss.append(imp)
    if miss: why='needs '+', '.join(m.rsplit('.',1)[-1] if m.startswith('com.peldeno') else m for m in miss[:6])+(' …' if len(miss)>6 else '')
    elif dep: why='uses left-out '+', '.join(sorted(set(dep))[:5])+(' …' if len(set(dep))>5 else '')
    else: why='same-package classes that are missing or left out, or calls in another form than written'
    out.append('- `%s`: %s'%(f,why))
print('\n'.join(out))
