/* Server stand-in (stubs/server): the users, their passwords and sessions, kept in memory. The login
 * module registers and logs in; every module finds the caller by the token headers the app sends
 * (X-Auth-Token for the old platform, "Authorization: Bearer<token>" for the new one). */
package stub.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Users {
    public static final class User {
        public final String id;
        public final String phone;
        public String password;
        /** Profile fields and anything else a module keeps for the user, as the app reads them. */
        public final Map<String, Object> profile = new LinkedHashMap<>();

        User(String id, String phone, String password) {
            this.id = id;
            this.phone = phone;
            this.password = password;
        }
    }

    private final Map<String, User> byPhone = new ConcurrentHashMap<>();
    private final Map<String, User> byToken = new ConcurrentHashMap<>();
    private int next = 1000;

    public synchronized User register(String phone, String password) {
        User u = new User(String.valueOf(++next), phone, password);
        u.profile.put("cellPhone", phone);
        u.profile.put("nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.profile.put("integral", "0");
        byPhone.put(phone, u);
        return u;
    }

    public User find(String phone) {
        return phone == null ? null : byPhone.get(phone);
    }

    public User byId(String id) {
        for (User u : byPhone.values()) if (u.id.equals(id)) return u;
        return null;
    }

    public void remove(User u) {
        byPhone.remove(u.phone);
        byToken.values().removeIf(x -> x == u);
    }

    /** A new session token for the user. */
    public String session(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, u);
        return token;
    }

    /** The user whose token the request carries, or null. */
    public User of(Request r) {
        String t = r.header("X-Auth-Token");
        String auth = r.header("Authorization");
        if ((t == null || !byToken.containsKey(t)) && auth != null && auth.startsWith("Bearer")) {
            t = auth.substring("Bearer".length()).trim();
        }
        return t == null ? null : byToken.get(t);
    }
}
