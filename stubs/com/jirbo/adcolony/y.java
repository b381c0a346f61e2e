// Stand-in for the AdColony video ad SDK's ad under its obfuscated name com.jirbo.adcolony.y, an ad
// service that can't be had.
package com.jirbo.adcolony;

public class y {
}
