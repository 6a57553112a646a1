// Stand-in for the unserved v5kf customer-service SDK: its init result callback (a success, b failure).
package com.v5kf.client.lib.a;

public interface c {
    void a(String message);

    void b(String message);
}
