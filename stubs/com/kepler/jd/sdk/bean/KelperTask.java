package com.kepler.jd.sdk.bean;

/** Stand-in (stubs/) for the JD Kepler SDK's handle of an opening page. */
public class KelperTask {
}
