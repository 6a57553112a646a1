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
import base64
import hashlib
import hmac
import json
import mimetypes
import random
import secrets
import socket
import struct
import sys
import threading
import time
import zlib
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
                "recommendSwitch": "1",  # privacy switches, on until the user turns them off
                "loveBellSwitch": "1",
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
    cp = cp_partner(account)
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
            "hasCp": cp is not None,
            "cpTag": "",
            "cpNick": cp["profile"]["nickName"] if cp else "",
            "cpLevel": str(account["cp"]["level"]) if cp else "0",
            "cpOtherAccId": cp["accid"] if cp else "",
            "cpOtherHeadImage": cp["profile"]["headImage"] if cp else "",
            "cpWhiteList": False,
            "userType": profile["userType"],
            "superAdmin": profile["superAdmin"],
            "cuteSisterTag": profile["cuteSisterTag"],
            "wealthLevel": {"level": 0, "levelIcon": ""},
            "charmLevel": {"level": 0, "levelIcon": ""},
            "userFamily": user_family(account["accid"]),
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
    # Nothing here reviews content, so a submitted name, head image or signature passes at once
    # (status "2"; "1" would be under review).
    for key, field in EXAMINED.items():
        if key in p:
            profile[key] = p[key]
            profile[field] = p[key]
            profile[field + "Status"] = "2"
    for key in PLAIN:
        if key in p:
            profile[key] = json.loads(p[key]) if key == "interestTopic" else p[key]
    if "tagIds" in p:
        ids = json.loads(p["tagIds"])
        profile["tags"] = [t for t in USER_TAGS if t["id"] in ids or str(t["id"]) in ids]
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
    data["userFamily"] = user_family(account["accid"])
    data["cpInfo"] = cp_profile_info(account)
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


# ------------------------------------------------- gifts and wallet (gift answers: code 0)
# The gift catalogue. Prices are in gold (钻石); a send is paid from the sender's balance on the server.
GIFTS = [
    {"gift_id": "101", "item_name": "玫瑰", "gift_level": "1", "text_price": "1", "text_remark": "1钻石"},
    {"gift_id": "102", "item_name": "棒棒糖", "gift_level": "1", "text_price": "10", "text_remark": "10钻石"},
    {"gift_id": "103", "item_name": "爱心气球", "gift_level": "2", "text_price": "52", "text_remark": "52钻石"},
    {"gift_id": "104", "item_name": "城堡", "gift_level": "3", "text_price": "520", "text_remark": "520钻石"},
]
GIFT_VERSION = int(time.time())


def gift_item(gift, p, extra=None):
    effect = effect_url(p, gift["gift_id"])  # a big gift names its effect file
    item = dict(gift, static_icon="", special_icon=effect, is_animation="1" if effect else "0", is_new="0", is_new_expire="")
    item.update(extra or {})
    return item


def wallet(account):
    """The account's balances; a new account has none until it pays on the wallet page."""
    return account.setdefault("wallet", {"gold": 0, "gift_coin": 0, "bonus": 0.0, "package": {}})


def gift_answer(data=None, code=0, message="ok"):
    return {"code": code, "message": message, "data": data if data is not None else {}}


def gift_resources(p):
    components = {"is_component": "1", "index_components": 0,
                  "component_arr": [{"id": str(i), "name": n, "num": n} for i, n in enumerate(["1", "10", "66", "99"])]}
    return gift_answer({"resources": [gift_item(g, p, {"version_timestamp": GIFT_VERSION, "gift_components": components})
                                      for g in GIFTS]})


def gift_list(p):
    return gift_answer({"batch_sign": str(GIFT_VERSION), "gifts": [gift_item(g, p) for g in GIFTS]})


def cp_gift_list(p):
    return gift_answer({"batch_sign": str(GIFT_VERSION), "cp_gift": []})


def package_gift_list(p):
    account = store.caller(p)
    if account is None:
        return gift_answer(code=401, message="请先登录")
    items = [gift_item(g, p, {"package": {"is_package": 1, "num": wallet(account)["package"].get(g["gift_id"], 0),
                                       "expire_value": ""}})
             for g in GIFTS if wallet(account)["package"].get(g["gift_id"], 0) > 0]
    return gift_answer({"batch_sign": str(GIFT_VERSION), "package": items})


def gift_is_new(p):
    return gift_answer({"is_new_ids": "[]"})


def gift_preferences(p):
    account = store.caller(p)
    if account is None:
        return gift_answer(code=401, message="请先登录")
    # coin_first "1": gift coins are spent before gold, as the panel shows it.
    return gift_answer({"coin_first": "1"})


def send_gift(p):
    account = store.caller(p)
    if account is None:
        return gift_answer(code=401, message="请先登录")
    gift = next((g for g in GIFTS if g["gift_id"] == p.get("gift_id")), None)
    receivers = [a for a in p.get("to_accid", "").split(",") if a.strip()]
    try:
        num = int(p.get("gift_num") or 0)
    except ValueError:
        num = 0
    if gift is None or not receivers or num <= 0:
        return gift_answer(code=1001, message="礼物参数错误")
    count = num * len(receivers)
    purse = wallet(account)
    if p.get("send_type") == "2":  # from the backpack
        if purse["package"].get(gift["gift_id"], 0) < count:
            return gift_answer(code=1003, message="背包礼物数量不足")
        purse["package"][gift["gift_id"]] -= count
    else:
        cost = int(gift["text_price"]) * count
        if purse["gift_coin"] >= cost:
            purse["gift_coin"] -= cost
        elif purse["gold"] >= cost:
            purse["gold"] -= cost
        else:
            return gift_answer(code=1002, message="余额不足，请充值")
    for accid in receivers:
        received = store.accounts.get(accid)
        if received is not None:
            received.setdefault("gifts_received", []).append({"from": account["accid"], "gift_id": gift["gift_id"], "num": num})
    intimate_apply(account, p, receivers)  # the close-friend invite gift applies
    if p.get("live_id"):  # a gift sent in a room is one of its wedding's rewards
        WEDDING_REWARDS.setdefault(p["live_id"], []).extend({"gift_id": gift["gift_id"], "num": num, "to": a} for a in receivers)
        if int(gift["text_price"]) * count >= FLOAT_GIFT_VALUE:
            float_gift(account, gift, num, receivers)
    return gift_answer(message="赠送成功")


def select_bonus(p):
    account = store.caller(p)
    if account is None:
        return fail(401, "请先登录")
    purse = wallet(account)
    return ok({"bonus_balance": purse["bonus"], "gold_balance": purse["gold"], "gift_coin_balance": purse["gift_coin"]})


def wallet_recharge(p):
    """A recharge paid on the wallet H5 page (outside the app): GET /stub/wallet/recharge?accid=&gold=."""
    account = store.accounts.get(p.get("accid", ""))
    if account is None:
        return fail(404, "no such account")
    wallet(account)["gold"] += max(0, int(p.get("gold") or 0))
    return ok({"gold_balance": wallet(account)["gold"]})


# ------------------------------------------------- families (answers: code "200")
# Member roles as the app reads them: 1 族长 (leader), 2 管理 (admin), 3 成员 (member).
FAMILIES = {}
for _i, (_name, _notice) in enumerate([("星河家族", "一起聊天一起玩"), ("晚风家族", "晚上好，欢迎常来"),
                                        ("萌宠家族", "爱宠人士集合")]):
    _gid = str(800001 + _i)
    FAMILIES[_gid] = {"groupId": _gid, "groupName": _name, "groupCover": "", "groupNotice": _notice,
                      "groupType": "1", "members": {str(9000001 + _i): 1}}


def family_of(accid):
    return next((f for f in FAMILIES.values() if accid in f["members"]), None)


def group_info(family):
    return {k: family[k] for k in ("groupId", "groupName", "groupCover", "groupNotice", "groupType")}


def member_info(accid, role):
    profile = store.accounts.get(accid, {}).get("profile", {})
    return {"accid": accid, "inviteCode": store.accounts.get(accid, {}).get("invite_code", ""),
            "nickName": profile.get("nickName", ""), "headImg": profile.get("headImage", ""), "age": "", "role": role}


def family_page(p):
    try:
        start = int(p.get("pageParams") or 0)
    except ValueError:
        start = 0
    families = list(FAMILIES.values())[start:start + 10]
    return java_ok({"groups": [group_info(f) for f in families], "pageParams": str(start + len(families))})


def family_detail(p):
    family = FAMILIES.get(p.get("familyGroupId", ""))
    if family is None:
        return java_fail(404, "家族不存在")
    account = store.caller(p)
    role = family["members"].get(account["accid"], 0) if account else 0
    return java_ok({"groupInfo": group_info(family), "smallGroupId": "", "smallGroupName": "", "memberRole": role,
                    "inSmallGroup": 0, "familyMemberNum": len(family["members"]),
                    "familyMemberInfos": [member_info(a, r) for a, r in family["members"].items()],
                    "smallGroupInfos": []})


def family_simple_info(p):
    family = FAMILIES.get(p.get("groupId", ""))
    if family is None:
        return java_fail(404, "家族不存在")
    return java_ok({"groupBaseInfo": group_info(family)})


def family_member_info(p):
    account = store.caller(p)
    family = family_of(account["accid"]) if account else None
    if family is None:
        return java_ok({})
    return java_ok({"familyGroupId": family["groupId"], "familyGroupName": family["groupName"],
                    "role": family["members"][account["accid"]]})


def family_join(p):
    """Accepting a member's invitation (fromAccid) joins the family; one family at a time."""
    account = store.caller(p)
    if account is None:
        return java_fail(401, "请先登录")
    family = FAMILIES.get(p.get("groupId", ""))
    if family is None or p.get("groupType", "1") != "1":
        return java_fail(404, "家族不存在")
    if p.get("fromAccid", "") not in family["members"]:
        return java_fail(403, "邀请已失效")
    current = family_of(account["accid"])
    if current is family:
        return java_fail(409, "你已在该家族中")
    if current is not None:
        return java_fail(409, "你已加入其他家族")
    family["members"][account["accid"]] = 3
    family_changed(account["accid"])
    return java_ok(True)


def family_quit(p):
    account = store.caller(p)
    family = FAMILIES.get(p.get("groupId", ""))
    if account is None or family is None or account["accid"] not in family["members"]:
        return java_fail(404, "你不在该家族中")
    if family["members"][account["accid"]] == 1:
        return java_fail(403, "族长不能退出家族")
    del family["members"][account["accid"]]
    family_changed(account["accid"])
    return java_ok(True)


def family_chat_join(p):
    family = FAMILIES.get(p.get("groupId", ""))
    if family is None:
        return java_fail(404, "家族不存在")
    account = store.caller(p)
    role = family["members"].get(account["accid"], 0) if account else 0
    return java_ok({"groupType": "1", "memberRole": str(role), "inGroup": 1 if role else 0,
                    "familyGroupInfo": group_info(family)})


def family_chat_quit(p):
    return java_ok(True)


def family_open_page(p):
    """The open families (联盟广场), with the caller's own family marked."""
    account = store.caller(p)
    answer = family_page(p)
    for group in answer["data"]["groups"]:
        own = account is not None and account["accid"] in FAMILIES[group["groupId"]]["members"]
        group.update({"selfGroup": 1 if own else 0, "groupWeekRank": 0, "groupLevelUrl": ""})
    return answer


# Leave requests awaiting a manager, per family: applyId -> accid. Nothing here files one: a member who
# quits (member/quit) leaves at once.
LEAVE_APPLIES = {}


def family_manager(p):
    account = store.caller(p)
    family = FAMILIES.get(p.get("groupId", ""))
    if account is None or family is None or family["members"].get(account["accid"]) not in (1, 2):
        return None
    return family


def family_leave_list(p):
    family = family_manager(p)
    if family is None:
        return java_fail(403, "没有权限")
    applies = LEAVE_APPLIES.get(family["groupId"], {})
    return java_ok({"list": [dict(member_info(a, family["members"].get(a, 3)), applyId=i) for i, a in applies.items()],
                    "expireDesc": "48小时"})


def family_leave_audit(p):
    family = family_manager(p)
    if family is None:
        return java_fail(403, "没有权限")
    accid = LEAVE_APPLIES.get(family["groupId"], {}).pop(p.get("applyId", ""), None)
    if accid is None:
        return java_fail(404, "申请不存在")
    if p.get("agree") == "1":
        family["members"].pop(accid, None)
        family_changed(accid)
    return java_ok(True)


def family_leave_has_apply(p):
    family = family_manager(p)
    return java_ok({"hasApply": 1 if family is not None and LEAVE_APPLIES.get(family["groupId"]) else 0})


# ---------------------------------------------------------------- home page: room lists, white list, room create
# The live-room service (code "200") keeps the rooms; the cloud index service (code "0") keeps the
# room-creation white list. Rooms that other hosts run are seeded; a create puts the creator's room
# live at the top of its list. Operators list a user for room creation with
# GET /stub/white_user?accid=...&roomTypes=1,2 (empty roomTypes takes the user off the list).

ROOM_PAGE = 10
home = {"rooms": [], "white": {}, "next_room": 600001}  # rooms newest first; accid -> room types


def seed_room(room_type, name, nick, sex, age, partner=None):
    room_id = str(home["next_room"])
    home["next_room"] += 1
    home["rooms"].append({
        "id": room_id, "accid": "host" + room_id, "roomType": room_type, "familyId": "", "gameId": "",
        "name": name, "boyRoomName": name, "cover": "", "status": "2",
        "nickName": nick, "headImage": "", "sex": sex, "age": age, "partner": partner,
    })


for _i, (_nick, _sex, _age) in enumerate([("晚风", "0", "22"), ("星河", "1", "24"), ("橘子汽水", "0", "20"),
                                           ("北岛", "1", "25"), ("云朵", "0", "21"), ("山海", "1", "23"),
                                           ("小鹿", "0", "19"), ("长安", "1", "26"), ("七月", "0", "22"),
                                           ("青柠", "0", "23"), ("远方", "1", "27"), ("糖果", "0", "20")]):
    seed_room("1", "%s的交友房" % _nick, _nick, _sex, _age,
              {"nickName": "嘉宾%d" % (_i + 1), "headImage": "", "sex": "1" if _sex == "0" else "0",
               "age": "21", "areas": "", "grades": "", "icon": ""} if _i % 2 == 0 else None)
for _nick, _area, _grade in [("开黑小王", "微信区", "星耀"), ("野王", "QQ区", "王者"), ("辅助一号", "微信区", "钻石")]:
    seed_room("2", "%s的开黑车队" % _nick, _nick, "1", "24",
              {"nickName": "队友", "headImage": "", "sex": "0", "age": "22", "areas": _area, "grades": _grade, "icon": ""})


def age_of(birthday):
    try:
        year, month, day = (int(x) for x in birthday.split("-")[:3])
    except ValueError:
        return ""
    today = time.localtime()
    return str(today.tm_year - year - ((today.tm_mon, today.tm_mday) < (month, day)))


def room_json(room):
    data = {key: room[key] for key in ("id", "accid", "name", "boyRoomName", "nickName", "headImage", "sex", "age",
                                       "cover", "status")}
    data["oppositeUserInfoDto"] = room["partner"]
    return data


def recommend_index(p):
    if not store.caller(p):
        return java_fail(401, "请先登录")
    rooms = [r for r in home["rooms"] if r["status"] == "2" and r["roomType"] == p.get("roomType", "")
             and r["familyId"] == p.get("familyId", "")]
    start = int(p["cursor"]) if p.get("cursor", "").isdigit() else 0
    page = rooms[start:start + ROOM_PAGE]
    return java_ok({"list": [room_json(r) for r in page], "cursor": str(start + len(page)),
                    "reqBatchId": secrets.token_hex(8), "batchPageNum": str(start // ROOM_PAGE + 1)})


def white_user_room(p):
    account = store.caller(p)
    if not account:
        return fail(1, "请先登录")
    return ok({"roomTypes": home["white"].get(account["accid"], [])})


def white_user_stub(p):
    if p.get("accid", "") not in store.accounts:
        return fail(1, "用户不存在")
    home["white"][p["accid"]] = [t for t in p.get("roomTypes", "").split(",") if t in ("1", "2")]
    return ok({"roomTypes": home["white"][p["accid"]]})


def owned_room(accid):
    return next((r for r in home["rooms"] if r["accid"] == accid), None)


def last_live_info(p):
    account = store.caller(p)
    if not account:
        return java_fail(401, "请先登录")
    room = owned_room(account["accid"])
    if not room:
        return java_fail(404, "没有开播记录")
    return java_ok({"cover": room["cover"], "name": room["name"], "boyRoomName": room["boyRoomName"]})


def create_room(p):
    account = store.caller(p)
    if not account:
        return java_fail(401, "请先登录")
    room_type = p.get("roomType", "")
    if room_type not in home["white"].get(account["accid"], []):
        return java_fail(403, "暂无开房权限")
    if not p.get("name") or not p.get("boyRoomName") or not p.get("cover"):
        return java_fail(400, "请填写房间名称和封面")
    profile = account["profile"]
    room = owned_room(account["accid"])
    if room:
        home["rooms"].remove(room)
    else:
        room = {"id": str(home["next_room"]), "accid": account["accid"], "partner": None}
        home["next_room"] += 1
    room.update({"roomType": room_type, "familyId": p.get("familyId", ""), "gameId": p.get("gameId", ""),
                 "name": p["name"], "boyRoomName": p["boyRoomName"], "cover": p["cover"], "status": "2",
                 "nickName": profile["nickName"], "headImage": profile["headImage"], "sex": profile["sex"],
                 "age": age_of(profile["birthDay"])})
    home["rooms"].insert(0, room)
    return java_ok({"roomId": room["id"]})


# ------------------------------------------------- profile page: blacklist, photo wall, tags, game cards
# Blacklist answers use code "0"; a blocked user shows as status "1" to the one who blocked them.

def black_status(p):
    account = store.caller(p)
    if account is None:
        return fail(401, "请先登录")
    target = p.get("targetAccid", "")
    return ok({"targetAccid": target, "status": "1" if target in account.setdefault("blacklist", []) else "0"})


def black_add(p):
    account = store.caller(p)
    target = p.get("targetAccid", "")
    if account is None:
        return fail(401, "请先登录")
    if target not in store.accounts or target == account["accid"]:
        return fail(1, "用户不存在")
    if target not in account.setdefault("blacklist", []):
        account["blacklist"].append(target)
    return ok({}, "拉黑成功")


def black_remove(p):
    account = store.caller(p)
    if account is None:
        return fail(401, "请先登录")
    blacklist = account.setdefault("blacklist", [])
    if p.get("targetAccid", "") in blacklist:
        blacklist.remove(p["targetAccid"])
    return ok({}, "已移出黑名单")


# Album pictures live in the profile, so the next user-info query returns them. The app sends the
# uploaded picture's URL under an empty key and reads the new id under one.
def album_add(p):
    account = store.caller(p)
    url = p.get("", "")
    if account is None:
        return fail(401, "请先登录")
    if not url:
        return fail(1, "图片地址为空")
    albums = account["profile"].setdefault("albums", [])
    album_id = str(int(time.time() * 1000)) + str(len(albums))
    albums.append({"id": album_id, "picUrl": url, "picStatus": "2"})
    return ok({"url": url, "": album_id}, "上传成功")


def album_delete(p):
    account = store.caller(p)
    if account is None:
        return fail(401, "请先登录")
    ids = set(p.get("ids", "").split(","))
    profile = account["profile"]
    profile["albums"] = [a for a in profile.get("albums", []) if a["id"] not in ids]
    return ok({}, "删除成功")


# The tags a profile can choose from (saved with the profile edit as "tagIds").
USER_TAGS = [{"id": i + 1, "tag": t, "textColor": c} for i, (t, c) in enumerate([
    ("游戏达人", "#FF6F61"), ("声控", "#8E7CFF"), ("夜猫子", "#3DA5FF"), ("吃货", "#FF9F1C"),
    ("音乐", "#2EC4B6"), ("电影", "#E71D36"), ("旅行", "#43AA8B"), ("宅", "#577590")])]


def all_tags(p):
    return java_ok(USER_TAGS)


# Game cards: a catalogue of games with their option lists; each account keeps its own cards.
GAME_OPTIONS = {"systems": ("系统", ["安卓QQ", "安卓微信", "苹果QQ", "苹果微信"]),
                "areas": ("大区", ["一区", "二区", "三区"]),
                "grades": ("段位", ["青铜", "白银", "黄金", "钻石", "王者"])}
GAMES = [{"id": "1", "name": "王者荣耀", "icon": ""}, {"id": "2", "name": "和平精英", "icon": ""}]


def game_option(key, option_id):
    title, names = GAME_OPTIONS[key]
    try:
        return {"title": title, "id": option_id, "name": names[int(option_id) - 1]}
    except (ValueError, IndexError):
        return None


def game_card_json(card):
    game = next(g for g in GAMES if g["id"] == card["gameId"])
    data = {k: card[k] for k in ("id", "nickName", "nickNameExamine", "nickNameStatus", "createTime")}
    data["gameIcon"] = dict(game)
    data.update({key: game_option(key, card[key]) for key in GAME_OPTIONS})
    return data


def game_card_list(p):
    account = store.caller(p)
    if account is None:
        return fail(401, "请先登录")
    return ok([game_card_json(c) for c in account.setdefault("game_cards", [])])


def game_card_icons(p):
    return ok([dict(g) for g in GAMES])


def game_card_info(p):
    if not any(g["id"] == p.get("id") for g in GAMES):
        return fail(1, "游戏不存在")
    return ok({key: {"title": title, "list": [{"id": str(i + 1), "name": n} for i, n in enumerate(names)]}
               for key, (title, names) in GAME_OPTIONS.items()})


def game_card_save(p):
    """Adds a card, or with an "id" edits that card of the caller."""
    account = store.caller(p)
    if account is None:
        return fail(401, "请先登录")
    game_id, nickname = p.get("gameIcon", ""), p.get("nickNameExamine", "")
    if not any(g["id"] == game_id for g in GAMES) or not nickname:
        return fail(1, "请填写完整的名片信息")
    if any(game_option(key, p.get(key, "")) is None for key in GAME_OPTIONS):
        return fail(1, "请填写完整的名片信息")
    cards = account.setdefault("game_cards", [])
    card = next((c for c in cards if c["id"] == p.get("id")), None)
    if p.get("id") and card is None:
        return fail(1, "名片不存在")
    if card is None:
        card = {"id": "%s%03d" % (account["accid"], len(cards) + 1), "createTime": str(int(time.time()))}
        cards.append(card)
    card.update(gameId=game_id, nickName=nickname, nickNameExamine=nickname, nickNameStatus="0",
                systems=p["systems"], areas=p["areas"], grades=p["grades"])
    game = next(g for g in GAMES if g["id"] == game_id)
    return ok(dict({k: card[k] for k in ("id", "gameId", "nickName", "nickNameExamine", "nickNameStatus",
                                         "createTime")}, icon=game["icon"], name=game["name"]), "保存成功")


def game_card_delete(p):
    account = store.caller(p)
    if account is None:
        return fail(401, "请先登录")
    ids = set(p.get("ids", "").split(","))
    account["game_cards"] = [c for c in account.setdefault("game_cards", []) if c["id"] not in ids]
    return ok({}, "删除成功")


def game_card_send(p):
    """A card of the caller, sent into the chat with targetAccid."""
    account = store.caller(p)
    if account is None:
        return java_fail(401, "请先登录")
    card = next((c for c in account.setdefault("game_cards", []) if c["id"] == p.get("id")), None)
    if card is None or p.get("targetAccid", "") not in store.accounts:
        return java_fail(404, "名片不存在")
    return java_ok({"gameCard": game_card_json(card)})


# ------------------------------------------------- voice rooms (answers: code "200")
# Rooms with their seats (liveMikes: seat 0 is the compere's, type 2) and audience. Each change of
# seats or audience is also told to the room's IM group as a custom message {type 1, subType 200
# (seats) or 201 (audience), data}, as the room service does through the IM service; the IM
# stand-in fetches a member's messages from GET /stub/im/group_messages?groupID=&userID=&after=SEQ.
ROOM_HOSTS = {
    "8000001": {"accid": "8000001", "nickName": "月亮主持", "headImg": "", "sex": "0", "age": "22",
                "inviteCode": "5800001"},
    "8000002": {"accid": "8000002", "nickName": "星星主持", "headImg": "", "sex": "0", "age": "24",
                "inviteCode": "5800002"},
}
ROOMS = {}
for _id, _host, _name, _sub, _password in (("20001", "8000001", "周末开黑交友", 1, ""),
                                          ("20002", "8000002", "五人CP连麦", 2, "1234")):
    ROOMS[_id] = {"id": _id, "accid": _host, "name": _name, "channelId": "room_" + _id,
                  "inviteCode": ROOM_HOSTS[_host]["inviteCode"], "subLiveType": _sub, "status": 2,
                  "password": _password, "audience": [],
                  "seats": [_host] + [""] * (2 if _sub == 1 else 4)}
GROUP_MESSAGES = {}  # IM group id -> [{"seq", "data"}]


def room_user(accid):
    """A room user's card: a room host's, else the account's profile."""
    if accid in ROOM_HOSTS:
        return dict(ROOM_HOSTS[accid])
    account = store.accounts.get(accid)
    profile = account["profile"] if account else {}
    return {"accid": accid, "nickName": profile.get("nickName", ""), "headImg": profile.get("headImage", ""),
            "sex": profile.get("sex", ""), "age": "", "inviteCode": account["invite_code"] if account else ""}


def room_mikes(room):
    mikes = []
    for mike_no, accid in enumerate(room["seats"]):
        seat = {"id": "%s-%d" % (room["id"], mike_no), "mikeNo": mike_no, "roomId": room["id"],
                "type": 2 if mike_no == 0 else 1, "channelId": room["channelId"],
                "mikeVoice": 1 if accid in room.get("mic_open", ()) else 0}
        if accid:
            seat.update(room_user(accid))
        mikes.append(seat)
    return mikes


def room_audience(room):
    return {"roomId": room["id"], "audienceNum": str(len(room["audience"])), "pageParams": "",
            "liveAudiences": [room_user(accid) for accid in room["audience"]]}


def group_send(room, sub_type, data):
    """Sends to the group's members: who is in the room now."""
    messages = GROUP_MESSAGES.setdefault(room["channelId"], [])
    messages.append({"seq": len(messages) + 1, "to": set(room["audience"] + [a for a in room["seats"] if a]),
                     "data": json.dumps({"type": 1, "subType": sub_type, "data": data}, ensure_ascii=False)})


def seats_changed(room, change_type, accid):
    group_send(room, 200, {"roomId": room["id"], "liveMikes": room_mikes(room), "changeType": change_type,
                           "changeAccid": accid})


def live_room(room_id):
    """A room by id: one of these, or one on the home page's lists (set up here on first entry, live while listed live).
    A listed room carries its host's invite code: a created room its owner's, a seeded host one of its own."""
    listed = next((r for r in home["rooms"] if r["id"] == room_id), None)
    if listed is not None:
        if room_id not in ROOMS:
            if listed["accid"] not in store.accounts:
                ROOM_HOSTS[listed["accid"]] = {"accid": listed["accid"], "nickName": listed["nickName"],
                                               "headImg": listed["headImage"], "sex": listed["sex"],
                                               "age": listed["age"],
                                               "inviteCode": str(random.randint(1000000, 9999999))}
            ROOMS[room_id] = {"id": room_id, "accid": listed["accid"], "channelId": "room_" + room_id,
                              "inviteCode": room_user(listed["accid"])["inviteCode"], "subLiveType": 1,
                              "password": "", "audience": [],
                              "seats": [listed["accid"], "", ""]}
        ROOMS[room_id].update({"name": listed["name"], "status": 2 if listed["status"] == "2" else 0})
    return ROOMS.get(room_id)


def room_call(p):
    """(account, room, None) for a signed-in caller and a live room, else (.., .., error answer)."""
    account = store.caller(p)
    room = live_room(p.get("roomId", ""))
    if account is None:
        return None, room, java_fail(401, "请先登录")
    if room is None or room["status"] != 2:
        return account, room, java_fail(404, "房间已关闭")
    return account, room, None


def room_detail(p):
    account, room, error = room_call(p)
    if error:
        return error
    info = {key: room[key] for key in ("id", "accid", "name", "channelId", "inviteCode", "subLiveType", "status")}
    host = room_user(room["accid"])
    info.update({"nickName": host["nickName"], "headImage": host["headImg"], "cover": host["headImg"],
                 "liveType": "1", "rtcType": "1", "password": room["password"]})
    return java_ok({"liveRoomInfo": info, "liveMikes": room_mikes(room), "role": "",
                    "rtcToken": hmac.new(SECRET, (room["channelId"] + account["accid"]).encode(), hashlib.sha256).hexdigest()})


def room_check_password(p):
    account, room, error = room_call(p)
    if error:
        return error
    return java_ok({"password": room["password"], "passwordOption": "1" if room["password"] else "0",
                    "ownerRoom": "1" if room["accid"] == account["accid"] else "0"})


def room_by_invite_code(p):
    code = p.get("anchorInviteCode", "")
    room = next((r for r in ROOMS.values() if r["status"] == 2 and code in (r["inviteCode"], r["id"])), None)
    if room is None:
        return java_fail(404, "主播不在房间中")
    return java_ok({"roomId": room["id"]})


def audience_join(p):
    account, room, error = room_call(p)
    if error:
        return error
    accid = account["accid"]
    if room["password"] and room["accid"] != accid and p.get("password", "") != room["password"]:
        return java_fail(403, "房间密码错误")
    if accid not in room["audience"] and accid not in room["seats"]:
        room["audience"].append(accid)
        group_send(room, 201, room_audience(room))
    return java_ok({})


def audience_quit(p):
    account, room, error = room_call(p)
    if error:
        return error
    accid = account["accid"]
    if accid in room["seats"][1:]:
        room["seats"][room["seats"].index(accid, 1)] = ""
        seats_changed(room, 2, accid)
    if accid in room["audience"]:
        room["audience"].remove(accid)
        group_send(room, 201, room_audience(room))
    return java_ok({})


def audience_list(p):
    account, room, error = room_call(p)
    if error:
        return error
    return java_ok(room_audience(room))


def mike_up(p):
    """Takes the seat asked for (mikeId = its mikeNo), else the first free one; the compere's seat is the host's."""
    account, room, error = room_call(p)
    if error:
        return error
    accid = account["accid"]
    if accid in room["seats"]:
        return java_fail(1001, "你已在麦上")
    if accid not in room["audience"]:
        return java_fail(1002, "请先进入房间")
    free = [i for i in range(1, len(room["seats"])) if not room["seats"][i]]
    if p.get("mikeId"):
        free = [i for i in free if str(i) == p["mikeId"]]
    if not free:
        return java_fail(1003, "麦位已满")
    room["seats"][free[0]] = accid
    room["audience"].remove(accid)
    seated(room, account)
    seats_changed(room, 1, accid)
    group_send(room, 201, room_audience(room))
    return java_ok({})


def mike_down(p):
    account, room, error = room_call(p)
    if error:
        return error
    accid = account["accid"]
    if accid not in room["seats"][1:]:
        return java_fail(1004, "你不在麦上")
    leave_seat(room, accid)
    return java_ok({})


def leave_seat(room, accid):
    """A seated user goes back to the audience; the room hears of both changes."""
    room["seats"][room["seats"].index(accid, 1)] = ""
    room["audience"].append(accid)
    seats_changed(room, 2, accid)
    group_send(room, 201, room_audience(room))


def room_stop(p):
    account, room, error = room_call(p)
    if error:
        return error
    if room["accid"] != account["accid"]:
        return java_fail(403, "只有房主可以关闭房间")
    room["status"] = 0
    for listed in home["rooms"]:
        if listed["id"] == room["id"]:
            listed["status"] = "0"
    room["seats"] = [room["accid"]] + [""] * (len(room["seats"]) - 1)
    room["audience"] = []
    seats_changed(room, 2, account["accid"])
    return java_ok({})


def im_group_messages(p):
    """The IM service's side: the group's messages to userID after seq `after`."""
    after = int(p.get("after") or 0)
    return ok({"messages": [{"seq": m["seq"], "data": m["data"]} for m in GROUP_MESSAGES.get(p.get("groupID", ""), [])
                            if m["seq"] > after and p.get("userID") in m["to"]]})


# ------------------------------------------------------------- community (answers: code "0")
# Posts (动态) newest first, each with its author's profile as DynamicInfo reads it, who liked it and
# its topics. Two seeded accounts have posted before anyone here signs in.
COMMUNITY_PAGE = 10
TOPICS = [
    {"id": "1", "name": "日常分享", "desc": "记录生活的点滴", "joinNum": 0, "categoryId": "CPqu", "categoryName": "CP区"},
    {"id": "2", "name": "游戏开黑", "desc": "一起上分", "joinNum": 0, "categoryId": "youxiqu", "categoryName": "游戏区"},
    {"id": "3", "name": "交个朋友", "desc": "说说你自己", "joinNum": 0, "categoryId": "CPqu", "categoryName": "CP区"},
]
POSTS = []
POST_SEQ = [0]


def post_author(profile, invite_code=""):
    """The author fields of a post, from an account profile."""
    age = 0
    birth = profile.get("birthDay") or ""
    if len(birth) >= 4 and birth[:4].isdigit():
        age = max(0, time.localtime().tm_year - int(birth[:4]))
    return {"userId": profile["accid"], "accId": profile["accid"], "userName": profile.get("nickName", ""),
            "headImage": profile.get("headImage", ""), "sex": profile.get("sex", ""), "age": age,
            "inviteCode": invite_code}


def new_post(author, content, topics, media, visible):
    POST_SEQ[0] += 1
    pics = [m["url"] for m in media if str(m.get("type")) == "1"]
    videos = [m["url"] for m in media if str(m.get("type")) == "2"]
    data = {}
    if pics:
        data["pic"] = {"preview": [{"url": u} for u in pics], "thumbnail": [{"url": u} for u in pics],
                       "ori": [{"id": str(i), "url": u} for i, u in enumerate(pics)]}
    if videos:
        data["video"] = {"url": videos[0]}
    post = dict(author, requestId=str(POST_SEQ[0]), content=content, contentType=4 if videos else (1 if pics else 0),
                status=0, visibleStatus=visible, publishTime=int(time.time() * 1000), commentNum=0,
                topics=[{"id": t["id"], "name": t["name"]} for t in topics], media={"data": data}, likers=[])
    POSTS.insert(0, post)
    for topic in topics:
        topic["joinNum"] += 1
    return post


for _name, _sex, _text, _topic in (("小鹿", "2", "周末有人一起唱歌吗？", 0), ("大树", "1", "今晚开黑，来两个队友", 1)):
    _author = store.new_account("seed", _name, _name, "", _sex)
    new_post(post_author(_author["profile"], _author["invite_code"]), _text, [TOPICS[_topic]], [], 1)


def post_view(post, viewer):
    view = {k: v for k, v in post.items() if k != "likers"}
    view["likeNum"] = len(post["likers"])
    view["praise"] = viewer is not None and viewer["accid"] in post["likers"]
    return view


def post_page(posts, p, after, viewer):
    """The page of posts that follows the post whose id is after ("" for the first page)."""
    wanted = {"1": "1", "2": "2"}.get(p.get("filter", "0"))
    posts = [q for q in posts if wanted is None or q["sex"] == wanted]
    ids = [q["requestId"] for q in posts]
    start = ids.index(after) + 1 if after in ids else 0
    page = posts[start:start + COMMUNITY_PAGE]
    return [post_view(q, viewer) for q in page], page[-1]["requestId"] if page else after


def dynamic_list(p):
    page, last = post_page(POSTS, p, p.get("lastId", ""), store.caller(p))
    return ok({"lastId": last, "list": page})


def dynamic_publish(p):
    account = store.caller(p)
    if account is None:
        return fail(1, "请先登录")
    try:
        chosen = {str(t.get("id")) for t in json.loads(p.get("topics") or "[]")}
        media = json.loads(p.get("media") or "[]")
    except (ValueError, AttributeError):
        return fail(2, "参数错误")
    content = (p.get("content") or "").strip()
    if not content and not media:
        return fail(3, "内容不能为空")
    visible = 2 if p.get("visibleStatus") == "2" else 1
    post = new_post(post_author(account["profile"], account["invite_code"]), content,
                    [t for t in TOPICS if t["id"] in chosen], media, visible)
    return ok(post_view(post, account), "发布成功")


def find_post(p):
    return next((q for q in POSTS if q["requestId"] == p.get("dynamicId")), None)


def dynamic_praise(p):
    account, post = store.caller(p), find_post(p)
    if account is None or post is None:
        return fail(1, "动态不存在")
    if account["accid"] not in post["likers"]:
        post["likers"].append(account["accid"])
    return ok({"likeNum": len(post["likers"])})


def dynamic_delete(p):
    account, post = store.caller(p), find_post(p)
    if post is None or account is None or post["accId"] != account["accid"]:
        return fail(1, "只能删除自己的动态")
    POSTS.remove(post)
    return ok()


def topic_view(topic):
    return dict(topic, categoryIcon="", cover={"data": ""})


def topic_list(p):
    return ok({"list": [topic_view(t) for t in TOPICS]})


def topic_hot(p):
    return ok({"list": [topic_view(t) for t in sorted(TOPICS, key=lambda t: -t["joinNum"])]})


def topic_detail(p):
    topic = next((t for t in TOPICS if t["id"] == p.get("topicId")), None)
    return ok(topic_view(topic)) if topic else fail(1, "话题不存在")


def topic_dynamic_list(p):
    posts = [q for q in POSTS if any(t["id"] == p.get("topicId") for t in q["topics"])]
    page, last = post_page(posts, p, p.get("cursor", ""), store.caller(p))
    return ok({"cursor": last, "list": page})


# ------------------------------------------------------------- quick replies (常用语, code "0")
QUICK_REPLY_LIMIT = 20


def quick_replies(p):
    account = store.caller(p)
    return None if account is None else account.setdefault("quick_replies", [])


def quick_reply_list(p):
    words = quick_replies(p)
    return fail(1, "请先登录") if words is None else ok(list(words))


def quick_reply_add(p):
    words, text = quick_replies(p), (p.get("words") or "").strip()
    if words is None or not text:
        return fail(1, "添加失败，稍后再试")
    if text in words:
        return fail(2, "已有这条常用语")
    if len(words) >= QUICK_REPLY_LIMIT:
        return fail(3, "最多添加%d条" % QUICK_REPLY_LIMIT)
    words.append(text)
    return ok()


def quick_reply_delete(p):
    words = quick_replies(p)
    if words is None or p.get("words") not in words:
        return fail(1, "删除失败，稍后再试")
    words.remove(p["words"])
    return ok()


def quick_reply_top(p):
    words = quick_replies(p)
    if words is None or p.get("words") not in words:
        return fail(1, "置顶失败，稍后再试")
    words.remove(p["words"])
    words.insert(0, p["words"])
    return ok()


# ------------------------------------------------------------- airdrops (空投, code "200")
# An airdrop holds gifts for the members of a family chat: status 1 can be opened, 2 all taken,
# 3 expired; it opens active_time seconds after it was sent. Each member gets at most one gift.
AIRDROPS = {}
AIRDROP_TTL = 24 * 3600


def airdrop_status(drop):
    if time.time() > drop["sent"] + AIRDROP_TTL:
        return 3
    return 1 if drop["gifts"] else 2


def airdrop_node(p):
    drop, account = AIRDROPS.get(p.get("airdropsId")), store.caller(p)
    if drop is None or account is None:
        return java_fail(404, "空投不存在")
    left = max(0, int(drop["opens"] - time.time()))
    return java_ok({"status": airdrop_status(drop), "is_received": 1 if account["accid"] in drop["received"] else 0,
                    "join_type": drop["join_type"], "active_time": left,
                    "headImg": drop["headImg"], "nickName": drop["nickName"]})


def airdrop_open(p):
    drop, account = AIRDROPS.get(p.get("airdropsId")), store.caller(p)
    if drop is None or account is None:
        return java_fail(404, "空投不存在")
    if account["accid"] in drop["received"]:
        return java_fail(1001, "你已经领取过了")
    if time.time() < drop["opens"]:
        return java_fail(1002, "空投还未开启")
    if airdrop_status(drop) != 1:
        return java_fail(1003, "空投已抢完" if airdrop_status(drop) == 2 else "空投已过期")
    gift = drop["gifts"].pop(0)
    drop["received"][account["accid"]] = gift
    purse = wallet(account)
    purse["package"][gift["gift_id"]] = purse["package"].get(gift["gift_id"], 0) + 1
    return java_ok({"gift_commodity_id": gift["gift_id"], "gift_name": gift["item_name"], "gift_icon": "", "is_able": True})


def airdrop_detail(p):
    drop = AIRDROPS.get(p.get("airdropsId"))
    if drop is None:
        return java_fail(404, "空投不存在")
    rows = []
    for accid, gift in drop["received"].items():
        profile = store.accounts[accid]["profile"]
        rows.append({"headImg": profile["headImage"], "nickName": profile["nickName"],
                     "gift_name": gift["item_name"], "gift_icon": ""})
    return java_ok({"headImg": drop["headImg"], "nickName": drop["nickName"], "list": rows})


# ---------------------------------------------------------- airdrop packs and the send page
# Packs on sale; a pack's price is the sum of its gifts (GIFTS prices). Sending one pays that in gold
# and drops its gifts, one by one, into the airdrop that the chat's members open.
AIRDROP_PACKS = [
    {"cate": 1, "commodityId": "1001", "pack_name": "甜蜜空投", "pack_tag": "", "tools": {"101": 10, "102": 5}},
    {"cate": 1, "commodityId": "1002", "pack_name": "心动空投", "pack_tag": "热门", "tools": {"102": 10, "103": 2}},
    {"cate": 2, "commodityId": "2001", "pack_name": "城堡空投", "pack_tag": "", "tools": {"103": 5, "104": 1}},
]
AIRDROP_CATES = {1: "豪华空投", 2: "超级空投"}
AIRDROP_DELAY = 180


def airdrop_pack(pack):
    tools = [{"item_name": g["item_name"], "dPrice": int(g["text_price"]), "num": n, "static_icon": "",
              "pack_item_tag": ""} for gid, n in pack["tools"].items() for g in GIFTS if g["gift_id"] == gid]
    return {"commodityId": pack["commodityId"], "dPrice": sum(t["dPrice"] * t["num"] for t in tools),
            "pack_name": pack["pack_name"], "pack_tag": pack["pack_tag"], "cate_name": AIRDROP_CATES[pack["cate"]],
            "tools": tools}


# Quick replies: the text list's new order, and voice replies (录音) that a user adds, renames, orders
# and deletes (code "0" like the text ones).
def quick_reply_sort(p):
    words = quick_replies(p)
    try:
        order = json.loads(p.get("words") or "")
    except ValueError:
        order = None
    if words is None or not isinstance(order, list) or sorted(order) != sorted(words):
        return fail(1, "排序失败，稍后再试")
    words[:] = order
    return ok()


def quick_voices(p):
    account = store.caller(p)
    return None if account is None else account.setdefault("quick_voices", [])


def quick_voice_add(p):
    voices = quick_voices(p)
    if voices is None or not p.get("audio_url"):
        return fail(1, "添加失败，稍后再试")
    if len(voices) >= QUICK_REPLY_LIMIT:
        return fail(3, "最多添加%d条" % QUICK_REPLY_LIMIT)
    voice = {"id": str(max([int(v["id"]) for v in voices] + [0]) + 1), "audio_url": p["audio_url"],
             "duration": p.get("duration", "0"), "remark": p.get("remark", "")}
    voices.append(voice)
    return ok({"id": voice["id"], "examining": 0})


def quick_voice_find(p):
    voices = quick_voices(p) or []
    return voices, next((v for v in voices if v["id"] == p.get("id")), None)


def quick_voice_remark(p):
    voices, voice = quick_voice_find(p)
    if voice is None or not (p.get("remark") or "").strip():
        return fail(1, "修改失败，稍后再试")
    voice["remark"] = p["remark"].strip()
    return ok()


def quick_voice_delete(p):
    voices, voice = quick_voice_find(p)
    if voice is None:
        return fail(1, "删除失败，稍后再试")
    voices.remove(voice)
    return ok()


def quick_voice_sort(p):
    voices = quick_voices(p)
    try:
        order = json.loads(p.get("ids") or "")
    except ValueError:
        order = None
    if voices is None or not isinstance(order, list) or sorted(order) != sorted(v["id"] for v in voices):
        return fail(1, "排序失败，稍后再试")
    voices.sort(key=lambda v: order.index(v["id"]))
    return ok()


def airdrop_config(p):
    packs = [(pack["cate"], airdrop_pack(pack)) for pack in AIRDROP_PACKS]
    return java_ok({"luxury_bags": [b for c, b in packs if c == 1], "super_bags": [b for c, b in packs if c == 2]})


def airdrop_send(p):
    account = store.caller(p)
    pack = next((k for k in AIRDROP_PACKS if k["commodityId"] == p.get("commodityId")), None)
    if account is None or pack is None:
        return java_fail(1001, "空投参数错误")
    purse, price = wallet(account), airdrop_pack(pack)["dPrice"]
    if purse["gold"] < price:
        return java_fail(1004, "您的金币不足，请前往充值～")
    purse["gold"] -= price
    gifts = [g for gid, n in pack["tools"].items() for g in GIFTS if g["gift_id"] == gid for _ in range(n)]
    airdrop_id = str(len(AIRDROPS) + 1)
    now = time.time()
    delay = AIRDROP_DELAY if p.get("sendType") == "2" else 0
    AIRDROPS[airdrop_id] = {"gifts": gifts, "received": {}, "sent": now, "opens": now + delay,
                            "join_type": p.get("conditionType", "0"), "headImg": account["profile"]["headImage"],
                            "nickName": account["profile"]["nickName"]}
    drop = AIRDROPS[airdrop_id]
    return java_ok({"airdropsId": airdrop_id, "status": airdrop_status(drop), "is_received": 0,
                    "join_type": drop["join_type"], "active_time": delay,
                    "headImg": drop["headImg"], "nickName": drop["nickName"]})


# ------------------------------------------------------- playmate calls: hang-up and chat topics
PLAYMATE_TOPICS = [
    "聊聊你最近在玩的游戏吧",
    "你最拿手的英雄是哪个？",
    "周末一般几点上线开黑？",
    "说说你打过最燃的一局",
]
playmate_calls = {}  # channelId -> {"hangUpType", "connect", "by", "time"}: calls hung up


def playmate_hang_up(p):
    channel = p.get("channelId", "")
    if not channel:
        return fail(1, "缺少通话频道")
    if channel not in playmate_calls:
        account = store.caller(p)
        playmate_calls[channel] = {
            "hangUpType": p.get("hangUpType", ""),
            "connect": p.get("connect", "0") == "1",
            "by": account["accid"] if account else "",
            "time": int(time.time()),
        }
    return ok()


def playmate_topics(p):
    return ok({"list": [{"content": text} for text in PLAYMATE_TOPICS]})


# ------------------------------------------------- 部落长 (team leaders) and family CP rooms
# A 部落 (small group) of a family is made when a manager names its leader; a member leads one 部落
# at most (code 20001 otherwise). Family CP rooms are the live CP rooms created for the family.
SMALL_GROUPS = {}  # smallGroupId -> {"familyGroupId", "leader"}
LEADER_PAGE = 20


def leading(accid):
    return next((g for g in SMALL_GROUPS.values() if g["leader"] == accid), None)


def family_managed_by_caller(p, family_id):
    account = store.caller(p)
    family = FAMILIES.get(family_id)
    if account is None or family is None or family["members"].get(account["accid"]) not in (1, 2):
        return None
    return family


def leader_candidates(p):
    family = family_managed_by_caller(p, p.get("familyGroupId", ""))
    if family is None:
        return java_fail(403, "没有权限")
    keyword = p.get("keyword", "")
    members = [member_info(a, r) for a, r in family["members"].items()]
    if keyword:
        members = [m for m in members if keyword in m["nickName"] or keyword == m["accid"]]
    page = int(p["pageParams"]) if p.get("pageParams", "").isdigit() and int(p["pageParams"]) > 0 else 1
    return java_ok({"list": members[(page - 1) * LEADER_PAGE:page * LEADER_PAGE], "pageParams": str(page + 1)})


def set_leader(p, family, small_group_id):
    target = p.get("targetAccid", "")
    if target not in family["members"]:
        return java_fail(404, "该用户不是家族成员")
    if leading(target) is not None:
        return java_fail(20001, "该成员已是部落长")
    SMALL_GROUPS[small_group_id] = {"familyGroupId": family["groupId"], "leader": target}
    return java_ok({"smallGroupId": small_group_id})


def leader_add(p):
    family = family_managed_by_caller(p, p.get("familyGroupId", ""))
    if family is None:
        return java_fail(403, "没有权限")
    return set_leader(p, family, str(700001 + len(SMALL_GROUPS)))


def leader_replace(p):
    group = SMALL_GROUPS.get(p.get("smallGroupId", ""))
    family = family_managed_by_caller(p, group["familyGroupId"]) if group else None
    if family is None:
        return java_fail(403, "没有权限")
    return set_leader(p, family, p["smallGroupId"])


def family_cp_rooms(p):
    family_id = p.get("familyGroupId", "")
    rooms = [r for r in home["rooms"] if r["status"] == "2" and r["roomType"] == "1" and family_id
             and r["familyId"] == family_id]
    return java_ok({"cpRoomList": [{"roomId": r["id"], "roomName": r["name"], "roomCover": r["cover"],
                                    "backgroundColor": "#7B61FF", "inRoomCpInfos": [],
                                    "cpUserInfos": [{"accid": r["accid"], "nickName": r["nickName"],
                                                     "headImage": r["headImage"]}]} for r in rooms]})


# ---------------------------------------------------- a wedding's rewards (gift answers: code 0)
WEDDING_REWARDS = {}  # live id -> gifts sent in that room: [{"gift_id", "num", "to"}]


def wedding_rewards(p):
    rewards = []
    for sent in WEDDING_REWARDS.get(p.get("live_id", ""), []):
        gift = next(g for g in GIFTS if g["gift_id"] == sent["gift_id"])
        user = room_user(sent["to"])
        rewards.append({"gift_id": gift["gift_id"], "item_name": gift["item_name"], "gift_num": sent["num"],
                        "static_icon": "", "dPrice": gift["text_price"],
                        "receiver": {"accid": user["accid"], "nickName": user["nickName"], "headImage": user["headImg"],
                                     "sex": user["sex"], "inviteCode": user["inviteCode"]}})
    return gift_answer({"rewards": rewards})


# ------------------------------------------------- temporary partner matching and first charge
# Matching on the live-room service (code "200"): a start pairs the caller with one waiting user of the
# same match type, or queues it on a new channel; each account has MATCH_FREE free matches a day, then a
# match costs MATCH_PRICE gift coins (103 when the balance is short).
MATCH_FREE = 1
MATCH_PRICE = 10
MATCH_WAIT = 30  # seconds the app waits before asking to continue
match = {"waiting": {}, "channels": {}, "free": {}, "next": 1}


def match_type(p):
    return 2 if p.get("matchType") == "2" else 1


def match_config(p):
    account = store.caller(p)
    if not account:
        return java_fail(401, "请先登录")
    used = match["free"].get((account["accid"], time.strftime("%Y%m%d")), 0)
    heads = [a["profile"]["headImage"] for a in store.accounts.values()
             if a["accid"] != account["accid"] and a["profile"]["headImage"]][:8]
    return java_ok({"price": str(MATCH_PRICE), "newUserPrice": str(MATCH_PRICE), "freeCnt": max(0, MATCH_FREE - used),
                    "headList": heads, "giftId": "", "giftName": "", "giftIcon": ""})


def match_start(p):
    account = store.caller(p)
    if not account:
        return java_fail(401, "请先登录")
    accid, kind = account["accid"], match_type(p)
    day = (accid, time.strftime("%Y%m%d"))
    if match["free"].get(day, 0) < MATCH_FREE:
        match["free"][day] = match["free"].get(day, 0) + 1
    elif wallet(account)["gift_coin"] >= MATCH_PRICE:
        wallet(account)["gift_coin"] -= MATCH_PRICE
    else:
        return java_fail(103, "余额不足，请充值")
    waiting = match["waiting"].get(kind)
    if waiting and waiting["accid"] != accid:
        del match["waiting"][kind]
        channel = match["channels"][waiting["channelId"]]
        channel["members"].append(accid)
        return java_ok({"time": MATCH_WAIT, "channelId": waiting["channelId"]})
    channel_id = "match%d" % match["next"]
    match["next"] += 1
    match["channels"][channel_id] = {"type": kind, "members": [accid]}
    match["waiting"][kind] = {"accid": accid, "channelId": channel_id}
    return java_ok({"time": MATCH_WAIT, "channelId": channel_id})


def match_continue(p):
    channel = match["channels"].get(p.get("channelId", ""))
    if not store.caller(p) or channel is None:
        return java_fail(404, "匹配已结束")
    return java_ok({"matched": len(channel["members"]) > 1})


def first_charge(p):
    """The first-charge offer (wallet service, code 0) until the account has bought gold."""
    account = store.caller(p)
    if account is None:
        return fail(401, "请先登录")
    if wallet(account)["gold"] > 0:
        return fail(1, "已完成首充")
    return ok({"date_idx": 1, "is_first": 1, "rewardList": [],
               "gold": {"id": "first", "price": "6", "amount": 60, "gift": 60}})


# --------------------------------------------------- gift upgrade marks (gift answers: code 0)
# A gift can be upgraded once its sender has sent UPGRADE_NEED of it; levels above 0 are not served.
UPGRADE_NEED, UPGRADE_MAX_LEVEL = 10, 2


def gift_upgrade_list(p):
    account = store.caller(p)
    if account is None:
        return gift_answer(code=401, message="请先登录")
    ids = [i for i in p.get("gift_ids", "").split(",") if i]
    sent = {}
    for other in store.accounts.values():
        for got in other.get("gifts_received", []):
            if got["from"] == account["accid"]:
                sent[got["gift_id"]] = sent.get(got["gift_id"], 0) + got["num"]
    return gift_answer({"upgrade": [{"gift_id": i, "now_level": 0, "max_level": UPGRADE_MAX_LEVEL, "next_level": 1,
                                     "now_num": sent.get(i, 0), "need_num": UPGRADE_NEED}
                                    for i in ids if any(g["gift_id"] == i for g in GIFTS)]})


# ------------------------------------------------- privacy switches, feedback, user search, black list
# Privacy switches live in the profile ("1" on), so the user-info query returns them. Feedback is kept per
# account; GET /stub/feedback?accid= reads it as the operator would.
PRIVACY_SWITCHES = ("recommendSwitch", "loveBellSwitch")
SEARCH_PAGE = 20


def privacy_set_switch(p):
    account = store.caller(p)
    if account is None:
        return fail(401, "请先登录")
    if p.get("switch_type") not in PRIVACY_SWITCHES or p.get("islock") not in ("0", "1"):
        return fail(1, "参数错误")
    account["profile"][p["switch_type"]] = p["islock"]
    return ok({}, "设置成功")


def feedback_submit(p):
    account = store.caller(p)
    if account is None:
        return fail(401, "请先登录")
    if not p.get("type") or not p.get("reason", "").strip():
        return fail(1, "请选择反馈类型并填写问题描述")
    account.setdefault("feedback", []).append({k: p.get(k, "") for k in ("type", "reason", "contact", "img")})
    return ok({}, "提交成功")


def feedback_stub(p):
    account = store.accounts.get(p.get("accid", ""))
    return ok(account.get("feedback", []) if account else [])


def user_card(account):
    """A user as the search and list pages read them: the profile with invite code and age."""
    return dict(account["profile"], inviteCode=account["invite_code"], age=age_of(account["profile"]["birthDay"]))


def search_users(p):
    """Accounts whose invite code holds the searched text, a page at a time from offset pageParams."""
    if store.caller(p) is None:
        return java_fail(401, "请先登录")
    text = p.get("search", "").strip()
    found = [a for a in store.accounts.values() if text and text in a["invite_code"]]
    start = int(p["pageParams"]) if p.get("pageParams", "").isdigit() else 0
    page = found[start:start + SEARCH_PAGE]
    return java_ok({"users": [user_card(a) for a in page], "pageParams": str(start + len(page))})


def black_list(p):
    """The caller's blocked users, all of them, or one page when page and pageSize are given."""
    account = store.caller(p)
    if account is None:
        return fail(401, "请先登录")
    blocked = [store.accounts[a] for a in account.setdefault("blacklist", []) if a in store.accounts]
    if p.get("page", "").isdigit() and p.get("pageSize", "").isdigit():
        page, size = max(int(p["page"]), 1), int(p["pageSize"])
        blocked = blocked[(page - 1) * size:page * size]
    return ok([{k: user_card(a)[k] for k in ("accid", "nickName", "headImage", "sex", "age")} for a in blocked])


# Close friends (密友, answers: code "200"). Sending the invite gift (INTIMATE_GIFT, origin_id 1) applies
# to be the receiver's close friend; the receiver agrees or refuses (apply status 0 waiting, 1 agreed,
# 2 refused). A relation's value is the gold of the gifts the two have sent each other. Opening another
# user's close-friend page counts as a visit to them.
INTIMATE_GIFT, INTIMATE_MAX, INTIMATE_BORDER, INTIMATE_PAGE = "103", 10, 100, 20
intimate = {"applies": [], "relations": {}, "visits": {}}  # relations: frozenset of two accids -> createTime


def intimate_friends(accid):
    return [next(iter(pair - {accid})) for pair in intimate["relations"] if accid in pair]


def intimate_value(a, b):
    prices = {g["gift_id"]: int(g["text_price"]) for g in GIFTS}
    return sum(prices.get(got["gift_id"], 0) * got["num"] for x, y in ((a, b), (b, a))
               for got in store.accounts[y].get("gifts_received", []) if got["from"] == x)


def intimate_apply(account, p, receivers):
    """Called by send_gift: the invite gift applies to each receiver who is not yet a close friend."""
    if p.get("origin_id") != "1" or p.get("gift_id") != INTIMATE_GIFT:
        return
    for to in receivers:
        if to in store.accounts and to != account["accid"] and to not in intimate_friends(account["accid"]):
            intimate["applies"] = [a for a in intimate["applies"] if (a["from"], a["to"], a["status"]) != (account["accid"], to, 0)]
            intimate["applies"].insert(0, {"id": secrets.token_hex(8), "from": account["accid"], "to": to, "status": 0,
                                           "createTime": int(time.time() * 1000)})


def intimate_config_data(account):
    return {"giftId": INTIMATE_GIFT, "configCost": next(g["text_price"] for g in GIFTS if g["gift_id"] == INTIMATE_GIFT),
            "remainingNum": str(max(0, INTIMATE_MAX - len(intimate_friends(account["accid"]))))}


def intimate_main(p):
    account = store.caller(p)
    target = store.accounts.get(p.get("targetAccid", ""))
    if account is None or target is None:
        return java_fail(404, "用户不存在")
    accid = target["accid"]
    if accid != account["accid"]:
        visit = intimate["visits"].setdefault(accid, {}).setdefault(account["accid"], {"vNum": 0})
        visit.update(vNum=visit["vNum"] + 1, updateTime=int(time.time() * 1000))
    friends = intimate_friends(accid)
    views = [dict({k: user_card(store.accounts[f])[k] for k in ("accid", "inviteCode", "nickName", "headImage")},
                  level=intimate_level(accid, f), relationName=intimate_title(frozenset((accid, f))) or "密友",
                  value=intimate_value(accid, f), lock=0,
                  createTime=intimate["relations"][frozenset((accid, f))]) for f in friends]
    circles = [{"accid": f, "headImage": store.accounts[f]["profile"]["headImage"], "lock": 0,
                "relationName": intimate_title(frozenset((accid, f))) or "密友",
                "datas": [{"accid": x, "headImage": store.accounts[x]["profile"]["headImage"], "lock": 0}
                          for x in intimate_friends(f) if x != accid]} for f in friends[:5]]
    config = intimate_config_data(account)
    hot = sum(1 for a in intimate["applies"] if a["to"] == account["accid"] and a["status"] == 0) if accid == account["accid"] else 0
    return java_ok({"center": {k: user_card(target)[k] for k in ("sex", "accid", "inviteCode", "nickName", "headImage")},
                    "circles": {"datas": circles}, "views": views, "cpInfo": intimate_cp_info(target), "hot": hot,
                    "configBorderValue": INTIMATE_BORDER, "configMax": INTIMATE_MAX, "configCost": int(config["configCost"]),
                    "giftId": INTIMATE_GIFT, "remainingNum": config["remainingNum"]})


def intimate_config(p):
    account = store.caller(p)
    return java_fail(401, "请先登录") if account is None else java_ok(intimate_config_data(account))


def intimate_invite_gift(p):
    return java_ok({"giftId": INTIMATE_GIFT})


def intimate_unlock(p):
    """Ends the caller's close-friend relation with accid."""
    account = store.caller(p)
    if account is None or intimate["relations"].pop(frozenset((account["accid"], p.get("accid", ""))), None) is None:
        return java_fail(404, "密友关系不存在")
    return java_ok(True)


def intimate_page(items, p):
    start = int(p["pageParams"]) if p.get("pageParams", "").isdigit() else 0
    page = items[start:start + INTIMATE_PAGE]
    return java_ok({"list": page, "pageParams": str(start + len(page))})


def intimate_visit_list(p):
    account = store.caller(p)
    if account is None:
        return java_fail(401, "请先登录")
    visits = sorted(intimate["visits"].get(account["accid"], {}).items(), key=lambda v: -v[1]["updateTime"])
    return intimate_page([dict({k: user_card(store.accounts[a])[k] for k in ("accid", "nickName", "headImage", "sex")},
                               age=int(age_of(store.accounts[a]["profile"]["birthDay"]) or 0), **v) for a, v in visits], p)


def intimate_apply_list(p):
    account = store.caller(p)
    if account is None:
        return java_fail(401, "请先登录")
    return intimate_page([dict({k: user_card(store.accounts[a["from"]])[k] for k in ("accid", "nickName", "headImage")},
                               id=a["id"], status=a["status"], createTime=a["createTime"])
                          for a in intimate["applies"] if a["to"] == account["accid"]], p)


def intimate_reply_apply(p):
    account = store.caller(p)
    apply = next((a for a in intimate["applies"] if a["id"] == p.get("applyId") and a["status"] == 0), None)
    if account is None or apply is None or apply["to"] != account["accid"] or apply["from"] != p.get("fromAccid"):
        return java_fail(404, "申请不存在")
    if p.get("agree") == "1":
        if INTIMATE_MAX <= max(len(intimate_friends(apply["from"])), len(intimate_friends(apply["to"]))):
            return java_fail(403, "密友已达上限")
        intimate["relations"].setdefault(frozenset((apply["from"], apply["to"])), int(time.time() * 1000))
    apply["status"] = 1 if p.get("agree") == "1" else 2
    return java_ok(True)
# ------------------------- room share links, the update check, push bindings and reports
# Share links (code 0): each share the app describes (its base64 "longattr" query string) is kept
# under a secret; the link is the first invitation host followed by the secret's query string.
INVITE = {"hosts": [], "shares": {}}  # hosts: this stand-in's share page (set by main), secret -> share
# Releases of the app the update service holds, the installed one first; the newest answers the check.
RELEASES = [{"versionCode": 1, "versionName": "1.0", "url": "", "desc": ""}]
# Push service (code 0), per install (the device id, smDeviceId, that the app sends with each request):
# the client id and account bound there, and the pushes reported from there.
PUSH = {}


def invite_random_host(p):
    try:
        share = dict(parse_qsl(base64.b64decode(p.get("longattr", "")).decode("utf-8"), keep_blank_values=True))
    except ValueError:
        share = {}
    if not share.get("anchorInviteCode"):
        return fail(1, "参数错误")
    secret = hashlib.sha1(p["longattr"].encode("utf-8")).hexdigest()[:16]
    INVITE["shares"][secret] = share
    return ok({"invitation_hosts": INVITE["hosts"], "secret_query_str": "?s=" + secret})


def android_update(p):
    return java_ok(max(RELEASES, key=lambda r: r["versionCode"]))


def update_publish_stub(p):
    """/stub/update/publish?versionCode=&versionName=&url=&desc= plays the operator releasing a version."""
    if not p.get("versionCode", "").isdigit():
        return java_fail(400, "versionCode 无效")
    release = {"versionCode": int(p["versionCode"]), "versionName": p.get("versionName", ""),
               "url": p.get("url", ""), "desc": p.get("desc", "")}
    RELEASES.append(release)
    return java_ok(release)


def push_install(p):
    return PUSH.setdefault(p.get("smDeviceId", ""), {"clientId": "", "accid": "", "source": "", "reports": []})


def push_bind(p):
    if not p.get("clientId"):
        return fail(1, "clientId 为空")
    install = push_install(p)
    install.update(clientId=p["clientId"], accid=p.get("accid", ""), source=p.get("source", ""))
    return ok({"clientId": install["clientId"]})


def push_report(p):
    install = push_install(p)
    install["reports"].append({k: p.get(k, "") for k in ("pushId", "actionType", "bizType", "bootType")})
    return ok({"count": len(install["reports"])})


def push_stub(p):
    """/stub/push?smDeviceId= : what the push service keeps for that install."""
    install = PUSH.get(p.get("smDeviceId", ""))
    return ok(install) if install else fail(404, "未绑定")
# ------------------------------------------------- the long connection (access server)
# Stand-in for the long-connection access server, run in this process so that what the services above
# change is pushed at once. It speaks the app's frames (socket/codec, socket/tcp): an int check code
# 13417420, an int body length, then the JSON body in UTF-8; over TCP frame after frame (SocketClient),
# over UDP one frame a datagram (ChannelSocketClient). A client frame {"accid", "body": {"imBizType"}}
# is answered {"imBizType", "data"}: USER_AUTHENTICATE with data.valid (the accid is an account here),
# HEARTBEAT with {}. The link of each authenticated account is kept; pushes {"imBizType", "data"} go
# over its TCP link, the one whose listeners the app hands pushes to (LongConnManager).
IM_CHECK_CODE = 13417420
IM = {"tcp": 0, "udp": 0, "links": {}, "channels": {}}  # ports; accid -> TCP socket; accid -> UDP address
FLOAT_GIFT_VALUE = 520  # gold; a gift of this value or more sent in a room floats on every connected user's pages


def access_servers(p):
    """The gateway: the access point of the link type asked for, on the host the app reached this server by
    (its app_host setting)."""
    host = urlsplit("//" + p.get("_host", "")).hostname
    port = IM["udp"] if p.get("type") == "type_udp" else IM["tcp"]
    return ok([{"ip": host, "port": port}]) if host and port else fail(503, "no access server")


def im_frame(message):
    body = json.dumps(message, ensure_ascii=False).encode("utf-8")
    return struct.pack(">ii", IM_CHECK_CODE, len(body)) + body


def im_answer(text, links, link):
    """The answer to one client frame, or None; an authenticated account's link is kept in links."""
    try:
        request = json.loads(text)
        kind = request["body"]["imBizType"]
    except (ValueError, KeyError, TypeError):
        return None
    if kind == "USER_AUTHENTICATE":
        valid = request.get("accid", "") in store.accounts
        if valid:
            links[request["accid"]] = link
        return {"imBizType": kind, "data": {"valid": valid}}
    if kind == "HEARTBEAT":
        return {"imBizType": kind, "data": {}}
    return None


def im_push(accids, kind, data):
    """Sends a push to those of these accounts that are connected now."""
    frame = im_frame({"imBizType": kind, "data": data})
    for accid in accids:
        link = IM["links"].get(accid)
        try:
            if link is not None:
                link.sendall(frame)
        except OSError:
            IM["links"].pop(accid, None)


def im_read(conn, size):
    data = b""
    while len(data) < size:
        chunk = conn.recv(size - len(data))
        if not chunk:
            raise ConnectionError("closed")
        data += chunk
    return data


def im_serve_link(conn):
    """Reads one TCP link's frames until it closes; a frame with another check code ends the link."""
    try:
        while True:
            code, length = struct.unpack(">ii", im_read(conn, 8))
            if code != IM_CHECK_CODE or length < 0:
                break
            text = im_read(conn, length).decode("utf-8", "replace")
            with store.lock:
                answer = im_answer(text, IM["links"], conn)
                if answer:
                    conn.sendall(im_frame(answer))
    except OSError:
        pass
    with store.lock:
        for accid in [a for a, link in IM["links"].items() if link is conn]:
            del IM["links"][accid]
    conn.close()


def im_serve_channel(udp):
    while True:
        data, address = udp.recvfrom(65535)
        if len(data) > 8 and struct.unpack(">i", data[:4])[0] == IM_CHECK_CODE:
            length = struct.unpack(">i", data[4:8])[0]
            with store.lock:
                answer = im_answer(data[8:8 + length].decode("utf-8", "replace"), IM["channels"], address)
            if answer:
                udp.sendto(im_frame(answer), address)


def im_start(host, port):
    """Opens the TCP and UDP access points on port (0: free ones) and serves them on daemon threads."""
    tcp = socket.create_server((host, port))
    udp = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    udp.bind((host, port))
    IM["tcp"], IM["udp"] = tcp.getsockname()[1], udp.getsockname()[1]

    def accept():
        while True:
            threading.Thread(target=im_serve_link, args=(tcp.accept()[0],), daemon=True).start()
    threading.Thread(target=accept, daemon=True).start()
    threading.Thread(target=im_serve_channel, args=(udp,), daemon=True).start()


def float_gift(account, gift, num, receivers):
    """A room gift worth FLOAT_GIFT_VALUE or more floats over the home page and rooms of every connected user."""
    to = [room_user(accid) for accid in receivers]
    text = "%s 送给 %s %s×%d" % (account["profile"]["nickName"] or account["invite_code"],
                                "、".join(u["nickName"] or u["inviteCode"] for u in to), gift["item_name"], num)
    im_push(list(IM["links"]), "FLOAT_MESSAGE", {
        "type": "gift", "placement": "1,5,7", "full_text": text, "head_img": account["profile"]["headImage"],
        "other_head_img": to[0]["headImg"], "expire_time": 60, "residence_time": 5})


def egg_draw(p):
    """The golden-egg web page (outside the app) drew gift_id × num for accid: GET /stub/eggs/draw?accid=&gift_id=&num=.
    The gifts go to the backpack and the app shows the reward dialog."""
    account = store.accounts.get(p.get("accid", ""))
    gift = next((g for g in GIFTS if g["gift_id"] == p.get("gift_id")), None)
    num = int(p.get("num") or 1)
    if account is None or gift is None or num <= 0:
        return fail(404, "no such account or gift")
    package = wallet(account)["package"]
    package[gift["gift_id"]] = package.get(gift["gift_id"], 0) + num
    im_push([account["accid"]], "USER_GET_REWARD_DIALOG", {
        "content": "恭喜砸中 %s×%d" % (gift["item_name"], num), "help_text": "礼物已放入背包，共%d个" % package[gift["gift_id"]],
        "btn_text": "知道了"})
    return ok({"num": package[gift["gift_id"]]})


def cp_side(account, prefix):
    profile = account["profile"]
    return {prefix + "Accid": account["accid"], prefix + "InviteCode": account["invite_code"],
            prefix + "Nickname": profile["nickName"], prefix + "HeadImage": profile["headImage"]}


def cp_changed(a, b, change_type, level=0):
    """CP_RELATION_CHANGE to both sides: type 2 a CP formed (with its level), 3 a CP dissolved."""
    data = dict(cp_side(a, "from"), type=str(change_type), cpLevel=level)
    data.update(cp_side(b, "to"))
    im_push([a["accid"], b["accid"]], "CP_RELATION_CHANGE", data)


def cp_build(p):
    """The CP web page (outside the app) paired two accounts: GET /stub/cp/build?accid=&otherAccid=&cpLevel=."""
    a, b = store.accounts.get(p.get("accid", "")), store.accounts.get(p.get("otherAccid", ""))
    if a is None or b is None or a is b:
        return fail(404, "no such accounts")
    if a.get("cp") or b.get("cp"):
        return fail(409, "already a CP")
    level = max(1, int(p.get("cpLevel") or 1))
    a["cp"], b["cp"] = {"accid": b["accid"], "level": level, "tasks": 0}, {"accid": a["accid"], "level": level, "tasks": 0}
    cp_changed(a, b, 2, level)
    return ok({"cpLevel": level})


def cp_dissolve(p):
    """The app's 解除CP: the caller and otherAccid part; both are told."""
    account = store.caller(p)
    if account is None:
        return java_fail(401, "请先登录")
    other = store.accounts.get(p.get("otherAccid", ""))
    if other is None or (account.get("cp") or {}).get("accid") != other["accid"]:
        return java_fail(404, "你们不是CP")
    account["cp"] = other["cp"] = None
    cp_changed(account, other, 3)
    return java_ok(True)


def cp_pair(p):
    account = store.accounts.get(p.get("accid", ""))
    cp = account and account.get("cp")
    return (account, store.accounts[cp["accid"]]) if cp else (None, None)


def cp_pool_task(p):
    """The CP task pool (its web page) counts a task done by accid's CP: GET /stub/cp/pool_task?accid=."""
    a, b = cp_pair(p)
    if a is None:
        return fail(404, "no CP")
    a["cp"]["tasks"] = b["cp"]["tasks"] = a["cp"]["tasks"] + 1
    for me, other in ((a, b), (b, a)):
        im_push([me["accid"]], "CP_POOL_TASK_COMPLETE", {
            "message": "CP任务完成", "message2": "你和%s已完成%d个CP任务" % (other["profile"]["nickName"], me["cp"]["tasks"])})
    return ok({"tasks": a["cp"]["tasks"]})


def cp_reward(p):
    """accid's CP earned their reward gift (the room's CP blind box), one each in the backpack:
    GET /stub/cp/reward?accid=&gift_id=."""
    a, b = cp_pair(p)
    gift = next((g for g in GIFTS if g["gift_id"] == p.get("gift_id")), None)
    if a is None or gift is None:
        return fail(404, "no CP or gift")
    for account in (a, b):
        package = wallet(account)["package"]
        package[gift["gift_id"]] = package.get(gift["gift_id"], 0) + 1
    users = [{"accid": x["accid"], "headImage": x["profile"]["headImage"]} for x in (a, b)]
    im_push([a["accid"], b["accid"]], "CP_GET_REWARD", {"user1": users[0], "user2": users[1], "reward": gift_item(gift, p)})
    return ok({})


def family_punish(p):
    """The operator punishes a family member: GET /stub/family/punish?accid=&punishType=. Type 1 removes
    them from the family; any other is a warning. The member is told."""
    account = store.accounts.get(p.get("accid", ""))
    family = account and family_of(account["accid"])
    if family is None:
        return fail(404, "not in a family")
    removed = p.get("punishType") == "1"
    if removed:
        if family["members"][account["accid"]] == 1:
            return fail(403, "族长不能被移出家族")
        del family["members"][account["accid"]]
        family_changed(account["accid"])
    im_push([account["accid"]], "FAMILY_PUNISH", {
        "punishType": p.get("punishType", ""), "toAccid": account["accid"], "groupId": family["groupId"],
        "toastMsg": ("你因违规已被移出%s" if removed else "你因违规被%s警告") % family["groupName"]})
    return ok({"removed": removed})


def im_raw_frame(p):
    """Plays a faulty access server: sends accid's TCP link one frame with the given check code and text,
    GET /stub/im/frame?accid=&code=&text=."""
    link = IM["links"].get(p.get("accid", ""))
    if link is None:
        return fail(404, "not connected")
    body = p.get("text", "").encode("utf-8")
    link.sendall(struct.pack(">ii", int(p.get("code") or IM_CHECK_CODE), len(body)) + body)
    return ok({})
# ------------------------------------------------- the held CP in the login, profile, close-friend
# and room answers; close friends' levels
def cp_partner(account):
    """The account's CP partner, None without one."""
    cp = account.get("cp")
    return store.accounts[cp["accid"]] if cp else None


def cp_user(account, keys=("accid", "nickName", "headImage")):
    return {k: user_card(account)[k] for k in keys}


def cp_profile_info(account):
    """The profile's cpInfo: status "4" a formed CP, its type the CP's level; the intimacy as a close
    relation's value."""
    other = cp_partner(account)
    if other is None:
        return None
    return {"cp": {"status": "4", "cpType": str(account["cp"]["level"])}, "self": cp_user(account),
            "other": cp_user(other), "intimacy": intimate_value(account["accid"], other["accid"])}


def intimate_cp_info(account):
    """The close-friend page's cpInfo, the page's user first."""
    other = cp_partner(account)
    if other is None:
        return None
    keys = ("accid", "inviteCode", "nickName", "headImage")
    return {"cpType": account["cp"]["level"], "intimacy": str(intimate_value(account["accid"], other["accid"])),
            "fromUser": cp_user(account, keys), "toUser": cp_user(other, keys)}


def intimate_level(a, b):
    """A close relation's level: 1, and one more for each configBorderValue of value it reaches."""
    return str(1 + intimate_value(a, b) // INTIMATE_BORDER)
# -------------------------------------------------- voice rooms: chat check, seat services, room notices
# The room's notices go to its IM group as {type 1, subType, data} as the seats do: 210 play mode, 212 a mike
# invite, 213 a new room name, 214 a seat reward, 215 taken off a seat, 216 a family invite. Rooms keep their
# banned speakers (accid -> until, epoch seconds) and open mikes; friendships are kept between users.
UP_MIKE_REWARD = 10  # gold for a user's first seat of the day
FRIEND_GIFT_ID = "103"  # the catalogue's gift that makes two users friends
FRIENDS = {}  # frozenset of two accids -> {"fromAccid", "toAccid", "relationTime"}


def room_owner_call(p):
    """As room_call, for the room's owner only."""
    account, room, error = room_call(p)
    if not error and room["accid"] != account["accid"]:
        error = java_fail(403, "只有房主可以操作")
    return account, room, error


def room_notice(room, sub_type, data):
    group_send(room, sub_type, dict(data, roomId=room["id"]))


def banned_until(room, accid):
    return room.setdefault("banned", {}).get(accid, 0) if room else 0


def seated(room, account):
    """A user takes a seat with the mike closed; the day's first seat is rewarded."""
    room.setdefault("mic_open", set()).discard(account["accid"])
    today = time.strftime("%Y-%m-%d")
    if account.get("up_mike_day") != today:
        account["up_mike_day"] = today
        wallet(account)["gold"] += UP_MIKE_REWARD
        room_notice(room, 214, {"targetAccid": account["accid"], "goldNum": str(UP_MIKE_REWARD),
                                "rewardText": "今日首次上麦奖励"})


def chat_pre_validate(p):
    """A room's chat text (or another channel's): refused when empty, or when the sender is banned in the room."""
    account = store.caller(p)
    if account is None:
        return java_fail(401, "请先登录")
    room = next((r for r in ROOMS.values() if r["channelId"] == p.get("channelId")), None)
    if room is not None and account["accid"] not in room["audience"] + room["seats"]:
        return java_fail(403, "请先进入房间")
    if banned_until(room, account["accid"]) > time.time():
        return java_ok({"riskLevel": "300", "msg": "你已被禁言"})
    if not p.get("content", "").strip():
        return java_ok({"riskLevel": "300", "msg": "内容不能为空"})
    return java_ok({"riskLevel": "100", "msg": ""})


def mike_invite(p):
    account, room, error = room_owner_call(p)
    if error:
        return error
    target = p.get("targetAccid", "")
    if target not in room["audience"]:
        return java_fail(1005, "用户不在房间中")
    if "" not in room["seats"][1:]:
        return java_fail(1003, "麦位已满")
    room_notice(room, 212, {"targetAccid": target, "inviteMessage": room_user(account["accid"])["nickName"] + "邀请你上麦",
                            "upMikeCardMessage": "", "upMikeGoldCoinMessage": ""})
    return java_ok({})


def mike_kick(p):
    account, room, error = room_owner_call(p)
    if error:
        return error
    target = p.get("targetAccid", "")
    if target not in room["seats"][1:]:
        return java_fail(1004, "用户不在麦上")
    leave_seat(room, target)
    room_notice(room, 215, {"accid": target, "msg": "你已被房主抱下麦"})
    return java_ok({})


def mike_switch(p, open_mike):
    """Opens or closes the mike of a seat (mikeId, the seat's id): its user's own, or any for the owner."""
    account, room, error = room_call(p)
    if error:
        return error
    seat = next((m for m in room_mikes(room) if m["id"] == p.get("mikeId")), None)
    if seat is None or not seat.get("accid"):
        return java_fail(1004, "麦上没有用户")
    if account["accid"] not in (seat["accid"], room["accid"]):
        return java_fail(403, "没有权限")
    opened = room.setdefault("mic_open", set())
    (opened.add if open_mike else opened.discard)(seat["accid"])
    seats_changed(room, 3, account["accid"])
    return java_ok({})


def mike_open(p):
    return mike_switch(p, True)


def mike_close(p):
    return mike_switch(p, False)


def room_update(p):
    """The owner's room settings: name (told to the room), play mode (seats resized, told), password ("" none)."""
    account, room, error = room_owner_call(p)
    if error:
        return error
    listed = next((r for r in home["rooms"] if r["id"] == room["id"]), {})
    if p.get("roomName"):
        room["name"] = listed["name"] = p["roomName"]
        if p.get("boyRoomName"):
            listed["boyRoomName"] = p["boyRoomName"]
        room_notice(room, 213, {"name": room["name"]})
    if p.get("subLiveType") in ("1", "2") and int(p["subLiveType"]) != room["subLiveType"]:
        room["subLiveType"] = int(p["subLiveType"])
        size = 3 if room["subLiveType"] == 1 else 5
        room["audience"] += [a for a in room["seats"][size:] if a]
        room["seats"] = (room["seats"] + [""] * size)[:size]
        room_notice(room, 210, {"subLiveType": room["subLiveType"], "liveMikes": room_mikes(room)})
    if "password" in p:
        room["password"] = p["password"]
    return java_ok({})


def ban_speak_list(p):
    account, room, error = room_owner_call(p)
    if error:
        return error
    users = [room_user(a) for a, until in room.setdefault("banned", {}).items() if until > time.time()]
    return java_ok({"pageStr": "", "banSpeakList": [dict(u, headImage=u["headImg"]) for u in users]})


def room_op_list(p):
    """The owner's measures for a user in the room: ban from speaking (op 3, minutes) or lift it (op 4), kick out (op 5)."""
    account, room, error = room_owner_call(p)
    if error:
        return error
    if p.get("targetAccid") == account["accid"]:
        return java_ok({"opDatas": [], "warnContents": []})
    if banned_until(room, p.get("targetAccid")) > time.time():
        ops = [{"opCode": "4", "opName": "解除禁言", "xMinute": ""}]
    else:
        ops = [{"opCode": "3", "opName": "禁言%s分钟" % m, "xMinute": m} for m in ("10", "60")]
    if p.get("targetAccid") in room["audience"] + room["seats"][1:]:
        ops.append({"opCode": "5", "opName": "踢出房间", "xMinute": ""})
    return java_ok({"opDatas": ops, "warnContents": list(ROOM_WARNINGS)})


def room_op(p):
    account, room, error = room_owner_call(p)
    if error:
        return error
    target = p.get("targetAccid", "")
    if p.get("opCode") == "3" and target != account["accid"]:
        room.setdefault("banned", {})[target] = time.time() + 60 * int(p.get("xMinute") or 10)
    elif p.get("opCode") == "4":
        room.setdefault("banned", {}).pop(target, None)
    elif p.get("opCode") == "5" and target in room["audience"] + room["seats"][1:]:
        room_kick_out(room, account["accid"], target, p.get("warnContent", ""))
    else:
        return java_fail(400, "不支持的操作")
    return java_ok({})


def card_user_info(p):
    """A user's card in a room: the profile, age and whether the viewer is their friend."""
    viewer = store.caller(p)
    target = p.get("targetAccid", "")
    if target not in store.accounts and target not in ROOM_HOSTS:
        return java_fail(404, "用户不存在")
    user = room_user(target)
    profile = store.accounts[target]["profile"] if target in store.accounts else {}
    data = dict(profile, accid=target, inviteCode=user["inviteCode"], nickName=user["nickName"],
                headImage=user["headImg"], sex=user["sex"], age=user["age"] or age_of(profile.get("birthDay", "")))
    data["friend"] = 1 if viewer and frozenset((viewer["accid"], target)) in FRIENDS else 0
    return java_ok(data)


def family_batch_info(p):
    members = []
    for accid in p.get("accids", "").split(","):
        family = family_of(accid)
        if family is not None:
            members.append(dict(member_info(accid, family["members"][accid]), familyGroupId=family["groupId"],
                                familyName=family["groupName"]))
    return java_ok({"list": members})


def family_invite_join(p):
    """A family member invites a user in a live room to the family; the invite reaches the room."""
    account = store.caller(p)
    family = FAMILIES.get(p.get("groupId", ""))
    room = live_room(p.get("roomId", ""))
    if account is None or family is None or account["accid"] not in family["members"]:
        return java_fail(403, "你不在该家族中")
    if room is None or p.get("toAccid") not in room["audience"] + room["seats"]:
        return java_fail(1005, "用户不在房间中")
    if family_of(p["toAccid"]) is not None:
        return java_fail(409, "对方已加入家族")
    sender = room_user(account["accid"])
    room_notice(room, 216, {"groupType": p.get("groupType", "1"), "groupId": family["groupId"],
                            "sendUserInfo": {"accid": sender["accid"], "nickName": sender["nickName"],
                                             "headImage": sender["headImg"]},
                            "targetUserInfo": {"accid": p["toAccid"]}})
    return java_ok(True)


def couple_status(p):
    """1 strangers, 2 friends (made by the friend gift), 3 the caller's CP."""
    account = store.caller(p)
    if account is None:
        return java_fail(401, "请先登录")
    if cp_partner(account) is not None and account["cp"]["accid"] == p.get("otherAccid"):
        return java_ok({"status": 3})
    friend = FRIENDS.get(frozenset((account["accid"], p.get("otherAccid", ""))))
    return java_ok({"status": 2, "friend": friend} if friend else {"status": 1})


def friend_gift_item():
    gift = next(g for g in GIFTS if g["gift_id"] == FRIEND_GIFT_ID)
    return {"giftId": gift["gift_id"], "giftName": gift["item_name"], "giftIcon": "", "price": int(gift["text_price"]),
            "newUserPrice": ""}


def make_friend_gift(p):
    return java_ok(friend_gift_item())


def send_make_friend_gift(p):
    """Sending the friend gift, paid like any gift, makes the two users friends."""
    account = store.caller(p)
    target = p.get("targetAccid", "")
    if account is None:
        return java_fail(401, "请先登录")
    if p.get("giftId") != FRIEND_GIFT_ID or target == account["accid"] or not room_user(target)["nickName"]:
        return java_fail(400, "礼物参数错误")
    pair = frozenset((account["accid"], target))
    if pair in FRIENDS:
        return java_fail(409, "你们已经是好友")
    purse, price = wallet(account), friend_gift_item()["price"]
    balance = "gift_coin" if purse["gift_coin"] >= price else "gold"
    if purse[balance] < price:
        return java_fail(103, "余额不足，请充值")
    purse[balance] -= price
    FRIENDS[pair] = {"fromAccid": account["accid"], "toAccid": target, "relationTime": str(int(time.time()))}
    return java_ok({})


def today_up_mike_reward(p):
    """Today's seat reward of a user on a seat, and their red-packet account (元)."""
    account, room, error = room_call(p)
    if error:
        return error
    if account["accid"] not in room["seats"]:
        return java_fail(1004, "上麦后才能领取")
    today = account.get("up_mike_day") == time.strftime("%Y-%m-%d")
    return java_ok({"amount": str(UP_MIKE_REWARD if today else 0), "totalAmount": str(wallet(account)["bonus"])})
# ------------------------------------------------------------- comments, reports, recommended users (code "0")
# A comment of level 0 answers a post; levels 1 and 2 are replies in the thread of the level-0 comment
# secondCommentId names. Lists are newest first, as the pages insert new rows on top.
COMMENTS = []
COMMENT_SEQ = [0]
REPORTS = []  # user reports, kept for the operators' review: GET /stub/reports?accid=<reported user>


def comment_user(account):
    profile = account["profile"]
    return {"userId": account["accid"], "userName": profile.get("nickName", ""),
            "avatar": profile.get("headImage", ""), "userType": int(profile.get("userType") or 0)}


def comment_view(comment):
    view = dict(comment)
    if comment["commentLevel"] == 0:
        replies = [c for c in COMMENTS if c["secondCommentId"] == comment["requestId"]]
        view["preview"] = {"size": len(replies), "list": [comment_view(c) for c in replies[:2]]}
    return view


def comment_page(comments, p):
    try:
        page, size = max(1, int(p.get("page") or 1)), max(1, int(p.get("pageSize") or 10))
    except ValueError:
        page, size = 1, 10
    return ok({"cursor": str(page + 1), "list": [comment_view(c) for c in comments[(page - 1) * size:page * size]]})


def find_comment(comment_id):
    return next((c for c in COMMENTS if c["requestId"] == comment_id), None)


def comment_list(p):
    return comment_page([c for c in COMMENTS if c["actionObjectId"] == p.get("dynamicId") and c["commentLevel"] == 0], p)


def comment_reply_list(p):
    return comment_page([c for c in COMMENTS if c["secondCommentId"] == p.get("commentId")], p)


def comment_publish(p):
    account = store.caller(p)
    if account is None:
        return fail(1, "请先登录")
    post = next((q for q in POSTS if q["requestId"] == p.get("actionObjectId")), None)
    content = (p.get("content") or "").strip()
    if post is None:
        return fail(2, "动态不存在")
    if not content:
        return fail(3, "评论内容不可为空")
    level = 1 if p.get("commentLevel") == "1" else (2 if p.get("commentLevel") == "2" else 0)
    thread = ""
    if level:
        target = find_comment(p.get("targetKey", ""))
        if target is None or target["actionObjectId"] != post["requestId"]:
            return fail(4, "评论不存在")
        thread = target["secondCommentId"] or target["requestId"]
    target_account = store.accounts.get(p.get("targetUserId", ""))
    COMMENT_SEQ[0] += 1
    profile = account["profile"]
    comment = {"id": str(COMMENT_SEQ[0]), "requestId": str(COMMENT_SEQ[0]), "actionObjectId": post["requestId"],
               "secondCommentId": thread, "targetKey": p.get("targetKey", ""), "commentLevel": level, "content": content,
               "cts": int(time.time() * 1000), "userId": account["accid"], "inviteCode": account["invite_code"],
               "age": str(post_author(profile)["age"]), "sex": profile.get("sex", ""),
               "auth": profile.get("verifiedStatus") == "1", "userInfo": comment_user(account),
               "targetUserInfo": comment_user(target_account) if target_account else None}
    COMMENTS.insert(0, comment)
    post["commentNum"] += 1
    return ok(comment_view(comment), "评论成功")


def comment_delete(p):
    account, comment = store.caller(p), find_comment(p.get("commentId", ""))
    post = next((q for q in POSTS if comment and q["requestId"] == comment["actionObjectId"]), None)
    if account is None or comment is None or account["accid"] not in (comment["userId"], post and post["accId"]):
        return fail(1, "只能删除自己的评论")
    gone = [c for c in COMMENTS if c is comment or c["secondCommentId"] == comment["requestId"]]
    COMMENTS[:] = [c for c in COMMENTS if not any(c is g for g in gone)]
    if post is not None:
        post["commentNum"] = max(0, post["commentNum"] - len(gone))
    return ok()


def report_user(p):
    account = store.caller(p)
    if account is None:
        return fail(1, "请先登录")
    if p.get("accusedAccid", "") not in store.accounts or not p.get("typeId") or not p.get("content"):
        return fail(2, "举报信息不完整")
    REPORTS.append({k: p.get(k, "") for k in ("accusedAccid", "accusedNick", "typeId", "detailId", "type",
                                               "content", "images")})
    REPORTS[-1].update(accid=account["accid"], time=int(time.time()))
    return ok({}, "举报成功")


def reports_stub(p):
    return ok({"list": [r for r in REPORTS if r["accusedAccid"] == p.get("accid", "")]})


def recommend_users(p):
    """Other accounts, a batch of 6 at a time; the cursor is the offset of the next batch."""
    account = store.caller(p)
    others = [a for a in store.accounts.values() if account is None or a["accid"] != account["accid"]]
    start = int(p["cursor"]) if (p.get("cursor") or "").isdigit() and int(p["cursor"]) < len(others) else 0
    batch = others[start:start + 6]
    return ok({"cursor": str(start + len(batch)), "list": [
        {"accid": a["accid"], "nickName": a["profile"].get("nickName", ""), "headImg": a["profile"].get("headImage", ""),
         "followed": False} for a in batch]})


# ------------------------------------------------------------- families: the user's groups, edits, members (code "200")
MEMBER_PAGE = 20


def user_family(accid):
    """The userFamily of the login and profile answers: the role in one's family, null outside one."""
    family = family_of(accid)
    return None if family is None else {"role": family["members"][accid], "familyId": family["groupId"],
                                        "groupId": family["groupId"]}


def family_user_groups(p):
    account = store.caller(p)
    family = family_of(account["accid"]) if account else None
    return java_ok({"groups": [group_info(family)] if family else []})


def family_update(p):
    """A family's cover, name and notice, which its leader edits (the settings page offers them to the leader)."""
    account, family = store.caller(p), FAMILIES.get(p.get("groupId", ""))
    if account is None or family is None or family["members"].get(account["accid"]) != 1:
        return java_fail(403, "没有权限")
    if "groupName" in p and not p["groupName"].strip():
        return java_fail(400, "名称不可为空")
    for key, field in (("notice", "groupNotice"), ("groupName", "groupName"), ("cover", "groupCover")):
        if key in p:
            family[field] = p[key].strip() if key == "groupName" else p[key]
    return java_ok(True)


def family_member_list(p):
    family = FAMILIES.get(p.get("groupId", ""))
    if family is None:
        return java_fail(404, "家族不存在")
    page = int(p["pageParams"]) if p.get("pageParams", "").isdigit() and int(p["pageParams"]) > 0 else 1
    members = [member_info(a, r) for a, r in family["members"].items()]
    more = len(members) > page * MEMBER_PAGE
    return java_ok({"list": members[(page - 1) * MEMBER_PAGE:page * MEMBER_PAGE], "pageParams": str(page + 1) if more else ""})


def family_create_stub(p):
    """The family service's operators found a family led by a user: GET /stub/family?accid=&groupName=&notice=."""
    if p.get("accid", "") not in store.accounts or family_of(p["accid"]) is not None or not p.get("groupName"):
        return java_fail(400, "无法创建家族")
    gid = str(800001 + len(FAMILIES))
    FAMILIES[gid] = {"groupId": gid, "groupName": p["groupName"], "groupCover": "", "groupNotice": p.get("notice", ""),
                     "groupType": "1", "members": {p["accid"]: 1}}
    family_changed(p["accid"])
    return java_ok({"groupId": gid})
# ------------------------------------------------- home page services: polled config, banners, dispatch,
# partners' room status, push attributes, the upload config and the room-cover check
# The config the app polls (app-control, answered at top level as PollingConfigParser reads it): the switches of
# the features this build holds are on, the audit and price-hiding switches off; polling_interval is in seconds.
POLLING_CONFIG = {
    "polling_interval": 600,
    "intimate_friend_switch": {"onoff": True}, "family_square_switch": {"onoff": True},
    "temp_match_switch": {"onoff": True}, "cp_list_switch": {"onoff": True}, "make_money_switch": {"onoff": True},
    "data_center_switch": {"onoff": True}, "repair_h5_switch": {"onoff": True},
    "app_audit": {"onoff": False}, "hide_price_switch": {"onoff": False},
    "love_ring_privacy_switch": {"sex": "2"},  # "2": every user may turn love-bell matches off
    "invite_friend_switch": {"man_onoff": True, "female_onoff": True,
                             "man_txt": "邀请好友一起玩", "female_txt": "邀请好友一起玩"},
    "system_tips_txt": ["文明聊天，禁止发布违规内容"],
}


def polling_config(p):
    return POLLING_CONFIG


# Banners (cloud index service, code "0") by position: "1" the mine tab, "" the home page and community lists. Each
# banner's picture is a plain placeholder of its colour, kept in the storage stand-in; its address and
# the jump page's are on the host the app reached this server by.
BANNERS = [
    {"id": "1", "position": "1", "colour": (240, 150, 60), "after_x": 0, "jump": "/h5/h5_task"},
    {"id": "2", "position": "1", "colour": (80, 140, 230), "after_x": 0, "jump": "/h5/invite_friend"},
    {"id": "3", "position": "", "colour": (90, 190, 120), "after_x": 2, "jump": "/h5/h5_task"},
]


def plain_png(colour, width=96, height=32):
    """A picture of one colour, as PNG (8-bit RGB, rows unfiltered)."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = (b"\0" + bytes(colour) * width) * height
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def banner_index(p):
    banners = []
    for b in (b for b in BANNERS if b["position"] == p.get("type")):
        key = "banner/%s.png" % b["id"]
        COS_OBJECTS.setdefault("/cos/%s/%s" % (UPLOAD_BUCKET, key), plain_png(b["colour"]))
        banners.append({"id": b["id"], "image": upload_head(p) + key, "after_x": b["after_x"],
                        "jump": {"url": own_url(p, b["jump"])}})
    return ok(banners)


# Dispatch (code "200"): a room invitation picks a live room with a free seat that the caller is not in and has
# not answered before; a love-bell match picks a girl who is online (her long connection is up) and was
# not offered to the caller before.
# Each offer is a batch; the answer to it (1 accept, 2 refuse, 3 no answer in time, 4 could not show) is kept.
LOVE_BELL_SECONDS = 600
dispatch = {"batches": {}, "next": 1, "love_bells": {}}  # batch id -> offer; (accid, accid) -> match end time


def new_batch(account, **offer):
    batch_id = "d%d" % dispatch["next"]
    dispatch["next"] += 1
    dispatch["batches"][batch_id] = dict(offer, accid=account["accid"], answer=None)
    return batch_id


def offered(account, key, value):
    return any(b["accid"] == account["accid"] and b.get(key) == value for b in dispatch["batches"].values())


def dispatch_room(p):
    account = store.caller(p)
    if account is None:
        return java_fail(401, "请先登录")
    for room_id in list(ROOMS) + [r["id"] for r in home["rooms"] if r["status"] == "2"]:
        room = live_room(room_id)
        if (room and room["status"] == 2 and not room["password"] and "" in room["seats"][1:]
                and account["accid"] not in room["audience"] + room["seats"] and not offered(account, "roomId", room_id)):
            host = room_user(room["accid"])
            return java_ok({"dispatchBatchId": new_batch(account, roomId=room_id), "roomId": room_id,
                            "homeownerAccid": room["accid"], "headImage": host["headImg"],
                            "nickName": host["nickName"], "sex": host["sex"], "age": host["age"]})
    return java_ok(None)


def dispatch_answer(p, key, value, field):
    account = store.caller(p)
    batch = dispatch["batches"].get(p.get("dispatchBatchId", ""))
    if account is None or batch is None or batch["accid"] != account["accid"] or batch.get(key) != value:
        return None
    batch["answer"] = p.get(field, "")
    return batch


def dispatch_report(p):
    if dispatch_answer(p, "roomId", p.get("roomId"), "type") is None:
        return java_fail(404, "邀请不存在")
    return java_ok({})


def love_bell_allocate(p):
    account = store.caller(p)
    if account is None:
        return java_fail(401, "请先登录")
    if account["profile"]["sex"] == "0":  # girls are the ones matched, not asked: "2" stops the asking
        return java_ok({"status": "2"})
    online = set(IM["links"])
    girl = next((a for a in store.accounts.values() if a["accid"] in online and a["profile"]["sex"] == "0"
                 and a is not account and not offered(account, "girl", a["accid"])), None)
    if girl is None:
        return java_ok({"status": "1"})
    profile = girl["profile"]
    return java_ok({"status": "1", "signature": profile["signature"], "userInfo": {
        "dispatchBatchId": new_batch(account, girl=girl["accid"]), "accid": girl["accid"],
        "inviteCode": girl["invite_code"], "nickName": profile["nickName"], "headImage": profile["headImage"],
        "sex": profile["sex"], "age": age_of(profile["birthDay"]), "signature": profile["signature"]}})


def love_bell_operate(p):
    batch = dispatch_answer(p, "girl", p.get("girlAccid"), "operateType")
    if batch is None:
        return java_fail(404, "匹配不存在")
    if batch["answer"] == "1":
        dispatch["love_bells"][(batch["accid"], batch["girl"])] = time.time() + LOVE_BELL_SECONDS
    return java_ok({})


def by_invite_code(code):
    return next((a for a in store.accounts.values() if code and a["invite_code"] == code), None)


def partner_accid(user_id):
    """The accid of a conversation partner by the conversation's id: an invite code, or an accid (the IM user id)."""
    other = by_invite_code(user_id)
    if other is not None:
        return other["accid"]
    if user_id in store.accounts or user_id in ROOM_HOSTS:
        return user_id
    return next((h["accid"] for h in ROOM_HOSTS.values() if user_id and h["inviteCode"] == user_id), None)


def love_bell_status(p):
    """The caller's love-bell matches with the users of inviteCodes (conversation ids), each under the id sent,
    and whether the two are friends."""
    account = store.caller(p)
    if account is None:
        return java_fail(401, "请先登录")
    statuses = []
    for code in p.get("inviteCodes", "").split(","):
        other = partner_accid(code)
        ends = [t for (a, b), t in dispatch["love_bells"].items() if other and {a, b} == {account["accid"], other}]
        if ends:
            statuses.append({"inviteCode": code, "remainTime": max(0, int((max(ends) - time.time()) * 1000)),
                             "isFriend": "1" if frozenset((account["accid"], other)) in FRIENDS else "0"})
    return java_ok({"loveBellUserStatusList": statuses})


def in_room_status(p):
    """Whether the users of targetInviteCodes (conversation ids) are in a live room now (on a seat or in the
    audience), each under the id sent."""
    statuses = []
    for code in [c for c in p.get("targetInviteCodes", "").split(",") if c]:
        accid = partner_accid(code)
        if accid is None:
            continue
        room = next((r for r in ROOMS.values() if r["status"] == 2 and accid in r["audience"] + r["seats"]), None)
        statuses.append({"inviteCode": code, "inRoom": "1" if room else "0", "roomId": room["id"] if room else ""})
    return java_ok({"userInRoomStatuses": statuses})


def push_set_attr(p):
    """Keeps the IM push attributes (the invite code) that the signed-in user sets."""
    account = store.caller(p)
    if account is None:
        return fail(401, "请先登录")
    account["push_attr"] = {"invitecode": p.get("invitecode", "")}
    return ok({})


# Uploads go to one COS bucket (its objects are kept by this server's storage stand-in, below). getProps
# issues temporary credentials for UPLOAD_TTL seconds, the address objects are read under and the key prefix of each
# upload kind. A room cover passes the image check when it is the caller's own upload of a picture (userimg).
UPLOAD_BUCKET, UPLOAD_REGION, UPLOAD_TTL = "wocwoc-1300000000", "ap-shanghai", 1800
UPLOAD_PATHS = {"userimg": "user/img/", "feedback-img": "feedback/img/", "examine": "examine/",
                "feedback-file": "feedback/file/", "sc-ugc-res": "ugc/res/"}


def upload_props(p):
    account = store.caller(p)
    if account is None:
        return java_fail(401, "请先登录")
    now = int(time.time())
    secret_id = "AKID" + secrets.token_hex(16)
    return java_ok({"bucket": UPLOAD_BUCKET, "region": UPLOAD_REGION, "urlHead": upload_head(p),
                    "startTime": now, "expiredTime": now + UPLOAD_TTL, "tmpSecretId": secret_id,
                    "tmpSecretKey": sign("cos", secret_id), "sessionToken": sign("cos-token", secret_id, account["accid"]),
                    "path": UPLOAD_PATHS})


def check_img(p):
    account = store.caller(p)
    if account is None:
        return java_fail(401, "请先登录")
    own = upload_head(p) + UPLOAD_PATHS["userimg"] + account["accid"] + "_"
    url = p.get("url", "")
    return java_ok({"pass": url.startswith(own) and urlsplit(url).path in COS_OBJECTS})


# Stand-in for the storage service (Tencent COS) that the COS SDK stand-in uploads to: a PUT of /cos/<bucket>/<key>
# keeps the object's bytes in memory, a GET of that path (the app's image loader) serves them back.
COS_OBJECTS = {}  # path -> bytes


def own_url(p, path):
    """An address of this server's, on the host the app reached it by."""
    return "http://%s%s" % (p.get("_host", ""), path)


def upload_head(p):
    """Where the upload bucket's objects are served: here, on the host the app reached this server by."""
    return own_url(p, "/cos/%s/" % UPLOAD_BUCKET)


def cos_put(handler):
    body = handler.rfile.read(int(handler.headers.get("Content-Length") or 0))
    with store.lock:
        COS_OBJECTS[urlsplit(handler.path).path] = body
    handler.send_response(200)
    handler.send_header("Content-Length", "0")
    handler.end_headers()


def cos_get(handler):
    with store.lock:
        body = COS_OBJECTS.get(urlsplit(handler.path).path)
    if body is None:
        return handler.send_json(404, {"code": "NoSuchKey", "message": "no such object"})
    handler.send_response(200)
    handler.send_header("Content-Type", mimetypes.guess_type(handler.path)[0] or "application/octet-stream")
    handler.send_header("Content-Length", str(len(body)))
    handler.end_headers()
    handler.wfile.write(body)
# --------------------------------- close friends' titles, the room's kick-out and red packet, logs
# A close-friend relation's title (密友 until one is set) is what both close-friend pages show as its name;
# setting one costs INTIMATE_TITLE_COST gold (code "204": not enough). The owner's warnings and the kick-out
# (op 5) join the room measures: the kicked user is told in the room's chat (subType 106, opCode "5") and
# leaves the room. The reports that the app only posts are kept by name in LOGS, as the error log is.
INTIMATE_TITLES = ("密友", "闺蜜", "兄弟", "知己", "死党", "挚友")
INTIMATE_TITLE_COST = 10
ROOM_WARNINGS = ("言语辱骂", "恶意刷屏", "发布广告", "色情低俗")
intimate_titles = {}  # frozenset of two accids -> {"title", "since": the relation's createTime}
LOGS = {}  # report name -> the reports posted


def intimate_title(pair):
    """The relation's title, if one was set since it was formed."""
    title = intimate_titles.get(pair)
    return title["title"] if title and title["since"] == intimate["relations"].get(pair) else None


def intimate_relation(p):
    """The pair of the caller and toAccid, if they are close friends."""
    account = store.caller(p)
    pair = frozenset((account["accid"], p.get("toAccid", ""))) if account else None
    return account, pair if pair in intimate["relations"] else None


def intimate_tags(p):
    account, pair = intimate_relation(p)
    if pair is None:
        return java_fail(404, "密友关系不存在")
    return java_ok({"level": intimate_level(*pair), "titleChangeStatus": "0" if intimate_title(pair) is None else "1",
                    "tags": [{"tag": t, "selected": False} for t in INTIMATE_TITLES]})


def intimate_set_title(p):
    account, pair = intimate_relation(p)
    if pair is None:
        return java_fail(404, "密友关系不存在")
    if p.get("tag") not in INTIMATE_TITLES:
        return java_fail(400, "请选择称号")
    if wallet(account)["gold"] < INTIMATE_TITLE_COST:
        return java_fail(204, "余额不足，请充值")
    wallet(account)["gold"] -= INTIMATE_TITLE_COST
    intimate_titles[pair] = {"title": p["tag"], "since": intimate["relations"][pair]}
    return java_ok(True)


def room_kick_out(room, owner, target, warning):
    """Op 5: the room's chat tells the kicked user (and the others), who then leaves seat and audience."""
    user = room_user(target)
    room_notice(room, 106, {"opCode": "5", "content": user["nickName"] + "被房主踢出房间" + ("（%s）" % warning if warning else ""),
                            "targetUserInfo": {"accid": target, "nickName": user["nickName"]},
                            "sendUserInfo": {"accid": owner, "nickName": room_user(owner)["nickName"]}})
    if target in room["seats"][1:]:
        leave_seat(room, target)
    room["audience"].remove(target)
    group_send(room, 201, room_audience(room))


def room_red_package(p):
    """The seated user's red packet today: "3" once today's seat reward is paid, "1" while it is to come."""
    account, room, error = room_call(p)
    if error:
        return error
    if account["accid"] not in room["seats"][1:]:
        return java_fail(1004, "上麦后才能领取")
    return java_ok({"status": "3" if account.get("up_mike_day") == time.strftime("%Y-%m-%d") else "1"})


def keep_log(name, p):
    """A report the app posts: kept as sent, with who sent it."""
    account = store.caller(p)
    LOGS.setdefault(name, []).append(dict({k: v for k, v in p.items() if not k.startswith("_")},
                                          sender=account["accid"] if account else ""))
    return ok({})


def log_kept(name):
    return lambda p: keep_log(name, p)


def log_access(p):
    """The home page's access report; the answer's access is "1" for a user on the room white list."""
    keep_log("access", p)
    account = store.caller(p)
    return ok({"access": "1" if account and home["white"].get(account["accid"]) else "0"})
# ------------------------------------- a family change told over the long connection, the member list


def family_changed(accid):
    """USER_INFO_CHANGE to a user whose family changed (joined, founded, left, removed from): the userFamily that the
    profile answers carry (null outside one), which the app keeps as the user's family role."""
    im_push([accid], "USER_INFO_CHANGE", {"userFamily": user_family(accid)})


def family_members(p):
    """FamilyMemberActivity's list of a family's members (familyId), paged as the member list is."""
    return family_member_list(dict(p, groupId=p.get("familyId", "")))
# ------------------------------ the effect files of the gifts and the list of them
# A big gift's effect is an SVGA file of this server's making, kept in the storage stand-in (the upload bucket, under
# effects/). POST /resources/cache answers where the list of the gifts' effect files is served; the app fetches it and
# downloads each file into its EffectsResource folder (GiftResourceManager).
GIFT_EFFECTS = {"104": "castle.svga"}  # gift_id -> its effect file


def effect_url(p, gift_id):
    return upload_head(p) + "effects/" + GIFT_EFFECTS[gift_id] if gift_id in GIFT_EFFECTS else ""


def svga_movie(width, height, fps, frames):
    """An SVGA 2 file: the zlib-deflated MovieEntity protobuf with its version (1) and params (2), no images."""
    params = struct.pack("<BfBf", 0x0d, width, 0x15, height) + bytes([0x18, fps, 0x20, frames])
    return zlib.compress(b"\x0a\x052.0.0\x12" + bytes([len(params)]) + params)


for _name in GIFT_EFFECTS.values():
    COS_OBJECTS["/cos/%s/effects/%s" % (UPLOAD_BUCKET, _name)] = svga_movie(750.0, 1334.0, 20, 40)


def resource_cache(p):
    return ok({"cdn": own_url(p, "/resources/list")})


def resource_list(p):
    return gift_answer([effect_url(p, g["gift_id"]) for g in GIFTS if g["gift_id"] in GIFT_EFFECTS])


ROUTES = {
    "/carry-live-room/v1/room/detail": room_detail,
    "/carry-live-room/v1/room/check-password": room_check_password,
    "/carry-live-room/v1/room/getAnchorStaringRoom": room_by_invite_code,
    "/carry-live-room/v1/room/stop": room_stop,
    "/carry-live-room/v1/audience/join": audience_join,
    "/carry-live-room/v1/audience/quit": audience_quit,
    "/carry-live-room/v1/audience/list": audience_list,
    "/carry-live-room/v1/mike/up": mike_up,
    "/carry-live-room/v1/mike/down": mike_down,
    "/stub/im/group_messages": im_group_messages,
    "/user/black/isBlack": black_status,
    "/user/black/addBlack": black_add,
    "/user/black/remBlack": black_remove,
    "/user_info/Albums/add_album": album_add,
    "/user_info/Albums/del_album": album_delete,
    "/carry-user-api/v1/user/query/all-tags": all_tags,
    "/user_info/game_card/get_list": game_card_list,
    "/user_info/game_card/get_icon": game_card_icons,
    "/user_info/game_card/get_game_info": game_card_info,
    "/user_info/game_card/add_game_card": game_card_save,
    "/user_info/game_card/del_card": game_card_delete,
    "/carry-user-api/v1/user/query/game-card": game_card_send,
    # main
    "/carry-live-room/v1/recommend/index": recommend_index,
    "/carry-live-room/v1/room/getLastLiveInfo": last_live_info,
    "/carry-live-room/v1/room/create": create_room,
    "/index/white_user/room": white_user_room,
    "/stub/white_user": white_user_stub,
    # /main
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
    "/gift/resources/get": gift_resources,
    "/gift/index/get_list": gift_list,
    "/gift/cp/get_list": cp_gift_list,
    "/gift/package/get_list": package_gift_list,
    "/gift/index/gift_is_new": gift_is_new,
    "/gift/index/preferences": gift_preferences,
    "/gift/send_gift/send": send_gift,
    "/gift/upgrade/get_list": gift_upgrade_list,
    "/wallet/select_bonus/index": select_bonus,
    "/stub/wallet/recharge": wallet_recharge,
    "/carry-family/v1/group/page": family_page,
    "/carry-family/v1/group/getFamilyGroupDetail": family_detail,
    "/carry-family/v1/group/getGroupSimpleInfo": family_simple_info,
    "/carry-family/v1/member/info": family_member_info,
    "/carry-family/v1/member/join": family_join,
    "/carry-family/v1/member/quit": family_quit,
    "/carry-family/v1/family/chat/joinFamilyGroupChat": family_chat_join,
    "/carry-family/v1/family/chat/quitFamilyGroupChat": family_chat_quit,
    "/carry-family/v1/group/open-page": family_open_page,
    "/carry-family/v1/member/leave/list": family_leave_list,
    "/carry-family/v1/member/leave/audit": family_leave_audit,
    "/carry-family/v1/member/leave/has-apply": family_leave_has_apply,
    "/carry-family/v1/small-group/leader/candidates": leader_candidates,
    "/carry-family/v1/small-group/leader/add": leader_add,
    "/carry-family/v1/small-group/leader/replace": leader_replace,
    "/carry-live-room/v1/recommend/familyCpRoom": family_cp_rooms,
    "/community/dynamic/list": dynamic_list,
    "/community/dynamic/publish": dynamic_publish,
    "/community/dynamic/praise": dynamic_praise,
    "/community/dynamic/delete": dynamic_delete,
    "/community/topic/list": topic_list,
    "/community/topic/hot": topic_hot,
    "/community/topic/detail": topic_detail,
    "/community/topic/dynamic_list": topic_dynamic_list,
    "/index/custom_common_terms/get_list": quick_reply_list,
    "/index/custom_common_terms/add_to": quick_reply_add,
    "/index/custom_common_terms/del": quick_reply_delete,
    "/index/custom_common_terms/top": quick_reply_top,
    "/carry-family/v1/airdrops/node": airdrop_node,
    "/carry-family/v1/airdrops/open": airdrop_open,
    "/carry-family/v1/airdrops/detail": airdrop_detail,
    "/carry-live-room/v1/match/config": match_config,
    "/carry-live-room/v1/match/start": match_start,
    "/carry-live-room/v1/match/continue": match_continue,
    "/wallet/first_charge/index": first_charge,
    "/index/custom_common_terms/sort": quick_reply_sort,
    "/index/custom_common_voice/add_to": quick_voice_add,
    "/index/custom_common_voice/edit_remark": quick_voice_remark,
    "/index/custom_common_voice/del": quick_voice_delete,
    "/index/custom_common_voice/sort": quick_voice_sort,
    "/carry-family/v1/airdrops/config": airdrop_config,
    "/carry-family/v1/airdrops/send": airdrop_send,
    "/gift/wedding/reward_list": wedding_rewards,
    "/playmate/calling/hang_up": playmate_hang_up,
    "/playmate/calling/topics": playmate_topics,
    "/privacy/set_switch": privacy_set_switch,
    "/index/feedback/submit": feedback_submit,
    "/stub/feedback": feedback_stub,
    "/carry-user-api/v1/user/query/like-userInfo": search_users,
    "/user/black/getBlackList": black_list,
    "/carry-user-biz/intimate/main": intimate_main,
    "/carry-user-biz/intimate/config": intimate_config,
    "/carry-user-biz/intimate/invite-gift": intimate_invite_gift,
    "/carry-user-biz/intimate/unlock": intimate_unlock,
    "/carry-user-biz/intimate/visit-list": intimate_visit_list,
    "/carry-user-biz/intimate/apply-list": intimate_apply_list,
    "/carry-user-biz/intimate/reply-apply": intimate_reply_apply,
    "/invite/randomhost2/jsonrandomhost_s": invite_random_host,
    "/update/androidupdate/android": android_update,
    "/stub/update/publish": update_publish_stub,
    "/push-api/getui/binding": push_bind,
    "/push-api/report/callback": push_report,
    "/stub/push": push_stub,
    "/carry-im-gateway/getAccessServers": access_servers,
    "/carry-user-biz/couple/dissolve-cp": cp_dissolve,
    "/stub/eggs/draw": egg_draw,
    "/stub/cp/build": cp_build,
    "/stub/cp/pool_task": cp_pool_task,
    "/stub/cp/reward": cp_reward,
    "/stub/family/punish": family_punish,
    "/stub/im/frame": im_raw_frame,
    "/carry-risk/msg/live-room/pre-validate": chat_pre_validate,
    "/carry-live-room/v1/mike/invite": mike_invite,
    "/carry-live-room/v1/mike/kick": mike_kick,
    "/carry-live-room/v1/mike/open": mike_open,
    "/carry-live-room/v1/mike/close": mike_close,
    "/carry-live-room/v1/room/update": room_update,
    "/carry-live-room/v1/room/op/ban-speak-list": ban_speak_list,
    "/carry-live-room/v1/room/op-list": room_op_list,
    "/carry-live-room/v1/room/op": room_op,
    "/carry-live-room/v1/user/task/getTodayUpMikeReward": today_up_mike_reward,
    "/carry-user-api/v1/user/query/card-userInfo": card_user_info,
    "/carry-family/v1/member/batch-info": family_batch_info,
    "/carry-family/v1/member/invite-join": family_invite_join,
    "/carry-user-biz/couple/status": couple_status,
    "/carry-user-biz/friend/get-make-friend-gift": make_friend_gift,
    "/carry-user-biz/friend/send-gift-make-friend": send_make_friend_gift,
    "/community/comment/list": comment_list,
    "/community/comment/reply_list": comment_reply_list,
    "/community/comment/publish": comment_publish,
    "/community/comment/delete": comment_delete,
    "/community/report/user": report_user,
    "/stub/reports": reports_stub,
    "/community/recommend/users": recommend_users,
    "/carry-family/v1/group/listUserInGroups": family_user_groups,
    "/carry-family/v1/group/update": family_update,
    "/carry-family/v1/member/list": family_member_list,
    "/stub/family": family_create_stub,
    "/app-control/polling.config": polling_config,
    "/banner/index": banner_index,
    "/carry-system-dispatcher/dispatcher/room": dispatch_room,
    "/carry-system-dispatcher/dispatcher/user/report": dispatch_report,
    "/carry-system-dispatcher/love/bell/allocateGirl": love_bell_allocate,
    "/carry-system-dispatcher/love/bell/operateLoveBellGirl": love_bell_operate,
    "/carry-system-dispatcher/love/bell/listLoveBellUserStatus": love_bell_status,
    "/carry-live-room/v1/audience/batchGetUserInRoomStatus": in_room_status,
    "/im/push/set_attr": push_set_attr,
    "/cdn-upload-pro/upload/getProps": upload_props,
    "/carry-live-room/v1/riskcontrol/checkImg": check_img,
    "/carry-user-biz/intimate/tags": intimate_tags,
    "/carry-user-biz/intimate/set-title": intimate_set_title,
    "/carry-live-room/v1/user/task/roomSendRedPackage": room_red_package,
    "/index/white_user/log_access": log_access,
    "/lightsweetlogs/batchscreen": log_kept("batchscreen"),
    "/lightsweetlogs/screenclick": log_kept("screenclick"),
    "/lightsweetlogs/photolog": log_kept("photolog"),
    "/lightsweetlogs/woc/roomOperateLog": log_kept("roomOperateLog"),
    "/carry-family/v1/member/family-members": family_members,
    "/resources/cache": resource_cache,
    "/resources/list": resource_list,
}


class Handler(BaseHTTPRequestHandler):
    do_PUT = cos_put  # the storage stand-in takes objects

    def do_GET(self):
        if self.path.startswith("/cos/"):  # and serves them
            return cos_get(self)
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
        params["_host"] = self.headers.get("Host", "")  # the address the app reached this server by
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
    parser.add_argument("--im-port", type=int, help="long-connection TCP and UDP port (default: --port + 1; 0 with --port 0)")
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    INVITE["hosts"].append("http://127.0.0.1:%d/invite/share" % server.server_address[1])
    im_start("127.0.0.1", args.im_port if args.im_port is not None else (args.port and args.port + 1))
    print("listening on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
