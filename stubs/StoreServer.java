/*
 * Stand-in for the store server: the store's own management program, which the app asks for
 * everything and which also commands the gate board and texts customers. It can't be had here, so
 * this small server speaks the app's protocol (PROTOCOL.md: TCP, one request per connection, UTF-8,
 * "title|body", records at '^', fields at ';', "NOK;message" on a refusal) and answers from its own
 * state in memory, seeded from store-data.txt: what one request changes, the next one reads. The gate
 * board and the text messages are not real: it logs what it would switch or send.
 *
 *     java stubs/StoreServer.java <port> [data file, default stubs/store-data.txt]
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StoreServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class Goods {
        String category, code, name, type, minutes, days, months, uses, dayCount, price;
    }

    static class Seat {
        String no, name, left, top, height, width;
        Ticket ticket;
    }

    static class Ticket {
        String no, phone, goodsName, menuCode, type, name;
        LocalDateTime start, end;
        int minutes;
    }

    static class Sale {
        String ticketNo, phone, goodsName, date;
        long amount;
    }

    static class Locker {
        String no, phone = "", start = "", end = "", name = "";
    }

    private String loginId = "", loginPassword = "";
    private final List<String[]> categories = new ArrayList<>();
    private final List<Goods> goods = new ArrayList<>();
    private final List<String[]> rooms = new ArrayList<>();
    private final List<Seat> seats = new ArrayList<>();
    private final List<Ticket> tickets = new ArrayList<>();
    private final List<Sale> sales = new ArrayList<>();
    private final List<Locker> lockers = new ArrayList<>();
    private int lastTicket = 0;

    /** What it would have done on the gate board or sent as a text, one line each. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws IOException {
        StoreServer server = new StoreServer(args.length > 1 ? args[1] : "stubs/store-data.txt");
        ServerSocket socket = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("store server stand-in on 127.0.0.1:" + socket.getLocalPort());
        server.serve(socket);
    }

    public StoreServer(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String kind = line.substring(0, line.indexOf('|'));
            String[] f = line.substring(line.indexOf('|') + 1).split(";", -1);
            if (kind.equals("login")) {
                loginId = f[0];
                loginPassword = f[1];
            } else if (kind.equals("category")) {
                categories.add(f);
            } else if (kind.equals("goods")) {
                Goods g = new Goods();
                g.category = f[0]; g.code = f[1]; g.name = f[2]; g.type = f[3]; g.minutes = f[4];
                g.days = f[5]; g.months = f[6]; g.uses = f[7]; g.dayCount = f[8]; g.price = f[9];
                goods.add(g);
            } else if (kind.equals("room")) {
                rooms.add(f);
            } else if (kind.equals("seat")) {
                Seat s = new Seat();
                s.no = f[0]; s.name = f[1]; s.left = f[2]; s.top = f[3]; s.height = f[4]; s.width = f[5];
                seats.add(s);
            } else if (kind.equals("locker")) {
                Locker l = new Locker();
                l.no = f[0];
                if (f.length > 1) {
                    l.phone = f[1]; l.start = f[2]; l.end = f[3]; l.name = f[4];
                }
                lockers.add(l);
            }
        }
    }

    /** Answers one request per connection until the socket is closed. */
    public void serve(ServerSocket socket) {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                InputStream in = client.getInputStream();
                ByteArrayOutputStream request = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) request.write(buffer, 0, n);
                String reply = handle(new String(request.toByteArray(), StandardCharsets.UTF_8));
                OutputStream out = client.getOutputStream();
                out.write(reply.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                if (!socket.isClosed()) System.err.println("store server stand-in: " + e);
            }
        }
    }

    private void log(String line) {
        System.out.println("store server stand-in: " + line);
        log.add(line);
    }

    public synchronized String handle(String request) {
        int bar = request.indexOf('|');
        if (bar < 0) return request + "|NOK;잘못된 요청입니다.";
        String title = request.substring(0, bar);
        String[] f = request.substring(bar + 1).split(";", -1);
        try {
            return title + "|" + answer(title, f);
        } catch (RuntimeException e) {
            return title + "|NOK;잘못된 요청입니다.";
        }
    }

    private String answer(String title, String[] f) {
        switch (title) {
            case "로그인요청":
                return f[0].equals(loginId) && f[1].equals(loginPassword) ? "OK" : "NOK;아이디 또는 비밀번호가 맞지 않습니다.";
            case "게이트열기": {
                String packet = f[0];
                String relay = packet.startsWith("#20") && packet.endsWith("0500000000000000@")
                        ? packet.substring(3, packet.length() - 17) : "";
                if (!relay.matches("[0-7]")) return "NOK;잘못된 게이트 명령입니다.";
                log("gate board: relay " + (Integer.parseInt(relay) + 1) + " on");
                return "OK";
            }
            case "좌석점유요청": {
                List<String> list = new ArrayList<>();
                for (Seat s : seats) {
                    Ticket t = s.ticket;
                    list.add(join(t == null ? "" : t.no, t == null ? "" : t.phone, s.no, s.name, t == null ? "" : t.type,
                            t == null ? "" : t.goodsName, s.left, s.top, s.height, s.width, t == null ? "" : t.name));
                }
                return String.join("^", list);
            }
            case "좌석점유상세요청": {
                Seat s = seat(f[0]);
                if (s == null || s.ticket == null) return "NOK;사용중인 좌석이 아닙니다.";
                Ticket t = s.ticket;
                return join(t.no, t.phone, s.no, s.name, t.menuCode, t.goodsName, date(t.start), time(t.start),
                        date(t.end), time(t.end), t.type, t.name);
            }
            case "시간연장요청": {
                Seat s = seat(f[0]);
                if (s == null || s.ticket == null) return "NOK;사용중인 좌석이 아닙니다.";
                s.ticket.end = s.ticket.end.plusMinutes(number(f[1]));
                return "OK";
            }
            case "퇴실요청": {
                for (Seat s : seats) {
                    if (s.ticket != null && s.ticket.no.equals(f[0])) {
                        s.ticket = null;
                        return "OK";
                    }
                }
                return "NOK;입실중인 티켓이 아닙니다.";
            }
            case "분류요청": {
                List<String> list = new ArrayList<>();
                for (String[] c : categories) list.add(join(c[0], c[1]));
                return String.join("^", list);
            }
            case "상품요청": {
                List<String> list = new ArrayList<>();
                for (Goods g : goods) if (g.category.equals(f[0])) list.add(join(g.code, g.name));
                return list.isEmpty() ? "NOK;상품이 없습니다." : String.join("^", list);
            }
            case "상품상세요청": {
                Goods g = goods(f[1]);
                if (g == null || !g.category.equals(f[0])) return "NOK;상품이 없습니다.";
                return join(g.code, g.name, g.type, g.minutes, g.days, g.months, g.uses, g.dayCount, g.price);
            }
            case "룸요청": {
                List<String> list = new ArrayList<>();
                for (String[] r : rooms) if (r[0].equals(f[0])) list.add(join(r[1], r[2]));
                return list.isEmpty() ? "NOK;룸이 없습니다." : String.join("^", list);
            }
            case "티켓현황추가": {
                Goods g = goods(f[0]);
                if (g == null) return "NOK;상품이 없습니다.";
                Ticket t = new Ticket();
                t.no = String.valueOf(++lastTicket);
                t.menuCode = f[0]; t.goodsName = f[1]; t.type = f[2];
                t.start = LocalDateTime.parse(f[4] + " " + f[5], TIME);
                t.end = LocalDateTime.parse(f[6] + " " + f[7], TIME);
                t.phone = f[11]; t.minutes = (int) number(f[13]); t.name = f[17];
                tickets.add(t);
                if (f[14].equals("1")) {
                    Sale s = new Sale();
                    s.ticketNo = t.no; s.phone = t.phone; s.goodsName = t.goodsName; s.amount = number(f[9]);
                    s.date = LocalDate.now().toString();
                    sales.add(s);
                    log("sale " + s.amount + " (" + f[10] + (f[15].equals("1") ? ", kiosk" : "") + ")");
                }
                return "OK";
            }
            case "현재발권현황": {
                List<String> list = new ArrayList<>();
                for (Ticket t : tickets) {
                    list.add(join(t.no, t.phone, t.goodsName, t.menuCode, date(t.start), time(t.start), date(t.end), time(t.end), t.name));
                }
                return String.join("^", list);
            }
            case "현재발권상세현황": {
                Ticket t = ticket(f[0]);
                if (t == null) return "NOK;티켓이 없습니다.";
                return join(t.no, t.phone, t.type, t.goodsName, t.menuCode, date(t.start), time(t.start), date(t.end),
                        time(t.end), String.valueOf(t.minutes), t.name);
            }
            case "만기일연장": {
                Ticket t = ticket(f[0]);
                if (t == null) return "NOK;티켓이 없습니다.";
                t.end = LocalDateTime.parse(f[5] + " " + f[6], TIME);
                t.minutes += number(f[7]);
                return "OK";
            }
            case "출입증문자발송": {
                Ticket t = ticket(f[0]);
                if (t == null) return "NOK;티켓이 없습니다.";
                log("text to " + t.phone + ": entry barcode " + t.no + " (" + t.goodsName + ", " + f[5] + " " + f[6] + ")");
                return "OK";
            }
            case "강제입실": {
                Ticket t = ticket(f[0]);
                Seat s = seat(f[2]);
                if (t == null) return "NOK;티켓이 없습니다.";
                if (s == null) return "NOK;없는 좌석입니다.";
                if (s.ticket != null) return "NOK;사용중인 좌석입니다.";
                s.ticket = t;
                return "OK";
            }
            case "현재발권삭제": {
                Ticket t = ticket(f[0]);
                if (t == null) return "NOK;티켓이 없습니다.";
                tickets.remove(t);
                for (Seat s : seats) if (s.ticket == t) s.ticket = null;
                return "OK";
            }
            case "매출현황": {
                Map<String, Long> days = new TreeMap<>();
                for (Sale s : sales) {
                    if (s.date.compareTo(f[0]) >= 0 && s.date.compareTo(f[1]) <= 0) {
                        days.put(s.date, days.getOrDefault(s.date, 0L) + s.amount);
                    }
                }
                if (days.isEmpty()) return "NOK;매출 내역이 없습니다.";
                List<String> list = new ArrayList<>();
                for (Map.Entry<String, Long> d : days.entrySet()) list.add(join(d.getKey(), String.valueOf(d.getValue())));
                return String.join("^", list);
            }
            case "매출현황상세": {
                List<String> list = new ArrayList<>();
                for (Sale s : sales) if (s.date.equals(f[0])) list.add(join(s.ticketNo, s.phone, s.goodsName, String.valueOf(s.amount)));
                return list.isEmpty() ? "NOK;매출 내역이 없습니다." : String.join("^", list);
            }
            case "사물함요청": {
                List<String> list = new ArrayList<>();
                for (Locker l : lockers) list.add(l.phone.isEmpty() ? l.no : join(l.no, l.phone, l.start, l.end, l.name));
                return String.join("^", list);
            }
            case "사물함등록":
            case "사물함기간변경":
            case "사물함클리어":
            case "사물함이동": {
                Locker l = locker(f[0]);
                if (l == null) return "NOK;없는 사물함입니다.";
                boolean taken = !l.phone.isEmpty();
                if (title.equals("사물함등록") && taken) return "NOK;사용중인 사물함입니다.";
                if (!title.equals("사물함등록") && !taken) return "NOK;비어 있는 사물함입니다.";
                if (title.equals("사물함클리어")) {
                    l.phone = l.start = l.end = l.name = "";
                    return "OK";
                }
                if (title.equals("사물함이동")) {
                    Locker target = locker(f[4]);
                    if (target == null) return "NOK;없는 사물함입니다.";
                    if (!target.phone.isEmpty()) return "NOK;사용중인 사물함입니다.";
                    l.phone = l.start = l.end = l.name = "";
                    l = target;
                }
                l.phone = f[1]; l.start = f[2]; l.end = f[3];
                l.name = f.length > 5 ? f[5] : "";
                return "OK";
            }
            default:
                return "NOK;알 수 없는 요청입니다.";
        }
    }

    private Seat seat(String no) {
        for (Seat s : seats) if (s.no.equals(no)) return s;
        return null;
    }

    private Goods goods(String code) {
        for (Goods g : goods) if (g.code.equals(code)) return g;
        return null;
    }

    private Ticket ticket(String no) {
        for (Ticket t : tickets) if (t.no.equals(no)) return t;
        return null;
    }

    private Locker locker(String no) {
        for (Locker l : lockers) if (l.no.equals(no)) return l;
        return null;
    }

    /** Amounts and minutes may come with thousands commas. */
    private static long number(String text) {
        return Long.parseLong(text.replace(",", "").trim());
    }

    private static String date(LocalDateTime t) {
        return t.format(TIME).substring(0, 10);
    }

    private static String time(LocalDateTime t) {
        return t.format(TIME).substring(11);
    }

    private static String join(String... fields) {
        return String.join(";", fields);
    }
}
