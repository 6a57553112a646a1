// Stand-in for an obfuscated OkHttp name the app calls (kept as written): q.create makes a request body of the given type.
package okhttp3;

public final class q {
    private q() {
    }

    public static RequestBody create(MediaType contentType, String content) {
        return RequestBody.create(contentType, content);
    }
}
