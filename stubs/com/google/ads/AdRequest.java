/* Stand-in for the ad service's request (see AdView): carries nothing. */
package com.google.ads;

public class AdRequest {
}
