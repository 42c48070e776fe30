// Stand-in for AdColony's SDK (the ad service is not rebuilt): the zone of a request not filled.
package com.adcolony.sdk;

public class AdColonyZone {
}
