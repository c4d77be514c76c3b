// Part of the stand-in back end: reads the user id out of the "token" the app sends
// ("<userId>|<seconds>" or "<userId>", passed through the app's message encryption).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Function;

public final class Tokens {

    /**
     * Turns the token the app sends back into its plain text. Plain text and Base64 are read
     * without it; whoever stands in for the app's encryption sets the matching decoder here.
     */
    public static volatile Function<String, String> decoder;

    private Tokens() {
    }

    /** The user id in the token, else the user who logged in last on the IM server, else 0. */
    static int userId(String token, State state) {
        if (token != null && !token.isEmpty()) {
            Integer id = parse(token);
            if (id == null && decoder != null) {
                try {
                    id = parse(decoder.apply(token));
                } catch (RuntimeException ignored) {
                }
            }
            if (id == null) {
                try {
                    id = parse(new String(Base64.getDecoder().decode(token.trim()), StandardCharsets.UTF_8));
                } catch (IllegalArgumentException ignored) {
                }
            }
            if (id != null && state.user(id) != null) {
                return id;
            }
        }
        return state.lastLoginUserId;
    }

    private static Integer parse(String text) {
        if (text == null) {
            return null;
        }
        String first = text.trim().split("\\|")[0];
        try {
            return Integer.parseInt(first);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
