/*
 * Stand-in for the company's account server script online/andr_f.php, which can't be reached from
 * here. It listens on 127.0.0.1:443 (https, with the key and certificate of javax.net.ssl.keyStore);
 * the app's host names reach it through the JVM's hosts file, stubs/hosts.
 * It answers the functions us, pu, puData, house, kv and mail from the accounts in
 * stubs/accounts.txt, keeps the readings it accepts while it runs and appends the messages it gets
 * to target/mail.txt.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.SSLContext;

public class AccountServer implements HttpHandler {
    /** The running server is kept in the system properties: Robolectric loads this class once per sandbox. */
    private static final String SERVER = "stubserver.server";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, String[]> houses = new HashMap<>();
    private final List<String[]> meters = new ArrayList<>();
    private final Path mail;

    AccountServer(Path data, Path mail) throws IOException {
        this.mail = mail;
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("account")) accounts.put(f[1], f);
            else if (f[0].equals("house")) houses.put(f[1], f);
            else if (f[0].equals("pu")) meters.add(f);
        }
    }

    /** Starts the server once per JVM. */
    public static synchronized void start() throws Exception {
        if (System.getProperties().containsKey(SERVER)) return;
        AccountServer handler = new AccountServer(Paths.get("stubs/accounts.txt"), Paths.get("target/mail.txt"));
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        https.createContext("/online/andr_f.php", handler);
        https.start();
        System.getProperties().put(SERVER, https);
    }

    public static synchronized void stop() {
        HttpServer server = (HttpServer) System.getProperties().remove(SERVER);
        if (server != null) server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String func = query.getOrDefault("func", "");
        byte[] body = answer(func, query).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (func.equals("kv") ? "text/html" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    synchronized String answer(String func, Map<String, String> query) throws IOException {
        String login = query.getOrDefault("log", "");
        String[] account = accounts.get(login);
        if (account != null && !account[2].equals(query.get("ps"))) account = null;
        LocalDate today = LocalDate.now();
        switch (func) {
            case "us":
                return account == null ? "" : String.join("|", Arrays.copyOfRange(account, 3, 7));
            case "pu":
                if (account == null) return "0";
                List<String> lines = new ArrayList<>();
                for (String[] m : meters) {
                    if (m[1].equals(login))
                        lines.add(String.join("|", Arrays.copyOfRange(m, 2, 17)) + "|" + today.getYear() + "|" + today.getMonthValue());
                }
                return String.join("\r\n", lines);
            case "puData":
                return account != null && store(login, query.get("id"), query.get("data"), today) ? "1" : "0";
            case "house":
                return account == null || !houses.containsKey(login) ? "" : String.join("|", Arrays.copyOfRange(houses.get(login), 2, 8));
            case "kv":
                if (account == null) return "<html><body><p>Лицевой счёт не найден</p></body></html>";
                return "<html><body><h3>Квартплата</h3><p>Адрес: " + account[3] + "</p><p>Лицевой счёт: " + account[4]
                        + "</p><p>К оплате: " + account[7] + " руб.</p></body></html>";
            case "mail":
                String text = query.getOrDefault("text", "").trim();
                if (text.isEmpty()) return "0";
                String kept = login + "|" + query.getOrDefault("tel", "") + "|" + text.replace('\n', ' ') + "\n";
                Files.write(mail, kept.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                return "1";
            default:
                return "";
        }
    }

    /** Stores a reading for this period; a latest reading of another period first becomes the previous one. */
    private boolean store(String login, String id, String data, LocalDate today) {
        String value = data == null ? "" : data.trim().replace(',', '.');
        try {
            Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return false;
        }
        String year = String.valueOf(today.getYear()), month = String.valueOf(today.getMonthValue());
        for (String[] m : meters) {
            if (m[1].equals(login) && m[2].equals(id)) {
                if (!(m[13].equals(year) && m[14].equals(month))) System.arraycopy(m, 13, m, 9, 4);
                m[13] = year;
                m[14] = month;
                m[15] = today.format(DATE);
                m[16] = value;
                return true;
            }
        }
        return false;
    }
}
