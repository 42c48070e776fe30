// Stand-in for Vungle's SDK (the ad service is not rebuilt; the 6.4 API): the options of a play.
package com.vungle.warren;

public class AdConfig {
}
