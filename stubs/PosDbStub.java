/*
 * Stand-in for the POS's M (MUMPS) database server, for tests and tries only: the real server and
 * the POS's own routines are not rebuilt here. It keeps the globals in memory and understands only
 * what the poller and com.elnorel send: S, W and D lines, $G, and stand-ins for the POS routines
 * $$^%W1SsID, PUT^W3ORDVW, $$^W3NEWHZN, $$^W3MAIN and ^W3AN2ASK. %ARG("PSW") is not checked.
 * Protocol: one connection a call; the client sends lines and shuts its output; the answer is
 * "OK" or "ERR <text>", then what the lines wrote.
 * Start: java -cp target/garlato-poller.jar stubs/PosDbStub.java [--port 7041]
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosDbStub {

    private final Map<List<String>, String> globals = new HashMap<List<String>, String>();
    private final ServerSocket server;

    public PosDbStub(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        int port = 7041;
        for (int i = 0; i + 1 < args.length; i++) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[++i]);
            }
        }
        PosDbStub stub = new PosDbStub(port);
        System.out.println("POS database stand-in listening on port " + stub.getPort());
        stub.serve();
    }

    /** Serves on a daemon thread, for tests. */
    public PosDbStub start() {
        Thread thread = new Thread(this::serve, "pos-db-stub");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                handle(socket);
            } catch (IOException ex) {
                System.out.println("connection failed: " + ex);
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        List<String> lines = new ArrayList<String>();
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            lines.add(line);
        }
        // one M process a connection: its locals live as long as it
        Process process = new Process();
        String answer;
        try {
            for (String line : lines) {
                System.out.println("M> " + line);
                process.run(line);
            }
            answer = "OK\n" + process.out;
        } catch (RuntimeException ex) {
            answer = "ERR " + ex.getMessage() + "\n";
        }
        System.out.print("   " + answer.replace("\n", "\n   ").trim() + "\n");
        Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
        out.write(answer);
        out.flush();
    }

    private class Process {
        final Map<List<String>, String> locals = new HashMap<List<String>, String>();
        final StringBuilder out = new StringBuilder();
        String text;
        int pos;

        void run(String line) {
            text = line;
            pos = 0;
            String command = word();
            expect(' ');
            if ("S".equals(command) || "SET".equals(command)) {
                List<String> ref = ref();
                expect('=');
                // Real M evaluates any expression to the right of the equals sign, but this stub
                // reads only a string or number literal there, so a line such as S X=$G(^A) ends
                // in an ERR answer.
                store(ref).put(ref, literal());
            } else if ("W".equals(command) || "WRITE".equals(command)) {
                do {
                    if (peek() == '!') {
                        pos++;
                        out.append('\n');
                    } else {
                        // Real M WRITE also takes format controls such as # and ?n; this stub
                        // understands only ! and the values expr() can read.
                        out.append(expr());
                    }
                } while (skip(','));
            } else if ("D".equals(command) || "DO".equals(command)) {
                String label = peek() == '^' ? "" : word();
                expect('^');
                String routine = label + "^" + name();
                doRoutine(routine, args());
            } else {
                throw new RuntimeException("unsupported command: " + line);
            }
            while (peek() == ' ') {
                pos++;
            }
            if (pos < text.length()) {
                throw new RuntimeException("unexpected text at " + pos + ": " + text.substring(pos));
            }
        }

        String expr() {
            // Real M $GET also takes an optional second argument as the default value; this stub
            // reads exactly one reference and always falls back to the empty string, so $G(X,0)
            // ends in an ERR answer.
            if (text.startsWith("$G(", pos)) {
                pos += 3;
                List<String> ref = ref();
                expect(')');
                return get(ref, "");
            }
            if (text.startsWith("$$", pos)) {
                pos += 2;
                expect('^');
                String routine = "^" + name();
                return function(routine, args());
            }
            return literal();
        }

        // a string literal ("" inside for ") or a number, in canonical form
        String literal() {
            if (skip('"')) {
                StringBuilder sb = new StringBuilder();
                while (true) {
                    if (pos >= text.length()) {
                        throw new RuntimeException("unterminated string");
                    }
                    char c = text.charAt(pos++);
                    if (c == '"') {
                        if (!skip('"')) {
                            return sb.toString();
                        }
                    }
                    sb.append(c);
                }
            }
            int start = pos;
            while (pos < text.length() && "-.0123456789".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            try {
                // Real M writes a canonical number between -1 and 1 without its leading zero, so
                // 0.5 becomes .5. BigDecimal keeps that zero, so this stub stores and writes 0.5.
                // It also rejects exponent forms such as 1E3, which M accepts.
                return new BigDecimal(text.substring(start, pos)).stripTrailingZeros().toPlainString();
            } catch (NumberFormatException ex) {
                throw new RuntimeException("not a string or a number at " + start + ": " + text.substring(start));
            }
        }

        // ^NAME(subs), ^[env]NAME(subs) or a local NAME(subs); the key is the name, then the subscripts
        List<String> ref() {
            List<String> key = new ArrayList<String>();
            String prefix = "";
            if (skip('^')) {
                prefix = "^";
                if (skip('[')) {
                    // the namespace is evaluated and ignored: the stand-in has one
                    expr();
                    expect(']');
                }
            }
            key.add(prefix + name());
            key.addAll(args());
            return key;
        }

        List<String> args() {
            List<String> args = new ArrayList<String>();
            if (skip('(')) {
                do {
                    // Real M allows any expression as a subscript or routine argument, including
                    // variables and function calls; this stub accepts only string and number
                    // literals.
                    args.add(literal());
                } while (skip(','));
                expect(')');
            }
            return args;
        }

        Map<List<String>, String> store(List<String> ref) {
            return ref.get(0).startsWith("^") ? globals : locals;
        }

        String function(String routine, List<String> args) {
            if ("^%W1SsID".equals(routine) && args.size() == 1) {
                List<String> counter = Arrays.asList("^%W1SsID", args.get(0));
                String next = String.valueOf(Long.parseLong(get(counter, "0")) + 1);
                globals.put(counter, next);
                return next;
            }
            if ("^W3NEWHZN".equals(routine) && args.size() == 1) {
                String orderId = args.get(0);
                if (!globals.containsKey(Arrays.asList("^W3ORD", orderId))) {
                    return "0";
                }
                String msd = get(Arrays.asList("^W3ORD", orderId, "MSD"), "");
                globals.put(Arrays.asList("^W3NEW", msd, orderId), "1");
                return "1";
            }
            if ("^W3MAIN".equals(routine) && args.isEmpty()) {
                return "POS";
            }
            throw new RuntimeException("unknown function $$" + routine);
        }

        void doRoutine(String routine, List<String> args) {
            if ("PUT^W3ORDVW".equals(routine) && args.size() == 2) {
                for (List<String> key : new ArrayList<List<String>>(globals.keySet())) {
                    if (key.size() >= 2 && "^TMPORD".equals(key.get(0)) && args.get(0).equals(key.get(1))) {
                        List<String> moved = new ArrayList<String>(Arrays.asList("^W3ORD", args.get(1)));
                        moved.addAll(key.subList(2, key.size()));
                        globals.put(moved, globals.remove(key));
                    }
                }
            } else if ("^W3AN2ASK".equals(routine) && args.isEmpty()) {
                String msd = get(Arrays.asList("%ARG", "MSD"), "");
                List<String> orderIds = new ArrayList<String>();
                for (List<String> key : globals.keySet()) {
                    if (key.size() == 3 && "^W3NEW".equals(key.get(0)) && msd.equals(key.get(1))) {
                        orderIds.add(key.get(2));
                    }
                }
                Collections.sort(orderIds, (a, b) -> isNumber(a) && isNumber(b)
                        ? new BigDecimal(a).compareTo(new BigDecimal(b))
                        : isNumber(a) != isNumber(b) ? (isNumber(a) ? -1 : 1) : a.compareTo(b));
                JsonArray orders = new JsonArray();
                for (String orderId : orderIds) {
                    StringBuilder content = new StringBuilder();
                    for (int n = 1; globals.containsKey(Arrays.asList("^W3ORD", orderId, String.valueOf(n))); n++) {
                        content.append(n == 1 ? "" : "\r\n").append(n).append("||")
                                .append(globals.get(Arrays.asList("^W3ORD", orderId, String.valueOf(n))));
                    }
                    JsonObject order = new JsonObject();
                    order.addProperty("orderNumber", orderId);
                    order.addProperty("orderHeader", get(Arrays.asList("^W3ORD", orderId), ""));
                    order.addProperty("orderContent", content.toString());
                    orders.add(order);
                }
                JsonObject list = new JsonObject();
                list.add("orders", orders);
                out.append(new Gson().toJson(list));
            } else {
                throw new RuntimeException("unknown routine " + routine);
            }
        }

        String get(List<String> ref, String missing) {
            String value = store(ref).get(ref);
            return value == null ? missing : value;
        }

        String word() {
            int start = pos;
            while (pos < text.length() && Character.isLetter(text.charAt(pos))) {
                pos++;
            }
            return text.substring(start, pos).toUpperCase();
        }

        String name() {
            int start = pos;
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos))
                    || (pos == start && text.charAt(pos) == '%'))) {
                pos++;
            }
            if (pos == start) {
                throw new RuntimeException("name expected at " + pos + ": " + text);
            }
            return text.substring(start, pos);
        }

        char peek() {
            return pos < text.length() ? text.charAt(pos) : 0;
        }

        boolean skip(char c) {
            if (peek() == c) {
                pos++;
                return true;
            }
            return false;
        }

        void expect(char c) {
            if (!skip(c)) {
                throw new RuntimeException("'" + c + "' expected at " + pos + ": " + text);
            }
        }
    }

    private static boolean isNumber(String value) {
        return value.matches("-?\\d+(\\.\\d+)?");
    }
}
