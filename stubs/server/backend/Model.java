/*
 * Stand-in for the shuttle service's backend webAPI.ashx (see BackendStub): the data it keeps.
 * Seed is read with Gson from stubs/backend-data.json, so its field names are that file's keys;
 * User's field names are also the keys of the app's EmployeeObj, which loginUser answers with.
 */
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

final class Model {

    private Model() {
    }

    /** The whole data file. */
    static class Seed {
        int bookingDaysAhead = 1;
        List<Company> companies = new ArrayList<>();
        List<Point> points = new ArrayList<>();
        List<Route> routes = new ArrayList<>();
        List<TicketType> ticketTypes = new ArrayList<>();
        List<Code> promoCodes = new ArrayList<>();
        List<Code> referralCodes = new ArrayList<>();
        List<Bus> buses = new ArrayList<>();
        List<User> users = new ArrayList<>();
    }

    static class Company {
        int id;
        String name;
    }

    /** A stop; sno is its 1-based place in the data file's list (the app's start_sno/end_sno, rpid). */
    static class Point {
        String code;
        String name;
        double lat;
        double lng;
        transient int sno;
    }

    /** A bus line: stops in the order the pickup (morning) trips run them; drop trips run them back. */
    static class Route {
        String code;
        String name;
        String bus;
        List<String> stops = new ArrayList<>();
        List<Trip> pickupTrips = new ArrayList<>();
        List<Trip> dropTrips = new ArrayList<>();
    }

    /** One daily departure, time "HH:mm". */
    static class Trip {
        String code;
        String time;
    }

    /** A pass: price, seats sold per trip, validity length in days. */
    static class TicketType {
        int id;
        String name;
        double price;
        int seats;
        int days;
    }

    static class Code {
        String code;
        double percent;
    }

    static class Bus {
        String number;
        double lat;
        double lng;
    }

    static class User {
        int userid;
        int companyid;
        String username = "";
        String password = "";
        String name = "";
        String phoneno = "";
        String address = "";
        String pincode = "";
        String employeeid = "";
        String gender = "";
        String pickuppoint = "";
        String droppoint = "";
        String currentmodeoftransport = "";
        String imgurl = "";
    }

    /** An issued pass on one route, riding one pickup trip and/or one drop trip each day. */
    static class Ticket {
        int id;
        String code;
        String username;
        TicketType type;
        Route route;
        Point from;
        Point to;
        Trip pickupTrip;
        Trip dropTrip;
        LocalDate start;
        LocalDate end;
        LocalDateTime purchased;
        String initiated = "";
        String discountCode = "";
        String referCode = "";
        String referrerCodes = "";
        String transactionNo = "";
        String status = "";
        String note = "";
        double finalRate;
    }

    /** A pass shown and accepted for one trip (ValidateBeacons, check-in): a completed trip. */
    static class Swipe {
        Ticket ticket;
        Trip trip;
        boolean pickup;
        LocalDateTime time;
    }
}
