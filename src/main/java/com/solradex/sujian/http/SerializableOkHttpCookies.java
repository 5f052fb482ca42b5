/*
 * Wraps an OkHttp Cookie so it can pass through Java serialization field by field. writeObject
 * streams the cookie's values in a fixed order, and readObject reads them back in that order and
 * builds a new Cookie into clientCookies. getCookies returns that rebuilt cookie on a deserialized
 * copy and the constructor's cookie otherwise.
 */
package com.solradex.sujian.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableOkHttpCookies implements Serializable {

    /**
     * Transient, so a deserialized instance leaves this final field null; only instances built by
     * the constructor hold it.
     */
    private transient final Cookie cookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    /**
     * Prefers clientCookies, which is non-null only after readObject, so callers get a cookie from
     * either path.
     */
    public Cookie getCookies() {
        Cookie bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }
        return bestCookies;
    }

    /**
     * Set only by readObject; transient because it is never written to the stream itself.
     */
    private transient Cookie clientCookies;

    /**
     * Writes nine values in a fixed order, and readObject must read the same types in exactly this
     * order or the stream is misread. The wrapped cookie must not be null here.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // persistent flag is read but not restored
        in.readBoolean();
        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name);
        builder = builder.value(value);
        builder = builder.expiresAt(expiresAt);
        // A host-only cookie is rebuilt with hostOnlyDomain so it still matches only its exact
        // host, while domain() lets it match subdomains as well.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        // secure and httpOnly are builder switches with no off setting, so they are applied only
        // when the stored flag was true.
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        clientCookies = builder.build();
    }
}
