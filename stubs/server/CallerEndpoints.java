/*
 * Part of the backend stand-in (see StubServer): the caller's endpoints on
 * services.vendor.example/voiceapp, the credit store on store.vendor.example and the install pixel.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import server.StubServer.Device;
import server.StubServer.Reply;
import server.StubServer.Request;

import com.android.vending.billing.InAppBillingService;

class CallerEndpoints {

    private static final String VOICE = "services.vendor.example/voiceapp";
    private static final String STORE = "store.vendor.example";

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> codeRequests = new HashMap<>();
    private final Set<String> purchaseTokens = new HashSet<>();

    private CallerEndpoints(StubServer server) {
        this.server = server;
    }

    static CallerEndpoints register(StubServer server) {
        CallerEndpoints e = new CallerEndpoints(server);
        server.route(VOICE + "/auth", e::auth);
        server.route(VOICE + "/validate/sms", e::sendCode);
        server.route(VOICE + "/validate/by/sms", e::checkCode);
        server.route(VOICE + "/api/status", r -> e.signedIn(r, d -> Reply.ok(json("credits", d.credits))));
        server.route(VOICE + "/api/referrals", r -> e.signedIn(r, d -> record(d, "referrer", r.bodyString("referrer"))));
        server.route(VOICE + "/api/cpa", r -> e.signedIn(r, d -> record(d, "cpa", r.param("sid"))));
        server.route(VOICE + "/api/history", r -> e.signedIn(r, d -> history(d, r.param("since"))));
        server.route(VOICE + "/api/callrate/", r -> e.signedIn(r, d -> e.callRate(r, d)));
        server.route(STORE + "/api/status", r -> e.signedIn(r, e::storeStatus));
        server.route(STORE + "/api/pay/googleplay", r -> e.signedIn(r, d -> e.pay(r, d)));
        server.route("tracking.example/pixel.aspx", r -> {
            // Only logs the pixel's query string; no install is recorded or counted.
            System.out.println("Install pixel: " + r.query);
            return Reply.ok(json("status", "ok"));
        });
        return e;
    }

    private interface DeviceEndpoint {
        Reply handle(Device device) throws Exception;
    }

    /** The device of the Bearer token, or 401 so the app authenticates again. */
    private Reply signedIn(Request request, DeviceEndpoint endpoint) throws Exception {
        Device device = server.deviceForToken(request.token);
        return device == null ? Reply.error(401, "unauthorized") : endpoint.handle(device);
    }

    /** A token only for a device whose number was verified. */
    private Reply auth(Request request) {
        Device device = server.device(request.bodyString("device_id"));
        if (!device.verified) {
            return Reply.error(401, "device not registered");
        }
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        device.tokens.add(token);
        return Reply.ok(json("token", token));
    }

    /** Sends a fresh code by SMS to the device's number; never 401 (the app has no token yet). */
    private Reply sendCode(Request request) {
        Device device = server.device(request.bodyString("device_id"));
        String msisdn = request.bodyString("msisdn");
        if (msisdn == null || msisdn.isEmpty()) {
            return Reply.error(400, "msisdn missing");
        }
        int count = codeRequests.getOrDefault(msisdn, 0) + 1;
        if (count > Integer.parseInt(server.settings.getProperty("sms.limit", "5"))) {
            return Reply.error(403, "too many code requests");
        }
        codeRequests.put(msisdn, count);
        device.msisdn = msisdn;
        // Zero-padded to four digits, so 7 becomes 0007; nothing reaches a phone, because the code
        // only goes into sendSmsCode's map and log.
        server.sendSmsCode(msisdn, String.format("%04d", random.nextInt(10000)));
        return Reply.ok(json("status", "sent"));
    }

    /** Checks the code sent to the device's number; a match registers the device. */
    private Reply checkCode(Request request) {
        Device device = server.device(request.bodyString("device_id"));
        String code = request.bodyString("code");
        if (device.msisdn == null || code == null || !code.equals(server.getLastSmsCode(device.msisdn))) {
            return Reply.error(400, "wrong code");
        }
        if (!device.verified) {
            device.verified = true;
            server.addEvent(device, "registration", device.credits, null);
        }
        return auth(request);
    }

    private static Reply record(Device device, String what, String value) {
        System.out.println("Device " + device.id + " " + what + ": " + value);
        device.referrers.put(what, value);
        return Reply.ok(json("status", "ok"));
    }

    /** The device's events, from the date the app gives on ("yyyy-MM-dd'T'HH:mm:ss.SSS" and "Z" or "+0000"). */
    private static Reply history(Device device, String since) throws ParseException {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXX", Locale.US);
        JsonArray events = new JsonArray();
        for (JsonObject event : device.events) {
            if (since == null || !iso.parse(event.get("date").getAsString()).before(iso.parse(since))) {
                events.add(event);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("events", events);
        return Reply.ok(reply);
    }

    /**
     * Credits per minute for the number's longest dialling prefix in the rate table. A national
     * number (one leading 0) is dialled in the country of the caller's own number.
     */
    private Reply callRate(Request request, Device device) {
        String number = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (number.matches("0[1-9].*") && device.msisdn != null) {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            try {
                String region = util.getRegionCodeForNumber(util.parse(device.msisdn.replaceFirst("^00", "+"), ""));
                number = util.format(util.parse(number, region), PhoneNumberUtil.PhoneNumberFormat.E164);
            } catch (NumberParseException ignored) {
                // left as dialled: no rate
            }
        }
        Integer rate = rateFor(number);
        return rate == null ? Reply.error(404, "no rate for this number") : Reply.ok(json("rate", rate));
    }

    private Integer rateFor(String number) {
        String digits = number.replaceFirst("^\\s*(\\+|00)", "").replaceAll("\\D", "");
        for (int length = digits.length(); length > 0; length--) {
            String rate = server.settings.getProperty("rate." + digits.substring(0, length));
            if (rate != null) {
                return Integer.parseInt(rate);
            }
        }
        return null;
    }

    /** Charges a call that lasted the given seconds (each started minute) and records it. */
    void chargeCall(Device device, String number, int seconds) {
        int cost = (seconds + 59) / 60 * rateFor(number);
        device.credits -= cost;
        server.addEvent(device, "call", -cost, null);
    }

    private Reply storeStatus(Device device) {
        JsonObject googleplay = new JsonObject();
        googleplay.add("products", server.products);
        JsonObject methods = new JsonObject();
        methods.add("googleplay", googleplay);
        JsonObject reply = json("path", "googleplay");
        reply.add("payment_methods", methods);
        return Reply.ok(reply);
    }

    /** Credits a purchase of a known SKU, once per purchase token. */
    private Reply pay(Request request, Device device) {
        // Google Play vouches for the purchase: one its billing service sold and still holds.
        if (!InAppBillingService.getInstance().isOwned(request.rawBody, request.headers.get("signature").get(0))) {
            return Reply.error(400, "purchase not known to Google Play");
        }
        JsonObject purchase = JsonParser.parseString(request.rawBody).getAsJsonObject();
        String sku = purchase.get("productId").getAsString();
        String purchaseToken = purchase.get("purchaseToken").getAsString();
        for (JsonElement element : server.products) {
            JsonObject product = element.getAsJsonObject();
            if (product.get("sku").getAsString().equals(sku)) {
                if (!purchaseTokens.add(purchaseToken)) {
                    return Reply.error(409, "purchase already credited");
                }
                int credits = product.get("credits").getAsInt();
                device.credits += credits;
                server.addEvent(device, "payment", credits, "success");
                return Reply.ok(json("credits", device.credits));
            }
        }
        return Reply.error(400, "unknown sku");
    }

    static JsonObject json(String key, Object value) {
        JsonObject json = new JsonObject();
        if (value instanceof Number) {
            json.addProperty(key, (Number) value);
        } else {
            json.addProperty(key, String.valueOf(value));
        }
        return json;
    }
}
