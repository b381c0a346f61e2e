// Stand-in for the AdColony video ad SDK's ad listener under its obfuscated name
// com.jirbo.adcolony.aa (told when an ad starts a(y) and ends b(y)), an ad service that can't be had.
package com.jirbo.adcolony;

public interface aa {
    void a(y ad);

    void b(y ad);
}
