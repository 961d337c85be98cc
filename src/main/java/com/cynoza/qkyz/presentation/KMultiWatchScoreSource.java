package com.cynoza.qkyz.presentation;

/**
 * Score source contract that callers can refresh and must close.
 */
public interface KMultiWatchScoreSource {

    void close();

    void refresh();
}
