// Stand-in for the Facebook Audience Network SDK's Ad (not served by any registry here): what a callback names.
package com.facebook.ads;

public interface Ad {
}
