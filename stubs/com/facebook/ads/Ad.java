// Stand-in for the Facebook Audience Network SDK, which is not served here: no ads are shown.
package com.facebook.ads;

public interface Ad {
}
