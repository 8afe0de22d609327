/*
 * Decodes each query into a map and passes it to the synchronized answer, so concurrent requests
 * share one set of boards and balances. A new score goes after any equal scores, and a member not
 * yet seen starts at the start balance.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's rank server, on loopback, all in memory. It serves rank_check.php:
 * reg keeps each score per gcode and rankcode, list answers the caller's best rank and a page
 * of ranks in the format that RankNetworkTask parses, point answers a member's balance and minus
 * deducts from it. Start: java RankServer PORT START_BALANCE
 */
public final class RankServer {

    private final int startBalance;
    /** Per gcode and rankcode, the scores best first, each {uid, score}. */
    private final Map<String, List<String[]>> boards = new HashMap<String, List<String[]>>();
    private final Map<String, Integer> balances = new HashMap<String, Integer>();

    private RankServer(int startBalance) {
        this.startBalance = startBalance;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        System.out.println("rank server on port " + server.getAddress().getPort());
    }

    /** Starts a server on a loopback port, 0 for a free one. */
    public static HttpServer start(int port, int startBalance) throws IOException {
        final RankServer ranks = new RankServer(startBalance);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sports/d/member/rank_check.php", exchange -> {
            Map<String, String> query = new HashMap<String, String>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            byte[] body = ranks.answer(query).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        return server;
    }

    private synchronized String answer(Map<String, String> query) {
        String uid = query.get("uid");
        if (uid == null || uid.isEmpty()) {
            return "NOT_MEMBER";
        }
        if (query.get("gcode") == null) {
            return "GCODE_NULL";
        }
        String flag = query.get("flag");
        try {
            if ("point".equals(flag)) {
                return String.valueOf(balance(uid));
            } else if ("minus".equals(flag)) {
                int point = number(query, "point");
                int balance = balance(uid);
                if (point > balance) {
                    return "ERROR";
                }
                balances.put(uid, balance - point);
                return "OK";
            } else if ("reg".equals(flag)) {
                List<String[]> board = board(query);
                int score = number(query, "score");
                int at = 0;
                while (at < board.size() && Integer.parseInt(board.get(at)[1]) >= score) {
                    at++;
                }
                board.add(at, new String[] {uid, String.valueOf(score)});
                return "OK";
            } else if ("list".equals(flag)) {
                if (query.get("srank") == null) {
                    return "SRANK_NULL";
                }
                if (query.get("rankcnt") == null) {
                    return "ERANK_NULL";
                }
                List<String[]> board = board(query);
                int first = number(query, "srank");
                int count = number(query, "rankcnt");
                int own = 0;
                while (own < board.size() && !board.get(own)[0].equals(uid)) {
                    own++;
                }
                StringBuilder out = new StringBuilder(own < board.size() ? entry(board, own + 1) : "-&*&" + uid + "&*&-");
                for (int rank = first; rank < first + count; rank++) {
                    out.append("/*/").append(entry(board, rank));
                }
                return out.toString();
            }
            return "ERROR";
        } catch (NumberFormatException e) {
            return "NOT_NUMBER";
        }
    }

    private int balance(String uid) {
        Integer balance = balances.get(uid);
        return balance == null ? startBalance : balance.intValue();
    }

    private List<String[]> board(Map<String, String> query) {
        String key = number(query, "gcode") + "/" + number(query, "rankcode");
        List<String[]> board = boards.get(key);
        if (board == null) {
            board = new ArrayList<String[]>();
            boards.put(key, board);
        }
        return board;
    }

    /** rank&*&uid&*&score, or - in each field where the rank has no score. */
    private static String entry(List<String[]> board, int rank) {
        if (rank < 1 || rank > board.size()) {
            return "-&*&-&*&-";
        }
        String[] score = board.get(rank - 1);
        return rank + "&*&" + score[0] + "&*&" + score[1];
    }

    /** Throws NumberFormatException for a missing value too. */
    private static int number(Map<String, String> query, String name) {
        return Integer.parseInt(query.get(name));
    }
}
