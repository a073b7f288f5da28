package com.kepler.jd.sdk.bean;

/** Stand-in (stubs/) for the JD Kepler SDK's extra parameters of a page. */
public class KeplerAttachParameter {
}
