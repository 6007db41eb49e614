package me.xiaopan.sketch.request;

/**
 * Part of the small working replacement for Sketch: the kinds of URI that it displays.
 */
public enum UriScheme {
    NET,
    FILE;

    /** NET for an http(s) URL, FILE for an absolute path, null for anything else. */
    public static UriScheme valueOfUri(String uri) {
        if (uri == null) {
            return null;
        }
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            return NET;
        }
        return uri.startsWith("/") ? FILE : null;
    }
}
