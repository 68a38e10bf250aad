// Stand-in for the dispatch backend (https://backend.example:9090/taxiprocess/...), which can't be
// had here: a small working server on 127.0.0.1:9090 that answers from its own state. Its text
// message to the driver (the verification code) is printed instead. Its TLS key and certificate
// are made by the build (target/backend.p12), and the tests and the start trust that certificate.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DispatchServer implements HttpHandler {
    /** Registered users by id: phone, code and whether the code was verified. */
    public static final Map<String, Map<String, String>> users = new HashMap<>();
    /** Orders by id: the last driver, status, destination, position and price given for each. */
    public static final Map<String, Map<String, String>> orders = new HashMap<>();
    /** Arrival messages sent, as "driver id:customer phone". */
    public static final List<String> arrivalMessages = new ArrayList<>();

    private static HttpsServer server;
    private static int lastId = 1000;
    private static final Random random = new Random();

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Dispatch backend stand-in on https://127.0.0.1:9090/taxiprocess/");
    }

    /** Starts the server in this process, once. */
    public static synchronized void start() throws Exception {
        if (server != null)
            return;
        char[] password = "stand-in".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream("target/backend.p12"), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 9090), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/taxiprocess/", new DispatchServer());
        server.start();
    }

    /** Stops the server, so that calls get no answer; its state stays. */
    public static synchronized void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String name = exchange.getRequestURI().getPath().substring("/taxiprocess/".length());
            Map<String, String> input = parse(readBody(exchange.getRequestBody()));
            Map<String, Object> reply;
            synchronized (DispatchServer.class) {
                reply = answer(name, input);
            }
            byte[] body = reply == null ? new byte[0] : new Gson().toJson(reply).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    static Map<String, Object> answer(String name, Map<String, String> in) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", false);
        switch (name) {
            case "RegisterUser":
                if (in.get("phone") == null)
                    return reply;
                String userId = String.valueOf(++lastId);
                Map<String, String> user = new HashMap<>();
                user.put("phone", in.get("phone"));
                user.put("code", String.valueOf(1000 + random.nextInt(9000)));
                users.put(userId, user);
                System.out.println("Text message to " + in.get("phone") + ": your code is " + user.get("code"));
                reply.put("success", true);
                reply.put("userid", userId);
                reply.put("message", "A code was sent to " + in.get("phone"));
                return reply;
            case "VerifyCode":
                Map<String, String> known = users.get(in.get("UserId"));
                if (known == null || in.get("Code") == null || !known.get("code").equals(in.get("Code")))
                    return reply;
                known.put("verified", "true");
                reply.put("success", true);
                return reply;
            case "CreateStreetOrder":
                if (!users.containsKey(in.get("DriverID")) || in.get("lat") == null || in.get("lng") == null)
                    return reply;
                String orderId = String.valueOf(++lastId);
                record(orderId, in);
                reply.put("success", true);
                reply.put("OrderID", orderId);
                return reply;
            case "driverUpdateOrder":
                return done(reply, users.containsKey(in.get("DriverID")) && in.get("OrderID") != null
                        && in.get("status") != null && record(in.get("OrderID"), in));
            case "setDestination":
                return done(reply, in.get("orderId") != null && in.get("destination") != null && record(in.get("orderId"), in));
            case "finishOrder":
                return done(reply, in.get("orderId") != null && record(in.get("orderId"), in));
            case "sendArrivalMessage":
                return done(reply, users.containsKey(in.get("DriverID")) && in.get("UserPhone") != null
                        && arrivalMessages.add(in.get("DriverID") + ":" + in.get("UserPhone")));
            default:
                return null;
        }
    }

    private static Map<String, Object> done(Map<String, Object> reply, boolean success) {
        reply.put("success", success);
        return reply;
    }

    /** Keeps what was given for an order, under the order's id. */
    private static boolean record(String orderId, Map<String, String> in) {
        if (!orders.containsKey(orderId))
            orders.put(orderId, new HashMap<String, String>());
        orders.get(orderId).putAll(in);
        return true;
    }

    /** The bodies come as URL-encoded name=value pairs joined by '&'; "null" or empty is missing. */
    static Map<String, String> parse(String body) throws Exception {
        Map<String, String> values = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0)
                continue;
            String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!value.isEmpty() && !value.equals("null"))
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), value);
        }
        return values;
    }

    private static String readBody(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
            bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }
}
