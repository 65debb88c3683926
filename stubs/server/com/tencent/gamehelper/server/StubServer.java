/*
 * A small working replacement of the app's server for tests and the run command: one Java HTTP server (the JDK's
 * com.sun.net.httpserver) on loopback (127.0.0.1) and a free port, state in memory loaded from a JSON seed file,
 * each path answering from that state and changing it as the request says. No canned answers: every answer is
 * computed from the state and the request.
 *
 * Wire protocol (the app's BaseNetScene): HTTP POST to url + path with an application/x-www-form-urlencoded UTF-8
 * body; reply HTTP 200 with {"result", "returnCode", "returnMsg", "data"}. Unknown path: HTTP 404. The text
 * "{server}" in the seed is replaced by the server's url, so seeded links point back at this server.
 *
 * Beside it, the chat server's long connection (LongConnectionServer) listens on another free loopback port.
 */
package com.tencent.gamehelper.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    private final HttpServer http;
    private final ServerState state;
    private LongConnectionServer longConnection;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();

    /** The paths served; a test can add or replace one with {@link #register}. */
    private void registerDefaults() {
        register("/user/login", LoginHandlers::login);
        register("/user/loginsig", LoginHandlers::loginSig);
        register("/user/tokenrefresh", LoginHandlers::tokenRefresh);
        register("/user/initdata", UserHandlers::initData);
        register("/user/selectgames", UserHandlers::selectGames);
        register("/user/getuserinfo", UserHandlers::userInfo);
        register("/user/clocklist", UserHandlers::clockList);
        register("/user/location", UserHandlers::location);
        register("/user/remarks", UserHandlers::remarks);
        register("/game/battlesettings", GameHandlers::battleSettings);
        register("/game/infochannel", InfoHandlers::infoChannel);
        register("/game/infolastindex", InfoHandlers::infoLastIndex);
        register("/game/infotime", InfoHandlers::infoTime);
        register("/game/channelinfo", InfoHandlers::channelInfo);
        register("/game/infotag", InfoHandlers::infoTag);
        register("/game/columnsubscribe", InfoHandlers::columnSubscribe);
        register("/game/rolejob", InfoHandlers::roleJob);
        register("/comment/count", InfoHandlers::commentCount);
        register("/game/infocomments", InfoHandlers::infoComments);
        register("/game/infohotandmycomments", InfoHandlers::infoHotAndMyComments);
        register("/game/infosubcomments", InfoHandlers::infoSubComments);
        register("/game/setting", ChatHandlers::setting);
        register("/game/chatroles", ChatHandlers::chatRoles);
        register("/game/chatrole", ChatHandlers::chatRoles);
        register("/game/chatgroups", ChatHandlers::chatGroups);
        register("/game/rolelist", ChatHandlers::roleList);
        register("/game/getcontacts", ChatHandlers::getContacts);
        register("/game/roleinfo", ChatHandlers::roleInfo);
        register("/game/groupmember", ChatHandlers::groupMember);
        register("/game/groupmsg", ChatHandlers::groupMsg);
        register("/game/chatroomsync", ChatHandlers::chatRoomSync);
        register("/game/customoffmessage", ChatHandlers::customOffMessage);
        register("/game/msgsync", ChatHandlers::msgSync);
        register("/game/sysnotification", ChatHandlers::sysNotification);
        register("/game/getbuttoncache", ChatHandlers::buttonCache);
        register("/user/alluin", ChatHandlers::allUin);
        register("/user/avatars", ChatHandlers::avatars);
        register("/user/reportavatar", ChatHandlers::reportAvatar);
        register("/game/rolelogin", RoleHandlers::roleLogin);
        register("/game/rolechange", RoleHandlers::roleChange);
        register("/game/setvest", RoleHandlers::setVest);
        register("/user/veststatus", RoleHandlers::vestStatus);
        register("/game/setrolereceive", RoleHandlers::setRoleReceive);
        register("/game/rolefriends", ContactHandlers::roleFriends);
        register("/game/gameinfo", ContactHandlers::gameInfo);
        register("/game/gamecategory", ContactHandlers::gameCategory);
        register("/game/gameroles", ContactHandlers::gameRoles);
        register("/game/groups", ContactHandlers::groups);
        register("/game/groupmembers", ContactHandlers::groupMembers);
        register("/game/groupinfo", ChatHandlers::groupMember);
        register("/game/setgrouponline", ContactHandlers::setGroupOnline);
        register("/game/sendmsg", ChatScreenHandlers::sendMsg);
        register("/game/chatevent", ChatScreenHandlers::chatEvent);
        register("/game/groupnotice", ChatScreenHandlers::groupNotice);
        register("/game/shieldstatus", ChatScreenHandlers::shieldStatus);
        register("/game/setshield", ChatScreenHandlers::setShield);
        register("/game/savegroup", ChatScreenHandlers::saveGroup);
        register("/game/quitgroup", ChatScreenHandlers::quitGroup);
        register("/game/onlinemembers", ChatScreenHandlers::onlineMembers);
        register("/game/activemembers", ChatScreenHandlers::activeMembers);
        register("/game/modifygroupname", ChatScreenHandlers::modifyGroupName);
        register("/game/invitegroupmember", ChatScreenHandlers::inviteGroupMember);
        register("/game/deleteship", ChatScreenHandlers::deleteShip);
        register("/game/kickoutbtgroup", ChatScreenHandlers::kickOutBtGroup);
        register("/game/kickoutuser", ChatScreenHandlers::kickOutUser);
        register("/game/moneyinfo", ChatScreenHandlers::moneyInfo);
        register("/game/sendmoney", ChatScreenHandlers::sendMoney);
        register("/game/grabmoney", ChatScreenHandlers::grabMoney);
        register("/game/invitebtfriend", ChatScreenHandlers::inviteBtFriend);
        register("/game/battleopen", ChatScreenHandlers::battleOpen);
        register("/user/setnotifystate", ChatScreenHandlers::setNotifyState);
        register("/user/addfriend", ChatScreenHandlers::addFriend);
        register("/user/delfriend", ChatScreenHandlers::delFriend);
        register("/user/addblacklist", ChatScreenHandlers::addBlacklist);
        register("/user/delblacklist", ChatScreenHandlers::delBlacklist);
        register("/user/homepage", HomePageHandlers::homePage);
        register("/role/cardlist", HomePageHandlers::cardList);
        register("/role/card", HomePageHandlers::card);
        register("/role/battlerecord", HomePageHandlers::battleRecord);
    }

    /** Starts a server on 127.0.0.1 and a free port, its state loaded from the seed JSON (UTF-8). */
    public static StubServer start(InputStream seedJson) throws IOException {
        String seed = new String(readAll(seedJson), StandardCharsets.UTF_8);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        ServerState state;
        try {
            state = ServerState.load(new JSONObject(seed.replace("{server}", url)));
        } catch (Exception e) {
            http.stop(0);
            throw new IOException("bad seed: " + e.getMessage(), e);
        }
        state.url = url;
        StubServer server = new StubServer(http, state);
        http.start();
        server.longConnection = LongConnectionServer.start(state);
        return server;
    }

    private StubServer(HttpServer http, ServerState state) {
        this.http = http;
        this.state = state;
        registerDefaults();
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } finally {
                    ex.close();
                }
            }
        });
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The port of the long connection (on 127.0.0.1). */
    public int longConnectionPort() {
        return longConnection.port();
    }

    public void stop() {
        http.stop(0);
        longConnection.stop();
    }

    public ServerState state() {
        return state;
    }

    /** Adds or replaces the handler of a path. */
    public void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The paths received so far, in order (unknown paths included). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The params of the last request to the path, or null. */
    public Map<String, String> lastParams(String path) {
        synchronized (requests) {
            return lastParams.get(path);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        synchronized (requests) {
            requests.add(path);
            lastParams.put(path, params);
        }
        Handler handler = handlers.get(path);
        if (handler == null) {
            send(ex, 404, "text/plain; charset=utf-8", "no such path: " + path);
            return;
        }
        String body;
        int status = 200;
        try {
            JSONObject reply;
            synchronized (state) {
                try {
                    reply = handler.handle(state, params);
                } catch (Reply.Refusal r) {
                    reply = Reply.fail(r.code, r.getMessage());
                }
            }
            body = reply.toString();
        } catch (Exception e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            status = 500;
            body = trace.toString();
        }
        send(ex, status, status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8", body);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }
}
