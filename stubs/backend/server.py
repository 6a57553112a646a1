#!/usr/bin/env python3
"""Stand-in for the app's own HTTP backend (login, account and profile services), which can't be had.

One server on this machine with in-memory state: SMS codes per phone, accounts with login tokens,
third-party and carrier bindings, profiles and real-name submissions. It answers the paths the
app's request code calls (under the service hosts that UrlConfig and AppHostConfig send to it)
with the JSON shapes the app's parsers read: login services answer {"code": "0", "message", "data"},
the Java user services {"code": "200", "msg", "data"}.

Usage: python3 server.py [--port N]   (default 18080; 0 picks a free port). It prints
"listening on http://127.0.0.1:PORT" once it accepts requests. Real SMS delivery can't be had
either: a sent code is printed on stderr and kept in an inbox read with GET /stub/sms?mobile_num=...
"""

import argparse
import hashlib
import hmac
import json
import random
import secrets
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

SMS_TTL = 300  # seconds a sent code stays valid
SECRET = secrets.token_bytes(16)  # signs IM user sigs and face-verify orders of this run

# Account platforms as the app numbers them (LoginInfo.getPlatform): 1 phone, 2 WeChat, 3 QQ.
PHONE = "1"

NICK_HEADS = ["快乐的", "安静的", "勇敢的", "温柔的", "闪亮的", "自由的", "爱笑的", "认真的"]
NICK_MEN = ["少年", "骑士", "船长", "大树", "山峰", "猎手"]
NICK_WOMEN = ["姑娘", "小鹿", "月亮", "花朵", "星星", "云朵"]


class Store:
    """All server state, guarded by one lock."""

    def __init__(self):
        self.lock = threading.Lock()
        self.sms = {}        # phone -> {"code", "expires", "type"}
        self.accounts = {}   # accid -> account dict
        self.tokens = {}     # login token -> accid
        self.bindings = {}   # (usertype, account name) -> accid
        self.next_id = 10000001
        self.ads = []        # splash ads to show, newest first; none is configured here
        self.dots = []       # one-key login SDK event logs
        self.error_logs = []  # the app's error reports (ErrorReporter)
        self.face_orders = {}  # face-verify order -> {"accid", "faceId"}

    def new_account(self, usertype, account_name, nickname="", figureurl="", sex=""):
        accid = str(self.next_id)
        self.next_id += 1
        now = str(int(time.time()))
        account = {
            "accid": accid,
            "mid": accid,
            "invite_code": str(random.randint(1000000, 9999999)),
            "mobile": account_name if usertype == PHONE else "",
            "reg_time": now,
            "other_invitecode": "",
            "new_user": True,
            "logins": {},  # usertype -> {"accountname", "nickname", "figureurl", "sex", "createtime"}
            "profile": {
                "accid": accid,
                "nickName": nickname,
                "nickNameExamine": nickname,
                "nickNameStatus": "0",
                "headImage": figureurl,
                "headImageExamine": figureurl,
                "headImageStatus": "0",
                "signature": "",
                "signatureExamine": "",
                "signatureStatus": "0",
                "sex": sex,
                "birthDay": "",
                "place": "",
                "userType": "0",
                "superAdmin": "0",
                "cuteSisterLabel": "0",
                "cuteSisterTag": "0",
                "verifiedStatus": "0",
            },
            "realname": None,
        }
        self.accounts[accid] = account
        self.bind(account, usertype, account_name, nickname, figureurl, sex)
        return account

    def bind(self, account, usertype, account_name, nickname="", figureurl="", sex=""):
        self.bindings[(usertype, account_name)] = account["accid"]
        account["logins"][usertype] = {
            "accountname": account_name,
            "nickname": nickname,
            "figureurl": figureurl,
            "sex": sex,
            "createtime": str(int(time.time())),
        }
        if usertype == PHONE:
            account["mobile"] = account_name

    def issue_token(self, account):
        token = secrets.token_hex(16)
        self.tokens[token] = account["accid"]
        return token

    def caller(self, params):
        """The signed-in account a request comes from: by its login token, else by its accid."""
        for key in ("login_token", "token", "lt", ""):
            accid = self.tokens.get(params.get(key, ""))
            if accid:
                return self.accounts[accid]
        return self.accounts.get(params.get("accid", ""))


store = Store()


def ok(data=None, message="ok"):
    return {"code": "0", "message": message, "data": data if data is not None else {}}


def fail(code, message):
    return {"code": str(code), "message": message, "data": {}}


def java_ok(data):
    return {"code": "200", "msg": "success", "data": data}


def java_fail(code, msg):
    return {"code": str(code), "msg": msg, "data": None}


def login_data(account, token):
    """The data object of a login answer, as LoginResultHandler.saveAccountInfo reads it."""
    profile = account["profile"]
    infos = []
    for usertype, login in account["logins"].items():
        infos.append({
            "sex": login["sex"] or profile["sex"],
            "usertype": usertype,
            "nickname": login["nickname"] or profile["nickName"],
            "figureurl": login["figureurl"] or profile["headImage"],
            "accountname": login["accountname"],
            "createtime": login["createtime"],
        })
    data = {
        "login_token": token,
        "tsid": secrets.token_hex(8),
        "invite_code": account["invite_code"],
        "juvenile_status": "0",
        "reg_time": account["reg_time"],
        "san_lian_jump_time": "0",
        "other_invitecode": account["other_invitecode"],
        "have_invited": "1" if account["other_invitecode"] else "0",
        "new_user_status": "1" if account["new_user"] else "0",
        "userinfo": {
            "accid": account["accid"],
            "mid": account["mid"],
            "mobile": account["mobile"],
            "info": infos,
        },
        "user_info_arr": {
            "sex": profile["sex"],
            "nickName": profile["nickName"],
            "birthDay": profile["birthDay"],
            "headImage": profile["headImage"],
            "place": profile["place"],
            "peerlevel": "0",
            "superRGrade": "0",
            "beautnum": account["invite_code"],
            "headImageExamine": profile["headImageExamine"],
            "headImageStatus": profile["headImageStatus"],
            "nickNameStatus": profile["nickNameStatus"],
            "nickNameExamine": profile["nickNameExamine"],
            "verifiedStatus": profile["verifiedStatus"],
            "sisterLabel": False,
            "hasCp": False,
            "cpTag": "",
            "cpNick": "",
            "cpLevel": "0",
            "cpOtherAccId": "",
            "cpOtherHeadImage": "",
            "cpWhiteList": False,
            "userType": profile["userType"],
            "superAdmin": profile["superAdmin"],
            "cuteSisterTag": profile["cuteSisterTag"],
            "wealthLevel": {"level": 0, "levelIcon": ""},
            "charmLevel": {"level": 0, "levelIcon": ""},
        },
        "moren_nickname": {
            "man_nickname": random_nickname("1"),
            "woman_nickname": random_nickname("0"),
            "man_headimg": "",
            "woman_headimg": "",
        },
    }
    account["new_user"] = False
    return data


def random_nickname(sex):
    tails = NICK_WOMEN if sex == "0" else NICK_MEN
    return random.choice(NICK_HEADS) + random.choice(tails) + str(random.randint(10, 99))


def login_answer(account, message="登录成功"):
    return ok(login_data(account, store.issue_token(account)), message)


def check_sms(phone, code):
    """None when the code sent to phone matches and is still valid (it is used up), else an answer."""
    sent = store.sms.get(phone)
    if not sent or sent["expires"] < time.time():
        return fail(2, "请先获取验证码")
    if sent["code"] != code:
        return fail(3, "验证码错误")
    del store.sms[phone]
    return None


# ---------------------------------------------------------------- login service (code "0")

def send_sms(p):
    phone = p.get("mobile_num", "")
    if len(phone) != 11 or not phone.isdigit():
        return fail(1, "请输入正确的手机号")
    code = "%06d" % random.randint(0, 999999)
    store.sms[phone] = {"code": code, "expires": time.time() + SMS_TTL, "type": p.get("type", "")}
    print("SMS to %s: %s" % (phone, code), file=sys.stderr, flush=True)
    return ok({}, "验证码已发送")


def login_with_message(p):
    phone = p.get("mobile_num", "")
    wrong = check_sms(phone, p.get("sms_code", ""))
    if wrong:
        return wrong
    accid = store.bindings.get((PHONE, phone))
    account = store.accounts[accid] if accid else store.new_account(PHONE, phone)
    return login_answer(account)


def login_with_token(p):
    # The app sends the saved login token under an empty key.
    accid = store.tokens.get(p.get("", "")) or store.tokens.get(p.get("login_token", ""))
    if not accid:
        return fail(1, "登录已失效，请重新登录")
    return login_answer(store.accounts[accid])


def login_with_si(p):
    # No carrier can turn the one-key token into a number here, so the token stands for the line.
    token = p.get("si_token", "")
    if not token:
        return fail(1, "一键登录失败，请使用其他方式登录")
    name = p.get("si_operator_type", "") + ":" + token
    accid = store.bindings.get(("si", name))
    account = store.accounts[accid] if accid else store.new_account("si", name)
    return login_answer(account)


def third_party_name(p):
    return p.get("unionid") or p.get("openid") or ""


def login_with_other_account(p):
    usertype = p.get("usertype", "")
    name = third_party_name(p)
    if not name or usertype in ("", PHONE):
        return fail(1, "授权信息无效")
    accid = store.bindings.get((usertype, name))
    if accid:
        account = store.accounts[accid]
    else:
        account = store.new_account(usertype, name, p.get("nickname", ""), p.get("figureurl", ""), p.get("", ""))
    return login_answer(account)


def bind_other(p):
    account = store.caller(p)
    if not account:
        return fail(1, "请先登录")
    usertype = p.get("usertype", "")
    name = third_party_name(p)
    if not name:
        return fail(1, "授权信息无效")
    owner = store.bindings.get((usertype, name))
    if owner and owner != account["accid"]:
        return fail(4, "该账号已绑定其他用户")
    store.bind(account, usertype, name, p.get("nickname", ""), p.get("figureurl", ""))
    return login_answer(account, "绑定成功")


def bind_mobile(p):
    account = store.caller(p)
    if not account:
        return fail(1, "请先登录")
    phone = p.get("mobile_num", "")
    wrong = check_sms(phone, p.get("sms_code", ""))
    if wrong:
        return wrong
    owner = store.bindings.get((PHONE, phone))
    if owner and owner != account["accid"]:
        return fail(4, "该手机号已绑定其他账号")
    store.bind(account, PHONE, phone)
    return login_answer(account, "绑定成功")


def bind_check(p):
    accid = store.bindings.get((p.get("usertype", ""), p.get("accountname", "")))
    if not accid:
        return ok({"status": "0"})
    # AccountCheckRequest reads the bound number under an empty key.
    return ok({"status": "1", "": store.accounts[accid]["mobile"]})


# ---------------------------------------------------------------- profile

EXAMINED = {"nickNameExamine": "nickName", "headImageExamine": "headImage", "signatureExamine": "signature"}
PLAIN = ("sex", "birthDay", "place", "interestTopic")


def edit_info(p):
    account = store.caller(p)
    if not account:
        return fail(1, "请先登录")
    profile = account["profile"]
    # Nothing here reviews content, so a submitted name, head image or signature passes at once.
    for key, field in EXAMINED.items():
        if key in p:
            profile[key] = p[key]
            profile[field] = p[key]
            profile[field + "Status"] = "0"
    for key in PLAIN:
        if key in p:
            profile[key] = p[key]
    other = p.get("otherInviteCodeo", "")
    if other and not account["other_invitecode"] and other != account["invite_code"]:
        account["other_invitecode"] = other
    data = {key: profile.get(key, "") for key in (
        "nickName", "nickNameStatus", "nickNameExamine", "headImage", "headImageStatus",
        "headImageExamine", "signature", "signatureStatus", "signatureExamine", "sex", "birthDay",
        "userType", "cuteSisterLabel", "cuteSisterTag")}
    data["launch_white_list_status"] = "0"
    return ok(data, "保存成功")


def default_nickname(p):
    return ok({"default_nickname": random_nickname(p.get("sex", ""))})


def user_info_query(p):
    account = store.accounts.get(p.get("targetAccid", ""))
    if not account:
        return java_fail(404, "用户不存在")
    data = dict(account["profile"])
    data["inviteCode"] = account["invite_code"]
    return java_ok(data)


# ---------------------------------------------------------------- IM sig and real-name

def sign(*parts):
    return hmac.new(SECRET, "|".join(parts).encode(), hashlib.sha256).hexdigest()


def get_usersig(p):
    account = store.caller(p)
    if not account:
        return fail(1, "请先登录")
    expires = str(int(time.time()) + 86400)
    return ok({"usersig": expires + "." + sign("usersig", account["accid"], expires)})


def get_auth_sign(p):
    # The face-sign request packs its params into one JSON value (CryptoUtil).
    if p.get("params"):
        p = dict(p, **json.loads(p["params"]))
    account = store.caller(p)
    if not account:
        return fail(1, "请先登录")
    order = "%s%d" % (account["accid"], int(time.time() * 1000))
    account["realname"] = dict(account["realname"] or {}, orderNo=order)
    return ok({"orderNo": order, "sign": sign("face", order)})


def put_real_name(p):
    account = store.caller(p)
    if not account:
        return fail(1, "请先登录")
    if not p.get("name") or not p.get("idcard"):
        return fail(1, "请填写姓名和身份证号")
    account["realname"] = dict(account["realname"] or {}, name=p["name"], idcard=p["idcard"], img=p.get("img", ""))
    account["profile"]["verifiedStatus"] = "1"
    return ok({}, "提交成功")


def auth_status(p):
    account = store.caller(p)
    if not account:
        return java_fail(401, "请先登录")
    return java_ok({"authenticationStatus": account["profile"]["verifiedStatus"]})


# ---------------------------------------------------------------- splash ad, one-key login SDK, face verify

def open_screen(p):
    """The splash ad to show now; data is empty while no ad is configured."""
    return ok(dict(store.ads[0]) if store.ads else {})


def unified_login_appinfo(p):
    """Carrier login config of an app key; the request is signed with md5 of its values by key order."""
    app_key = p.get("app_key", "")
    signed = {"app_key": app_key, "plant_from": p.get("plant_from", "")}
    expected = hashlib.md5("".join(signed[k] for k in sorted(signed)).encode("gbk")).hexdigest()
    if not app_key or p.get("sign") != expected:
        return fail(1, "签名错误")
    key_id = hashlib.sha256(app_key.encode()).hexdigest()
    return ok({"move": {"app_id": "3000" + str(int(key_id[:8], 16) % 10 ** 8),
                        "app_secret": key_id[8:40], "other_app_key": key_id[40:64], "expire": "30"}})


def error_log(p):
    store.error_logs.append({k: p.get(k, "") for k in ("type", "event", "code", "message", "accid")})
    return ok({})


def stat_dot(p):
    store.dots.append({k: p.get(k, "") for k in ("dotid", "status", "operators", "statuscode", "appkey")})
    return ok({})


ID_WEIGHTS = [7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2]


def valid_id_number(number):
    """An 18-character resident ID whose last character is its ISO 7064 check character."""
    if len(number) != 18 or not number[:17].isdigit():
        return False
    check = "10X98765432"[sum(int(c) * w for c, w in zip(number[:17], ID_WEIGHTS)) % 11]
    return number[17].upper() == check


def get_face_id(p):
    """WeBank's faceId for a signed order of the signed-in user ("66660015": bad name or ID)."""
    order = p.get("orderNo", "")
    account = store.accounts.get(p.get("userId", ""))
    realname = account and account["realname"] or {}
    if not order or realname.get("orderNo") != order or p.get("sign") != sign("face", order):
        return {"code": "66660004", "msg": "签名校验失败"}
    if not p.get("name") or not valid_id_number(p.get("idNo", "")):
        return {"code": "66660015", "msg": "姓名或身份证不合法"}
    face_id = secrets.token_hex(16)
    store.face_orders[order] = {"accid": account["accid"], "faceId": face_id}
    return {"code": "0", "msg": "请求成功", "result": {"orderNo": order, "faceId": face_id}}


def sms_inbox(p):
    sent = store.sms.get(p.get("mobile_num", ""))
    if not sent:
        return fail(1, "没有发给该号码的验证码")
    return ok({"mobile_num": p["mobile_num"], "sms_code": sent["code"], "type": sent["type"]})


# ---------------------------------------------------------------- WeChat sign-in service (sns)
# WeChat's OAuth service can't be had either. A WeChat user authorising an app (the WeChat app's part,
# GET /stub/wechat/authorize?appid=&nickname=&sex=&headimgurl=) gets a one-time code; the app trades it
# for a token at /sns/oauth2/access_token and reads the user at /sns/userinfo. Errors come as
# {"errcode", "errmsg"}, as WeChat answers them. The app holds no app secret, so none is checked.

WECHAT_CODE_TTL = 300
WECHAT_TOKEN_TTL = 7200
wechat = {"users": {}, "codes": {}, "tokens": {}}  # nickname -> user; code -> grant; access_token -> grant


def wechat_error(errcode, errmsg):
    return {"errcode": errcode, "errmsg": errmsg}


def wechat_authorize(p):
    nickname = p.get("nickname", "")
    if not nickname:
        return wechat_error(40003, "invalid user")
    user = wechat["users"].setdefault(nickname, {
        "nickname": nickname, "sex": int(p.get("sex") or 0), "headimgurl": p.get("headimgurl", ""),
        "unionid": secrets.token_hex(14), "openids": {}})
    appid = p.get("appid", "")
    code = secrets.token_hex(16)
    wechat["codes"][code] = {"appid": appid, "user": user, "expires": time.time() + WECHAT_CODE_TTL,
                             "openid": user["openids"].setdefault(appid, secrets.token_hex(14))}
    return {"code": code}


def wechat_access_token(p):
    if p.get("grant_type") != "authorization_code":
        return wechat_error(40002, "invalid grant_type")
    grant = wechat["codes"].pop(p.get("code", ""), None)
    if not grant or grant["expires"] < time.time() or grant["appid"] != p.get("appid", ""):
        return wechat_error(40029, "invalid code")
    token = secrets.token_hex(16)
    wechat["tokens"][token] = dict(grant, expires=time.time() + WECHAT_TOKEN_TTL)
    return {"access_token": token, "expires_in": WECHAT_TOKEN_TTL, "refresh_token": secrets.token_hex(16),
            "openid": grant["openid"], "scope": "snsapi_userinfo", "unionid": grant["user"]["unionid"]}


def wechat_user_info(p):
    grant = wechat["tokens"].get(p.get("access_token", ""))
    if not grant or grant["expires"] < time.time():
        return wechat_error(40001, "invalid credential, access_token is invalid or not latest")
    if grant["openid"] != p.get("openid"):
        return wechat_error(40003, "invalid openid")
    user = grant["user"]
    return {"openid": grant["openid"], "nickname": user["nickname"], "sex": user["sex"],
            "headimgurl": user["headimgurl"], "unionid": user["unionid"]}


ROUTES = {
    "/login/send_sms/sendmessage": send_sms,
    "/login/main_login/loginwithmessage": login_with_message,
    "/login/main_login/loginwithtoken": login_with_token,
    "/login/main_login/loginwithsi": login_with_si,
    "/login/main_login/loginwithotheraccount": login_with_other_account,
    "/login/main_login/bind_check": bind_check,
    "/login/account_api/bind_other": bind_other,
    "/login/account_api/bind_mobile": bind_mobile,
    "/user_info/user_info/edit_info": edit_info,
    "/User_info/Default_info/get_defalut_nickname": default_nickname,
    "/carry-user-api/v1/user/query/userInfo": user_info_query,
    "/carry-user-api/v1/user/query/authentication-status": auth_status,
    "/index/usersig/getUsersig": get_usersig,
    "/index/usersig/getAuthSign": get_auth_sign,
    "/index/usersig/putRealName": put_real_name,
    "/cloud/open_scree": open_screen,
    "/unifiedlogin/appinfo": unified_login_appinfo,
    "/stat_log/dot": stat_dot,
    "/gamefunction_logs/qtzb/errorlog": error_log,
    "/api/server/getfaceid": get_face_id,
    "/stub/sms": sms_inbox,
    "/sns/oauth2/access_token": wechat_access_token,
    "/sns/userinfo": wechat_user_info,
    "/stub/wechat/authorize": wechat_authorize,
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer(dict(parse_qsl(urlsplit(self.path).query, keep_blank_values=True)))

    def do_POST(self):
        params = dict(parse_qsl(urlsplit(self.path).query, keep_blank_values=True))
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8") if length else ""
        if "json" in (self.headers.get("Content-Type") or ""):
            params.update({k: "" if v is None else str(v) for k, v in json.loads(body or "{}").items()})
        else:
            params.update(parse_qsl(body, keep_blank_values=True))
        self.answer(params)

    def answer(self, params):
        route = ROUTES.get(urlsplit(self.path).path)
        if route is None:
            self.send_json(404, {"code": "404", "message": "not found", "data": {}})
            return
        with store.lock:
            result = route(params)
        self.send_json(200, result)

    def send_json(self, status, obj):
        body = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        sys.stderr.write("%s %s\n" % (self.address_string(), fmt % args))


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=18080)
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
