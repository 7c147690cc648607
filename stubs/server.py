#!/usr/bin/env python3
"""Stand-in for the newspaper's JSON server (*.asp under /json/) and its ad server (/adjson/),
neither of which can be had here. Python 3 standard library only.

It routes by the last part of the path, whatever the host name (stubs/hosts maps them all to
127.0.0.1), and answers from stubs/data/seed.json and from what was posted: paging with
PageToal, look-up by NewsID with PreID/NextID, search in titles, comments, votes, sign-ups and
tip-offs (stored under $HILIZI_STORE, default /tmp/hilizi-stand-in, the uploaded file with them).
Pictures are solid-colour PNGs made from their name; videos are MP4s (ftyp, moov, mdat) served
by byte ranges.

    python3 stubs/server.py [port]      (default 80, on 127.0.0.1)
"""
import datetime
import email.parser
import email.policy
import hashlib
import json
import os
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data", "seed.json"), encoding="utf-8") as f:
    SEED = json.load(f)
STORE = os.environ.get("HILIZI_STORE", "/tmp/hilizi-stand-in")
BASE = "http://app.newsdesk.example"
LOCK = threading.Lock()

# text article tables: name -> (rows, group field, TableID in search results)
TABLES = {
    "FM": (SEED["fm"], None, 1),
    "RD": (SEED["rd"], "ChannelID", 2),
    "SY": (SEED["sy"], "ClsID", 5),
    "GD_FM": (SEED["gd_fm"], "WeeklyID", 8),
    "GD_PT": (SEED["gd_pt"], "WeeklyID", 9),
}
# comment keys: the path before Comment.asp / CommentOK.asp -> the items they belong to
COMMENT_ITEMS = {t + "_News": rows for t, (rows, _, _) in TABLES.items()}
COMMENT_ITEMS.update({"ZJ_NewsImg": SEED["zj_img"], "ZJ_Vod": SEED["zj_vod"],
                      "HD_Vote": SEED["votes"], "HD_HD_News": SEED["hd"]})
COMMENTS = {k: list(v) for k, v in SEED["comments"].items()}


def pic(name, w, h):
    return "%s/pic/%s-%dx%d.png" % (BASE, name, w, h)


def share_url(kind, nid):
    return "%s/share/%s/%d" % (BASE, kind, nid)


def comment_total(key, nid):
    return len(COMMENTS.get("%s:%d" % (key, nid), []))


def page_of(rows, params, size):
    page = max(1, as_int(params.get("Page"), 1))
    total = -(-len(rows) // size)
    return page, total, rows[(page - 1) * size:page * size]


def as_int(value, default=0):
    try:
        return int(value)
    except (TypeError, ValueError):
        return default


def find(rows, nid):
    return next((r for r in rows if r["NewsID"] == nid), None)


def neighbours(rows, item, group):
    same = [r for r in rows if group is None or r[group] == item[group]]
    i = same.index(item)
    return (same[i - 1]["NewsID"] if i > 0 else 0,
            same[i + 1]["NewsID"] if i + 1 < len(same) else 0)


def row(table, a):
    return {"NewsID": a["NewsID"], "NewsTitle": a["NewsTitle"], "NewsInfo": a["NewsInfo"],
            "L_DefaultPic": pic("%s%d" % (table, a["NewsID"]), 120, 90), "AddDate": a["AddDate"]}


def news_detail(table, nid):
    rows, group, _ = TABLES[table]
    a = find(rows, nid)
    if a is None:
        return None
    pre, nxt = neighbours(rows, a, group)
    name = "%s%d" % (table, nid)
    return {"NewsID": nid, "NewsTitle": a["NewsTitle"], "NewsInfo": a["NewsInfo"],
            "NewsSour": a["NewsSour"], "AddDate": a["AddDate"], "DefaultPic": pic(name, 320, 200),
            "D_DefaultPic": pic(name, 640, 400), "ShareURL": share_url(table, nid),
            "RemarkID": str(nid), "CommentTotal": comment_total(table + "_News", nid),
            "PreID": pre, "NextID": nxt}


def paged_list(table, params, group_value, extra):
    rows, group, _ = TABLES[table]
    rows = [a for a in rows if group is None or a[group] == group_value]
    page, total, part = page_of(rows, params, 5)
    resp = {"Page": page, "PageSize": 5, "PageToal": total, "list": [row(table, a) for a in part]}
    resp.update(extra)
    return resp


def zj_all():
    items = [dict(s, TableID=3) for s in SEED["zj_img"]] + [dict(v, TableID=4) for v in SEED["zj_vod"]]
    return sorted(items, key=lambda x: x["AddDate"], reverse=True)


def zj_row(x):
    return {"NewsID": x["NewsID"], "TableID": x["TableID"], "NewsTitle": x["NewsTitle"],
            "L_DefaultPic": pic("ZJ%d" % x["NewsID"], 160, 120), "AddDate": x["AddDate"]}


def vote_detail(v):
    return {"NewsTitle": v["NewsTitle"], "Total": sum(o["SubTotal"] for o in v["options"]),
            "EndDate": v["EndDate"], "ShareURL": share_url("HD_Vote", v["NewsID"]),
            "list": [dict(o) for o in v["options"]]}


def store(name, record):
    os.makedirs(STORE, exist_ok=True)
    with open(os.path.join(STORE, name), "a", encoding="utf-8") as f:
        f.write(json.dumps(record, ensure_ascii=False) + "\n")


def now():
    return datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def json_reply(p, name):
    """The JSON reply for the endpoint name with parameters p, or None when there is none."""
    nid = as_int(p.get("NewsID"))
    if name == "FM_NewsList.asp":
        return {"list": [{"NewsID": a["NewsID"], "NewsTitle": a["NewsTitle"], "NewsInfo": a["NewsInfo"],
                          "DefaultPic": pic("FM%d" % a["NewsID"], 320, 200),
                          "ShareURL": share_url("FM", a["NewsID"])} for a in SEED["fm"]]}
    if name == "Weather.asp":
        w = next((w for w in SEED["weather"] if w["City"].lower() == str(p.get("City")).lower()), None)
        return w and dict(w, Img=pic("weather-" + w["City"], 48, 48))
    if name == "aboutus.asp":
        return {"Content": SEED["about"]}
    if name == "RD_Channel.asp":
        return {"list": SEED["rd_channels"]}
    if name == "RD_NewsList.asp":
        ch = as_int(p.get("ChannelID"))
        return paged_list("RD", p, ch, {"ChannelID": ch})
    if name == "SY_NewsList.asp":
        cls = as_int(p.get("ClsID"))
        return paged_list("SY", p, cls, {"ClsID": cls})
    if name == "GD_Weekly.asp":
        return {"list": SEED["gd_weekly"]}
    if name == "GD_FM_NewsList.asp":
        wid = as_int(p.get("WeeklyID"))
        return paged_list("GD_FM", p, wid, {"WeeklyID": wid})
    if name == "GD_NewsList.asp":
        wid = as_int(p.get("WeeklyID"))
        top = next((a for a in SEED["gd_fm"] if a["WeeklyID"] == wid), None)
        if top is None:
            return None
        resp = paged_list("GD_PT", p, wid, {"WeeklyID": wid})
        resp["Top1"] = {"NewsID": top["NewsID"], "NewsTitle": top["NewsTitle"], "NewsInfo": top["NewsInfo"],
                        "DefaultPic": pic("GD_FM%d" % top["NewsID"], 320, 200)}
        return resp
    if name in ("ZJ_NewsAllList.asp", "ZJ_NewsImgList.asp", "ZJ_VodList.asp"):
        kind = {"ZJ_NewsAllList.asp": None, "ZJ_NewsImgList.asp": 3, "ZJ_VodList.asp": 4}[name]
        rows = [x for x in zj_all() if kind is None or x["TableID"] == kind]
        page, total, part = page_of(rows, p, 4)
        return {"Page": page, "PageSize": 4, "PageToal": total, "list": [zj_row(x) for x in part]}
    if name == "ZJ_NewsImgDetail.asp":
        s = find(SEED["zj_img"], nid)
        if s is None:
            return None
        pre, nxt = neighbours(SEED["zj_img"], s, None)
        return {"ID": nid, "CommentTotal": comment_total("ZJ_NewsImg", nid), "PreID": pre, "NextID": nxt,
                "AddDate": s["AddDate"],
                "Info": [{"ImgFiles": pic("ZJ%d-%d" % (nid, i + 1), 480, 320), "NewsTitle": x["NewsTitle"],
                          "NewsInfo": x["NewsInfo"], "ShareURL": share_url("ZJ_NewsImg", nid), "RemarkID": nid}
                         for i, x in enumerate(s["pics"])]}
    if name == "ZJ_VodDetail.asp":
        v = find(SEED["zj_vod"], nid)
        if v is None:
            return None
        pre, nxt = neighbours(SEED["zj_vod"], v, None)
        return dict(v, DefaultPic=pic("ZJ%d" % nid, 320, 200), DefaultVod="%s/vod/%d.mp4" % (BASE, nid),
                    ShareURL=share_url("ZJ_Vod", nid), RemarkID=str(nid),
                    CommentTotal=comment_total("ZJ_Vod", nid), PreID=pre, NextID=nxt)
    if name == "HD_VoteList.asp":
        return {"list": [{"NewsID": v["NewsID"], "NewsTitle": v["NewsTitle"], "VoteInfo": v["VoteInfo"],
                          "DefaultPic": pic("HD_Vote%d" % v["NewsID"], 320, 200),
                          "L_DefaultPic": pic("HD_Vote%d" % v["NewsID"], 120, 90), "EndDate": v["EndDate"],
                          "ShareURL": share_url("HD_Vote", v["NewsID"]),
                          "CommentTotal": comment_total("HD_Vote", v["NewsID"]),
                          "Total": vote_detail(v)["Total"], "RemarkID": v["RemarkID"]} for v in SEED["votes"]]}
    if name == "HD_HD_NewsList.asp":
        return {"list": [dict(h, DefaultPic=pic("HD_HD%d" % h["NewsID"], 320, 200),
                              L_DefaultPic=pic("HD_HD%d" % h["NewsID"], 120, 90),
                              ShareURL=share_url("HD_HD", h["NewsID"]),
                              CommentTotal=comment_total("HD_HD_News", h["NewsID"])) for h in SEED["hd"]]}
    if name in ("HD_VoteAdd.asp", "HD_VoteResult.asp"):
        v = find(SEED["votes"], nid)
        return v and vote_detail(v)
    if name == "HD_VoteAddOK.asp":
        oid = as_int(p.get("ID"))
        for v in SEED["votes"]:
            for o in v["options"]:
                if o["ID"] == oid:
                    if v["EndDate"] < now()[:10]:
                        return {"ok": 0, "msg": "vote ended"}
                    o["SubTotal"] += 1
                    return {"ok": 1, "ID": oid, "SubTotal": o["SubTotal"], "Total": vote_detail(v)["Total"]}
        return None
    if name == "ReporterList.asp":
        return {"list": [dict(r, DefaultPic=pic("reporter%d" % i, 96, 96)) for i, r in enumerate(SEED["reporters"])]}
    if name == "NewsList.asp":
        word = p.get("KeyWord") or ""
        hits = [(t, a) for t, (rows, _, tid) in TABLES.items() for a in rows if word and word in a["NewsTitle"]]
        page, total, part = page_of(hits, p, 5)
        return {"Page": page, "PageSize": 5, "KeyWord": word, "PageToal": total,
                "list": [{"NewsID": a["NewsID"], "NewsTitle": a["NewsTitle"], "TableID": TABLES[t][2]} for t, a in part]}
    if name.endswith("_NewsDetail.asp") and name[:-len("_NewsDetail.asp")] in TABLES:
        return news_detail(name[:-len("_NewsDetail.asp")], nid)
    if name.endswith("Comment.asp") and name[:-len("Comment.asp")] in COMMENT_ITEMS:
        key = name[:-len("Comment.asp")]
        item = find(COMMENT_ITEMS[key], nid)
        if item is None:
            return None
        comments = COMMENTS.get("%s:%d" % (key, nid), [])
        page, total, part = page_of(comments, p, 10)
        return {"NewsID": nid, "NewsTitle": item["NewsTitle"], "Page": page, "PageSize": 10,
                "PageToal": total, "AllCount": len(comments), "list": part}
    if name.endswith("CommentOK.asp") and name[:-len("CommentOK.asp")] in COMMENT_ITEMS:
        key = name[:-len("CommentOK.asp")]
        info = (p.get("CommentInfo") or "").strip()
        if find(COMMENT_ITEMS[key], nid) is None or not info:
            return {"ok": 0}
        lst = COMMENTS.setdefault("%s:%d" % (key, nid), [])
        lst.insert(0, {"CommentInfo": info, "IP": p["_ip"], "AddDate": now()})
        return {"ok": 1, "AllCount": len(lst)}
    if name == "SignOK.asp":
        fields = ("NewsID", "UserName", "UserSex", "Tel", "Mail", "MessageInfo")
        if find(SEED["hd"], nid) is None:
            return {"ok": 0}
        store("signups.jsonl", dict({k: p.get(k, "") for k in fields}, AddDate=now()))
        return {"ok": 1}
    if (name.startswith("Phone_") or name.startswith("aPhone_")) and name.endswith(".asp"):
        slot = name[:-4]
        ad = SEED["ads"]
        return {"PlaPic": pic("ad-" + slot, ad["PicWidth"], ad["PicHeight"]), "PlaUrl": ad["PlaUrl"] + "?slot=" + slot,
                "PicWidth": ad["PicWidth"], "PicHeight": ad["PicHeight"],
                "PlaID": int(hashlib.md5(slot.encode()).hexdigest()[:4], 16), "AppID": ad["AppID"]}
    return None


PNGS = {}


def png(name, w, h):
    key = (name, w, h)
    if key not in PNGS:
        rgb = hashlib.md5(name.encode()).digest()[:3]
        raw = b"".join(b"\x00" + rgb * w for _ in range(h))

        def chunk(t, data):
            return struct.pack(">I", len(data)) + t + data + struct.pack(">I", zlib.crc32(t + data))
        PNGS[key] = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
                     + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))
    return PNGS[key]


def box(kind, payload):
    return struct.pack(">I", 8 + len(payload)) + kind + payload


def mp4(nid):
    """ftyp, moov (with its mvhd) and mdat; the media bytes are made from the id."""
    ftyp = box(b"ftyp", b"isom" + struct.pack(">I", 0x200) + b"isommp41")
    mvhd = box(b"mvhd", struct.pack(">IIIII", 0, 0, 0, 1000, 10000) + struct.pack(">IH", 0x10000, 0x100)
               + b"\0" * 10 + struct.pack(">9I", 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
               + b"\0" * 24 + struct.pack(">I", 2))
    seed = hashlib.sha256(str(nid).encode()).digest()
    media = (seed * (150000 // len(seed) + 1))[:150000 + nid]
    return ftyp + box(b"moov", mvhd) + box(b"mdat", media)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer(b"")

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        self.answer(body)

    def answer(self, body):
        url = urlsplit(self.path)
        name = url.path.rsplit("/", 1)[-1]
        params = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        ctype = self.headers.get("Content-Type") or ""
        if ctype.startswith("multipart/form-data"):
            if name == "ReportOK.asp":
                return self.report(ctype, body)
            return self.send(404, b"", "text/plain")
        if body:
            params.update({k: v[0] for k, v in parse_qs(body.decode("utf-8"), keep_blank_values=True).items()})
        params["_ip"] = self.client_address[0]
        if url.path.startswith("/pic/") and name.endswith(".png"):
            base, _, size = name[:-4].rpartition("-")
            w, _, h = size.partition("x")
            if base and w.isdigit() and h.isdigit() and 0 < int(w) <= 2000 and 0 < int(h) <= 2000:
                return self.send(200, png(base, int(w), int(h)), "image/png")
        if url.path.startswith("/vod/") and name.endswith(".mp4") and find(SEED["zj_vod"], as_int(name[:-4])):
            return self.video(mp4(as_int(name[:-4])))
        if name == "aGoTo.asp":
            self.send_response(302)
            self.send_header("Location", params.get("PlaUrl") or SEED["ads"]["PlaUrl"])
            self.send_header("Content-Length", "0")
            self.end_headers()
            return
        with LOCK:
            resp = json_reply(params, name)
        if resp is None:
            return self.send(404, b"", "text/plain")
        self.send(200, json.dumps({"resp": resp}, ensure_ascii=False).encode("utf-8"),
                  "application/json; charset=utf-8")

    def report(self, ctype, body):
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
        record = {"AddDate": now()}
        for part in msg.iter_parts():
            data = part.get_payload(decode=True) or b""
            filename = part.get_filename()
            if filename:
                os.makedirs(os.path.join(STORE, "reports"), exist_ok=True)
                saved = os.path.join(STORE, "reports", "%s-%s" % (datetime.datetime.now().strftime("%Y%m%d%H%M%S%f"),
                                                                  os.path.basename(filename)))
                with open(saved, "wb") as f:
                    f.write(data)
                record["File"] = saved
            else:
                charset = part.get_content_charset() or "utf-8"
                record[part.get_param("name", header="content-disposition")] = data.decode(charset)
        ok = all(record.get(k) for k in ("ReportName", "ReportTel", "ReportInfo"))
        if ok:
            with LOCK:
                store("reports.jsonl", record)
        self.send(200 if ok else 400, json.dumps({"resp": {"ok": int(ok)}}).encode(), "application/json")

    def video(self, data):
        rng = (self.headers.get("Range") or "").strip()
        if not rng.startswith("bytes="):
            return self.send(200, data, "video/mp4")
        first, _, last = rng[6:].partition("-")
        start = as_int(first)
        if start >= len(data):
            return self.send(200, b"", "video/mp4")
        end = min(as_int(last, len(data) - 1), len(data) - 1)
        self.send_response(206)
        self.send_header("Content-Range", "bytes %d-%d/%d" % (start, end, len(data)))
        self.send_header("Content-Type", "video/mp4")
        self.send_header("Content-Length", str(end - start + 1))
        self.end_headers()
        self.wfile.write(data[start:end + 1])

    def send(self, status, data, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        sys.stderr.write("stand-in: %s\n" % (fmt % args))


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    server.serve_forever()
