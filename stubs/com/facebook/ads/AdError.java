// Stand-in for the Facebook Audience Network SDK, which no registry serves here: an ad never fills.
package com.facebook.ads;

public class AdError {
}
