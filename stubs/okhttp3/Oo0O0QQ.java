// Stand-in for OkHttp's media type, under the name the app calls: the body's content type.
package okhttp3;

public class Oo0O0QQ {
    private final String value;

    private Oo0O0QQ(String value) {
        this.value = value;
    }

    /** Parses a content type. */
    public static Oo0O0QQ o00QO0O(String value) {
        return new Oo0O0QQ(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
