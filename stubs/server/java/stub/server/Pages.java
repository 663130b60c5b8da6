/* Server stand-in (stubs/server): the web pages that the app opens in its web views (agreements, help,
 * descriptions), as plain HTML written here. */
package stub.server;

final class Pages implements StubServer.Module {
    static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    @Override
    public void register(StubServer server) {
        server.on("help.jsp", r -> "userInfo".equals(r.param("flag"))
                ? page("User agreement", "The terms of using the city-transit app.")
                : page("Help", "Help on " + r.param("flag", "the app") + "."));
        server.on("img/newridbull.html", r -> page("Passenger notice", "Check the line, date and class on your ticket, be at the boarding stop in time and confirm boarding with the ticket."));
        server.on("discountTicketDescription.html", r -> page("Discount tickets", "How discount tickets are bought and used."));
    }
}
