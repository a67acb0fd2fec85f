package com.gartafen.msfive;

/**
 * Receives the text a request returned (null when it failed) and the tag the request was made with.
 */
public interface AsyncResponse {
    void processFinish(StringBuilder output, String tag);
}
