/*
 * The domain side of the stand-in charging server (see ChargeServer; the real server is not served here):
 * accounts, stations, ports, charging and billing, wallet, invoices, comments and messages, all held in memory
 * and seeded from seed.json. Every answer is computed from the request and this state. Field names are those the
 * app's beans read (@JSONField names).
 */
package com.zenvafen.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvafen.stubserver.ChargeServer.ApiError;
import com.zenvafen.stubserver.ChargeServer.Req;
import com.zenvafen.stubserver.ChargeServer.Upload;

import javax.crypto.Cipher;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Every answer is built from the maps and lists below. call checks the session and then dispatches
 * on the path, and each case reads or changes that state directly. The helpers further down
 * compute port status, charge progress, billed amounts and prices from the state each time they
 * are needed; none of these values is stored. The constructor calls reset, which reloads the seed,
 * so every seeded time is counted back from the moment of that reset.
 */
class ChargeApi {
    /**
     * Every time shown to the app, every order serial and trade number, and the choice of price
     * period use this zone, so results do not depend on the host's default zone.
     */
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * This is the 14-digit local timestamp placed inside order serial numbers and top-up trade
     * numbers.
     */
    private static final DateTimeFormatter SN = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    /**
     * Indexed by the value portStatus returns, 0 to 4; portItem reads it at that index.
     */
    private static final String[] PORT_STATUS = {"空闲", "充电中", "已充满", "故障", "离线"};
    /**
     * Indexed by an order's status field. 0 is a booking, 1 is running, 2 is finished, and 4 is a
     * booking that expireBookings let lapse.
     */
    private static final String[] ORDER_STATUS = {"已预约", "充电中", "已完成", "启动失败", "已取消"};
    /**
     * Indexed by the interval field of a price-plan entry.
     */
    private static final String[] INTERVAL = {"谷时段", "峰时段", "平时段", "尖时段"};
    /** Calls anyone may make; all others need a session. */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("station/site/index", "station/site/search", "station/site/detail",
            "station/comment/list", "message/push/list", "security/validate/code", "passport/login/index",
            "passport/login/password", "passport/login/zfbpre", "passport/login/zfbrequest", "passport/login/wxrequest",
            "passport/bind/phone", "common/config/index"));

    /**
     * Holds the last code sent to each phone. A new request for the same phone replaces it, and
     * checkCode removes it once it matches.
     */
    final Map<String, String> smsCodes = new HashMap<>();
    /**
     * Uploaded head images, keyed by the generated file name that ends the headImage URL.
     */
    final Map<String, Upload> files = new HashMap<>();
    /**
     * The file is read once. reset parses the text again each time, so each reset starts from
     * fresh, unmodified JSON objects.
     */
    private final String seedText = resource("/seed.json");
    /**
     * This PKCS#8 key decrypts the password-login fields and also signs the query strings built by
     * signedQuery.
     */
    private final PrivateKey key = privateKey(resource("/rsa_private_key.txt"));
    private final SecureRandom random = new SecureRandom();

    /**
     * reset replaces this object. Price plans, payment settings, config, the map centre, booking
     * time and battery capacity are all read from it each time they are used.
     */
    private JSONObject seed;
    /**
     * Each map is keyed by the record's own id field and keeps seed order. reset copies the pile's
     * pileId and siteId into each of its ports.
     */
    private final Map<String, JSONObject> sites = new LinkedHashMap<>(), piles = new LinkedHashMap<>(),
            ports = new LinkedHashMap<>(), users = new LinkedHashMap<>();
    /**
     * These lists only grow during a run; the order objects inside change their status in place.
     * bills records every balance change together with the balance left after it.
     */
    private final List<JSONObject> orders = new ArrayList<>(), bills = new ArrayList<>(), comments = new ArrayList<>(),
            messages = new ArrayList<>(), recharges = new ArrayList<>();
    /**
     * One entry per favourite, written as userId + "|" + siteId. Because this is a set, adding the
     * same favourite twice keeps one entry.
     */
    private final Set<String> collections = new HashSet<>();
    /**
     * Maps an openid to its bound phone. It is filled from the seed and by passport/bind/phone.
     */
    private final Map<String, String> openidPhones = new HashMap<>();
    /**
     * The last map centre sent to station/site/index, as {lat, lng}. It is stored per userId and
     * also under "" for the latest call by anyone.
     */
    private final Map<String, double[]> lastPos = new HashMap<>();
    /**
     * One counter supplies user ids, order ids, comment ids, trade numbers and file names, so each
     * is distinct within a run. reset sets it back to 30000, so ids repeat across resets.
     */
    private int seq;

    ChargeApi() {
        reset();
    }

    /**
     * The steps run in a fixed order. Sites, piles and ports load before orders because finish
     * looks up an order's port, pile and site. Users load before the money events because addBill
     * writes into the user object.
     */
    void reset() {
        seed = JSON.parseObject(seedText);
        // Every collection is emptied in place, because the fields are final and the other methods
        // keep using the same instances.
        for (Map<?, ?> m : Arrays.asList(smsCodes, files, sites, piles, ports, users, openidPhones, lastPos)) m.clear();
        for (List<?> l : Arrays.asList(orders, bills, comments, messages, recharges)) l.clear();
        collections.clear();
        // The first id drawn after a reset is 30001. Seeded comments draw their ids during reset,
        // so with two seeded comments the first new order gets id 30003.
        seq = 30000;
        // Every seeded time is this moment minus the record's minutesAgo.
        long now = System.currentTimeMillis();
        for (Object o : seed.getJSONArray("sites")) put(sites, (JSONObject) o, "siteId");
        for (Object o : seed.getJSONArray("piles")) {
            JSONObject pile = put(piles, (JSONObject) o, "pileId");
            for (Object p : pile.getJSONArray("ports")) {
                // The stored port is the same object as the entry in its pile's ports array, so
                // the pileId and siteId written here also appear in that array.
                put(ports, (JSONObject) p, "portId").fluentPut("pileId", pile.getString("pileId")).fluentPut("siteId", pile.getString("siteId"));
            }
        }
        List<JSONObject> events = new ArrayList<>();
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = put(users, (JSONObject) o, "userId");
            // Any balance value in the seed is overwritten. The balance is then rebuilt only by
            // the events replayed below.
            u.put("balance", 0.0);
            u.putIfAbsent("headImage", "");
            u.putIfAbsent("car", new JSONObject());
            u.putIfAbsent("subAccounts", new JSONArray());
            // Each seeded top-up becomes a timed event rather than an immediate bill, so it can be
            // ordered among the finished charges.
            for (Object r : u.getJSONArray("recharges")) {
                JSONObject rc = (JSONObject) r;
                events.add(obj("time", now - rc.getLongValue("minutesAgo") * 60000, "userId", u.getString("userId"), "amount", rc.getDoubleValue("amount")));
            }
        }
        for (Object x : seed.getJSONArray("orders")) {
            JSONObject o = (JSONObject) x;
            long start = now - o.getLongValue("minutesAgo") * 60000;
            // A seeded order is created and started at its minutesAgo offset and is paid from the
            // main account, whose accountId is "".
            o.fluentPut("created", start).fluentPut("start", start).fluentPut("accountId", "").put("orderSn", orderSn(o.getString("orderId"), start));
            orders.add(o);
            // Only finished orders (status 2) get an end time and a billing event. A seeded order
            // in status 1 stays running from its start. One in status 0 is a booking that counts
            // from its created time.
            if (o.getIntValue("status") == 2) {
                o.put("end", start + o.getLongValue("minutes") * 60000);
                events.add(obj("time", o.getLongValue("end"), "order", o));
            }
        }
        // money moves in time order: seeded top-ups, then what finished orders took
        events.sort(Comparator.comparingLong(e -> e.getLongValue("time")));
        // The replay order fixes the balance recorded on each bill. For example, a top-up of 100
        // at 120 minutes ago and a charge of 30.50 ending 60 minutes ago produce bills showing
        // 100.00 and then 69.50.
        for (JSONObject e : events) {
            // finish bills the seeded order between its seeded start and end, using the pile's
            // power and the site's prices. It then takes the amount from the main balance or from
            // the order's sub-account.
            if (e.containsKey("order")) finish(e.getJSONObject("order"), e.getLongValue("time"));
            else addBill(users.get(e.getString("userId")), null, "余额充值", e.getLongValue("time"), 0, e.getDoubleValue("amount"));
        }
        // Each seeded comment gets a fresh id from seq and an absolute time.
        for (Object x : seed.getJSONArray("comments")) {
            JSONObject c = (JSONObject) x;
            comments.add(c.fluentPut("commentId", "c" + (++seq)).fluentPut("time", now - c.getLongValue("minutesAgo") * 60000));
        }
        for (Object x : seed.getJSONArray("messages")) {
            messages.add(((JSONObject) x).fluentPut("time", now - ((JSONObject) x).getLongValue("minutesAgo") * 60000));
        }
        // Newest first. message/push/list pages in this order, and station/site/index uses the
        // first entry as its headline.
        messages.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("time")).reversed());
        for (Object x : seed.getJSONArray("collections")) {
            collections.add(((JSONObject) x).getString("userId") + "|" + ((JSONObject) x).getString("siteId"));
        }
        for (Map.Entry<String, Object> e : seed.getJSONObject("openidPhones").entrySet()) openidPhones.put(e.getKey(), (String) e.getValue());
    }

    /** Answers one call; path has no leading slash. Returns the envelope's data. */
    Object call(String path, Req r) {
        // This runs before the session check on every call, including public ones. A booking
        // therefore lapses at the first call of any kind after its time runs out.
        expireBookings();
        // A session naming a user id that has no entry counts as logged out.
        JSONObject u = r.user == null ? null : users.get(r.user);
        // For paths in PUBLIC, u may be null, so those cases check it before use.
        if (u == null && !PUBLIC.contains(path)) throw new ApiError(ChargeServer.NOT_LOGGED_IN, "登录已失效，请重新登录");
        switch (path) {
            // ---------------- accounts ----------------
            case "security/validate/code": {
                String phone = r.str("phone");
                // Only exactly eleven digits are accepted. The code is zero-padded to six digits,
                // so a draw of 4271 gives "004271", and it is printed to standard output.
                if (!phone.matches("\\d{11}")) throw err("请输入正确的11位手机号码");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("SMS " + phone + " " + code);
                return new JSONObject();
            }
            case "passport/login/index": {
                String phone = r.str("phone");
                // A matching code is spent. A phone without an account gets a new user from
                // userByPhone.
                if (!checkCode(phone, r.str("validateCode"))) return obj("code", 1002);
                return login(r, userByPhone(phone, true));
            }
            case "passport/login/password": {
                // Both fields are tried as RSA ciphertext; if either fails to decrypt, both are
                // read as plain text.
                String name = decrypt(r.str("username")), pass = decrypt(r.str("password"));
                boolean encrypted = name != null && pass != null;
                if (!encrypted) { // the older password page sends them in plain text
                    name = r.str("username");
                    pass = r.str("password");
                }
                JSONObject user = userByPhone(name, false);
                // An unknown user or a wrong password is a normal answer, not an error. The code
                // is 1002 for encrypted requests and 10001 for plain ones. A user created through
                // an SMS code has a null password, so it never matches here.
                if (user == null || !pass.equals(user.getString("password"))) return obj("code", encrypted ? 1002 : 10001);
                return login(r, user);
            }
            case "passport/login/zfbpre": {
                JSONObject pay = seed.getJSONObject("payment");
                // The TreeMap keeps the keys sorted, and signedQuery signs the parameters in that
                // order.
                TreeMap<String, String> p = new TreeMap<>();
                p.put("apiname", "com.alipay.account.auth");
                p.put("app_id", pay.getString("zfbAppId"));
                p.put("app_name", "mc");
                p.put("auth_type", "AUTHACCOUNT");
                p.put("biz_type", "openservice");
                p.put("method", "alipay.open.auth.sdk.code.get");
                p.put("pid", pay.getString("zfbPid"));
                p.put("product_id", "APP_FAST_LOGIN");
                p.put("scope", "kuaijie");
                p.put("sign_type", "RSA2");
                p.put("target_id", "T" + System.currentTimeMillis() + random.nextInt(1000));
                return obj("prestr", signedQuery(p));
            }
            case "passport/login/wxrequest":
            case "passport/login/zfbrequest": {
                // The path selects the seed's wxCodes or zfbCodes map, and the code is looked up
                // there. An unknown code is an error.
                String openid = seed.getJSONObject(path.endsWith("wxrequest") ? "wxCodes" : "zfbCodes").getString(r.str("code"));
                if (openid == null) throw err("授权码无效，请重新授权");
                String phone = openidPhones.get(openid);
                // When the openid is not yet bound, no session is made; the openid is returned so
                // it can be sent to passport/bind/phone.
                if (phone == null) return obj("isBindPhone", "0", "openid", openid);
                // When the openid is bound, this logs in as that phone's user, creating one if
                // needed, and discards login's answer.
                login(r, userByPhone(phone, true));
                return obj("isBindPhone", "1", "openid", openid);
            }
            case "passport/bind/phone": {
                String openid = r.str("openid"), phone = r.str("phone");
                // The openid must be a value in one of the two seed code maps.
                if (!seed.getJSONObject("wxCodes").containsValue(openid) && !seed.getJSONObject("zfbCodes").containsValue(openid)) {
                    throw err("授权信息无效，请重新授权");
                }
                if (!checkCode(phone, r.str("validateCode"))) throw err("验证码错误");
                // Replaces any phone bound to this openid earlier.
                openidPhones.put(openid, phone);
                login(r, userByPhone(phone, true));
                return new JSONObject();
            }
            case "passport/login/out":
                // Only sets a flag on the request; nothing in this class removes the session.
                r.endSession = true;
                return new JSONObject();
            case "passport/userinfo/index": {
                JSONObject car = u.getJSONObject("car");
                // Sums this user's finished orders, whichever account paid for each.
                double total = orders.stream().filter(o -> mine(u, o) && o.getIntValue("status") == 2).mapToDouble(o -> o.getDoubleValue("amount")).sum();
                return obj("userId", u.getString("userId"), "nickName", u.getString("nickName"), "headImage", u.getString("headImage"),
                        "phone", u.getString("phone"), "accountName", u.getString("accountName"), "totalAmount", round(total),
                        "status", u.getString("status"), "formatStatus", "1".equals(u.getString("status")) ? "已认证" : "待认证",
                        "sex", u.getIntValue("sex"), "carLogo", car.getString("carLicense"), "vehicleType", car.getString("carType"),
                        "engineMode", car.getString("engineMode"));
            }
            case "passport/userinfo/edit": {
                // Only the first field present is changed, checked in the order nickName,
                // accountName, sex. A request carrying several fields changes just one of them.
                if (r.has("nickName")) {
                    if (r.str("nickName").isEmpty()) throw err("昵称不能为空");
                    u.put("nickName", r.str("nickName"));
                } else if (r.has("accountName")) {
                    if (r.str("accountName").isEmpty()) throw err("姓名不能为空");
                    u.put("accountName", r.str("accountName"));
                } else if (r.has("sex")) {
                    // A missing sex reads as -1 and is refused; only 0 to 2 are accepted.
                    int sex = r.num("sex", -1);
                    if (sex < 0 || sex > 2) throw err("性别参数有误");
                    u.put("sex", sex);
                } else {
                    throw err("没有要修改的内容");
                }
                return new JSONObject();
            }
            case "passport/userinfo/headimg": {
                Upload f = r.files.get("headImg");
                if (f == null || f.bytes.length == 0) throw err("请选择头像图片");
                int dot = f.fileName.lastIndexOf('.');
                // Example: user u30005 uploads "me.P-NG" while seq is 30010, and the file is named
                // "head_u30005_30011.PNG". A name without a dot gets ".jpg".
                String name = "head_" + u.getString("userId") + "_" + (++seq) + (dot >= 0 ? f.fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : ".jpg");
                files.put(name, f);
                // The URL is built from the request's baseUrl and stored on the user, so later
                // answers return it as headImage.
                String url = r.baseUrl + "files/" + name;
                u.put("headImage", url);
                return obj("headImage", url);
            }
            case "passport/lovecar/index": {
                JSONObject car = new JSONObject();
                // All six keys are always present; a missing field comes back as an empty string.
                for (String k : Arrays.asList("carLicense", "carType", "holder", "carVin", "engineMode", "registerDate")) {
                    car.put(k, u.getJSONObject("car").getString(k) == null ? "" : u.getJSONObject("car").getString(k));
                }
                return car;
            }
            case "passport/lovecar/edit": {
                for (String k : Arrays.asList("carLicense", "carType", "holder", "carVin", "engineMode", "registerDate")) {
                    // All six fields are overwritten from the request together, including any the
                    // request leaves out.
                    u.getJSONObject("car").put(k, r.str(k));
                }
                return new JSONObject();
            }
            case "passport/order/list": {
                // Newest first by creation time, then paged.
                List<JSONObject> mine = orders.stream().filter(o -> mine(u, o))
                        .sorted(Comparator.comparingLong((JSONObject o) -> o.getLongValue("created")).reversed()).collect(Collectors.toList());
                JSONObject page = page(mine, r);
                JSONArray list = new JSONArray();
                for (Object x : page.getJSONArray("list")) {
                    // The site is found through the order's port.
                    JSONObject o = (JSONObject) x, site = sites.get(ports.get(o.getString("portId")).getString("siteId"));
                    // totalAmount comes from charged, so a running order shows its cost so far and
                    // a booking shows 0.00.
                    list.add(obj("orderId", o.getString("orderId"), "accountName", accountName(u, o), "cusTime", time(o.getLongValue("created")),
                            "orderSn", o.getString("orderSn"), "stationAddress", site.getString("siteAddress"),
                            "stationName", site.getString("siteName"), "status", o.getIntValue("status"),
                            "statusDesc", ORDER_STATUS[o.getIntValue("status")], "totalAmount", money(charged(o)[1])));
                }
                return page.fluentPut("list", list);
            }
            case "passport/order/detail": {
                JSONObject o = order(r.str("orderId"));
                // Another user's order is answered as if it did not exist.
                if (o == null || !mine(u, o)) throw err("订单不存在");
                return orderDetail(u, o);
            }
            // ---------------- charging ----------------
            case "battery/charge/account": {
                JSONArray list = new JSONArray();
                for (Object x : u.getJSONArray("subAccounts")) {
                    JSONObject a = (JSONObject) x;
                    // A sub-account is disabled while it has a running order or when its amount is
                    // zero or less.
                    boolean busy = running(u, a.getString("accountId")) != null;
                    list.add(obj("accountId", a.getString("accountId"), "accountName", a.getString("accountName"),
                            "accountAmount", money(a.getDoubleValue("accountAmount")), "isSelect", false,
                            "disabled", busy || a.getDoubleValue("accountAmount") <= 0 ? 1 : 0));
                }
                return obj("list", list);
            }
            case "battery/port/detail": {
                // Looked up by portId, or by qrCode when portId is empty.
                JSONObject port = findPort(r.str("portId"), r.str("qrCode"));
                if (port == null) throw err("未找到该充电枪");
                JSONObject pile = piles.get(port.getString("pileId")), site = sites.get(port.getString("siteId"));
                JSONObject run = runningOn(port.getString("portId"));
                boolean myRun = run != null && mine(u, run);
                int parallel = u.getIntValue("parallelCharge");
                // Only a user with parallelCharge 1 can get a nonzero value. It is 2 when that
                // user is charging on this port, 1 when the port is idle and not booked, and 0
                // otherwise.
                int pStatus = parallel != 1 ? 0 : myRun ? 2 : portStatus(port) == 0 && booking(port.getString("portId")) == null ? 1 : 0;
                return obj("portId", port.getString("portId"), "portNo", port.getString("portNo"), "pile_id", pile.getString("pileId"),
                        "pileSn", pile.getString("pileSn"), "electric", pile.getIntValue("current") + "A",
                        "voltage", pile.getIntValue("voltage") + "V", "powerFormat", pile.getIntValue("powerKw") + "kW",
                        "clientType", pile.getString("clientType"), "batteryBrand", site.getString("batteryBrand"),
                        "priceFormat", money(price(site, System.currentTimeMillis())) + "元/度", "payType", site.getString("payType"),
                        "orderId", myRun ? run.getString("orderId") : "",
                        "switchconf", obj("parallelCharge", parallel, "parallelChargeStatus", pStatus));
            }
            case "battery/charge/start":
                return startCharge(u, r);
            case "battery/charge/end": {
                JSONObject o = order(r.str("orderId"));
                // Without a matching orderId, the running order on the given port is used. It must
                // still belong to this user.
                if (o == null && !r.str("portId").isEmpty()) {
                    o = runningOn(r.str("portId"));
                }
                if (o == null || !mine(u, o)) return chargeRsp(false, null, "未找到该充电订单");
                if (o.getIntValue("status") != 1) return chargeRsp(false, o.getString("orderId"), "该订单不在充电中");
                // Ends the order now and bills energy and amount up to this moment.
                finish(o, System.currentTimeMillis());
                return chargeRsp(true, o.getString("orderId"), String.format(Locale.US, "充电已结束，本次充电%.2f度，消费%.2f元",
                        o.getDoubleValue("energy"), o.getDoubleValue("amount")));
            }
            case "battery/appoint/index": {
                JSONObject port = findPort(r.str("portId"), "");
                if (port == null) throw err("未找到该充电枪");
                if (sites.get(port.getString("siteId")).getIntValue("siteStatus") != 0) throw err("该站点暂未开放");
                if (portStatus(port) != 0 || booking(port.getString("portId")) != null) throw err("该充电枪当前不可预约");
                // One booking per user; a lapsed booking (status 4) no longer counts.
                if (orders.stream().anyMatch(o -> mine(u, o) && o.getIntValue("status") == 0)) throw err("您已有预约中的充电枪");
                // A booking is a status-0 order on the main account. startCharge reuses it, and
                // expireBookings cancels it once its time runs out.
                newOrder(u, port.getString("portId"), "", 0);
                return new JSONObject();
            }
            // ---------------- wallet and invoices ----------------
            case "passport/wallet/amount":
                // Returned as a plain number, not formatted to two decimals.
                return obj("availableAmount", u.getDoubleValue("balance"));
            case "payment/bill/list": {
                double subs = 0;
                for (Object a : u.getJSONArray("subAccounts")) subs += ((JSONObject) a).getDoubleValue("accountAmount");
                JSONArray list = new JSONArray();
                // The user's bills, newest first. Bills paid from sub-accounts are included, and
                // their memo carries the sub-account name.
                bills.stream().filter(b -> b.getString("userId").equals(u.getString("userId")))
                        .sorted(Comparator.comparingLong((JSONObject b) -> b.getLongValue("time")).reversed())
                        .forEach(b -> list.add(obj("memo", b.getString("memo"), "dealTime", time(b.getLongValue("time")),
                                "dealType", b.getIntValue("dealType"), "formatDealAmount", money(b.getDoubleValue("amount")),
                                "balance", money(b.getDoubleValue("balance")))));
                double balance = u.getDoubleValue("balance");
                // totalAllAmount adds the sub-account amounts to the main balance. availableAmount
                // stays a number while the other amounts are two-decimal strings.
                return obj("amount", obj("totalAmount", money(balance), "availableAmount", balance,
                        "totalAllAmount", money(balance + subs), "accountType", u.getIntValue("accountType")), "list", list);
            }
            case "payment/recharge/index":
                // The amount is rounded to cents before it is checked, so 0.004 becomes 0 and is
                // refused.
                return recharge(u, r.num("payType", 0), round(r.dec("totalAmount", 0)));
            case "payment/refund/index": {
                double amount = round(r.dec("refundAmount", 0)), balance = u.getDoubleValue("balance");
                if (amount <= 0) throw err("退款金额有误");
                // Allows half a cent over the balance; the bill then takes at most the balance, so
                // the balance cannot go below zero.
                if (amount > balance + 0.005) throw err("退款金额超过可用余额");
                addBill(u, null, "余额退款", System.currentTimeMillis(), 1, Math.min(amount, balance));
                return new JSONObject();
            }
            case "invoice/apply/list": {
                // Type 0 lists finished orders already marked invoiced; any other type lists those
                // not yet invoiced. Both are newest end first.
                int invoiced = r.num("type", 0) == 0 ? 1 : 0;
                List<JSONObject> done = orders.stream().filter(o -> mine(u, o) && o.getIntValue("status") == 2 && o.getIntValue("invoiced") == invoiced)
                        .sorted(Comparator.comparingLong((JSONObject o) -> o.getLongValue("end")).reversed()).collect(Collectors.toList());
                JSONArray list = new JSONArray();
                // Unlike the other paged lists, only the list is returned, without paging fields.
                for (Object x : page(done, r).getJSONArray("list")) {
                    JSONObject o = (JSONObject) x, site = sites.get(ports.get(o.getString("portId")).getString("siteId"));
                    list.add(obj("orderSn", o.getString("orderSn"), "status", o.getIntValue("status"), "orderTime", time(o.getLongValue("end")),
                            "siteAddress", site.getString("siteAddress"), "orderAmount", o.getDoubleValue("amount"),
                            "formatOrderAmount", money(o.getDoubleValue("amount")), "siteName", site.getString("siteName")));
                }
                return obj("list", list);
            }
            // ---------------- stations ----------------
            case "station/site/index": {
                // A missing coordinate falls back to the seed's centre.
                double[] at = {r.dec("mapLat", seed.getJSONObject("center").getDoubleValue("lat")),
                        r.dec("mapLng", seed.getJSONObject("center").getDoubleValue("lng"))};
                // Saved under "" and under the user. Later search, favourite and detail calls
                // measure distances from this point.
                lastPos.put("", at);
                if (u != null) lastPos.put(u.getString("userId"), at);
                JSONArray list = new JSONArray();
                // Every site, nearest first, with no paging.
                sites.values().stream().sorted(Comparator.comparingDouble(s -> distance(at, s))).forEach(s -> list.add(siteItem(s, at)));
                JSONArray news = new JSONArray();
                for (JSONObject m : messages) news.add(newsItem(m, r));
                // The first running order of this user on any account, in the order the orders
                // were added.
                JSONObject run = u == null ? null : running(u, null);
                return obj("list", list, "messageInfo", news,
                        "switchconf", obj("parallelCharge", u == null ? 0 : u.getIntValue("parallelCharge"), "parallelChargeStatus", 0),
                        "charing", run == null ? null : obj("orderId", run.getString("orderId"), "pileId", ports.get(run.getString("portId")).getString("pileId"),
                                "portId", run.getString("portId"), "status", 2),
                        "newsTitle", news.isEmpty() ? null : news.getJSONObject(0).getString("msgTitle"),
                        "newsUrl", news.isEmpty() ? null : news.getJSONObject(0).getString("msgUrl"));
            }
            case "station/site/search": {
                double[] at = position(u);
                String kw = r.str("keywords").toLowerCase();
                // The defaults are distance 1000 (no limit), chargeType 0 (any type), chargeGun 0
                // and status 0.
                int dist = r.num("distance", 1000), type = r.num("chargeType", 0), gun = r.num("chargeGun", 0), open = r.num("status", 0);
                // distance is in km, and 0 or any value of 1000 or more turns the limit off;
                // distance 5 keeps sites within 5000 m. chargeType 3 needs a site type of exactly
                // 3, while other values match by bit, so 1 matches site types 1 and 3. chargeGun 1
                // keeps only sites with a free, unbooked port, and status 1 keeps only open sites.
                List<JSONObject> found = sites.values().stream()
                        .filter(s -> kw.isEmpty() || s.getString("siteName").toLowerCase().contains(kw) || s.getString("siteAddress").toLowerCase().contains(kw))
                        .filter(s -> dist <= 0 || dist >= 1000 || distance(at, s) <= dist * 1000.0)
                        .filter(s -> type == 0 || (type == 3 ? s.getIntValue("chargeType") == 3 : (s.getIntValue("chargeType") & type) != 0))
                        .filter(s -> gun != 1 || freePorts(s) > 0)
                        .filter(s -> open != 1 || s.getIntValue("siteStatus") == 0)
                        .sorted(Comparator.comparingDouble(s -> distance(at, s))).collect(Collectors.toList());
                return siteList(found, at, r);
            }
            case "station/collection/list": {
                double[] at = position(u);
                // The user's favourites, nearest first.
                List<JSONObject> fav = sites.values().stream().filter(s -> collections.contains(u.getString("userId") + "|" + s.getString("siteId")))
                        .sorted(Comparator.comparingDouble(s -> distance(at, s))).collect(Collectors.toList());
                return siteList(fav, at, r);
            }
            case "station/site/detail": {
                JSONObject s = sites.get(r.str("siteId"));
                if (s == null) throw err("站点不存在");
                // The distance is measured from the last position sent to the site index.
                double[] at = position(u);
                JSONObject d = siteItem(s, at);
                JSONArray portList = new JSONArray();
                for (JSONObject port : sitePorts(s)) portList.add(portItem(port));
                // Each site names its plan by its pricePlan key in the seed.
                JSONArray plan = seed.getJSONObject("pricePlans").getJSONArray(s.getString("pricePlan"));
                JSONArray priceList = new JSONArray();
                for (Object x : plan) {
                    JSONObject p = (JSONObject) x;
                    priceList.add(obj("interval", p.getIntValue("interval"), "intervalName", INTERVAL[p.getIntValue("interval")],
                            "timeDistance", p.getString("from") + "-" + p.getString("to"),
                            "priceDesc", "电费" + money(p.getDoubleValue("elec")) + "元/度，服务费" + money(p.getDoubleValue("service")) + "元/度",
                            "totalPriceFormat", money(p.getDoubleValue("elec") + p.getDoubleValue("service"))));
                }
                // The entry after the current one, wrapping around. With four entries and the
                // current one at index 3, index 0 is shown as the next price.
                JSONObject next = plan.getJSONObject((period(s, System.currentTimeMillis()) + 1) % plan.size());
                // Returned as gb_lat and gb_lng with six decimals, beside siteItem's own lat and
                // lng.
                double[] gcj = bdToGcj(s.getDoubleValue("lat"), s.getDoubleValue("lng"));
                // The detail answer leaves out these siteItem keys; the numeric siteStatus takes
                // the place of the string status.
                d.remove("desc");
                d.remove("price");
                d.remove("status");
                d.remove("stationName");
                d.remove("chargeProcess");
                return d.fluentPut("siteStatus", s.getIntValue("siteStatus")).fluentPut("openTime", s.getString("openTime"))
                        .fluentPut("payType", s.getString("payType")).fluentPut("phoneNumber", s.getString("phoneNumber"))
                        .fluentPut("gb_lat", String.format(Locale.US, "%.6f", gcj[0])).fluentPut("gb_lng", String.format(Locale.US, "%.6f", gcj[1]))
                        .fluentPut("isCollection", u != null && collections.contains(u.getString("userId") + "|" + s.getString("siteId")) ? 1 : 0)
                        .fluentPut("subPriceFormat", next.getString("from") + "起 " + money(next.getDoubleValue("elec") + next.getDoubleValue("service")) + "元/度")
                        .fluentPut("portList", portList).fluentPut("priceList", priceList);
            }
            case "station/collection/index": {
                JSONObject s = sites.get(r.str("siteId"));
                if (s == null) throw err("站点不存在");
                // operType 1 adds the favourite and any other value removes it; a missing operType
                // means add. Removing a favourite that is not there changes nothing.
                int oper = r.num("operType", 1);
                String k = u.getString("userId") + "|" + s.getString("siteId");
                if (oper == 1) collections.add(k);
                else collections.remove(k);
                return obj("operType", oper);
            }
            case "station/comment/list": {
                String siteId = r.str("siteId");
                // Comments on this site, newest first.
                List<JSONObject> all = comments.stream().filter(c -> c.getString("siteId").equals(siteId))
                        .sorted(Comparator.comparingLong((JSONObject c) -> c.getLongValue("time")).reversed()).collect(Collectors.toList());
                JSONArray list = new JSONArray();
                for (Object x : page(all, r).getJSONArray("list")) {
                    // The author is looked up on each call, so a changed nickname or head image
                    // also shows on older comments.
                    JSONObject c = (JSONObject) x, by = users.get(c.getString("userId"));
                    list.add(obj("commentId", c.getString("commentId"), "addTime", time(c.getLongValue("time")), "commentMsg", c.getString("commentMsg"),
                            "headimg", by.getString("headImage"), "star", c.getIntValue("star"), "username", by.getString("nickName")));
                }
                return obj("list", list);
            }
            case "station/comment/add": {
                JSONObject o = order(r.str("orderId"));
                if (o == null || !mine(u, o)) throw err("订单不存在");
                // Only a finished order can be commented on, and only once; isComment is set after
                // the comment is added.
                if (o.getIntValue("status") != 2 || o.getIntValue("isComment") == 1) throw err("该订单不可评价");
                String siteId = ports.get(o.getString("portId")).getString("siteId");
                // siteId is optional, but when it is given it must be the order's own site.
                if (!r.str("siteId").isEmpty() && !r.str("siteId").equals(siteId)) throw err("订单与站点不符");
                int star = r.num("star", -1);
                // Star ratings from 0 to 5 are accepted; a missing star reads as -1 and is
                // refused.
                if (star < 0 || star > 5) throw err("评分有误");
                comments.add(obj("commentId", "c" + (++seq), "siteId", siteId, "userId", u.getString("userId"), "star", star,
                        "commentMsg", r.str("commentMsg"), "time", System.currentTimeMillis()));
                o.put("isComment", 1);
                return new JSONObject();
            }
            // ---------------- messages and config ----------------
            case "message/push/list": {
                JSONArray list = new JSONArray();
                // Pages the messages in the newest-first order set by reset.
                for (Object m : page(messages, r).getJSONArray("list")) list.add(newsItem((JSONObject) m, r));
                return obj("list", list);
            }
            case "common/config/index":
                return seed.getJSONObject("config");
            default:
                // An unknown path fails with 404 as its code.
                throw new ApiError(404, "接口不存在: " + path);
        }
    }

    /** An HTML page for a message (its msgUrl), or null. */
    String newsPage(String msgId) {
        // msgId is the last segment of the msgUrl that newsItem builds.
        for (JSONObject m : messages) {
            if (m.getString("msgId").equals(msgId)) {
                return "<html><head><meta charset=\"utf-8\"><title>" + m.getString("msgTitle") + "</title></head><body><h3>"
                        + m.getString("msgTitle") + "</h3><p>" + time(m.getLongValue("time")) + "</p><p>" + m.getString("subTitle") + "</p></body></html>";
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject login(Req r, JSONObject u) {
        // Sixteen random bytes written as 32 hex characters; %032x keeps leading zeros.
        byte[] b = new byte[16];
        random.nextBytes(b);
        // The token and user are left on the request; this method stores no session itself.
        r.newToken = String.format("%032x", new java.math.BigInteger(1, b));
        r.user = u.getString("userId");
        return obj("code", 0);
    }

    /** True if code is the last one made for phone; a used code is spent. */
    private boolean checkCode(String phone, String code) {
        // An empty code never matches.
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    private JSONObject userByPhone(String phone, boolean create) {
        // Returns the first user whose phone matches.
        for (JSONObject u : users.values()) if (u.getString("phone").equals(phone)) return u;
        if (!create) return null;
        // A new user gets a nickname built from the last four digits of the phone, a null
        // password, sex 2, status "0" and a zero balance.
        String id = "u" + (++seq);
        return put(users, obj("userId", id, "phone", phone, "password", null, "nickName", "用户" + phone.substring(phone.length() - 4),
                "accountName", "", "sex", 2, "status", "0", "parallelCharge", 0, "accountType", 0, "balance", 0.0, "headImage", "",
                "car", new JSONObject(), "subAccounts", new JSONArray()), "userId");
    }

    /** The RSA-decrypted text of a Base64 parameter (Uri.encode'd by the app), or null if it is not one. */
    private String decrypt(String value) {
        try {
            // A value containing % is decoded first. Turning spaces back into '+' restores Base64
            // characters, and the MIME decoder skips line breaks.
            String b64 = value.contains("%") ? ChargeServer.decode(value, false) : value;
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            return new String(c.doFinal(Base64.getMimeDecoder().decode(b64.replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure means the value was not ciphertext under this key.
            return null;
        }
    }

    /** A new unpaid top-up and the parameters the app hands to the pay SDK (no payment ever arrives here). */
    private JSONObject recharge(JSONObject u, int payType, double amount) {
        if (payType != 1 && payType != 2) throw err("不支持的支付方式");
        if (amount <= 0) throw err("充值金额有误");
        long now = System.currentTimeMillis();
        // The trade number is "R", then the 14-digit local time, then the next seq value. For
        // payType 1 the prepayid is that number with "R" replaced by "wx".
        String tradeNo = "R" + SN.format(Instant.ofEpochMilli(now).atZone(ZONE)) + (++seq);
        recharges.add(obj("tradeNo", tradeNo, "userId", u.getString("userId"), "amount", amount, "payType", payType, "paid", false));
        JSONObject pay = seed.getJSONObject("payment");
        if (payType == 1) {
            TreeMap<String, String> p = new TreeMap<>();
            p.put("appid", pay.getString("wxAppId"));
            p.put("partnerid", pay.getString("wxPartnerId"));
            p.put("prepayid", "wx" + tradeNo.substring(1));
            p.put("package", "Sign=WXPay");
            p.put("noncestr", Long.toHexString(random.nextLong()));
            // Seconds, not milliseconds.
            p.put("timestamp", String.valueOf(now / 1000));
            StringBuilder sb = new StringBuilder();
            // Keys sorted by the TreeMap are joined as k=v&, then key=<wxKey> is appended. The
            // sign is the upper-case MD5 hex of that string, and the key itself is not returned.
            p.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
            sb.append("key=").append(pay.getString("wxKey"));
            JSONObject out = new JSONObject();
            out.putAll(p);
            return out.fluentPut("sign", md5(sb.toString()).toUpperCase());
        }
        TreeMap<String, String> p = new TreeMap<>();
        p.put("app_id", pay.getString("zfbAppId"));
        // biz_content is signed as a JSON string, and the amount inside it is formatted to two
        // decimals.
        p.put("biz_content", obj("out_trade_no", tradeNo, "total_amount", money(amount), "subject", "余额充值", "product_code", "QUICK_MSECURITY_PAY").toJSONString());
        p.put("charset", "utf-8");
        p.put("method", "alipay.trade.app.pay");
        p.put("sign_type", "RSA2");
        p.put("timestamp", time(now));
        p.put("version", "1.0");
        return obj("orderInfo", signedQuery(p));
    }

    private void addBill(JSONObject u, JSONObject sub, String memo, long time, int dealType, double amount) {
        JSONObject holder = sub == null ? u : sub;
        String field = sub == null ? "balance" : "accountAmount";
        // dealType 0 adds the amount and any other value subtracts it. For example, a balance of
        // 50.00 with a charge of 12.30 leaves 37.70, stored on the holder and on the bill.
        double balance = round(holder.getDoubleValue(field) + (dealType == 0 ? amount : -amount));
        holder.put(field, balance);
        // A bill paid from a sub-account has the sub-account's name appended to its memo in
        // parentheses.
        bills.add(obj("userId", u.getString("userId"), "memo", sub == null ? memo : memo + "(" + sub.getString("accountName") + ")",
                "time", time, "dealType", dealType, "amount", round(amount), "balance", balance));
    }

    // ---------------------------------------------------------------- charging

    private JSONObject startCharge(JSONObject u, Req r) {
        // The checks run in this order, and the first failure comes back as successFul false with
        // a message rather than as an error.
        JSONObject port = findPort(r.str("portId"), r.str("qrCode"));
        if (port == null) return chargeRsp(false, null, "未找到该充电枪");
        String portId = port.getString("portId");
        if (sites.get(port.getString("siteId")).getIntValue("siteStatus") != 0) return chargeRsp(false, null, "该站点暂未开放");
        int st = portStatus(port);
        if (st == 3) return chargeRsp(false, null, "该充电枪故障，请更换充电枪");
        if (st == 4) return chargeRsp(false, null, "该充电枪离线，请更换充电枪");
        if (st != 0) return chargeRsp(false, null, "该充电枪正在使用中");
        JSONObject booked = booking(portId);
        // A booking on this port by the same user is allowed and is reused as the order below.
        if (booked != null && !mine(u, booked)) return chargeRsp(false, null, "该充电枪已被他人预约");
        String accountId = r.str("accountId");
        if (!accountId.isEmpty()) {
            // A named sub-account needs parallelCharge 1. Each sub-account may run one order at a
            // time and must have a positive amount.
            if (u.getIntValue("parallelCharge") != 1) return chargeRsp(false, null, "当前账号不支持指定充电账号");
            JSONObject sub = subAccount(u, accountId);
            if (sub == null) return chargeRsp(false, null, "充电账号不存在");
            if (running(u, accountId) != null) return chargeRsp(false, null, "该充电账号正在充电中");
            if (sub.getDoubleValue("accountAmount") <= 0) return chargeRsp(false, null, "该充电账号余额不足");
        } else {
            // A user with parallelCharge 1 may run several orders on the main account; everyone
            // else may run one at a time.
            if (u.getIntValue("parallelCharge") != 1 && running(u, null) != null) return chargeRsp(false, null, "您有正在进行的充电订单，请先结束充电");
            if (u.getDoubleValue("balance") <= 0) return chargeRsp(false, null, "余额不足，请先充值");
        }
        JSONObject o = booked != null ? booked : newOrder(u, portId, accountId, 1);
        long now = System.currentTimeMillis();
        // start is reset to now, so time spent waiting on a booking is not billed, and accountId
        // is replaced by the request's value.
        o.fluentPut("status", 1).fluentPut("start", now).fluentPut("accountId", accountId);
        return chargeRsp(true, o.getString("orderId"), "启动充电成功");
    }

    private JSONObject newOrder(JSONObject u, String portId, String accountId, int status) {
        long now = System.currentTimeMillis();
        String id = String.valueOf(++seq);
        // Every new order starts at 20 percent, which bill and process use as the starting charge.
        JSONObject o = obj("orderId", id, "orderSn", orderSn(id, now), "userId", u.getString("userId"), "accountId", accountId,
                "portId", portId, "status", status, "created", now, "start", now, "startSoc", 20, "isComment", 0, "invoiced", 0);
        orders.add(o);
        return o;
    }

    /** Ends a running order at time end: bills energy and amount, takes the amount from the paying account. */
    private void finish(JSONObject o, long end) {
        o.put("end", end);
        double[] b = bill(o, end);
        // dealId is "D" followed by the orderSn without its first two characters, which are "CD".
        o.fluentPut("status", 2).fluentPut("energy", b[0]).fluentPut("amount", b[1]).put("dealId", "D" + o.getString("orderSn").substring(2));
        JSONObject u = users.get(o.getString("userId"));
        JSONObject site = sites.get(ports.get(o.getString("portId")).getString("siteId"));
        // The amount comes from the sub-account when the order names one, and from the main
        // balance otherwise.
        addBill(u, subAccount(u, o.getString("accountId")), "充电消费-" + site.getString("siteName"), end, 1, b[1]);
    }

    /**
     * Energy (kWh) and amount of a charge from its start to end: the pile's power over the time charged, counted
     * in started minutes, each minute at the site's price of that moment; it stops when the battery is full.
     */
    private double[] bill(JSONObject o, long end) {
        JSONObject port = ports.get(o.getString("portId"));
        JSONObject pile = piles.get(port.getString("pileId")), site = sites.get(port.getString("siteId"));
        long start = o.getLongValue("start");
        // Started minutes: 61 seconds counts as 2 minutes, and a zero-length charge still counts
        // as 1.
        long minutes = Math.max(1, (end - start + 59999) / 60000);
        double perMinute = pile.getDoubleValue("powerKw") / 60.0;
        // With 60 kWh of capacity and startSoc 20, there is room for 48 kWh.
        double room = capacity() * (100 - o.getIntValue("startSoc")) / 100.0;
        double energy = 0, amount = 0;
        // Each minute is priced at its own start, so a charge that crosses a period boundary pays
        // both prices. A 7 kW pile adds about 0.1167 kWh a minute, so 10 minutes gives 1.17 kWh.
        for (long i = 0; i < minutes && energy < room - 1e-9; i++) {
            double e = Math.min(perMinute, room - energy);
            energy += e;
            amount += e * price(site, start + i * 60000);
        }
        // Both values are rounded to cents only at the end.
        return new double[]{round(energy), round(amount)};
    }

    /** Energy and amount so far (running), as billed (done), or none. */
    private double[] charged(JSONObject o) {
        int st = o.getIntValue("status");
        // A running order is billed up to the current moment each time it is asked.
        if (st == 1) return bill(o, System.currentTimeMillis());
        if (st == 2) return new double[]{o.getDoubleValue("energy"), o.getDoubleValue("amount")};
        return new double[]{0, 0};
    }

    private int process(JSONObject o) {
        // Bookings and lapsed or failed orders show 0.
        if (o.getIntValue("status") != 1 && o.getIntValue("status") != 2) return 0;
        // With 60 kWh of capacity, 12 kWh charged on a start of 20 gives 40. The cast truncates,
        // and the result is capped at 100.
        return (int) Math.min(100, o.getIntValue("startSoc") + charged(o)[0] * 100 / capacity());
    }

    private double capacity() {
        return seed.getDoubleValue("batteryCapacityKwh");
    }

    private JSONObject chargeRsp(boolean ok, String orderId, String tip) {
        return obj("successFul", ok, "orderId", orderId, "tipMsg", tip);
    }

    private JSONObject orderDetail(JSONObject u, JSONObject o) {
        JSONObject port = ports.get(o.getString("portId"));
        JSONObject pile = piles.get(port.getString("pileId")), site = sites.get(port.getString("siteId"));
        double[] c = charged(o);
        int st = o.getIntValue("status");
        long start = o.getLongValue("start");
        String dateTime = st == 1 ? time(start) + " 至今" : st == 2 ? time(start) + " 至 " + time(o.getLongValue("end")) : time(o.getLongValue("created"));
        // The price shown is the one at the charge's start for running and finished orders, and
        // the one at this moment otherwise.
        return obj("orderId", o.getString("orderId"), "portId", port.getString("portId"), "siteId", site.getString("siteId"),
                "accountName", accountName(u, o), "brandName", site.getString("batteryBrand"), "capacity", money(c[0]) + "度",
                "chargeProcess", process(o), "chargeName", pile.getString("clientType"), "dateTime", dateTime,
                "dealId", o.getString("dealId") == null ? "" : o.getString("dealId"), "electric", pile.getIntValue("current") + "A",
                "isComment", o.getIntValue("isComment"), "orderSn", o.getString("orderSn"), "pileId", pile.getString("pileId"),
                "pileSn", pile.getString("pileSn"), "portName", port.getString("portName"), "powerRated", pile.getIntValue("powerKw") + "kW",
                "price", money(price(site, st == 1 || st == 2 ? start : System.currentTimeMillis())) + "元/度",
                "stationAddress", site.getString("siteAddress"), "stationName", site.getString("siteName"),
                "status", st, "statusDesc", ORDER_STATUS[st], "totalAmount", money(c[1]), "voltage", pile.getIntValue("voltage") + "V");
    }

    private String accountName(JSONObject u, JSONObject o) {
        // An empty or unknown accountId gives an empty name.
        JSONObject sub = subAccount(u, o.getString("accountId"));
        return sub == null ? "" : sub.getString("accountName");
    }

    private boolean mine(JSONObject u, JSONObject o) {
        return u.getString("userId").equals(o.getString("userId"));
    }

    /** The user's running order (for accountId, or any when accountId is null; "" = the main account). */
    private JSONObject running(JSONObject u, String accountId) {
        // A null accountId matches any account and "" matches only the main account; the first
        // match in list order is returned.
        for (JSONObject o : orders) {
            if (o.getIntValue("status") == 1 && mine(u, o) && (accountId == null || accountId.equals(o.getString("accountId")))) return o;
        }
        return null;
    }

    private JSONObject runningOn(String portId) {
        for (JSONObject o : orders) if (o.getIntValue("status") == 1 && o.getString("portId").equals(portId)) return o;
        return null;
    }

    private JSONObject booking(String portId) {
        for (JSONObject o : orders) if (o.getIntValue("status") == 0 && o.getString("portId").equals(portId)) return o;
        return null;
    }

    /** Bookings not started within the booking time are cancelled (status 4). */
    private void expireBookings() {
        // bookingMinutes comes from the seed.
        long limit = System.currentTimeMillis() - seed.getLongValue("bookingMinutes") * 60000;
        for (JSONObject o : orders) if (o.getIntValue("status") == 0 && o.getLongValue("created") < limit) o.put("status", 4);
    }

    private JSONObject order(String orderId) {
        for (JSONObject o : orders) if (o.getString("orderId").equals(orderId)) return o;
        return null;
    }

    private JSONObject subAccount(JSONObject u, String accountId) {
        if (accountId == null || accountId.isEmpty()) return null;
        for (Object a : u.getJSONArray("subAccounts")) if (accountId.equals(((JSONObject) a).getString("accountId"))) return (JSONObject) a;
        return null;
    }

    // ---------------------------------------------------------------- stations and ports

    private JSONObject findPort(String portId, String qrCode) {
        // A non-empty portId wins even when it is unknown, in which case the result is null and
        // the QR code is not tried.
        if (!portId.isEmpty()) return ports.get(portId);
        // An empty qrCode never matches.
        for (JSONObject p : ports.values()) if (!qrCode.isEmpty() && qrCode.equals(p.getString("qrCode"))) return p;
        return null;
    }

    /** 0 idle, 1 charging, 2 full (a running charge at 100%), 3 fault, 4 offline. */
    private int portStatus(JSONObject port) {
        int hw = port.getIntValue("hw");
        // Fault (3) and offline (4) come from the port's hw field and take precedence over any
        // order.
        if (hw == 3 || hw == 4) return hw;
        JSONObject run = runningOn(port.getString("portId"));
        // A running charge that has reached 100 percent shows as full (2).
        return run == null ? 0 : process(run) >= 100 ? 2 : 1;
    }

    private List<JSONObject> sitePorts(JSONObject s) {
        return ports.values().stream().filter(p -> p.getString("siteId").equals(s.getString("siteId"))).collect(Collectors.toList());
    }

    private int freePorts(JSONObject s) {
        // Counts ports that are idle and not booked.
        return (int) sitePorts(s).stream().filter(p -> portStatus(p) == 0 && booking(p.getString("portId")) == null).count();
    }

    private JSONObject portItem(JSONObject port) {
        JSONObject pile = piles.get(port.getString("pileId"));
        int st = portStatus(port);
        JSONObject run = runningOn(port.getString("portId"));
        int pr = run == null ? 0 : process(run);
        // A booked idle port keeps status 0, but its statusDesc reports the booking.
        boolean booked = st == 0 && booking(port.getString("portId")) != null;
        return obj("portId", port.getString("portId"), "portName", port.getString("portName"), "status", st,
                "statusDesc", booked ? "已预约" : PORT_STATUS[st], "chargeProcess", pr, "chargeProcessDesc", run == null ? "" : "充电中 " + pr + "%",
                "insertStatus", run == null ? 0 : 1,
                "modeTypeName", (pile.getIntValue("modeType") == 1 ? "直流 " : "交流 ") + pile.getIntValue("powerKw") + "kW");
    }

    private JSONObject siteItem(JSONObject s, double[] at) {
        // chargeProcess is written as free/total, for example "2/5".
        int total = sitePorts(s).size(), free = freePorts(s);
        double p = price(s, System.currentTimeMillis());
        return obj("siteId", s.getString("siteId"), "siteName", s.getString("siteName"), "stationName", s.getString("siteName"),
                "siteAddress", s.getString("siteAddress"), "lat", s.getString("lat"), "lng", s.getString("lng"),
                "distanceFormat", distanceFormat(distance(at, s)), "chargeType", s.getIntValue("chargeType"),
                "batteryBrand", s.getString("batteryBrand"), "desc", s.getString("desc"), "status", String.valueOf(s.getIntValue("siteStatus")),
                "totalNumber", total, "accessNumber", free, "chargeProcess", free + "/" + total,
                "price", money(p), "priceFormat", money(p) + "元/度");
    }

    private JSONObject siteList(List<JSONObject> found, double[] at, Req r) {
        JSONObject page = page(found, r);
        JSONArray list = new JSONArray();
        for (Object s : page.getJSONArray("list")) list.add(siteItem((JSONObject) s, at));
        // The paging fields come back as strings, and totalNumber counts all matches, not just
        // this page.
        return obj("curPage", page.getString("curPage"), "pageSize", page.getString("pageSize"), "totalPage", page.getString("totalPage"),
                "totalNumber", String.valueOf(found.size()), "list", list);
    }

    /** The user's (or, logged out, anyone's) last map position sent to the site index; the city centre before that. */
    private double[] position(JSONObject u) {
        double[] at = u == null ? null : lastPos.get(u.getString("userId"));
        if (at == null) at = lastPos.get("");
        // Falls back from the user's last position to anyone's, and then to the seed's centre.
        if (at == null) at = new double[]{seed.getJSONObject("center").getDoubleValue("lat"), seed.getJSONObject("center").getDoubleValue("lng")};
        return at;
    }

    /** Metres between a point and a site (haversine). */
    private static double distance(double[] at, JSONObject s) {
        double lat1 = Math.toRadians(at[0]), lat2 = Math.toRadians(s.getDoubleValue("lat"));
        double dLat = lat2 - lat1, dLng = Math.toRadians(s.getDoubleValue("lng") - at[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Earth radius 6371000 m. Clamping to 1 keeps asin defined when rounding pushes h slightly
        // above 1.
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static String distanceFormat(double m) {
        // 850.4 m gives "850m", and 1234 m gives "1.2km".
        return m < 1000 ? Math.round(m) + "m" : String.format(Locale.US, "%.1fkm", m / 1000);
    }

    /** BD-09 (the map's coordinates) to GCJ-02. */
    private static double[] bdToGcj(double lat, double lng) {
        double xPi = Math.PI * 3000.0 / 180.0, x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    /** Index of the site's price period at that moment (local time of day). */
    private int period(JSONObject site, long when) {
        ZonedDateTime t = Instant.ofEpochMilli(when).atZone(ZONE);
        // Minute of the local day: 08:30 gives 510.
        int minute = t.getHour() * 60 + t.getMinute();
        JSONArray plan = seed.getJSONObject("pricePlans").getJSONArray(site.getString("pricePlan"));
        for (int i = 0; i < plan.size(); i++) {
            // Each entry covers the range from its from time up to, but not including, its to
            // time. If no entry covers the minute, index 0 is used.
            if (minute >= minutes(plan.getJSONObject(i).getString("from")) && minute < minutes(plan.getJSONObject(i).getString("to"))) return i;
        }
        return 0;
    }

    /** Price per kWh (electricity + service) at the site at that moment. */
    private double price(JSONObject site, long when) {
        JSONObject p = seed.getJSONObject("pricePlans").getJSONArray(site.getString("pricePlan")).getJSONObject(period(site, when));
        return p.getDoubleValue("elec") + p.getDoubleValue("service");
    }

    private static int minutes(String hhmm) {
        String[] a = hhmm.split(":");
        // "07:30" gives 450.
        return Integer.parseInt(a[0]) * 60 + Integer.parseInt(a[1]);
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject newsItem(JSONObject m, Req r) {
        // The link points at the news path, which newsPage answers by msgId.
        return obj("msgId", m.getString("msgId"), "msgTitle", m.getString("msgTitle"), "subTitle", m.getString("subTitle"),
                "msgUrl", r.baseUrl + "news/" + m.getString("msgId"), "msgType", m.getIntValue("msgType"));
    }

    /** One page of items: pageSize (default 10) and curPage (from 1); the answer's list and paging fields. */
    private static JSONObject page(List<JSONObject> all, Req r) {
        // Example: 23 items with size 10 and curPage 3 give items 20 to 22, and totalPage is 3.
        // curPage 5 gives an empty list. A size of 0 or less falls back to 10.
        int size = r.num("pageSize", 10), cur = Math.max(1, r.num("curPage", 1));
        if (size <= 0) size = 10;
        int from = Math.min(all.size(), (cur - 1) * size), to = Math.min(all.size(), from + size);
        return obj("curPage", cur, "pageSize", size, "totalPage", (all.size() + size - 1) / size, "list", new JSONArray(new ArrayList<>(all.subList(from, to))));
    }

    private String signedQuery(TreeMap<String, String> p) {
        StringBuilder sb = new StringBuilder();
        // The signed text joins the sorted parameters as k=v with &, without URL encoding.
        p.forEach((k, v) -> sb.append(sb.length() == 0 ? "" : "&").append(k).append('=').append(v));
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(key);
            s.update(sb.toString().getBytes(StandardCharsets.UTF_8));
            String sign = Base64.getEncoder().encodeToString(s.sign());
            StringBuilder out = new StringBuilder();
            // The output encodes each value and puts sign last. {a=1, b=x y} is signed as "a=1&b=x
            // y" and sent as "a=1&b=x+y&sign=...".
            for (Map.Entry<String, String> e : p.entrySet()) out.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            return out.append("sign=").append(URLEncoder.encode(sign, "UTF-8")).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            // Thirty-two lowercase hex digits, with leading zeros kept.
            return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String orderSn(String orderId, long when) {
        // "CD", then the 14-digit local time, then the order id.
        return "CD" + SN.format(Instant.ofEpochMilli(when).atZone(ZONE)) + orderId;
    }

    private static String time(long ms) {
        return TIME.format(Instant.ofEpochMilli(ms).atZone(ZONE));
    }

    private static double round(double v) {
        // Rounds half up to cents: 1.236 gives 1.24.
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        // Locale.US keeps a dot as the decimal separator.
        return String.format(Locale.US, "%.2f", v);
    }

    private static ApiError err(String message) {
        // Code 1 marks a plain business error; the message is shown as given.
        return new ApiError(1, message);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        // Keys at even positions, values at odd ones; a key without a value throws.
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject put(Map<String, JSONObject> map, JSONObject o, String idField) {
        // Returns the same object so callers can keep chaining on it.
        map.put(o.getString(idField), o);
        return o;
    }

    private static String resource(String name) {
        try (InputStream in = ChargeApi.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing classpath resource " + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads to the end of the stream and decodes the whole file as UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PrivateKey privateKey(String base64) {
        try {
            // trim and the MIME decoder let the key file hold line breaks and surrounding
            // whitespace.
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(base64.trim())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
