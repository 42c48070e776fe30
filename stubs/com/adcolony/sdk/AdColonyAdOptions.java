// Stand-in for AdColony's SDK (the ad service is not rebuilt): the options of a rewarded request.
package com.adcolony.sdk;

public class AdColonyAdOptions {
}
