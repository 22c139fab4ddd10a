/*
 * Stand-in for the shuttle service's backend webAPI.ashx, which can't be had here: a small working
 * replacement on 127.0.0.1. POST /api/webAPI.ashx takes {"interface":"RestAPI","method":...,
 * "parameters":{...}} and answers {"Successful":true|false,"Value":...}; GET /imgupl/<name> serves
 * uploaded images and GET /barcode/<ticketcode> a Code 128 barcode drawn with ZXing.
 * State lives in memory, seeded from stubs/backend-data.json (companies, stops, routes with trip
 * times, pass types, promo and referral codes, buses, a demo user); what one call stores (users,
 * images, tickets and their seats, reschedules, swipes, SOS and feedback) later calls read.
 * Parameter and answer keys are the app's pojo keys (core/pojo).
 */
package backend;

import backend.Model.Bus;
import backend.Model.Code;
import backend.Model.Company;
import backend.Model.Point;
import backend.Model.Route;
import backend.Model.Seed;
import backend.Model.Swipe;
import backend.Model.Ticket;
import backend.Model.TicketType;
import backend.Model.Trip;
import backend.Model.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BackendStub {

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
    private static final DateTimeFormatter TRIP_DATE = DateTimeFormatter.ofPattern("M/d/yyyy");
    private static final DateTimeFormatter AMPM = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final DateTimeFormatter SWIPE = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.US);
    /** How long a trip runs; the bus counts as "STARTED" this long after departure. */
    private static final int TRIP_MINUTES = 90;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Seed seed;
    private final HttpServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Ticket> tickets = new ArrayList<>();
    private final List<Swipe> swipes = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, List<Map<String, String>>> records = new HashMap<>();
    private int nextUserId = 1;
    private int nextTicketId = 1001;

    private BackendStub(Seed seed, int port) throws IOException {
        this.seed = seed;
        for (int i = 0; i < seed.points.size(); i++) {
            seed.points.get(i).sno = i + 1;
        }
        for (User u : seed.users) {
            u.userid = nextUserId++;
            users.put(key(u.username), u);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendStub start(int port) throws IOException {
        File file = new File("stubs/backend-data.json");
        String property = System.getProperty("backend.data");
        if (!file.isFile() && property != null) {
            file = new File(property);
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new BackendStub(new Gson().fromJson(reader, Seed.class), port);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** What was recorded under kind ("sos", "feedback", "checkin", "reschedule"), oldest first. */
    public synchronized List<Map<String, String>> records(String kind) {
        List<Map<String, String>> list = records.get(kind);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(stub.url());
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean get = "GET".equals(exchange.getRequestMethod());
            if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/api/webAPI.ashx")) {
                JsonObject request = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
                JsonElement params = request.get("parameters");
                Object[] answer = call(str(request, "method"),
                        params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject());
                Map<String, Object> envelope = new LinkedHashMap<>();
                envelope.put("Successful", answer != null && (Boolean) answer[0]);
                envelope.put("Value", answer == null ? null : answer[1]);
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(envelope));
            } else if (get && path.startsWith("/imgupl/") && images.containsKey(path.substring(8))) {
                send(exchange, 200, "image/jpeg", images.get(path.substring(8)));
            } else if (get && path.startsWith("/barcode/") && ticket(path.substring(9).replace(".png", "")) != null) {
                send(exchange, 200, "image/png", barcode(path.substring(9).replace(".png", "")));
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    "{\"Successful\":false,\"Value\":" + gson.toJson(String.valueOf(e)) + "}");
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private byte[] barcode(String code) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            MatrixToImageWriter.writeToStream(
                    new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 600, 200), "PNG", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    // ---------------------------------------------------------------- methods

    /** {successful, value}, or null for an unknown method. */
    private Object[] call(String method, JsonObject p) {
        switch (method) {
            case "loginUser": return loginUser(p);
            case "register": return register(p);
            case "updateUser": return updateUser(p);
            case "uploadImage": return uploadImage(p);
            case "updateimageurl": return updateImageUrl(p);
            case "getcompanies": return ok(companies());
            case "getPickupPoints_mll": return ok(str(p, "pointname").isEmpty() ? pickupPoints() : dropPoints(str(p, "pointname")));
            case "getDropPoints_mll": return ok(dropPoints(str(p, "pointname")));
            case "getTriptimesPickup_mll": return ok(tripTimes(p, true));
            case "getTripTimesDrop_mll": return ok(tripTimes(p, false));
            case "getTicketType_mll":
            case "getrenewTicketmaster": return ok(ticketTypes());
            case "getAvailableTickets_mll": return ok(availability(p));
            case "getrenewAvailability": return ok(renewAvailability(p));
            case "getpromovalue": return ok(codeValue(seed.promoCodes, str(p, "promo"), p));
            case "getrefereevalue":
            case "getreferalvalue": return ok(codeValue(seed.referralCodes, str(p, "referral_code"), p));
            case "issueTicket": return issueTicket(p, null);
            case "issueRenewTicket": return issueTicket(p, ticket(str(p, "ticketidold")));
            case "gettickets": return ok(ticketList(str(p, "username"), false, false));
            case "GetTicketObjectsByUser": return ok(ticketList(str(p, "username"), true, false));
            case "GetAllReschedule": return ok(ticketList(str(p, "username"), true, true));
            case "getticketDisplay": return ticketDisplay(p);
            case "getTicket": return ok(ticketDetails(str(p, "ticketno")));
            case "getTicketsByUser": return ok(bookingHistory(str(p, "user_email")));
            case "getTripsByUser": return ok(tripHistory(str(p, "user_email")));
            case "checkReschedule": return reschedule(p, false);
            case "applyRecheudle": return reschedule(p, true);
            case "ValidateBeacons": return ok(validatePass(p));
            case "checkincheckoutbecon": return checkInOut(p);
            case "getgeolocation": return ok(geoLocation(p));
            case "getRoutePointsbyTicket": return ok(routePoints(ticket(str(p, "ticketno"))));
            case "getBusLocationbyticket": return busLocation(ticket(str(p, "ticketid")));
            case "sos": return ok("SOS request #" + record("sos", "usr", str(p, "usr")) + " received, help is on the way");
            case "feedback": return ok("Feedback #" + record("feedback", "email", str(p, "email"), "message", str(p, "message")) + " received, thank you");
            default: return null;
        }
    }

    private Object[] loginUser(JsonObject p) {
        User user = users.get(key(str(p, "username")));
        if (user != null && user.password.equals(str(p, "password"))) {
            return ok(user);
        }
        User nobody = new User();
        nobody.username = str(p, "username");
        return fail(nobody);
    }

    private Object[] register(JsonObject p) {
        String email = str(p, "usr");
        Company company = company(str(p, "companyid"));
        if (email.isEmpty() || str(p, "pwd").isEmpty()) {
            return fail("a missing email address or password");
        } else if (users.containsKey(key(email))) {
            return fail("the email address " + email + " being registered already");
        } else if (company == null) {
            return fail("an unknown company");
        }
        User user = new User();
        user.userid = nextUserId++;
        user.companyid = company.id;
        user.username = email;
        user.password = str(p, "pwd");
        user.name = str(p, "name");
        user.address = str(p, "address");
        user.pincode = str(p, "pincode");
        user.phoneno = str(p, "phoneno");
        user.employeeid = str(p, "employeeid");
        user.gender = str(p, "gender");
        user.pickuppoint = str(p, "startpoint");
        user.droppoint = str(p, "endpoint");
        user.currentmodeoftransport = str(p, "currenttransport");
        String image = imageFile(str(p, "imagename"));
        user.imgurl = images.containsKey(image) ? url() + "/imgupl/" + image : "";
        users.put(key(email), user);
        return ok("OK");
    }

    /** Changes the password, and any other detail sent non-empty. */
    private Object[] updateUser(JsonObject p) {
        User user = users.get(key(str(p, "usr")));
        if (user == null) {
            return fail("unknown user");
        }
        user.password = or(str(p, "pwd"), user.password);
        user.name = or(str(p, "name"), user.name);
        user.phoneno = or(str(p, "phoneno"), user.phoneno);
        user.address = or(str(p, "address"), user.address);
        user.pincode = or(str(p, "pincode"), user.pincode);
        user.gender = or(str(p, "gender"), user.gender);
        return ok("OK");
    }

    private Object[] uploadImage(JsonObject p) {
        String name = imageFile(str(p, "imagename"));
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(str(p, "imagedata"));
        } catch (IllegalArgumentException e) {
            data = new byte[0];
        }
        if (name.isEmpty() || data.length == 0) {
            return fail("");
        }
        images.put(name, data);
        return ok(name);
    }

    private Object[] updateImageUrl(JsonObject p) {
        User user = users.get(key(str(p, "usr")));
        if (user == null) {
            return fail("false");
        }
        user.imgurl = str(p, "imageurl");
        return ok("true");
    }

    private List<Object> companies() {
        List<Object> list = new ArrayList<>();
        for (Company c : seed.companies) {
            list.add(sample(c.name, c.id, "", ""));
        }
        return list;
    }

    /** Stops where some route can be boarded (any stop but a route's last). */
    private List<Object> pickupPoints() {
        List<Object> list = new ArrayList<>();
        for (Point point : seed.points) {
            for (Route r : seed.routes) {
                int i = r.stops.indexOf(point.code);
                if (i >= 0 && i < r.stops.size() - 1) {
                    list.add(sample(point.name, point.code, point.lat, point.lng));
                    break;
                }
            }
        }
        return list;
    }

    /** Stops a route reaches after the given pickup stop (code or name). */
    private List<Object> dropPoints(String pickup) {
        List<Object> list = new ArrayList<>();
        Point from = point(pickup);
        for (Point point : seed.points) {
            if (from != null && route(from, point) != null) {
                list.add(sample(point.name, point.code, point.lat, point.lng));
            }
        }
        return list;
    }

    private List<Object> tripTimes(JsonObject p, boolean pickup) {
        List<Object> list = new ArrayList<>();
        Route route = route(point(str(p, "pointstart")), point(str(p, "pointend")));
        if (route != null) {
            for (Trip trip : pickup ? route.pickupTrips : route.dropTrips) {
                list.add(sample(ampm(trip), trip.code, route.bus, route.name));
            }
        }
        return list;
    }

    private List<Object> ticketTypes() {
        List<Object> list = new ArrayList<>();
        for (TicketType type : seed.ticketTypes) {
            list.add(sample(type.name, type.id, money(type.price), type.days + (type.days == 1 ? " day" : " days")));
        }
        return list;
    }

    /** Seats left and price; display "-1" and the reason in misc2 when the trip can't be booked. */
    private Map<String, Object> availability(JsonObject p) {
        Route route = route(point(str(p, "pointstart")), point(str(p, "pointend")));
        TicketType type = type(str(p, "ticketmasterid"));
        LocalDate day = str(p, "tripdate").isEmpty() ? LocalDate.now() : date(str(p, "tripdate"));
        if (route == null || type == null) {
            return sample("-1", "", "", "(there is no such route or pass type)");
        }
        Trip up = trip(route.pickupTrips, str(p, "starttime"));
        Trip down = trip(route.dropTrips, str(p, "endtime"));
        String closed = bookingClosed(day);
        if (up == null && down == null) {
            return sample("-1", "", "", "(there is no such trip)");
        } else if (closed != null) {
            return sample("-1", "", "", closed);
        }
        int left = seatsLeft(type, up, down, day, day.plusDays(type.days - 1), null);
        if (left <= 0) {
            return sample("-1", money(type.price), "", "(all seats are taken)");
        }
        return sample(left, money(type.price), type.name, "");
    }

    /** Null when the day can be booked; else the reason, "" for a day too far ahead. */
    private String bookingClosed(LocalDate day) {
        if (day == null) {
            return "(the trip date can't be read)";
        } else if (day.isBefore(LocalDate.now())) {
            return "(the trip date has passed)";
        } else if (day.isAfter(LocalDate.now().plusDays(seed.bookingDaysAhead))) {
            return "";
        }
        return null;
    }

    private Map<String, Object> renewAvailability(JsonObject p) {
        Ticket old = ticket(str(p, "ticketid"));
        TicketType type = type(str(p, "ticketmasterid"));
        LocalDate day = date(str(p, "validity_start"));
        if (old == null || type == null) {
            return sample("-1", "", "", "(there is no such pass or pass type)");
        }
        String after = renewBlocked(old, day);
        if (after != null) {
            return sample("-1", "", "", after);
        }
        int left = seatsLeft(type, old.pickupTrip, old.dropTrip, day, day.plusDays(type.days - 1), null);
        return left <= 0 ? sample("-1", money(type.price), "", DAY.format(day) + " (all seats are taken)")
                : sample(left, money(type.price), type.name, "");
    }

    /** Null when the renewal may start on day; else the date after which it may. */
    private String renewBlocked(Ticket old, LocalDate day) {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        if (day == null || !day.isAfter(old.end)) {
            return DAY.format(old.end.isAfter(yesterday) ? old.end : yesterday);
        } else if (day.isBefore(LocalDate.now())) {
            return DAY.format(yesterday);
        }
        return null;
    }

    /** The discount a known code gives on the price sent (or the pass type's price); "0" if unknown. */
    private String codeValue(List<Code> codes, String code, JsonObject p) {
        TicketType type = type(str(p, "ticketid"));
        double price = str(p, "currentprice").isEmpty() ? (type == null ? 0 : type.price)
                : Double.parseDouble(str(p, "currentprice"));
        for (Code c : codes) {
            if (c.code.equalsIgnoreCase(code)) {
                return money(price * c.percent / 100);
            }
        }
        return "0";
    }

    /** Issues a pass (or its renewal when old is given); value is its ticket number, or "-1". */
    private Object[] issueTicket(JsonObject p, Ticket old) {
        User user = users.get(key(str(p, "username")));
        TicketType type = type(str(p, "ticketmasterid"));
        LocalDate day = date(str(p, "validity_start"));
        Ticket t = new Ticket();
        if (old != null) {
            t.route = old.route;
            t.from = old.from;
            t.to = old.to;
            t.pickupTrip = old.pickupTrip;
            t.dropTrip = old.dropTrip;
        } else {
            t.from = point(str(p, "pointstart"));
            t.to = point(str(p, "pointend"));
            t.route = route(t.from, t.to);
            t.pickupTrip = t.route == null ? null : trip(t.route.pickupTrips, str(p, "starttime"));
            t.dropTrip = t.route == null ? null : trip(t.route.dropTrips, str(p, "endtime"));
        }
        String refusal = null;
        if (user == null) {
            refusal = "Unknown user";
        } else if (!"ok".equalsIgnoreCase(str(p, "status"))) {
            refusal = "The payment is not confirmed";
        } else if (old == null && str(p, "ticketidold").length() > 0 || old != null && !old.username.equals(user.username)) {
            refusal = "There is no such pass to renew";
        } else if (t.route == null || type == null || t.pickupTrip == null && t.dropTrip == null) {
            refusal = "There is no such route, trip or pass type";
        } else if (old == null ? bookingClosed(day) != null : renewBlocked(old, day) != null) {
            refusal = "Passes can't start on " + str(p, "validity_start");
        } else if (seatsLeft(type, t.pickupTrip, t.dropTrip, day, day.plusDays(type.days - 1), null) <= 0) {
            refusal = "All seats on this trip are taken";
        }
        if (refusal != null) {
            return fail(sample(refusal, "-1", "", ""));
        }
        t.id = nextTicketId++;
        t.code = String.format("MEX%08d", t.id);
        t.username = user.username;
        t.type = type;
        t.start = day;
        t.end = day.plusDays(type.days - 1);
        t.purchased = LocalDateTime.now().withNano(0);
        t.initiated = str(p, "initiated_time");
        t.discountCode = str(p, "discountcode");
        t.referCode = str(p, "refercode");
        t.referrerCodes = str(p, "referrercodes");
        t.transactionNo = str(p, "transactionno");
        t.status = str(p, "status");
        try {
            t.finalRate = Double.parseDouble(str(p, "finalrate").replace(",", ""));
        } catch (NumberFormatException e) {
            t.finalRate = type.price;
        }
        tickets.add(t);
        return ok(sample("Pass " + t.code + " issued, valid " + validity(t), t.code, t.id, old == null ? "" : old.code));
    }

    /** A user's passes, newest first, as UserTickets (or UserTicketObj); current = not yet expired. */
    private List<Object> ticketList(String username, boolean current, boolean objects) {
        List<Object> list = new ArrayList<>();
        for (Ticket t : ticketsOf(username)) {
            if (!current || !t.end.isBefore(LocalDate.now())) {
                list.add(objects ? ticketObject(t) : userTickets(t));
            }
        }
        return list;
    }

    private Object[] ticketDisplay(JsonObject p) {
        Ticket t = ticket(str(p, "ticketid"));
        return t == null ? fail(null) : ok(userTickets(t));
    }

    private List<Object> ticketDetails(String ticketNo) {
        List<Object> list = new ArrayList<>();
        if (ticket(ticketNo) != null) {
            list.add(ticketObject(ticket(ticketNo)));
        }
        return list;
    }

    private Map<String, Object> userTickets(Ticket t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ticketname", t.code + " - " + t.type.name);
        m.put("pickup", t.from.name);
        m.put("drop", t.to.name);
        m.put("pickuptime", ampm(t.pickupTrip));
        m.put("droptime", ampm(t.dropTrip));
        m.put("validity", validity(t));
        m.put("barcodeurl", barcodeUrl(t));
        m.put("ticketid", t.id);
        m.put("ticket_trans_id", t.id);
        m.put("ticketmasterid", t.type.id);
        m.put("ticketcode", t.code);
        m.put("pickuppoint", t.from.name);
        m.put("droppoint", t.to.name);
        m.put("tickettype", t.type.name);
        m.put("validity_start", ISO.format(t.start.atStartOfDay()));
        m.put("validity_end", ISO.format(t.end.atStartOfDay()));
        m.put("start_sno", t.from.sno);
        m.put("end_sno", t.to.sno);
        return m;
    }

    private Map<String, Object> ticketObject(Ticket t) {
        User user = users.get(key(t.username));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ticketmasterid", t.type.id);
        m.put("ticketcode", t.code);
        m.put("tripid", t.route.code);
        m.put("trip_type", t.pickupTrip == null ? "Drop" : t.dropTrip == null ? "Pickup" : "Pickup & Drop");
        m.put("finalrate", t.finalRate);
        m.put("barcodeurl", barcodeUrl(t));
        m.put("emp_username", t.username);
        m.put("validity_start", ISO.format(t.start.atStartOfDay()));
        m.put("validity_end", ISO.format(t.end.atStartOfDay()));
        m.put("pickuppoint", t.from.name);
        m.put("droppoint", t.to.name);
        m.put("ticket_trans_id", t.id);
        m.put("initiated_time", t.initiated);
        m.put("status", t.status);
        m.put("startlocation", t.from.name);
        m.put("endlocation", t.to.name);
        m.put("tickettype", t.type.name);
        m.put("startcode", t.pickupTrip == null ? "" : t.pickupTrip.code);
        m.put("endcode", t.dropTrip == null ? "" : t.dropTrip.code);
        m.put("companyid", user == null ? 0 : user.companyid);
        m.put("discountcode", t.discountCode);
        m.put("refercode", t.referCode);
        m.put("transactionno", t.transactionNo);
        m.put("km", (int) Math.round(km(t.from.lat, t.from.lng, t.to.lat, t.to.lng)));
        m.put("start_sno", t.from.sno);
        m.put("end_sno", t.to.sno);
        m.put("slabid", t.type.id);
        m.put("purchased_tstamp", ISO.format(t.purchased));
        m.put("tickettrans_misc1", t.note);
        m.put("tickettrans_misc2", t.referrerCodes);
        return m;
    }

    private List<Object> bookingHistory(String username) {
        List<Object> list = new ArrayList<>();
        for (Ticket t : ticketsOf(username)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("barcodeurl", barcodeUrl(t));
            m.put("fromlocation", t.from.name);
            m.put("tolocation", t.to.name);
            m.put("triptype", t.pickupTrip == null ? "Drop" : t.dropTrip == null ? "Pickup" : "Pickup & Drop");
            m.put("droptime", ampm(t.dropTrip));
            m.put("validity", validity(t));
            m.put("username", t.username);
            m.put("headerdisplay", "Booked on " + DAY.format(t.purchased));
            m.put("areadisplay", t.from.name + " to " + t.to.name);
            m.put("timedisplay", ampm(t.pickupTrip) + (t.pickupTrip != null && t.dropTrip != null ? " - " : "") + ampm(t.dropTrip));
            m.put("passdisplay", t.type.name + ", Rs. " + money(t.finalRate));
            list.add(m);
        }
        return list;
    }

    /** Each current pass's next pickup and drop trips (UPCOMING), then the trips taken (COMPLETED). */
    private List<Object> tripHistory(String username) {
        List<Object> list = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        for (Ticket t : ticketsOf(username)) {
            for (Trip trip : new Trip[]{t.pickupTrip, t.dropTrip}) {
                if (trip == null) {
                    continue;
                }
                LocalDate day = t.start.isAfter(now.toLocalDate()) ? t.start : now.toLocalDate();
                if (day.equals(now.toLocalDate()) && LocalTime.parse(trip.time).isBefore(now.toLocalTime())) {
                    day = day.plusDays(1);
                }
                if (!day.isAfter(t.end)) {
                    list.add(trip(t, trip, trip == t.pickupTrip, DAY.format(day), "", "UPCOMING"));
                }
            }
        }
        for (int i = swipes.size() - 1; i >= 0; i--) {
            Swipe s = swipes.get(i);
            if (s.ticket.username.equalsIgnoreCase(username)) {
                list.add(trip(s.ticket, s.trip, s.pickup, DAY.format(s.time), SWIPE.format(s.time), "COMPLETED"));
            }
        }
        return list;
    }

    private Map<String, Object> trip(Ticket t, Trip trip, boolean pickup, String day, String swiped, String status) {
        Point from = pickup ? t.from : t.to;
        Point to = pickup ? t.to : t.from;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("swipetime", swiped);
        m.put("fromLocation", from.name);
        m.put("toLocation", to.name);
        m.put("bus", t.route.bus);
        m.put("reachedTime", "");
        m.put("headerdisplay", day);
        m.put("areadisplay", from.name + " to " + to.name);
        m.put("timedisplay", (pickup ? "Pickup " : "Drop ") + ampm(trip));
        m.put("passdisplay", t.code + " (" + t.type.name + ")");
        m.put("status", status);
        return m;
    }

    /** Moves a pass's pickup or drop trip (whichever list newtime is on) when seats allow. */
    private Object[] reschedule(JsonObject p, boolean apply) {
        Ticket t = ticket(str(p, "ticketid"));
        Trip trip = t == null ? null : trip(t.route.pickupTrips, str(p, "newtime"));
        boolean pickup = trip != null;
        if (t != null && trip == null) {
            trip = trip(t.route.dropTrips, str(p, "newtime"));
        }
        String refusal = t == null ? "There is no such pass" : trip == null ? "That trip does not run on this route"
                : t.end.isBefore(LocalDate.now()) ? "This pass has expired" : null;
        if (refusal != null) {
            return fail(sample(refusal, "-1", "", ""));
        }
        LocalDate from = t.start.isAfter(LocalDate.now()) ? t.start : LocalDate.now();
        int left = seatsLeft(t.type, trip, null, from, t.end, t);
        if (!apply) {
            return ok(sample(left > 0 ? String.valueOf(left) : "-1", money(t.type.price), trip.code, ""));
        } else if (left <= 0) {
            return fail(sample("All seats on the " + ampm(trip) + " trip are taken", "-1", "", ""));
        }
        Trip before = pickup ? t.pickupTrip : t.dropTrip;
        if (pickup) {
            t.pickupTrip = trip;
        } else {
            t.dropTrip = trip;
        }
        t.note = "Rescheduled " + (pickup ? "pickup" : "drop") + " trip to " + ampm(trip);
        record("reschedule", "ticketcode", t.code, "from", before == null ? "" : before.code, "to", trip.code);
        return ok(sample("Your " + (pickup ? "pickup" : "drop") + " trip is rescheduled to " + ampm(trip), "1", trip.code, ""));
    }

    /** "1|status" for the user's pass valid today (recording the trip as taken), else "0|reason". */
    private String validatePass(JsonObject p) {
        Ticket t = ticket(str(p, "ticketcode"));
        LocalDate today = LocalDate.now();
        if (t == null) {
            return "0|Pass not found";
        } else if (!t.username.equalsIgnoreCase(str(p, "username"))) {
            return "0|This pass belongs to another rider";
        } else if (today.isBefore(t.start)) {
            return "0|Pass validity has not started";
        } else if (today.isAfter(t.end)) {
            return "0|Pass has expired";
        }
        Swipe s = swipe(t);
        return "1|Valid pass for the " + (s.pickup ? "pickup" : "drop") + " trip at " + ampm(s.trip)
                + " on bus " + t.route.bus;
    }

    private Object[] checkInOut(JsonObject p) {
        Ticket t = ticket(str(p, "ticketcode"));
        if (t == null || !t.username.equalsIgnoreCase(str(p, "username"))) {
            return fail("Pass not found");
        }
        record("checkin", "ticketcode", t.code, "tripid", str(p, "tripid"), "status", str(p, "status"), "date", str(p, "date_"));
        if (str(p, "status").toLowerCase(Locale.ROOT).contains("in")) {
            swipe(t);
        }
        return ok("OK");
    }

    /** Today's swipe of t on the trip nearest the current time, recorded once. */
    private Swipe swipe(Ticket t) {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        Trip trip = t.pickupTrip == null ? t.dropTrip : t.dropTrip == null ? t.pickupTrip
                : minutesFrom(t.pickupTrip, now) <= minutesFrom(t.dropTrip, now) ? t.pickupTrip : t.dropTrip;
        for (Swipe s : swipes) {
            if (s.ticket == t && s.trip == trip && s.time.toLocalDate().equals(now.toLocalDate())) {
                return s;
            }
        }
        Swipe s = new Swipe();
        s.ticket = t;
        s.trip = trip;
        s.pickup = trip == t.pickupTrip;
        s.time = now;
        swipes.add(s);
        return s;
    }

    /** Stops whose sno is startcode or endcode: display sno, value lat, misc1 lng, misc2 name. */
    private List<Object> geoLocation(JsonObject p) {
        List<Object> list = new ArrayList<>();
        for (Point point : seed.points) {
            String sno = String.valueOf(point.sno);
            if (sno.equals(str(p, "startcode")) || sno.equals(str(p, "endcode"))) {
                list.add(sample(sno, point.lat, point.lng, point.name));
            }
        }
        return list;
    }

    private List<Object> routePoints(Ticket t) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; t != null && i < t.route.stops.size(); i++) {
            Point point = point(t.route.stops.get(i));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("x", point.lat);
            m.put("y", point.lng);
            m.put("slno", i + 1);
            m.put("rpid", point.sno);
            m.put("display", point.name);
            list.add(m);
        }
        return list;
    }

    /** Where the pass's bus is: the trip nearest now, STARTED while it runs, the stop it is nearest. */
    private Object[] busLocation(Ticket t) {
        Bus bus = null;
        for (Bus b : seed.buses) {
            bus = t != null && b.number.equals(t.route.bus) ? b : bus;
        }
        if (bus == null) {
            return fail(null);
        }
        LocalDateTime now = LocalDateTime.now();
        Trip trip = t.pickupTrip == null ? t.dropTrip : t.dropTrip == null ? t.pickupTrip
                : minutesFrom(t.pickupTrip, now) <= minutesFrom(t.dropTrip, now) ? t.pickupTrip : t.dropTrip;
        long sinceStart = java.time.Duration.between(LocalTime.parse(trip.time), now.toLocalTime()).toMinutes();
        boolean running = !now.toLocalDate().isBefore(t.start) && !now.toLocalDate().isAfter(t.end)
                && sinceStart >= 0 && sinceStart <= TRIP_MINUTES;
        int nearest = 0;
        for (int i = 1; i < t.route.stops.size(); i++) {
            Point a = point(t.route.stops.get(i));
            Point b = point(t.route.stops.get(nearest));
            nearest = km(bus.lat, bus.lng, a.lat, a.lng) < km(bus.lat, bus.lng, b.lat, b.lng) ? i : nearest;
        }
        Point target = trip == t.pickupTrip ? t.from : t.to;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("x", bus.lat);
        m.put("y", bus.lng);
        m.put("tripstatus", running ? "STARTED" : "NOT STARTED");
        m.put("currentlocation", "Near " + point(t.route.stops.get(nearest)).name);
        m.put("busno", bus.number);
        m.put("eta", Math.round(km(bus.lat, bus.lng, target.lat, target.lng) / 25 * 60) + " min");
        m.put("tripno", trip.code);
        m.put("lastrpid", nearest + 1);
        m.put("triptype", trip == t.pickupTrip ? "Pickup" : "Drop");
        return ok(m);
    }

    // ---------------------------------------------------------------- helpers

    private static Object[] ok(Object value) {
        return new Object[]{true, value};
    }

    private static Object[] fail(Object value) {
        return new Object[]{false, value};
    }

    /** A ResponseSample: {"display","value","misc1","misc2"}, all strings. */
    private static Map<String, Object> sample(Object display, Object value, Object misc1, Object misc2) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("display", String.valueOf(display));
        m.put("value", String.valueOf(value));
        m.put("misc1", String.valueOf(misc1));
        m.put("misc2", String.valueOf(misc2));
        return m;
    }

    /** A parameter as trimmed text, "" when absent or null. */
    private static String str(JsonObject p, String name) {
        JsonElement e = p.get(name);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private static String or(String value, String otherwise) {
        return value.isEmpty() ? otherwise : value;
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private static String money(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String ampm(Trip trip) {
        return trip == null ? "" : AMPM.format(LocalTime.parse(trip.time));
    }

    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text, TRIP_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String validity(Ticket t) {
        return DAY.format(t.start) + " - " + DAY.format(t.end);
    }

    private static long minutesFrom(Trip trip, LocalDateTime now) {
        return Math.abs(java.time.Duration.between(LocalTime.parse(trip.time), now.toLocalTime()).toMinutes());
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Uploaded images are kept as <imagename>.jpg (the name stripped to safe characters). */
    private static String imageFile(String name) {
        String safe = name.replaceAll("[^A-Za-z0-9_.-]", "");
        return safe.isEmpty() || safe.contains(".") ? safe : safe + ".jpg";
    }

    private String barcodeUrl(Ticket t) {
        return url() + "/barcode/" + t.code;
    }

    private int record(String kind, String... keysAndValues) {
        Map<String, String> entry = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            entry.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        entry.put("time", ISO.format(LocalDateTime.now()));
        if (!records.containsKey(kind)) {
            records.put(kind, new ArrayList<Map<String, String>>());
        }
        records.get(kind).add(entry);
        return records.get(kind).size();
    }

    private Company company(String id) {
        for (Company c : seed.companies) {
            if (String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** A stop by code or name. */
    private Point point(String codeOrName) {
        for (Point point : seed.points) {
            if (point.code.equalsIgnoreCase(codeOrName) || point.name.equalsIgnoreCase(codeOrName)) {
                return point;
            }
        }
        return null;
    }

    /** The first route that runs from a to b (a before b on it). */
    private Route route(Point a, Point b) {
        for (Route r : seed.routes) {
            if (a != null && b != null && r.stops.indexOf(a.code) >= 0 && r.stops.indexOf(b.code) > r.stops.indexOf(a.code)) {
                return r;
            }
        }
        return null;
    }

    /** A trip by code (or by its "HH:mm" time) from the given list. */
    private static Trip trip(List<Trip> trips, String codeOrTime) {
        for (Trip trip : trips) {
            if (trip.code.equalsIgnoreCase(codeOrTime) || trip.time.equals(codeOrTime)) {
                return trip;
            }
        }
        return null;
    }

    private TicketType type(String id) {
        for (TicketType type : seed.ticketTypes) {
            if (String.valueOf(type.id).equals(id)) {
                return type;
            }
        }
        return null;
    }

    /** A ticket by its id (ticket_trans_id) or its code. */
    private Ticket ticket(String idOrCode) {
        for (Ticket t : tickets) {
            if (String.valueOf(t.id).equals(idOrCode) || t.code.equalsIgnoreCase(idOrCode)) {
                return t;
            }
        }
        return null;
    }

    private List<Ticket> ticketsOf(String username) {
        List<Ticket> list = new ArrayList<>();
        for (Ticket t : tickets) {
            if (t.username.equalsIgnoreCase(username)) {
                list.add(0, t);
            }
        }
        return list;
    }

    /**
     * Seats of the pass type left on the given trips over [from, to]: its seats per trip less the
     * passes of that type riding the trip on any of those days (exclude aside).
     */
    private int seatsLeft(TicketType type, Trip up, Trip down, LocalDate from, LocalDate to, Ticket exclude) {
        int left = Integer.MAX_VALUE;
        for (Trip trip : new Trip[]{up, down}) {
            if (trip == null) {
                continue;
            }
            int taken = 0;
            for (Ticket t : tickets) {
                if (t != exclude && t.type == type && (t.pickupTrip == trip || t.dropTrip == trip)
                        && !t.start.isAfter(to) && !t.end.isBefore(from)) {
                    taken++;
                }
            }
            left = Math.min(left, type.seats - taken);
        }
        return left;
    }
}
