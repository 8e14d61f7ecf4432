// Stand-in for OkHttp's response, under the name the app calls: the answer's status and body.
package okhttp3;

public class ooOoOOO {
    public final int code;
    public final String body;

    public ooOoOOO(int code, String body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", body=" + body + "}";
    }
}
