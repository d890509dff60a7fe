/*
 * Stand-in for the StartApp ad type (the ad service is not rebuilt here).
 */
package com.startapp.android.publish;

public abstract class Ad {
}
