package com.kepler.jd.Listener;

/** Stand-in (stubs/) for the JD Kepler SDK's status listener: 1 while opening, 0 once opened. */
public interface OpenAppAction {
    void onStatus(int status);
}
