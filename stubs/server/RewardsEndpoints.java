/*
 * Part of the backend stand-in (see StubServer): the rewards endpoints. The campaign server
 * ads.caller.example/campaigns (offers, clicks, installs, retentions) and the rewards API on
 * services.caller.example/caller/api (daily rewards, devices, referrer, referrals). Offers and the
 * daily amounts come from rewards.json beside this file; state is kept per device.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.StubServer.Device;
import server.StubServer.Reply;
import server.StubServer.Request;

public class RewardsEndpoints {

    private static final String CAMPAIGN = "ads.caller.example/campaigns/";
    private static final String API = "services.caller.example/caller/";

    /** What the rewards servers know of one device. */
    public static final class State {
        public final Set<String> clicks = new HashSet<>();
        public final Set<String> installs = new HashSet<>();
        public final Map<String, List<LocalDate>> retentionClaims = new HashMap<>();
        public final List<LocalDate> dailyClaims = new ArrayList<>();
        public String gcmToken;
        public String referredBy;
    }

    private final StubServer server;
    private final JsonArray offers;
    private final JsonArray daily;
    private final Map<String, State> states = new HashMap<>();

    private RewardsEndpoints(StubServer server) throws IOException {
        this.server = server;
        // The path is relative, so it resolves against the working directory; the server must be
        // started from the folder that holds stubs/server.
        try (Reader in = new FileReader(new File("stubs/server", "rewards.json"))) {
            JsonObject data = JsonParser.parseReader(in).getAsJsonObject();
            offers = data.getAsJsonArray("offers");
            daily = data.getAsJsonArray("daily");
        }
    }

    static RewardsEndpoints register(StubServer server) {
        try {
            RewardsEndpoints e = new RewardsEndpoints(server);
            server.route(CAMPAIGN + "android/", r -> e.signedIn(r, (d, s) -> r.path.matches(".*/offers/?") ? e.offers(s) : e.view(r)));
            server.route(CAMPAIGN, r -> e.signedIn(r, (d, s) -> e.campaign(r, d, s)));
            server.route(API + "api/daily-rewards", r -> e.signedIn(r, (d, s) -> "POST".equals(r.method) ? e.claimDaily(d, s) : e.dailyRewards(s)));
            server.route(API + "api/devices", r -> e.signedIn(r, (d, s) -> { s.gcmToken = r.bodyString("gcm"); return Reply.ok(CallerEndpoints.json("status", "ok")); }));
            server.route(API + "api/referrer", r -> e.signedIn(r, (d, s) -> Reply.ok(CallerEndpoints.json("referrer", d.id))));
            server.route(API + "api/referrals", r -> e.signedIn(r, (d, s) -> e.referrals(d)));
            server.route(API + "referral/", r -> e.refer(r.param("device_id"), r.path.substring(r.path.indexOf('_') + 1)));
            return e;
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private interface StateEndpoint {
        Reply handle(Device device, State state) throws Exception;
    }

    private Reply signedIn(Request request, StateEndpoint endpoint) throws Exception {
        Device device = server.deviceForToken(request.token);
        return device == null ? Reply.error(401, "unauthorized") : endpoint.handle(device, state(device.id));
    }

    public synchronized State state(String deviceId) {
        return states.computeIfAbsent(deviceId, id -> new State());
    }

    private static LocalDate today() {
        // Days follow this host's time zone, so daily and retention claims roll over at local
        // midnight.
        return LocalDate.now(ZoneId.systemDefault());
    }

    private JsonObject offer(String key, String value) {
        for (JsonElement element : offers) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The offers the device has not installed yet, with the number left. */
    private Reply offers(State state) {
        JsonArray list = new JsonArray();
        for (JsonElement element : offers) {
            JsonObject offer = element.getAsJsonObject();
            if (!state.installs.contains(offer.get("pkg_id").getAsString())) {
                JsonObject copy = offer.deepCopy();
                copy.addProperty("left", String.valueOf(offer.get("left").getAsInt() - installCount(offer)));
                list.add(copy);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("offers", list);
        return Reply.ok(reply);
    }

    private int installCount(JsonObject offer) {
        int count = 0;
        for (State state : states.values()) {
            count += state.installs.contains(offer.get("pkg_id").getAsString()) ? 1 : 0;
        }
        return count;
    }

    /** The click URL of an offer (offers/{ad_id}/): names the store link it leads to. */
    private Reply view(Request request) {
        String[] parts = request.path.split("/");
        JsonObject offer = offer("ad_id", parts[parts.length - 1]);
        return offer == null ? Reply.error(404, "no such offer")
                : Reply.ok(CallerEndpoints.json("store", "market://details?id=" + offer.get("pkg_id").getAsString()));
    }

    /** click/{package}, install, retentions and retentions/{ad_id} of a campaign. */
    private Reply campaign(Request request, Device device, State state) {
        String[] parts = request.path.split("/");
        String last = parts[parts.length - 1];
        if (request.path.contains("/click/")) {
            if (offer("pkg_id", last) == null) {
                return Reply.error(404, "no such offer");
            }
            state.clicks.add(last);
            return Reply.ok(CallerEndpoints.json("status", "ok"));
        } else if (request.path.endsWith("/install")) {
            return install(device, state, request.bodyString("click_id"));
        } else if (request.path.endsWith("/retentions")) {
            JsonArray list = new JsonArray();
            for (String pkg : state.installs) {
                JsonObject offer = offer("pkg_id", pkg);
                JsonObject app = CallerEndpoints.json("id", offer.get("ad_id").getAsString());
                app.addProperty("pkg_id", pkg);
                app.addProperty("title", offer.get("title").getAsString());
                list.add(app);
            }
            JsonObject reply = new JsonObject();
            reply.add("retentions", list);
            return Reply.ok(reply);
        } else if (request.path.contains("/retentions/")) {
            return claimRetention(device, state, offer("ad_id", last));
        }
        return Reply.error(404, "no such endpoint");
    }

    /** Credits an offer's install once per device, and only after a click on it. */
    private Reply install(Device device, State state, String pkg) {
        JsonObject offer = pkg == null ? null : offer("pkg_id", pkg);
        if (offer == null || !state.clicks.contains(pkg)) {
            return Reply.error(404, "no click on this offer");
        }
        if (!state.installs.add(pkg)) {
            return Reply.ok(CallerEndpoints.json("credits", 0));
        }
        int credits = offer.get("credits").getAsInt();
        device.credits += credits;
        server.addEvent(device, "offer", credits, null);
        JsonObject reply = CallerEndpoints.json("credits", credits);
        reply.addProperty("ad_id", offer.get("ad_id").getAsString());
        return Reply.ok(reply);
    }

    /** A kept install pays once a day, for five days. */
    private Reply claimRetention(Device device, State state, JsonObject offer) {
        if (offer == null || !state.installs.contains(offer.get("pkg_id").getAsString())) {
            return Reply.error(404, "no such retention");
        }
        List<LocalDate> claims = state.retentionClaims.computeIfAbsent(offer.get("ad_id").getAsString(), id -> new ArrayList<>());
        if (claims.size() >= 5 || claims.contains(today())) {
            return Reply.error(409, "already claimed today");
        }
        claims.add(today());
        int credits = offer.get("retention_credits").getAsInt();
        device.credits += credits;
        server.addEvent(device, "retention", credits, null);
        JsonObject reply = CallerEndpoints.json("credits", credits);
        reply.addProperty("day", claims.size());
        return Reply.ok(reply);
    }

    /** Five days of a cycle; the next one is claimable once a day. */
    private Reply dailyRewards(State state) {
        int claimed = state.dailyClaims.size() % daily.size();
        boolean claimedToday = state.dailyClaims.contains(today());
        if (claimedToday && claimed == 0) {
            claimed = daily.size();
        }
        long nextDay = today().plusDays(claimedToday ? 1 : 0).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        JsonArray list = new JsonArray();
        for (int i = 0; i < daily.size(); i++) {
            JsonObject day = new JsonObject();
            day.addProperty("consumed", i < claimed);
            day.addProperty("available_at", i < claimed ? -1 : nextDay + (i - claimed) * 86400000L);
            day.addProperty("amount", daily.get(i).getAsInt());
            list.add(day);
        }
        JsonObject reply = new JsonObject();
        reply.add("rewards", list);
        return Reply.ok(reply);
    }

    private Reply claimDaily(Device device, State state) {
        if (state.dailyClaims.contains(today())) {
            return Reply.error(409, "already claimed today");
        }
        int credits = daily.get(state.dailyClaims.size() % daily.size()).getAsInt();
        state.dailyClaims.add(today());
        device.credits += credits;
        server.addEvent(device, "daily_reward", credits, null);
        return Reply.ok(CallerEndpoints.json("credits", credits));
    }

    /** People on referral levels 1 to 3 below the device. */
    private Reply referrals(Device device) {
        JsonArray participants = new JsonArray();
        Set<String> level = new HashSet<>();
        level.add(device.id);
        for (int depth = 1; depth <= 3; depth++) {
            Set<String> next = new HashSet<>();
            for (Map.Entry<String, State> entry : states.entrySet()) {
                if (level.contains(entry.getValue().referredBy)) {
                    next.add(entry.getKey());
                }
            }
            participants.add(next.size());
            level = next;
        }
        JsonObject reply = new JsonObject();
        reply.add("participants", participants);
        return Reply.ok(reply);
    }

    /** The referral link (referral/{campaign}_{referrer}) opened by a new device. */
    public synchronized Reply refer(String deviceId, String referrer) {
        if (deviceId == null || deviceId.equals(referrer) || state(deviceId).referredBy != null) {
            return Reply.error(400, "no referral");
        }
        state(deviceId).referredBy = referrer;
        return Reply.ok(CallerEndpoints.json("status", "ok"));
    }
}
